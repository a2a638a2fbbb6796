/*
 * Stand-in for the JDK-internal JPEG encoder interface that current JDKs no longer have.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

    void encode(BufferedImage image) throws IOException;
}

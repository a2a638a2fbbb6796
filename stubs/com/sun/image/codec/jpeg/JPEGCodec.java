/*
 * Stand-in for the JDK-internal JPEG codec that current JDKs no longer have; it encodes through
 * javax.imageio. Only the members that GuiTools calls.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return image -> ImageIO.write(image, "jpg", out);
    }
}

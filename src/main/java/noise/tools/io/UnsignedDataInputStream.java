package noise.tools.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads unsigned little-endian integers.
 */
public class UnsignedDataInputStream extends DataInputStream {
    public UnsignedDataInputStream(InputStream in) {
        super(in);
        this.in = in;
    }

    public int readUint16() throws IOException {

        int low = read();
        int high = read();

        return ((high << 8) | low);
    }
    
    public long readUint32() throws IOException {

        long byte0 = read();
        long byte1 = read();
        long byte2 = read();
        long byte3 = read();
        
        long res = byte0 | (byte1 << 8) | (byte2 << 16)|(byte3<<24);

        return res;
    }

    public short readUint8() throws IOException {
        return (short) read();
    }
  
}

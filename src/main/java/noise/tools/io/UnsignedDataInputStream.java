package noise.tools.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads unsigned little-endian integers. A stream that ends inside a 16 or 32-bit value throws
 * EOFException.
 */
public class UnsignedDataInputStream extends DataInputStream {
    public UnsignedDataInputStream(InputStream in) {
        super(in);
        this.in = in;
    }

    public int readUint16() throws IOException {

        // The low byte comes first, so the bytes 0x34, 0x12 give 0x1234.
        int low = readUnsignedByte();
        int high = readUnsignedByte();

        return ((high << 8) | low);
    }
    
    public long readUint32() throws IOException {

        // longs are used so that byte3 << 24 stays positive; for example FF FF FF FF gives
        // 4294967295.
        long byte0 = readUnsignedByte();
        long byte1 = readUnsignedByte();
        long byte2 = readUnsignedByte();
        long byte3 = readUnsignedByte();
        
        return byte0 | (byte1 << 8) | (byte2 << 16)|(byte3<<24);
    }

    public short readUint8() throws IOException {
        // This uses read rather than readUnsignedByte, so end of stream returns -1 instead of
        // throwing EOFException.
        return (short) read();
    }
  
}

/*
 * Writes unsigned integers low byte first, in the byte order that UnsignedDataInputStream reads.
 */
package noise.tools.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UnsignedDataOutputStream extends DataOutputStream{
    
    public UnsignedDataOutputStream(OutputStream out){
        super(out);
    }
    
    public void writeUint8(short i) throws IOException{  
        // Only the low 8 bits of i are written.
        out.write(i);
    }

    public void writeUint16(int i) throws IOException{  
        // For example, 0x1234 is written as 0x34, then 0x12.
        writeUint8((short)i);
        writeUint8((short)(i >> 8));
    }
    
    public void writeUint32(long l) throws IOException{
        // Each shift moves the next byte into the low 8 bits that writeUint8 keeps.
        writeUint8((short)l);
        writeUint8((short)(l >> 8));
        writeUint8((short)(l >> 16));
        writeUint8((short)(l >> 24));
        
    }
    
}

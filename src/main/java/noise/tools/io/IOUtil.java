/*
 * Static helpers for file I/O. Objects can be saved and loaded with Java serialization or as bean
 * XML, and the silent variants log failures through App.error instead of throwing. Strings are
 * written and read as UTF-8, streams are copied with a buffer clamped between MinBufferSize and
 * MaxBufferSize, directory trees are deleted recursively, and path strings get separator and
 * extension edits. The file savers call ensureDirs before opening the target, and every method
 * closes its streams with silentClose in finally blocks or after the catch.
 */
package noise.tools.io;

import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import noise.app.App;

public class IOUtil {
    
    /**
     * The resource is found through obj's class, so a relative filename resolves against that
     * class's package. The result is null when the resource is missing or load fails, and the
     * stream is closed in every case.
     */
    public static Properties getProperties(String filename, Object obj) {
        
        InputStream is = obj.getClass().getResourceAsStream(filename);
        if (is == null) return null;
        Properties prop = new Properties();
        
        try {
            prop.load(is);
            return prop;
        } catch (IOException e) {
            return null;
        } finally{
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * A null argument and any exception from close are both ignored, so this can sit in a finally
     * block without hiding the exception already in flight.
     */
    public static void silentClose(Closeable st) {
        if (st == null) return;
        try {
            st.close();
        } catch (Exception e) {
        }
    }
    
    // save the object to file
    public static void save(File target, Object object) throws IOException {
        // Missing parent directories are created first, because FileOutputStream fails when the
        // parent does not exist.
        ensureDirs(target);
        OutputStream ost = null;
        try {
            ost = new FileOutputStream(target);
            ObjectOutputStream oos = new ObjectOutputStream(ost);
            oos.writeObject(object);
            // Closing oos flushes the serialized bytes into ost before the finally block runs; the
            // finally block matters when the ObjectOutputStream constructor or writeObject throws.
            oos.close();
        } finally {
            IOUtil.silentClose(ost);
        }
    }
    
    /**
     * The caller's stream is always closed here, whether or not the write succeeds, so nothing
     * more can be written to it afterwards.
     */
    public static void save(OutputStream target, Object object) throws IOException {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(target);
            oos.writeObject(object);
            oos.close();
        } finally {
            IOUtil.silentClose(target);
        }
    }
    
    // save the object to file. Errors are logged, not thrown
    public static void silentSave(File target, Object object) {
        try {
            IOUtil.save(target, object);
        } catch (Exception e) {
            App.error("Could not save file: " + target, e);
        }
    }
    
    // loads the object from file
    public static Object load(File source) throws IOException {
        ObjectInputStream ist = null;
        // The file stream is opened outside the try, so a FileNotFoundException propagates
        // directly and leaves nothing to close.
        InputStream fst = new FileInputStream(source);
        try {
            ist = new ObjectInputStream(fst);
            try {
                return ist.readObject();
            } catch (Exception e) {// rethrow IOExceptions, wrap anything else in a new IOException
                // A ClassNotFoundException or runtime failure from readObject is wrapped, so
                // callers only have to handle IOException.
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException("Could not load the object", e);
            }
        } finally {
            // fst is closed on its own because ist stays null when the ObjectInputStream
            // constructor rejects the stream header.
            IOUtil.silentClose(ist);
            IOUtil.silentClose(fst);
        }
    }
    
    public static Object load(InputStream source) throws IOException {
        ObjectInputStream ist = null;
        try {
            ist = new ObjectInputStream(source);
            try {
                return ist.readObject();
            } catch (Exception e) {// rethrow IOExceptions, wrap anything else in a new IOException
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException("Could not load the object", e);
            }
        } finally {
            IOUtil.silentClose(ist);
        }
    }
    
    // loads the object from file. Any error causes returning null
    public static Object silentLoad(File source) {
        // The result is null after any failure, so callers cannot tell a failed load from a file
        // that stored null.
        try {
            return IOUtil.load(source);
        } catch (Exception e) {
            App.error("Could not load file: " + source, e);
            return null;
        }
    }
    
    /**
     * Only the first object in the XML is returned. The finally block closes the file stream even
     * when decoding throws.
     */
    public static Object loadXML(File source) throws IOException {
        InputStream ist = null;
        XMLDecoder d = null;
        try {
            ist = new BufferedInputStream(new FileInputStream(source));
            d = new XMLDecoder(ist);
            Object o = d.readObject();
            d.close();
            return o;
            
        } finally {
            IOUtil.silentClose(ist);
        }
    }
    
    /** Saves the object as XML, using a custom persistence delegate for Rectangle */
    public static void saveXML(File target, Object object) throws IOException {
        ensureDirs(target);
        
        // this extra stream implements a "write-then-move" strategy:
        // if an exception occurs before the object encoding is successfully completed,
        // the old file is not overwritten
        
        OutputStream ost = null;
        try {
            // populate byte stream with XMLEncoded object
            ByteArrayOutputStream bst = new ByteArrayOutputStream();
            XMLEncoder e = new XMLEncoder(bst);
            
            // Delegates belong to each encoder, so every save sets it again.
            e.setPersistenceDelegate(Rectangle.class, new RectanglePD());
            
            e.writeObject(object);
            // close completes the XML document inside bst, so it must run before toByteArray or
            // the file would hold truncated XML.
            e.close();
            
            // The target file is opened, and so truncated, only after encoding has fully
            // succeeded.
            ost = new FileOutputStream(target);
            ost.write(bst.toByteArray());
        } finally {
            IOUtil.silentClose(ost);
        }
    }
    
    // Persistence delegate for java.awt.Rectangle, encoding it through its
    // (x, y, width, height) constructor
    private static class RectanglePD extends DefaultPersistenceDelegate {
        public RectanglePD() {
            // The constructor names the four properties that map to constructor arguments.
            super(new String[] {"x", "y", "width", "height"});
        }
        
        @Override
        protected Expression instantiate(Object oldInstance, Encoder out) {
            // The int fields are read directly, so the expression matches Rectangle(int, int, int,
            // int); for example new Rectangle(1, 2, 3, 4) is written as a "new" call with
            // arguments 1, 2, 3, 4.
            Rectangle oldR = (Rectangle) oldInstance;
            Object[] constructorArgs = { oldR.x, oldR.y, oldR.width, oldR.height };
            return new Expression(oldInstance, oldInstance.getClass(), "new", constructorArgs);
        }
    }
    
    // creates the parent directories of target; returns true only if they were created now
    public static boolean ensureDirs(File target) {
        File dir = target.getParentFile();
        // A bare filename has no parent, so there is nothing to create and the result is false.
        // The result is also false when the directory already exists or mkdirs fails.
        if (dir == null) return false;
        if (!dir.isDirectory()) {
            if (dir.mkdirs()) return true;
        }
        return false;
    }
    
    public static String toLocalSeparator(String path) {
        char c = File.separatorChar;
        // Both slash kinds become the platform separator; for example "a\\b/c" becomes "a/b/c"
        // where the separator is '/'.
        switch (c) {
            case '/':
                return path.replace('\\', '/');
            case '\\':
                return path.replace('/', '\\');
            default:
                path = path.replace('\\', c);
                return path.replace('/', c);
        }
    }
    
    public static final int MaxBufferSize = 1048576;	// max copy buffer (1 MB)
    public static final int MinBufferSize = 1024;		// min copy buffer
    
      /**
       * The text after the last dot is returned, so "a.tar.gz" gives "gz", "name." gives "" and a
       * name without a dot gives "".
       */
      public static String getExt(String filename){
        int i = filename.lastIndexOf('.');
        if (i < 0) return "";
        return filename.substring(i + 1);
      }

      /**
       * Only the last extension is stripped, so "a.tar.gz" becomes "a.tar".
       */
      public static String removeExt(String filename){
        int i = filename.lastIndexOf('.');
        if (i < 0) return filename;
        return filename.substring(0, i);
      }

      public static String getExt(File file){
        if (file.isDirectory()){
          return "";
        }
        // getName drops the parent path, so dots in directory names never count as an extension.
        return getExt(file.getName());
      }

      public static String removeExt(File file){
        if (file.isDirectory()){
          return file.getName();
        }
        return removeExt(file.getName());
      }

      /**
       * "report.txt" with "csv" gives "report.csv"; "README" gives "README.csv".
       */
      public static String changeExt(String filename, String newExt){
        int i = filename.lastIndexOf('.');
        if (i < 0) return filename + '.' + newExt;
        return filename.substring(0, i) + '.' + newExt;
      }

      public static File changeExt(File file, String newExt){
        if (file == null) return null;
        String filename = file.getName();
        filename = changeExt(filename, newExt);
        // The parent path is kept, so only the last name component changes.
        File parent = file.getParentFile();
        if (parent == null){
          return new File(filename);
        }
        return new File(parent, filename);
      }
    
    
    // Saves the string to file and returns true if everything was OK.
    public static boolean saveString(File file, String string){
      boolean success = false;
      Writer wr = null;

      try {
        wr = new OutputStreamWriter(
                  new FileOutputStream(file),
                  "UTF8"
                );
        wr.write(string, 0, string.length());
        // success is set only once the whole string has been handed to the writer.
        success = true;
      } catch (IOException e) {
        App.error("Could not save string to file: " + file, e);
      }

      IOUtil.silentClose(wr);
      return success;

    }

    // loads string from file. On error returns what was read so far.
    public static String loadString(File file){
      StringWriter sw = new StringWriter();
      Reader r = null;
      try {
        r = new InputStreamReader(
                new FileInputStream(file),
                "UTF8"
              );
        copy(r, sw, MaxBufferSize);
      } catch (Exception e) {
        // no error message
      }

      IOUtil.silentClose(sw);
      IOUtil.silentClose(r);

      return sw.toString();
    }

    
    /**
     * The buffer size is clamped, so 0 becomes 1024 and 4 MB becomes 1 MB. The loop ends when read
     * returns -1. Neither stream is closed or flushed here; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out, int buffersize) throws IOException{
      if (buffersize > IOUtil.MaxBufferSize) buffersize = IOUtil.MaxBufferSize;
      if (buffersize < IOUtil.MinBufferSize) buffersize = IOUtil.MinBufferSize;
      byte[] b = new byte[buffersize];

      for (;;) {
        int count = in.read(b);
        if (count < 0) return;
        out.write(b, 0, count);
      }
    }
    
    /**
     * This works the same as the byte version, but counts chars instead of bytes.
     */
    public static void copy(Reader in, Writer out, int buffersize) throws IOException{
      if (buffersize > IOUtil.MaxBufferSize) buffersize = IOUtil.MaxBufferSize;
      if (buffersize < IOUtil.MinBufferSize) buffersize = IOUtil.MinBufferSize;
      char[] b = new char[buffersize];

      for (;;) {
        int count = in.read(b);
        if (count < 0) return;
        out.write(b, 0, count);
      }
    }
    
    /** Deletes all files and subdirectories under dir.
     * Returns true if all deletions were successful.
     * If a deletion fails, the method stops attempting to delete and returns false.
     */
    public static boolean deleteRecursiveDir(File dir) {
        // Children are deleted first because File.delete only removes empty directories. A plain
        // file skips the loop and is deleted directly.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteRecursiveDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    } 
           
    
}

/*
 * Downloads a URL to a local file on a SwingWorker background thread. When a parent component is
 * given, the download is wrapped in a ProgressMonitorInputStream. get returns the destination
 * file, or throws ExecutionException when doInBackground fails.
 */
package noise.tools.io;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;

import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingWorker;

public class WWW {

	public static class DownloadFileByURL extends SwingWorker<File, Void>{
    
    private final URL source;
    private final File dest;
    private final Component parent;
    private String userMessage;
    
	/**
	 * A null userMessage is replaced with "Downloading..." when the monitor is created.
	 */
	public DownloadFileByURL(
      URL source, 
      File dest, 
      Component parent, 
      String userMessage) {
        this.source = source;
        this.dest = dest;
        this.parent = parent;
        this.userMessage = userMessage;
    }


	public DownloadFileByURL(
      URL source, 
      File dest, 
      Component parent
      ) {
        this.source = source;
        this.dest = dest;
        this.parent = parent;
        this.userMessage = null;
    }
    
    /**
     * Without a parent component, no progress dialog is shown.
     */
    public DownloadFileByURL(
    	URL source, 
    	File dest
    ) {
        this.source = source;
        this.dest = dest;
        this.parent = null;
        this.userMessage = null;
    }




    @Override
    protected File doInBackground() throws Exception {

      InputStream in = null;
      OutputStream out = null;

      try {
        URLConnection uc = source.openConnection();
        // A length of -1 means the server sent no content length; the download is refused, and the
        // progress maximum below needs that length.
        if (uc.getContentLength() == -1){
          throw new IOException("This is not a binary file.");
        }

        out = new BufferedOutputStream(new FileOutputStream(dest));
        in = uc.getInputStream();
        ProgressMonitorInputStream pm = null;

        if (parent != null){
          if (userMessage == null){
            userMessage = "Downloading...";
          }
          pm = new ProgressMonitorInputStream(
            parent,
            userMessage,
            in);

          // With both delays set to 1 ms, the dialog appears almost at once.
          pm.getProgressMonitor().setMillisToDecideToPopup(1);
          pm.getProgressMonitor().setMillisToPopup(1);
          // The maximum is in bytes, matching the byte count that the monitor stream tracks as
          // data is read.
          pm.getProgressMonitor().setMaximum(uc.getContentLength());

          in = pm;
        }

        in = new BufferedInputStream(in);

        // When the user presses Cancel in the monitor, the next read throws
        // InterruptedIOException.
        IOUtil.copy(in, out, IOUtil.MaxBufferSize);
        in.close();
        out.close();




        return(dest);
      } catch (InterruptedIOException ex) {
        IOUtil.silentClose(in);
        IOUtil.silentClose(out);
        dest.delete();
        throw new ExecutionException("Cancelled by User.", ex);
      } catch (IOException ex) {
        IOUtil.silentClose(in);
        IOUtil.silentClose(out);
        // Only a partial download is deleted; dest is left alone when it was never opened.
        if (out != null) dest.delete();
        // The original IOException is rethrown unchanged.
        throw ex;
      }
    }



	}
	
}

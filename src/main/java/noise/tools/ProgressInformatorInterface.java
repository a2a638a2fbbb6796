/*
 * Callbacks a long task uses to report progress, a message and completion.
 */
package noise.tools;

public interface ProgressInformatorInterface {

    public void setProgress(int i);

    public void setMessage(String s);

    public void setIndeterminateProgress(boolean b);

    public void progressFinished();
    
}

/*
 * Accepts every progress callback and does nothing, for callers that must pass an informator.
 */
package noise.tools;

public class DummyProgressInformator implements ProgressInformatorInterface {

    public void setProgress(int i) {
    }

    public void setMessage(String s) {
    }

    public void setIndeterminateProgress(boolean b) {
    }

    public void progressFinished() {
    }
}

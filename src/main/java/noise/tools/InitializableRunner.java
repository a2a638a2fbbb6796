/*
 * Adapts an Initializable to Runnable so that its initialize call can be queued.
 */
package noise.tools;

class InitializableRunner implements Runnable {

    Initializable target;

    public InitializableRunner(Initializable target) {
        this.target = target;
    }

    public void run() {
        target.initialize();
    }

}

package noise.tools;

/**
 * Generates a timer loop which runs with specified
 * parameters.
 *
 */
public class SimpleTimer extends Thread implements Active {

    Runnable r;
    RunMode runmode;
    int sleeptime;
    volatile boolean active = true;

    /**
     * Constructs the timer.
     *
     * @param r
     * @param runmode
     * @param sleeptime
     * @param daemon
     * @param name
     */
    public SimpleTimer(Runnable r, RunMode runmode, int sleeptime,
            boolean daemon, String name) {
        setName(name);
        this.r = r;
        this.runmode = runmode;
        this.sleeptime = sleeptime;
        this.setDaemon(daemon);
    }

    @Override
    public boolean active() {
        return active;
    }

    /**
     * The loop exits only after the current run and sleep finish.
     */
    public void end() {
        active = false;
    }

    @Override
    public void run() {
        // sleeptime is a pause after each dispatch. With NewThread, a run longer than sleeptime
        // overlaps the next one.
        while (active) {
            // Exceptions are swallowed so one failing run does not end the loop.
            try {
            Run.run(r, runmode);
            } catch (Exception e) {
                // nothing to do here...
            }
            Wait.ms(sleeptime);
        }
    }
}

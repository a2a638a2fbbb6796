/*
 * Executes a Runnable according to a RunMode: run returns at once for the new-thread and
 * event-queue modes, while wait blocks until the task ends. The name-based helpers wrap a public
 * parameterless method of the target in a MethodRunner. Its lookup throws IllegalArgumentException
 * at call time, before anything is scheduled, when no such method exists.
 */
package noise.tools;

import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;

import noise.tools.gui.MyActionListener;
import noise.tools.gui.MyWindowListener;

/**
 * A run & go method pack.
 *
 */
public class Run {

    /**
     * SameThread and any other value, null included, fall through to a direct call on the caller's
     * thread.
     */
    public static void run(Runnable r, RunMode mode) {
        if (mode == RunMode.NewThread) {
            Thread th = new Thread(r);
            th.start();
        } else if (mode == RunMode.EventQuene) {
            EventQueue.invokeLater(r);
        } else {
            r.run();
        }
    }

    /**
     * In NewThread mode an exception thrown by r stays on that thread and join returns normally.
     * In EventQuene mode the task's exception becomes the cause of a RuntimeException.
     * Interruption while waiting is also wrapped in a RuntimeException.
     */
    public static void wait(Runnable r, RunMode mode) {
        if (mode == RunMode.NewThread) {
            Thread th = new Thread(r);
            th.start();
            try {
                th.join();
            } catch (InterruptedException ex) {
                throw new RuntimeException("Interrupted during execution...",
                        ex);
            }
        } else if (mode == RunMode.EventQuene) {
            try {
                EventQueue.invokeAndWait(r);
            } catch (InterruptedException ex) {
                throw new RuntimeException("Interrupted during execution...",
                        ex);
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(
                        "Exception occured during invocation...", ex.getCause());
            }
        } else {
            r.run();
        }
    }

    /**
     * Aliases of the RunMode values with the same names.
     */
    @Deprecated
    public static final RunMode SameThread = RunMode.SameThread;
    @Deprecated
    public static final RunMode NewThread = RunMode.NewThread;
    @Deprecated
    public static final RunMode EventQuene = RunMode.EventQuene;

    /**
     * Runs the named parameterless method of target on a new thread.
     *
     * @param methodname
     * @param target
     */
    public static void run(String methodname, Object target) {
        MethodRunner mr = new MethodRunner(methodname, target);
        run(mr, RunMode.NewThread);
    }

    /**
     * Like run(String, Object), but the call is queued on the AWT event queue.
     */
    public static void awt(String methodname, Object target) {
        MethodRunner mr = new MethodRunner(methodname, target);
        run(mr, RunMode.EventQuene);
    }

    public static void addActionListener(AbstractButton cmp, String methodname,
            Object target, boolean newthread) {
        // One MethodRunner is built here and handed to the listener with the chosen mode, so the
        // method lookup happens once, when the listener is added.
        MethodRunner mr = new MethodRunner(methodname, target);
        if (newthread) {
            cmp.addActionListener(new MyActionListener(mr, RunMode.NewThread));
        } else {
            cmp.addActionListener(new MyActionListener(mr, RunMode.SameThread));
        }
    }

    /**
     * Generates and returns a new MyWindowListener for specified
     * window.
     *
     *
     * @param win
     * @param methodname
     * @param target
     * @param newthread use new thread (true) or not (false)
     * @return
     */
    public static MyWindowListener addWindowListener(Window win, String methodname,
            Object target, boolean newthread) {
        MethodRunner mr = new MethodRunner(methodname, target);
        MyWindowListener mil;

        if (newthread) {
            mil = new MyWindowListener(mr, RunMode.NewThread);
        } else {
            mil = new MyWindowListener(mr, RunMode.SameThread);
        }
        win.addWindowListener(mil);
        
        return mil;
    }

    /**
     * Runs the initialization of target later on the event queue.
     *
     * @param target
     */
    public static void initialize(Initializable target) {
        EventQueue.invokeLater(new InitializableRunner(target));
    }

}

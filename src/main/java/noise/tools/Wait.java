package noise.tools;

/**
 *
 * Standard implementation to debugger-breakpoint-friendly add on for wait.
 * 
 */
public class Wait
{

/**
 * Waits for notification on object
 * @param lock object of method notification
 * @return if not interrupted and the notification came. 
 * Normal output is [*-true] but can be interrupted, and break the waiting.
 */
public static boolean notification(Object lock)
{
   // wait() needs the monitor, hence the synchronized block. A spurious wakeup also returns true.
   synchronized (lock)
   {
      try
      {
         lock.wait();
         return true;
      }
      catch (InterruptedException e)
      {
         return false;
      }
   }
}

/**
 * Waits for notification on object
 * @param timeout maximum amount of wait time in miliseconds
 * @return if not interrupted. 
 * Normal output is [true] (also on timeout) but can be interrupted, and break the waiting with [false]
 */
public static boolean notification(Object lock, long timeout)
{
   synchronized (lock)
   {
      try
      {
         // Per Object.wait, 0 waits without limit and a negative timeout throws
         // IllegalArgumentException.
         lock.wait(timeout);
         return true;
      }
      catch (InterruptedException e)
      {
         return false;
      }
   }
}

/**
 * Sleep, or wait for some milisecconds
 * @param time time to wait in miliseconds
 * @return if not interrupted. 
 * Normal output is [true] but can be interrupted, and break the waiting with [false]
 */
public static boolean ms(int time)
{
   // Zero or negative returns at once, since Thread.sleep rejects negatives.
   if (time <= 0) return true;
   try
   {
      Thread.sleep(time);
      return true;
   }
   catch (InterruptedException ex)
   {
      // The exception clears the interrupt status, so false is the only trace of it.
      return false;
   }
}
}

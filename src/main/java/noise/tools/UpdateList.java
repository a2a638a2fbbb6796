package noise.tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import noise.app.App;

/**
 *
 * UpdateList devield for Updateables and Runnables.
 * When updating them, strategy:
 * Copy one bye one - take object from the set, perform its operation, and take
 * the next. No locking on the collection whoile we work with elements.
 * Thus, the Updateables are handled stable.
 * 
 */
public class UpdateList implements Updateable, Runnable
{
/**
 * Holds plain entries and WeakReference entries side by side. The monitor is held only while
 * adding, while taking an iterator and while cleanup removes an entry.
 */
ArrayList<Object> objects;
volatile boolean enableUpdate = true;
volatile boolean enableRun = true;
volatile boolean cleanupOnUpdate = false;


public UpdateList()
{
   this.objects = new ArrayList<>();
}

public void setup(boolean enableUpdate, boolean enableRun, boolean cleanupOnUpdate)
{
   this.enableRun = enableRun;
   this.enableUpdate = enableUpdate;
   this.cleanupOnUpdate = cleanupOnUpdate;
}

/**
 * Held weakly, so cleanup() drops the entry once its object is collected.
 */
public synchronized void addWeak(Object o)
{
   if (o instanceof Updateable || o instanceof Runnable)
   {
      objects.add(new WeakReference(o));
   }
   else
   {
      throw new IllegalArgumentException("Object not Updateable or Runnable");
   }
}

public synchronized void add(Object o)
{
   if (o instanceof Updateable || o instanceof Runnable)
   {
      objects.add(o);
   }
   else
   {
      throw new IllegalArgumentException("Object not Updateable or Runnable");
   }
}


public void cleanup()
{
   int sizeBefore = objects.size();
   Iterator<Object> it;
   synchronized (this)
   {
      it = objects.iterator();
   }
   try
   {
      while (it.hasNext())
      {
         Object o = it.next();
         if (o instanceof WeakReference)
         {
            // Keeps the object strongly reachable until the end of loop-iteration
            o = ((WeakReference) o).get();
         }
         // A collected weak entry dereferences to null.
         if (o == null)
         {
            System.out.print("Weak");
            synchronized (this)
            {
               it.remove();
            }
         }
         else
         {
            if (o instanceof Active)
            {
               if (!((Active) o).active())
               {
                  System.out.print("Inactive");
                  synchronized (this)
                  {
                     it.remove();
                  }
               }
            }
         }
      }
      App.debug("UpdateList", "Cleanup - " + sizeBefore + " -> " + objects.size(), this);
   }
   catch (ConcurrentModificationException e)
   {
      System.out.println("UpdateList - Could not finish cleanup. Reason: ConcurrentModificationException");
   }
}

@Override
public void update()
{
   // Cleanup runs before the pass. Even without it, a collected entry is null and fails both
   // instanceof checks.
   if (cleanupOnUpdate) cleanup();
   Iterator<Object> it;
   // The flags are copied once, so setup() during a pass does not change that pass.
   boolean mu = enableUpdate;
   boolean mr = enableRun;
   boolean ok = false;
   while (!ok)
   {
      // A fresh iterator is needed after a restart
      synchronized (this)
      {
         it = objects.iterator();
      }
      // Exception restarts
      try
      {
         while (it.hasNext())
         {
            Object o = it.next();
            if (o instanceof WeakReference)
            {
               // Keeps the object strongly reachable until the end of loop-iteration
               o = ((WeakReference) o).get();
            }
            // An object that is both Updateable and Runnable gets only update() while updates are
            // enabled. run() is called only when updates are disabled.
            if (mu && o instanceof Updateable)
            {
               ((Updateable) o).update();
            }
            else if (mr && o instanceof Runnable)
            {
               ((Runnable) o).run();
            }
         }
         ok = true;
      }
      catch (ConcurrentModificationException e)
      {
         System.out.println("UpdateList - Updating restarted. Reason: ConcurrentModificationException");
      }
   }
}

@Override
public void run()
{
   update();
}

/**
 * Gives cleanup as a Runnable so it can be scheduled apart from update().
 */
public Runnable getCleaner()
{
   return new MyCleaner();
}

private class MyCleaner implements Runnable
{
   @Override
   public void run()
   {
      cleanup();
   }
}
}

package noise.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Hot or updated? 
 * Tracker is documented version of the boolean 'dirty'.
 * Now the tracker tells the info, if the tracked component have been changed or not.
 */
/**
 * Tracker tracks the tracked object's changes. If tracked object 
 * changed since last enquiry, then next enquiry returns TRUE.
 * E.g. someone wants 3D view render support. Connect the tracker to the object
 * and when it renders next its view and data, asks "changed?" - if yes, then 
 * re-render.
 * 
 * For multiple, create a tracker and give away to Tracked object in demand.
 * Such enquirers must add the tracker of Tracked object to them.
 */
/*
 * updatedness:
 * - by consume updated, then not updated consequently 
 * - by setting only once
 */
public class Tracker implements Updateable
{
public Object key; // NOT NEEDED?
/**
 * Set by updated(). Cleared by consumeUpdated(), or on a hub by propagateChange().
 */
AtomicBoolean updated = new AtomicBoolean();
/**
 * A tracker is either a leaf, possibly with a parent, or a hub with children, never both.
 */
Tracker parent;
List<Tracker> children;

public Tracker()
{

}

public void updated() { updated.set(true); }

@Override
public void update() { updated(); }

/**
 * Reads without clearing. A leaf's flag can lag behind its hub, so the hub's flag is pushed down
 * first. Must not be called on a hub.
 */
public boolean isUpdated()
{
   if (children != null)
   {
      throw new IllegalStateException("You must not call this method, if Tracker has children");
   }
   boolean up = updated.get();
   if (up == true)
   {
      return true;
   }
   if (parent == null)
   {
      return false;
   }
   // This clears the hub's flag but copies it into every child, so sibling leaves still see the
   // change.
   parent.propagateChange();
   return updated.get();
}

public boolean consumeUpdated()
{
   if (children != null)
   {
      throw new IllegalStateException("You must not call this method, if Tracker has children");
   }
   // The atomic read-and-clear keeps a concurrent updated() from being lost between read and
   // clear.
   boolean up = updated.getAndSet(false);
   if (up == true)
   {
      return true;
   }
   if (parent == null)
   {
      return false;
   }
   parent.propagateChange();
   return updated.getAndSet(false);
}


/* 
 * Propagates the change to the children.
 */
void propagateChange()
{
   if (children == null)
   {
      throw new IllegalStateException("You must not call this method, if Tracker has no children");
   }
   boolean up = updated.getAndSet(false);
   if (up)
   {
      for (Tracker t : children)
      {
         t.updated();
      }
   }
}

/**
 * On a leaf, builds a new hub holding this and tracker and returns it. On a hub, appends and
 * returns this. Callers must keep the returned tracker. Duplicates are not checked.
 */
public Tracker add(Tracker tracker)
{
   if (children == null)
   {
      // A leaf already under a hub cannot join a second one.
      if (parent != null) throw new IllegalStateException("Not expected to have parent: need to add this funcionality");
      // Create parent
      parent = new Tracker(); 
      parent.children = new ArrayList<>(); // Create childrens
      parent.add(this); // Add this
      parent.add(tracker); // Add tracker
      return parent;
   }
   else
   {
      children.add(tracker);
      tracker.parent = this;
      return this;
   }
}

/**
 * Returns what the caller should keep: null when nothing remains, the only remaining child when
 * one is left, otherwise this hub. Removed and returned children lose their link to this hub, so
 * they can join another one.
 */
public Tracker remove(Tracker tracker)
{
   if (tracker.equals(this)) return null; // Empty this
   if (children != null)
   {
      // There is more than one 
      if (children.remove(tracker)) tracker.parent = null;
      if (children.size() == 1)
      {
         // Skip parent, after handing a pending update on to the child
         propagateChange();
         children.get(0).parent = null;
         return children.get(0);
      }
      else
      {
         if (children.isEmpty()) 
         {
            return null;
         }
         return this; // Still has jobs to do
      }
   }
   else
   {
      // No children: the removed tracker is not this one, so this stays
      return this;
   }
}
}

/*
 * Creates events with listeners and dispatches them through a reusable pool of copies. A
 * caller-built event, with poolIndex -1, calls happen, which moves its type, listener Vector and
 * slots into a free pooled instance, attaches the data and queues that copy on the engine. Calling
 * reset on a pooled copy frees it and makes it the next free hint. initPool must run before the
 * first happen, because the pool array starts as maxFrameRate null entries and acquire reads them.
 */
package org.aldatro.event;

import java.util.Vector;

import org.aldatro.GameConfig;
import org.aldatro.engine.GameEngine;
import org.aldatro.event.EventListener;

public final class PooledEvent
{
  /**
   * True while a pooled copy is handed out; pooled instances only.
   */
  private boolean inUse;
  private Object data;
  public Object[] slots;
  public boolean active;
  private int eventType;
  private static PooledEvent[] pool = new PooledEvent[GameConfig.maxFrameRate];
  /**
   * Hint to a probably free pool entry; -1 forces a linear scan.
   */
  private static int freeIndex = -1;
  private Vector listeners;
  /**
   * Position in the pool, or -1 for caller-built events; isPooled tests it.
   */
  private int poolIndex;

  public PooledEvent(int type)
  {
    this.active = true;

    this.slots = new Object[16];

    this.poolIndex = -1;

    this.eventType = type;
  }

  /**
   * The listener Vector is shared by reference, not copied, and slots are moved, leaving the
   * source's slots empty; both arrays have 16 entries.
   */
  private void copyTo(PooledEvent event)
  {
    event.listeners = this.listeners;
    event.eventType = this.eventType;
    for (int i = 0; i < this.slots.length; i++)
    {
      event.slots[i] = this.slots[i];
      this.slots[i] = null;
    }
  }

  public static void initPool()
  {
    for (int i = 0; i < pool.length; i++)
    {
      pool[i] = new PooledEvent(-1);
      pool[i].inUse = false;
      pool[i].poolIndex = i;
    }
    freeIndex = 0;
  }

  private boolean isPooled()
  {
    return this.poolIndex != -1;
  }

  private static PooledEvent acquire()
  {
    PooledEvent evt = null;
    // Scan path: takes the first free entry, then looks up to three entries ahead for a next hint.
    // For example, with 0 free, 1 busy and 2 free, it takes 0 and sets the hint to 2.
    if (freeIndex < 0)
    {
      for (int i = 0; i < pool.length; i++)
      {
        if (pool[i].inUse)
          continue;
        evt = pool[i];
        evt.inUse = true;
        evt.active = true;
        if ((i + 1 < pool.length) && (!pool[(i + 1)].inUse))
        {
          freeIndex = (i + 1);
          break;
        }

        if ((i + 2 < pool.length) && (!pool[(i + 2)].inUse))
        {
          freeIndex = (i + 2);
          break;
        }

        if ((i + 3 < pool.length) && (!pool[(i + 3)].inUse))
        {
          freeIndex = (i + 3);
          break;
        }

        // The first free entry is kept even if no hint was found; freeIndex then stays -1.
        break;
      }

    }
    else if (!pool[freeIndex].inUse)
    {
      evt = pool[freeIndex];
      evt.inUse = true;
      evt.active = true;
      // Prefers stepping the hint down to a free neighbour.
      if ((freeIndex - 1 >= 0) && (!pool[(freeIndex - 1)].inUse))
      {
        freeIndex -= 1;
      }
      else
      {
        // pool[freeIndex] is the entry just taken, so this test holds and the hint falls back to
        // -1, forcing a scan next time.
        if ((freeIndex + 1 >= pool.length) || (pool[freeIndex].inUse))
        {
          freeIndex = -1;
        } else {
          freeIndex += 1;
        }
      }
    }
    // Nothing free: the pool doubles and the last new entry is taken. For example, 30 entries
    // become 60, the hint is set to 30, and entry 59 is returned.
    if (evt == null) {
      if (pool.length >= GameConfig.maxInt) {
        throw new RuntimeException("J2Event.create():event pool size is too big!");
      }
      growPool();
      evt = pool[(pool.length - 1)];
      evt.inUse = true;
      evt.active = true;
    }
    return evt;
  }

  private static void growPool() {
    int len = pool.length * 2;
    // Caps growth at GameConfig.maxInt; acquire throws once the pool already has that many
    // entries.
    if (len > GameConfig.maxInt) {
      len = GameConfig.maxInt;
    }
    PooledEvent[] newPool = new PooledEvent[len];
    int i = 0;

    while (i < newPool.length) {
      if (i < pool.length) {
        newPool[i] = pool[i];
      } else {
        newPool[i] = new PooledEvent(-1);
        newPool[i].inUse = false;
        newPool[i].poolIndex = i;
      }
      i++;
    }
    freeIndex = pool.length;
    pool = newPool;
  }

  public final Object getData()
  {
    return this.data;
  }

  public final void happen(Object data)
  {
    // Only caller-built events may fire; pooled copies exist just to be queued.
    if (isPooled()) throw new RuntimeException("J2Event.happen():avatar event cannot implement happen(Object) method!");
    // With no listeners, nothing is queued, no pool entry is used and the slots are kept.
    if (this.listeners == null) return;

    if (this.listeners.size() == 0) return;

    PooledEvent evt = acquire();
    copyTo(evt);
    evt.data = data;
    GameEngine.acquire().queueEvent(evt);
  }

  public final void addListener(EventListener listener)
  {
    if (this.listeners == null) this.listeners = new Vector();
    // contains uses equals, so adding an equal listener twice keeps one entry.
    if (!this.listeners.contains(listener)) this.listeners.add(listener);
  }

  public final int getEventType()
  {
    return this.eventType;
  }

  /**
   * A pooled event drops its shared listener reference and offers its index as the next free hint;
   * a non-pooled one empties its own listener list, if it has one.
   */
  public final void reset()
  {
    this.eventType = -1;
    this.data = null;
    this.inUse = false;
    if (isPooled()) {
      this.listeners = null;
    }
    else if (this.listeners != null) {
      // Queued copies share this Vector, so emptying it also empties their listener list.
      this.listeners.removeAllElements();
    }

    for (int i = 0; i < this.slots.length; i++) this.slots[i] = null;

    if (isPooled()) freeIndex = this.poolIndex;
  }

  public final Vector getListeners()
  {
    return this.listeners;
  }
}

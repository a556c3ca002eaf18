/*
 * Buffers items in memory and drains them in FIFO order on a background thread, passing each to
 * the subclass's handle. The pending list is guarded by a lock: add appends and notifies, and the
 * worker waits on that lock while the list is empty. flush handles one queued item on the calling
 * thread, then loads every stored row of the entity class from the user's SQLite database through
 * Cupboard and passes them to handleAll. deleteAll removes the given entities from that database.
 */
package com.ellelor.dongdong.report;

import android.database.sqlite.SQLiteDatabase;

import com.ellelor.dongdong.UserSession;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public abstract class PersistentQueue<T> {
    private List<T> pending = new ArrayList<>();
    private Object lock = new Object();
    private boolean stopped = false;
    private Class<T> entityClass;

    /**
     * Each instance starts its own worker thread here, and that thread starts consuming right
     * away.
     */
    protected PersistentQueue(Class<T> clz) {
        entityClass = clz;
        Worker worker = new Worker();
        new Thread(worker).start();
    }

    // Background consumer: takes queued items one by one and waits on the lock while the queue is empty.
    private class Worker implements Runnable {

        @Override
        public void run() {
            while (!stopped) {
                T task = null;
                synchronized (lock) {
                    task = poll();
                    if (task == null) {
                        try {
                            // wait() releases the lock so add() can enqueue; the loop then polls
                            // again, so a spurious wakeup only costs one extra pass.
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // handle runs outside the lock, so add calls are not blocked while an item is
                // being processed.
                if (task != null) {
                    handle(task);
                }
            }
        }
    }

    protected abstract void handle(T t);

    protected abstract void handleAll(List<T> t);

    private T poll() {
        if (!pending.isEmpty()) {
            // Removing from the head gives first-in, first-out order.
            return pending.remove(0);
        }
        return null;
    }

    public void flush() {
        T t = null;
        synchronized (lock) {
            t = poll();
        }
        // flush takes at most one in-memory item; any others stay for the worker thread.
        if (t != null) {
            handle(t);
        }
        SQLiteDatabase database = UserSession.getDbHelper().getWritableDatabase();
        List<T> ts = CupboardFactory.cupboard().withDatabase(database).query(entityClass).list();
        // handleAll is skipped when no rows are stored.
        if (ts != null && !ts.isEmpty()) {
            handleAll(ts);
        }
    }

    public void add(T t) {
        synchronized (lock) {
            pending.add(t);
            // A single notify is enough because only one worker thread waits on this lock.
            lock.notify();
        }
    }

    public void deleteAll(List<T> ts) {
        SQLiteDatabase database = UserSession.getDbHelper().getWritableDatabase();
        // Each entity is deleted by its own Cupboard call, all through the same writable database
        // handle.
        for (T t : ts) {
            CupboardFactory.cupboard().withDatabase(database).delete(t);
        }
    }

}

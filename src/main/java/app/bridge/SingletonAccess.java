/*
 * Lazily creates the single ActivityManagerHolder with double-checked locking. An unlocked read
 * serves the common case, and a second check under ActivityManagerHolder.lock ensures only one
 * instance is made.
 */
package app.bridge;

import java.util.concurrent.locks.ReentrantLock;

public abstract class SingletonAccess {
    public static ActivityManagerHolder getInstance() {
        ActivityManagerHolder amh = ActivityManagerHolder.instance;
        if (amh == null) {
            ReentrantLock lock = ActivityManagerHolder.lock;
            lock.lock();
            try {
                // Another thread may have created the instance while this one waited for the lock
                amh = ActivityManagerHolder.instance;
                if (amh == null) {
                    amh = new ActivityManagerHolder();
                    ActivityManagerHolder.instance = amh;
                }
            } finally {
                lock.unlock();
            }
        }
        return amh;
    }
}

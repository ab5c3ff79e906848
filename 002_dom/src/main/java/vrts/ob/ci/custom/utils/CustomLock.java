package vrts.ob.ci.custom.utils;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The one lock of every CustomDatabase and its nodes. A thread that holds it may take it again;
 * each lock() needs its own unLock().
 */
public class CustomLock {
    private static final ReentrantLock m_lock = new ReentrantLock();

    public static void lock() {
        m_lock.lock();
    }

    public static void unLock() {
        m_lock.unlock();
    }
}

package vrts.ob.ci.utils;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The one lock of the client library, shared by the whole process. A thread that holds it may
 * take it again; it is free for other threads once the holder has called unLock as often as
 * lock.
 */
public class Lock {

    private static final ReentrantLock m_lock = new ReentrantLock();

    /**
     * Takes the lock, waiting while another thread holds it.
     */
    public static void lock() {
        m_lock.lock();
    }

    /**
     * Releases the lock once.
     */
    public static void unLock() {
        m_lock.unlock();
    }
}

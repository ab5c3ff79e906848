package vrts.ob.ci.utils.scheduler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls notifyTimerTick of a target once every period, on a daemon thread of its own, from one
 * period after it is created until kill is called.
 */
public class CITimer {

    private Timer m_timer;

    /**
     * Creates and starts the timer.
     * @param period the period in milliseconds
     * @param target what to call
     */
    public CITimer(int period, final ITimer target) {
        m_timer = new Timer("CITimer", true);
        m_timer.schedule(new TimerTask() {
            public void run() {
                target.notifyTimerTick();
            }
        }, period, period);
    }

    /**
     * Stops the timer; no tick starts after this.
     */
    public void kill() {
        m_timer.cancel();
    }
}

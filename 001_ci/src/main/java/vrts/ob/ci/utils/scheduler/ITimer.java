package vrts.ob.ci.utils.scheduler;

/**
 * Something that a CITimer calls at a fixed period.
 */
public interface ITimer {

    /**
     * Called by the timer once every period.
     */
    void notifyTimerTick();
}

package vrts.ob.ci.utils.scheduler;

/**
 * A task that a scheduler runs away from the thread that asked for it.
 */
public interface ISchedulable {

    /**
     * Runs the task.
     * @param parameters what the task works on
     */
    void schedule(Object parameters);
}

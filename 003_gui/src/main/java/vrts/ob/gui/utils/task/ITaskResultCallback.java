package vrts.ob.gui.utils.task;

/**
 * Receives the outcome and the status messages of a background task.
 */
public interface ITaskResultCallback
{
    /**
     * Called on the task's thread when it has finished.
     *
     * @param result the result of the task, or null
     * @param exception the exception that made it fail, or null
     * @param parameters the parameters the task ran with, or null
     */
    void taskCompleted( Object result, Exception exception, Object parameters );

    /**
     * Called on the task's thread when the task posts a status message.
     *
     * @param task the task
     * @param status the message
     */
    void statusUpdated( Object task, String status );
}

package vrts.ob.gui.utils.task;

import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IOperation;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.runtime.RuntimeContainer;

/**
 * Runs tasks off the event thread, each on a thread of its own, and shows the name of the
 * running task or its latest progress message as the status text of the main window.
 */
public class AsynchUtility
{
    /** the tasks that are running, oldest first */
    private static final Vector s_activeTasks = new Vector();

    /**
     * Runs the task on a background thread.
     *
     * @param callback receives the outcome and the status messages, may be null
     * @param task the task
     */
    public static void scheduleAsynchronousTask( ITaskResultCallback callback, final SchedulableTask task )
    {
        task.setCallbackHandler( callback );
        Thread thread = new Thread( new Runnable()
        {
            public void run()
            {
                task.schedule( null );
            }
        }, "AsynchUtility: " + task.getClass().getName() );
        thread.setDaemon( true );
        thread.start();
    }

    /**
     * Calls the operation on the object on a background thread, then hands the response, the
     * XError it threw or null, and the operation to the callback.
     *
     * @param callback receives the outcome
     * @param data the object
     * @param op the operation
     */
    public static void callDispatch( ITaskResultCallback callback, final IData data, final IOperation op )
    {
        scheduleAsynchronousTask( callback, new SchedulableTask()
        {
            public void execute()
            {
                m_taskParameters = op;
                try
                {
                    m_taskResult = data.callDispatch( op );
                }
                catch ( XError e )
                {
                    m_taskException = e;
                }
            }
        } );
    }

    /**
     * Called when a task starts: its name, if it has one, becomes the status text.
     *
     * @param task the task
     */
    public static void makeTaskActive( SchedulableTask task )
    {
        s_activeTasks.addElement( task );
        String name = task.getTaskName();
        if ( name != null && name.length() > 0 )
            updateProgress( name );
    }

    /**
     * Called when a task ends: the status text goes back to the name of the newest task still
     * running, or is cleared.
     *
     * @param task the task
     */
    public static void makeTaskPassive( SchedulableTask task )
    {
        String status = "";
        synchronized ( s_activeTasks )
        {
            s_activeTasks.removeElement( task );
            for ( int i = s_activeTasks.size() - 1; i >= 0 && status.length() == 0; i-- )
            {
                String name = ( (SchedulableTask) s_activeTasks.elementAt( i ) ).getTaskName();
                if ( name != null )
                    status = name;
            }
        }
        updateProgress( status );
    }

    /**
     * @param status the new status text of the main window
     */
    public static void updateProgress( String status )
    {
        RuntimeContainer container = Environment.getRuntimeContainer();
        if ( container != null )
            container.setStatusText( status );
    }
}

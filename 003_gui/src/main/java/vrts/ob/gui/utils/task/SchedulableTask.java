package vrts.ob.gui.utils.task;

import javax.swing.ImageIcon;

import vrts.ob.ci.utils.scheduler.ISchedulable;

/*
 * Base class for all tasks to be executed asynchronous to EDT.  This provides the 
 * hooks to interact with the progress indicator by providing the progress image
 * and the task name
 */

public abstract class SchedulableTask implements ISchedulable
{
	protected ITaskResultCallback m_resultCallback;

	protected Exception m_taskException;

	protected Object m_taskResult;

	protected Object m_taskParameters;

	protected ImageIcon m_progressImage;

	public SchedulableTask()
	{
	}

	public void setCallbackHandler( ITaskResultCallback callback )
	{
		m_resultCallback = callback;
	}

	public void preExecute()
	{
		AsynchUtility.makeTaskActive( this );
	}

	public abstract void execute();

	public void postExecute()
	{
		AsynchUtility.makeTaskPassive( this );
		if ( m_resultCallback != null )
		{
			m_resultCallback.taskCompleted( m_taskResult, m_taskException, m_taskParameters );
		}
	}

	/**
	 * Final, so subclasses cannot change the order: mark the task active, run it, then mark it
	 * passive and report the result, exception and parameters.
	 */
	public final void schedule( Object parameters )
	{
		m_taskParameters = parameters;
		preExecute();
		execute();
		postExecute();
	}

	/**
	 * Progress is always updated. The callback is notified only when one has been set.
	 */
	protected void postStatus( String statusMessage )
	{
		AsynchUtility.updateProgress( statusMessage );
		if ( m_resultCallback != null )
			m_resultCallback.statusUpdated( this, statusMessage );
	}

	public ImageIcon getProgressImage()
	{
		return m_progressImage;
	}

	public String getTaskName()
	{
		return "";
	}


}

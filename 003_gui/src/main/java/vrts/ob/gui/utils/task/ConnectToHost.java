package vrts.ob.gui.utils.task;

import java.util.HashMap;

import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.utils.I18NUtility;

/**
 * Connects through the handler in the background and posts status text before the attempt and
 * after it, unless it threw.
 */
public class ConnectToHost extends SchedulableTask
{
	private IConnectionHandler m_handler;

	private HashMap m_params;

	public ConnectToHost( IConnectionHandler handler, HashMap parameters )
	{
		super();
		m_handler = handler;
		m_params = parameters;
	}

	public void execute()
	{
		postStatus( I18NUtility.getLocalString( "CONNECTING.STATUS" )
				+ m_handler.getServerName() + I18NUtility.getLocalString( "CONNECTING.ELLIP" ) );
		try
		{
			m_handler.connect( m_params );
		}
		catch ( Exception e )
		{
			// A failed connect is not rethrown. It is kept so that postExecute hands it to the
			// result callback.
			m_taskException = e;
		}

		if ( m_taskException == null )
			postStatus( I18NUtility.getLocalString( "CONNECTED.STATUS" ) + m_handler.getServerName() );
	}
}

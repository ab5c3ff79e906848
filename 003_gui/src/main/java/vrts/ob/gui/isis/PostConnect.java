/*
 * Finishes a new connection as a schedulable task. It first loads the system extension for the
 * handler's container. If that fails, it shows an error dialog, disconnects, removes the handler
 * from the skin's active connections, records the exception and stops. Otherwise it loads
 * bootstrap extensions, fetches client extensions for the initial data nodes and for the children
 * of the first one, fires the container-connected event, and queues SkinPostConnect to tell the
 * skin on the event thread.
 */
package vrts.ob.gui.isis;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.task.SchedulableTask;

public class PostConnect extends SchedulableTask
{


	private IConnectionHandler m_handler = null;
	private JPanel m_glass = new JPanel();
	private ImageIcon m_animImage = ImageLoader.getImageIcon(this.getClass(), "VIP_connection_animation.gif");


	public PostConnect(IConnectionHandler handler)
	{
		m_handler = handler;
	}


	public void execute()
	{
		IContainer db = m_handler.getContainer();
		IData[] nodes = null;
		Vector clientExtnObjVec = null;
		Vector vec = null;
		postStatus(I18NUtility.getLocalString("INFO.DOWNLOAD_OBJECTS"));
		try
		{
			// Only this step is treated as fatal; bootstrap and client extension problems later do
			// not stop the connection.
			Integrator.getInstance().loadSystemExtension(db);
		}
		catch (Exception e)
		{
			if (Environment.debug)
			{
				Debug.write("Error in loading system extension");
			}
			Debug.write(e);
			String message = I18NUtility.getLocalString("ERRMSG.HOST_UNMANAGABLE");
			JOptionPane.showMessageDialog(Environment.getParentFrame(), message,
										  I18NUtility.getLocalString("ERRMSG.SYSTEM.TITLE"), JOptionPane.ERROR_MESSAGE);
			// A cleanup failure is only logged; the task still records the original extension
			// error below.
			try
			{
				m_handler.disconnect();
				Vector activeConnections = Environment.getCurrentSkinObject().getActiveConnections();
				if (activeConnections != null)
				{
					activeConnections.remove(m_handler);
				}
			}
			catch (Exception ee)
			{
				if (Environment.debug)
				{
					Debug.write("Clean up on faulty System Extension Failed");
				}
				Debug.write(ee);
			}
			// m_taskException carries the system extension failure to whoever runs the task; the
			// early return skips every later step, including the connected event.
			m_taskException = e;
			return;
		}
		nodes = m_handler.getInitialDataNodes();
		postStatus(I18NUtility.getLocalString("INFO.DOWNLOAD_EXTENSIONS"));
		try
		{
			// Bootstrap failures are swallowed, and are written to the log only in debug mode.
			Integrator.getInstance().loadBootstrapExtensions(m_handler.getContainer());
		}
		catch (Exception e)
		{
			if (Environment.debug)
			{
				Debug.write("ERROR in loading Bootstrap");
			}
		}
		// With null nodes the extension steps are skipped, but the event and the skin call still
		// go out with nodes as null.
		if (nodes != null)
		{
			clientExtnObjVec = new Vector();
			for (int i = 0; i < nodes.length; i++)
			{
				Integrator.getInstance().getClientExtension(nodes[i]);
			}
			// With an empty nodes array the empty Vector created above stays in place, so the
			// following loop runs zero times.
			if (nodes.length > 0)
			{
				vec = Integrator.getInstance().getChildren(nodes[0]);
				clientExtnObjVec = ISISUtility.getObjects(this.m_handler.getContainer(), vec);
			}
			for (int i = 0; i < clientExtnObjVec.size(); i++)
			{
				Integrator.getInstance().getClientExtension((IData) clientExtnObjVec.elementAt(i));
			}
		}
		db = m_handler.getContainer();
		// The event fires on the task's thread, while the skin is notified later on the event
		// thread through invokeLater.
		EventHelper.fireContainerConnected(this, db, nodes, m_handler);
		javax.swing.SwingUtilities.invokeLater(new SkinPostConnect(db, nodes, m_handler));
	}


	class SkinPostConnect implements Runnable
	{
		private IContainer m_db = null;
		private IData[] m_nodes = null;
		private IConnectionHandler m_handler = null;


		public SkinPostConnect(IContainer db, IData[] nodes, IConnectionHandler handler)
		{
			m_db = db;
			m_nodes = nodes;
			m_handler = handler;
		}


		/**
		 * Catching Throwable keeps a failed cast or a skin error from escaping into the event
		 * thread; it is only logged.
		 */
		public void run()
		{
			try
			{
				((ISISSkin) Environment.getCurrentSkinObject()).containerConnected(m_db, m_nodes, m_handler);
			}
			catch (Throwable t)
			{
				if (Environment.debug)
				{
					Debug.write("Error in the ISIS SKin post Connect");
				}
				Debug.write(t);
			}
		}
	}


	public String getTaskName()
	{
		// Built as the localized label, a space, then the server name.
		return (new StringBuffer()).append(ISISUtility.getLocalString("LABEL.CONNETING_TO")).append(" ").append(m_handler.getServerName()).toString();
	}


	public javax.swing.ImageIcon getProgressImage()
	{
		return m_animImage;
	}
}

/*
 * Menu action that disconnects one server after the user confirms. The ISISSkin constructor takes
 * the skin's connection list and its disconnect, refresh and rescan actions. setCurrentServer
 * picks the connection whose container's first system group equals the given node. actionPerformed
 * disconnects that connection, fires a container-disconnected event and removes it from the shared
 * list. When no connection remains, it disables the three shared actions.
 */
package vrts.ob.gui.isis.extension;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.skin.DisconnectAction;
import vrts.ob.gui.isis.ConnectionHistory;
import vrts.ob.gui.isis.ISISSkin;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.isis.RefreshAction;
import vrts.ob.gui.isis.RescanAction;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.XErrorHelper;

public class ImplicitDisconnect extends AbstractAction
{
	private ConnectionHistory m_history;
	private Vector m_activeConnections;
	private DisconnectAction  m_disconnectAction;
	private RefreshAction     m_refreshAction;
	private RescanAction      m_rescanAction;
	/**
	 * Set by setCurrentServer. If no connection matches, it keeps its previous value.
	 */
	private IConnectionHandler m_candidate;
	

	/**
	 * Only the ISISSkin constructor fills the shared fields that setCurrentServer and
	 * actionPerformed read.
	 */
	public ImplicitDisconnect() 
	{
		super(ISISUtility.getLocalString("ACTION.IMPLICITDISCONNECT"));
		putValue(Action.SMALL_ICON,ImageLoader.getImageIcon(getClass(),"VIP_srv_disconnected_16.gif"));
	}
	public ImplicitDisconnect(ISISSkin isisSkin)
	{
		this();
		m_history = isisSkin.m_history;
		m_activeConnections = isisSkin.m_activeConnections;
		m_disconnectAction = isisSkin.m_disconnectAction;
		m_refreshAction = isisSkin.m_refreshAction;
		m_rescanAction = isisSkin.m_rescanAction;  
	}
	public void setCurrentServer(Object data)
	{
		if(data == null)
		{
			m_candidate = null;
			return;
		}
		int size = m_activeConnections.size();
		for(int i =0 ; i < size; i++)
		{
			IConnectionHandler connectionHandler = (IConnectionHandler)m_activeConnections.elementAt(i) ;
			IData server=null; 
			try
			{
			    // Lookup errors, including a container with no system group, are logged and that
			    // connection is skipped.
			    server = (IData)connectionHandler.getContainer().getObjects("VRTS_SystemGroup").elementAt(0);
			}
			catch(Exception e)
			{
				Debug.write(e);
			}
			if(server != null && server.equals(data))
			{
				m_candidate = connectionHandler;
				break;
			}
			
		}
	}
	 
	public void actionPerformed(ActionEvent ae)
	{
		if(m_candidate == null)
			return; 
		// put a dialog box here saying - are you sure ? 
		String server = m_candidate.toString();
		// The name shown is the handler's text before the first '['. For example, "host1[x]"
		// becomes " 'host1' ?" in the prompt.
		int delimiter = server.indexOf("[");

		server = " ' "+server.substring(0,delimiter) + "' ?";
		
		int answer = JOptionPane.showConfirmDialog
		             (
				        Environment.getParentFrame(),
						ISISUtility.getLocalString("WARNING.IMPLICITDISCONNECT")+server,
						ISISUtility.getLocalString("TITLE.DELETE_CATEGORY1"), 
						JOptionPane.YES_NO_OPTION);
		// Closing the dialog returns neither option, so nothing is disconnected then either.
		if(answer == JOptionPane.NO_OPTION)
			return ;

		if(answer == JOptionPane.YES_OPTION)
		{
			try
			{
				m_candidate.disconnect();
				
				IData[] nodes = m_candidate.getInitialDataNodes();
				// The event is fired after disconnect, so listeners see a connection that is
				// already closed.
				EventHelper.fireContainerDisconnected(this,m_candidate.getContainer(),nodes,m_candidate);

				m_activeConnections.removeElement(m_candidate);
				// Removing the last connection leaves nothing to refresh, rescan or disconnect, so
				// the shared actions are disabled.
				if(m_activeConnections.size() == 0)
				{
					m_refreshAction.setEnabled(false);
					m_rescanAction.setEnabled(false);
					m_disconnectAction.setEnabled(false);
				}
			}
			catch(XError xe)
			{				
				XErrorHelper.processXError
				(	
					ISISUtility.getLocalString("ERRMSG.IMPLICITDISCONNECT1"),
					xe
				);
			}
			catch(Exception ee)
			{
			    if(Environment.debug)
					Debug.write("Error disconnecting");
				Debug.write(ee);
			}
		}		

	
	}	
}

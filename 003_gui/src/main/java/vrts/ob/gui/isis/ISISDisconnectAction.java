/*
 * Disconnects servers and announces each disconnection. If a VRTS_SystemGroup object is selected,
 * the event goes to the implicit disconnect action for that object. Otherwise it shows
 * ISISDisconnectDialog over the skin's active connections. Each chosen handler is then
 * disconnected, announced with a container-disconnected event, removed from the active list and
 * cleaned up.
 */
package vrts.ob.gui.isis;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.skin.DisconnectAction;
import vrts.ob.gui.isis.extension.ISISExtensionActions;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.ObjectUtility;
import vrts.ob.gui.utils.XErrorHelper;

public class ISISDisconnectAction extends AbstractAction
implements DisconnectAction
{

    private ConnectionHistory m_history;
    private Vector m_activeConnections;

    public ISISDisconnectAction()
    {
        super(ISISUtility.getLocalString("ACTION.DISCONNECT"));
        putValue(Action.SMALL_ICON, ImageLoader.getImageIcon(getClass(), "VIP_srv_disconnected_16.gif"));
        putValue(Action.SHORT_DESCRIPTION, ISISUtility.getLocalString("TOOLTIP.DISCONNECT"));
        String mnemonic = ISISUtility.getLocalString("MNEMONIC.DISCONNECT");
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
    }

    /**
     * The skin's Vector is shared, not copied, so removals made here are seen by the skin; the
     * dialog path needs this constructor to have m_activeConnections.
     */
    public ISISDisconnectAction(ISISSkin skin)
    {
        this();
        m_history = skin.m_history;
        m_activeConnections = skin.m_activeConnections;
    }

    public void actionPerformed(ActionEvent event)
    {
        IData selectedObject = ObjectUtility.getSelectedObject();
        if(selectedObject != null && selectedObject.getType().equals("VRTS_SystemGroup"))
        {
            ISISExtensionActions.getImplicitDisconnect(selectedObject).actionPerformed(event);
        } else
        {
            // The dialog is modal and shows itself in its constructor, so the next line runs only
            // after the user closes it.
            ISISDisconnectDialog dialog = new ISISDisconnectDialog(m_activeConnections);
            IConnectionHandler serversToDisconnect[] = dialog.getServersToDisconnect();
            // Null means Cancel, Escape, or OK with nothing selected.
            if(serversToDisconnect == null)
                return;
            // A failure for one handler is reported and the loop goes on; that handler stays in
            // m_activeConnections and is not cleaned up.
            for(int i = 0; i < serversToDisconnect.length; i++)
                try
                {
                    serversToDisconnect[i].disconnect();
                    // Read after disconnect but before cleanup, which discards the cached nodes
                    // that the event needs. If none are cached, the handler tries to fetch them
                    // from its container.
                    IData initialDataNodes[] = serversToDisconnect[i].getInitialDataNodes();
                    EventHelper.fireContainerDisconnected(this, serversToDisconnect[i].getContainer(), initialDataNodes, serversToDisconnect[i]);
                    m_activeConnections.removeElement(serversToDisconnect[i]);
                    serversToDisconnect[i].cleanup();
                }
                catch(XError error)
                {
                    XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.DISCONNECT1"), error);
                }
                catch(Exception exception)
                {
                    if(Environment.debug)
                        Debug.write("Error disconnecting");
                    Debug.write(exception);
                }

        }
    }
}

package vrts.ob.gui.isis;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;

import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.task.AsynchUtility;
import vrts.ob.gui.utils.task.ConnectToHost;
import vrts.ob.gui.utils.task.ITaskResultCallback;

/**
 * The Connect action of the ISIS skin. It asks for the server in the connect dialog, connects in
 * the background and hands a successful connection to postConnect.
 */
public class ISISConnectAction extends AbstractAction
{
    private ISISSkin m_skin;
    private String m_connectAs;

    public ISISConnectAction(ISISSkin skin)
    {
        super(ISISUtility.getLocalString("ACTION.CONNECT"));
        putValue(Action.SMALL_ICON, ImageLoader.getImageIcon(getClass(), "VIP_connectedhost_16.gif"));
        putValue(Action.SHORT_DESCRIPTION, ISISUtility.getLocalString("TOOLTIP.CONNECT"));
        putValue(Action.MNEMONIC_KEY, new Integer(ISISUtility.getMnemonic("ACTION.CONNECT.MNEMONIC")));
        m_skin = skin;
    }

    /**
     * Makes the next dialog ask for a user and password for this server only.
     */
    public void setConnectAs(String server)
    {
        m_connectAs = server;
    }

    /**
     * Shows the connect dialog. DCOM authentication is asked for only when the dialog asks for
     * it, that is when no user name and password were given.
     * @param event may be null
     */
    public void actionPerformed(ActionEvent event)
    {
        IConnectionDialog dialog = new AdvancedDCOMDialog(m_skin.m_history);
        if(m_connectAs != null)
            dialog.setConnectAs(m_connectAs);
        dialog.setVisible(true);
        if(!dialog.okPressed())
            return;
        ISISConnectionHandler handler = new ISISConnectionHandler(dialog.getServerName(), dialog.getPort(),
                                                                  dialog.getUserName(), dialog.getPassword());
        AsynchUtility.scheduleAsynchronousTask(new ConnectCallBack(handler, dialog.getPassword(), dialog.shouldRememberPassword()),
                                               new ConnectToHost(handler, getParameters(dialog.isDCOMAuthentication(), 0)));
    }

    /**
     * Connects on the calling thread.
     * @param passwordLogOn true to log on with the user and password, false to ask for DCOM
     * @return the connected handler, or null when the connection failed
     */
    public IConnectionHandler connect(String server, int port, String user, String password,
                                      boolean passwordLogOn, int retryCount)
    {
        ISISConnectionHandler handler = new ISISConnectionHandler(server, port, user, password, retryCount);
        new ConnectToHost(handler, getParameters(!passwordLogOn, retryCount)).schedule(null);
        return handler.isConnected() ? handler : null;
    }

    /**
     * Adds the connection to the skin's active connections and the server to the history, then
     * runs PostConnect in the background, which shows the server.
     * @param passwordStored whether the history keeps the password
     */
    public void postConnect(IConnectionHandler handler, String password, boolean passwordStored)
    {
        m_skin.m_activeConnections.addElement(handler);
        m_skin.m_history.addHistoryItem(handler.getServerName(), handler.getUserName(), password, passwordStored);
        AsynchUtility.scheduleAsynchronousTask(null, new PostConnect(handler));
    }

    private static HashMap getParameters(boolean dcom, int retryCount)
    {
        HashMap parameters = new HashMap();
        parameters.put("DCOM", Boolean.valueOf(dcom));
        parameters.put("RETRY_COUNT", new Integer(retryCount));
        return parameters;
    }

    /**
     * Hands the connection to postConnect when ConnectToHost has connected it.
     */
    private class ConnectCallBack implements ITaskResultCallback
    {
        private ISISConnectionHandler m_handler;
        private String m_password;
        private boolean m_passwordStored;

        ConnectCallBack(ISISConnectionHandler handler, String password, boolean passwordStored)
        {
            m_handler = handler;
            m_password = password;
            m_passwordStored = passwordStored;
        }

        public void taskCompleted(Object result, Exception exception, Object parameters)
        {
            if(m_handler.isConnected())
                postConnect(m_handler, m_password, m_passwordStored);
        }

        public void statusUpdated(Object task, String status)
        {
        }
    }
}

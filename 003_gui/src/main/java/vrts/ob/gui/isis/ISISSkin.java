package vrts.ob.gui.isis;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.gui.core.IView;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.core.runtime.RuntimeContainer;
import vrts.ob.gui.core.skin.DisconnectAction;
import vrts.ob.gui.core.skin.ISkin;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.isis.alert.ActiveAlertView;
import vrts.ob.gui.isis.extension.ISISMasterExtension;
import vrts.ob.gui.utils.DatabaseUtility;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.task.AsynchUtility;

/**
 * The ISIS skin: its connections, history and favourites, its actions and its views, the object
 * tree on the left, the table of the selected node's children on the right and the alert console
 * at the bottom.
 */
public class ISISSkin implements ISkin
{
    /**
     * The interface of the server's system group that refreshes and rescans the server.
     */
    public static final String RESCAN_INTERFACE = "{e89e2fd0-07fb-11d2-a7c4-00a0c9249029}";

    public ConnectionHistory m_history;
    /**
     * The ISISConnectionHandler of every active connection.
     */
    public Vector m_activeConnections;
    public RefreshAction m_refreshAction;
    public RescanAction m_rescanAction;
    public DisconnectAction m_disconnectAction;

    private ISISConnectAction m_connectAction;
    private Favourites m_favourites;
    private ISISNavigationalView m_navigationalView;
    private IClientExtension m_masterExtension;

    /**
     * The tree nodes read ISISEnvironment.currentSkin, and the disconnect action the history and
     * connections, so these are set first.
     */
    public ISISSkin()
    {
        ISISEnvironment.currentSkin = this;
        m_history = new ConnectionHistory();
        m_activeConnections = new Vector();
        m_refreshAction = new RefreshAction();
        m_rescanAction = new RescanAction();
        m_disconnectAction = new ISISDisconnectAction(this);
        m_disconnectAction.setEnabled(false);
        m_connectAction = new ISISConnectAction(this);
        m_favourites = new Favourites();
    }

    /**
     * Adds Connect and Disconnect at the top of the File menu, a View menu with Refresh and
     * Rescan, their toolbar buttons and the views.
     */
    public void install(RuntimeContainer rc)
    {
        JMenuBar menuBar = rc.getAppMenuBar();
        JMenu fileMenu = menuBar.getMenu(0);
        fileMenu.insert(m_connectAction, 0);
        fileMenu.insert(m_disconnectAction, 1);
        fileMenu.insertSeparator(2);
        JMenu viewMenu = new JMenu(ISISUtility.getLocalString("MENU.VIEW"));
        viewMenu.setMnemonic(ISISUtility.getMnemonic("MENU.VIEW.MNEMONIC"));
        viewMenu.add(m_refreshAction);
        viewMenu.add(m_rescanAction);
        menuBar.add(viewMenu);

        JToolBar toolBar = rc.getAppToolbars().getToolBar();
        toolBar.add(m_connectAction);
        toolBar.add(m_disconnectAction);
        toolBar.addSeparator();
        toolBar.add(m_refreshAction);
        toolBar.add(m_rescanAction);

        ISISTableView tableView = new ISISTableView();
        ActiveAlertView alertView = new ActiveAlertView();
        JSplitPane objects = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                            getNavigationalView().getViewComponent(),
                                            tableView.getViewComponent());
        JSplitPane views = new JSplitPane(JSplitPane.VERTICAL_SPLIT, objects, alertView.getViewComponent());
        // A restored window's space is shared by weight: most to the objects, most of that to the table.
        objects.setResizeWeight(0.3);
        views.setResizeWeight(0.7);
        rc.getParentContainer().add(views, BorderLayout.CENTER);
        EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(new DisconnectListener());
    }

    /**
     * Reconnects the favourites marked to reconnect at logon.
     */
    public void postInitialize()
    {
        Vector favourites = m_favourites.getFavouriteInfo();
        for(int i = 0; i < favourites.size(); i++)
        {
            FavouriteInformation info = (FavouriteInformation) favourites.elementAt(i);
            if(info.isReconnectAtLogon())
                AsynchUtility.scheduleAsynchronousTask(null, new SilentConnect(this, info.getHostName(), info.getPassword(),
                                                                               info.getUserName(), info.passwordStored()));
        }
    }

    /**
     * Disconnects every active connection, whatever fails, and saves the history and the
     * favourites.
     */
    public boolean shutdown()
    {
        Object[] handlers = m_activeConnections.toArray();
        for(int i = 0; i < handlers.length; i++)
        {
            try
            {
                ((ISISConnectionHandler) handlers[i]).shutdown();
            }
            catch(Exception e)
            {
                Debug.write(e);
            }
        }
        m_history.saveHistory();
        m_favourites.saveFavourites();
        return true;
    }

    /**
     * Shows the nodes of a new connection, whose host the tree then shows as connected, and
     * enables Disconnect, Refresh and Rescan. Runs on the event thread.
     * @param nodes may be null
     */
    public void containerConnected(IContainer container, IData[] nodes, IConnectionHandler handler)
    {
        for(int i = 0; nodes != null && i < nodes.length; i++)
            ((ISISNavigationalView) getNavigationalView()).addServerNode(nodes[i]);
        m_disconnectAction.setEnabled(true);
        m_refreshAction.setSelectedServer(container);
        m_rescanAction.setSelectedServer(container);
    }

    /**
     * Removes the nodes of a lost connection and forgets its utility objects; the last one
     * disables Disconnect, Refresh and Rescan. Runs on the event thread.
     */
    private void containerDisconnected(IContainer container)
    {
        ((ISISNavigationalView) getNavigationalView()).removeServerNodes(container);
        DatabaseUtility.DatabaseDisconnected(container);
        if(m_activeConnections.isEmpty())
        {
            m_refreshAction.setEnabled(false);
            m_rescanAction.setEnabled(false);
            m_disconnectAction.setEnabled(false);
        }
    }

    /**
     * @return the GUID of the interface, or null when the string is not one
     */
    public static GUID getGUIDObject(IData data, String iface)
    {
        try
        {
            return new GUID(iface);
        }
        catch(Exception e)
        {
            Debug.write(e);
            return null;
        }
    }

    public boolean isFavouritesEnabled()
    {
        return true;
    }

    /**
     * @return the ISISNavigationalView, built on the first call
     */
    public IView getNavigationalView()
    {
        if(m_navigationalView == null)
            m_navigationalView = new ISISNavigationalView(this);
        return m_navigationalView;
    }

    public ConnectionHistory getConnectionHistory()
    {
        return m_history;
    }

    public Favourites getFavouritesNode()
    {
        return m_favourites;
    }

    /**
     * @return null, for the localized label
     */
    public String getHistoryLabel()
    {
        return null;
    }

    /**
     * @return null, for the localized label
     */
    public String getNetworkLabel()
    {
        return null;
    }

    /**
     * @return the ISISConnectAction
     */
    public Action getConnectAction()
    {
        return m_connectAction;
    }

    public IClientExtension getMasterExtension()
    {
        if(m_masterExtension == null)
            m_masterExtension = new ISISMasterExtension();
        return m_masterExtension;
    }

    public Vector getActiveConnections()
    {
        return m_activeConnections;
    }

    /**
     * @return null: the About box shows no panel of the skin
     */
    public JPanel getAboutBox()
    {
        return null;
    }

    /**
     * Hears the disconnections, which may come on any thread and before the connection leaves
     * m_activeConnections, and handles them later on the event thread.
     */
    private class DisconnectListener implements OBGUIEventListener
    {
        public void onDisconnect(OBGUIConnectionEvent event)
        {
            final IContainer container = event.getContainer();
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    containerDisconnected(container);
                }
            });
        }

        public void objectSelected(OBGUIViewEvent event)
        {
        }

        public void objectDoubleClicked(OBGUIViewEvent event)
        {
        }

        public void objectChanged(OBGUIChangeEvent event)
        {
        }

        public void refresh()
        {
        }

        public void onConnect(OBGUIConnectionEvent event)
        {
        }
    }
}

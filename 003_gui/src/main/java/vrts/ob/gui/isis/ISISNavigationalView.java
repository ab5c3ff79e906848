package vrts.ob.gui.isis;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import vrts.common.ui.VPopupMenu;
import vrts.common.ui.VScrollPane;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.gui.core.IView;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.IMenuCustomizer;
import vrts.ob.gui.views.tree.ObTreeNode;

/**
 * The navigation tree of the ISIS skin: the Network, History and Favourites nodes and one node per
 * connected server, whose objects are loaded as they are expanded. It follows the change
 * notifications of the servers, and reports selections and double-clicks as events.
 */
public class ISISNavigationalView implements IView, OBGUIEventListener
{
    private ObTreeNode m_root;
    private ISISTreeModel m_model;
    private JTree m_tree;
    private JScrollPane m_scrollPane;
    private NetworkTreeNode m_networkNode;
    private HistoryTreeNode m_historyNode;

    /**
     * Builds the tree. The skin must already be the current skin, since the nodes read it.
     *
     * @param skin the skin the view belongs to
     */
    public ISISNavigationalView(ISISSkin skin)
    {
        m_root = new ObTreeNode("ISIS");
        m_model = new ISISTreeModel(m_root);
        m_tree = new JTree(m_model);
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        m_tree.setCellRenderer(new NodeRenderer());
        ToolTipManager.sharedInstance().registerComponent(m_tree);
        m_tree.addTreeSelectionListener(new SelectionListener());
        m_tree.addTreeExpansionListener(new ExpansionListener());
        m_tree.addMouseListener(new MouseListener());

        m_networkNode = new NetworkTreeNode(m_model);
        m_historyNode = new HistoryTreeNode(m_model);
        m_model.insertNodeInto(m_networkNode, m_root, -1);
        m_model.insertNodeInto(m_historyNode, m_root, -1);
        if (skin.isFavouritesEnabled())
        {
            FavouritesNode favNode = skin.getFavouritesNode();
            m_model.insertNodeInto(favNode, m_root, -1);
            favNode.addInitialNodes(this, skin.m_history);
        }
        // NetworkTreeNode reports its structure change before it has a parent, which the JTree
        // takes for a change of the root, collapsing it.
        m_tree.expandPath(new TreePath(m_root));

        m_scrollPane = new VScrollPane(m_tree);
        EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(this);
    }

    /**
     * Adds the node of a server, in sorted position.
     *
     * @param systemGroup the server's VRTS_SystemGroup object
     */
    public void addServerNode(IData systemGroup)
    {
        m_model.insertNodeInto(new ISISTreeNode(systemGroup), m_root, -1);
    }

    /**
     * Removes the nodes of every server object of a container.
     *
     * @param c the container that was disconnected
     */
    public void removeServerNodes(IContainer c)
    {
        for (int i = m_root.getChildCount() - 1; i >= 0; i--)
        {
            Object node = m_root.getChildAt(i);
            if (node instanceof ISISTreeNode && ((ISISTreeNode) node).getDataObject().getParentContainer() == c)
                m_model.removeNodeFromParent((ISISTreeNode) node);
        }
    }

    /**
     * @param child the node to insert
     * @param parent the node to insert it under
     * @param index the position, or -1 for the sorted position
     */
    public void insertNodeInto(ObTreeNode child, ObTreeNode parent, int index)
    {
        m_model.insertNodeInto(child, parent, index);
    }

    /**
     * @param node the node to remove from the tree
     */
    public void removeNodeFromParent(ObTreeNode node)
    {
        m_model.removeNodeFromParent(node);
    }

    /**
     * @see IView#getID()
     */
    public String getID()
    {
        return "ISIS Navigational View";
    }

    /**
     * @see IView#getTitle()
     */
    public String getTitle()
    {
        return getID();
    }

    /**
     * @see IView#getViewComponent()
     */
    public JComponent getViewComponent()
    {
        return m_scrollPane;
    }

    /**
     * @see IView#isPersistent()
     */
    public boolean isPersistent()
    {
        return true;
    }

    /**
     * @see IView#getIcon()
     */
    public java.awt.Image getIcon()
    {
        return null;
    }

    /**
     * @see IView#getLocationPreference()
     */
    public int getLocationPreference()
    {
        return 0;
    }

    public void objectSelected(OBGUIViewEvent ev)
    {
    }

    public void objectDoubleClicked(OBGUIViewEvent ev)
    {
    }

    /**
     * Hands a change notification of a server object to the tree model, on the event thread.
     */
    public void objectChanged(OBGUIChangeEvent ev)
    {
        final ChangeNotification notification = (ChangeNotification) ev.getAdditionalData();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                onChange(notification);
            }
        });
    }

    /**
     * The kind of change is read from the notification id,
     * event.vrts.dom.object.&lt;type&gt;.&lt;kind&gt;.&lt;id&gt;. An added object appears through
     * the relation.child notification of its parent.
     */
    private void onChange(ChangeNotification notification)
    {
        String kind = notification.getNotificationId();
        VxObjID id = notification.getObjectId();
        if (!kind.startsWith("event.vrts.dom.object."))
            return;
        if (kind.indexOf(".relation.child") != -1)
            m_model.onChildChangeNotification(id);
        else if (kind.indexOf(".flag.change") != -1)
            m_model.onFlagChangeNotification(id, notification.getParentContainer());
        else if (kind.indexOf(".object.delete") != -1)
            m_model.onDeleteNotification(id);
        else if (kind.indexOf(".data.change") != -1 || kind.indexOf(".interface.change") != -1)
            m_model.onChangeNotification(id);
    }

    public void refresh()
    {
        m_tree.repaint();
    }

    public void onConnect(OBGUIConnectionEvent ev)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                updateHosts();
            }
        });
    }

    public void onDisconnect(OBGUIConnectionEvent ev)
    {
        onConnect(ev);
    }

    /**
     * After a connection or a disconnection: the History is built again, as it has the new
     * server and reads the hosts' connection state as it builds them, and the hosts under Network
     * take on their connection state.
     */
    private void updateHosts()
    {
        m_historyNode.refreshHostList();
        for (int i = 0; i < m_networkNode.getChildCount(); i++)
        {
            if (m_networkNode.getChildAt(i) instanceof HostTreeNode)
            {
                HostTreeNode host = (HostTreeNode) m_networkNode.getChildAt(i);
                host.setConnected(DatabaseManager.getInstance().isContainerConnected(host.getHostName()));
            }
        }
        m_tree.repaint();
    }

    /**
     * @return the node at a point of the tree, or null
     */
    private ObTreeNode getNodeAt(MouseEvent e)
    {
        TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
        return path == null ? null : (ObTreeNode) path.getLastPathComponent();
    }

    /**
     * Shows the popup menu of the node under the pointer: the node's own items, or for a server
     * object the items of its extensions.
     */
    private void showPopupMenu(MouseEvent e)
    {
        ObTreeNode node = getNodeAt(e);
        if (node == null)
            return;
        m_tree.setSelectionPath(new TreePath(node.getPath()));
        JPopupMenu menu = new VPopupMenu();
        if (node instanceof ISISTreeNode)
        {
            IData data = ((ISISTreeNode) node).getDataObject();
            IClientExtension extension = Integrator.getInstance().getClientExtension(data);
            IMenuCustomizer handler = extension == null ? null : extension.getMenuHandler(data);
            if (handler != null)
                handler.updatePopupMenu(data, menu);
        }
        else
            node.updatePopupMenu(menu);
        if (menu.getComponentCount() > 0)
            menu.show(m_tree, e.getX(), e.getY());
    }

    private class MouseListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            if (e.isPopupTrigger())
                showPopupMenu(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger())
                showPopupMenu(e);
        }

        public void mouseClicked(MouseEvent e)
        {
            ObTreeNode node = getNodeAt(e);
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && node instanceof ISISTreeNode)
                EventHelper.fireObjectDoubleClicked(ISISNavigationalView.this, ((ISISTreeNode) node).getDataObject());
        }
    }

    /**
     * Reports the selected object, or null when the selection is not a server object.
     */
    private class SelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            TreePath path = m_tree.getSelectionPath();
            Object node = path == null ? null : path.getLastPathComponent();
            IData data = node instanceof ISISTreeNode ? ((ISISTreeNode) node).getDataObject() : null;
            EventHelper.fireObjectSelected(ISISNavigationalView.this, data);
        }
    }

    /**
     * The first expansion of a server object starts the download of its children.
     */
    private class ExpansionListener implements TreeExpansionListener
    {
        public void treeExpanded(TreeExpansionEvent e)
        {
            Object node = e.getPath().getLastPathComponent();
            if (node instanceof ISISTreeNode)
            {
                ISISTreeNode isisNode = (ISISTreeNode) node;
                if (!isisNode.hasExpandedBefore() && isisNode.getChildCount() == 0)
                    m_model.expandNode(isisNode);
            }
        }

        public void treeCollapsed(TreeExpansionEvent e)
        {
        }
    }

    /**
     * Draws a node with its display name, icon and tooltip.
     */
    private static class NodeRenderer extends DefaultTreeCellRenderer
    {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof ObTreeNode)
            {
                ObTreeNode node = (ObTreeNode) value;
                setText(node.getDisplayName());
                if (node.getIcon() != null)
                    setIcon(node.getIcon());
                setToolTipText(node.getTooltip());
            }
            return this;
        }
    }
}

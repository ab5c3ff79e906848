/*
 * Leaf tree node for one host, named and identified by its host name, whose icon shows the
 * connected flag its creator sets. Each time its popup menu is built, it sets up the implicit
 * connect action for this host. The menu may also get an add-to-favourites item, and under a
 * HistoryTreeNode a Remove item. RemoveAction removes the host from history through the parent, or
 * otherwise from the tree through the navigational view recorded at the last popup.
 */
package vrts.ob.gui.isis;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.views.tree.ObTreeNode;

public class HostTreeNode extends ObTreeNode
{

    private ISISSkin m_skin;
    private String m_name;
    private boolean m_connected;
    private RemoveAction m_removeAction;
    private ISISNavigationalView m_treeView;

    public HostTreeNode(String name)
    {
        super(name);
        m_removeAction = new RemoveAction(this);
        m_name = name;
        // The cast requires the current skin to be an ISISSkin; any other skin throws
        // ClassCastException here.
        m_skin = (ISISSkin)Environment.getCurrentSkinObject();
        m_treeView = null;
        // The id is the host name, since getDisplayName returns it.
        setId(getDisplayName());
    }

    /**
     * Host nodes are always leaves and never accept children.
     */
    public boolean isLeaf()
    {
        return true;
    }

    public boolean getAllowsChildren()
    {
        return false;
    }

    public String getHostName()
    {
        return m_name;
    }

    public void setConnected(boolean connected)
    {
        m_connected = connected;
    }

    public boolean isConnected()
    {
        return m_connected;
    }

    public void updatePopupMenu(JPopupMenu menu)
    {
        // The ImplicitConnection from the static accessor is set up again on every popup, so it
        // acts for whichever host's menu was built last. It is enabled only when this host is not
        // connected.
        ImplicitConnection implicitConnection = ImplicitConnection.getImplicitConnection();
        implicitConnection.setMode(0);
        implicitConnection.setCurrentServer(m_name);
        if(isConnected())
            implicitConnection.setEnabled(false);
        else
            implicitConnection.setEnabled(true);
        menu.add(implicitConnection);
        m_removeAction.setNode(this);
        // Recorded here for RemoveAction's fallback path, so it stays null until the first popup
        // of this node.
        m_treeView = (ISISNavigationalView)m_skin.getNavigationalView();
        // Hosts under a NetworkTreeNode never get the favourites item, even when favourites are
        // enabled.
        if(m_skin.isFavouritesEnabled() && !(getParent() instanceof NetworkTreeNode))
		    menu.add(new AddToFavouriteAction(getHostName()));
        if(getParent() instanceof HistoryTreeNode)
        {
            menu.addSeparator();
            menu.add(m_removeAction);
        }
    }

    public String getTooltip()
    {
        return getHostName();
    }

    public String getDisplayName()
    {
        return getHostName();
    }

    public ImageIcon getIcon()
    {
        ImageIcon icon = null;
        if(!isConnected())
            icon = ImageLoader.getImageIcon(getClass(), "VIP_disconnectedhost_16.gif");
        else
            icon = ImageLoader.getImageIcon(getClass(), "VIP_connectedhost_16.gif");
        return icon;
    }

    static class RemoveAction extends AbstractAction
    {

        /**
         * Set by setNode each time the popup is built; while it is null, actionPerformed does
         * nothing.
         */
        HostTreeNode m_treeNode;
        private final HostTreeNode owner;

        public void actionPerformed(ActionEvent event)
        {
            if(m_treeNode != null)
            {
                TreeNode parent = m_treeNode.getParent();
                // Under a history parent, removal goes through the history and rebuilds the list.
                // Otherwise it uses the owner's m_treeView, which exists only after the owner's
                // popup menu has been built.
                if(parent instanceof HistoryTreeNode)
                    ((HistoryTreeNode)parent).removeHostFromHistory(m_treeNode);
                else
                if(owner.m_treeView != null)
                    owner.m_treeView.removeNodeFromParent(m_treeNode);
            }
        }

        public void setNode(HostTreeNode node)
        {
            m_treeNode = node;
        }

        public RemoveAction(HostTreeNode node)
        {
            super(ISISUtility.getLocalString("ACTION.REMOVE"));
            owner = node;
            putValue(Action.SMALL_ICON, ImageLoader.getImageIcon(getClass(), "VIP_transparent_16.gif"));
        }
    }

}

/*
 * Tree node for the connection history whose children are HostTreeNodes, one per history item of
 * the current ISIS skin. DatabaseManager decides whether each child is marked connected.
 * refreshHostList rebuilds those children and notifies the model, and removeHostFromHistory
 * deletes a history item before rebuilding.
 */
package vrts.ob.gui.isis;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.skin.ISkin;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.views.tree.ObTreeNode;

public class HistoryTreeNode extends ObTreeNode
{

    private ISISTreeModel m_model;
    private ISkin m_skin;
    public static final String HISTORY = "HISTORY";

    public HistoryTreeNode(ISISTreeModel model)
    {
        super("History");
        m_model = model;
        m_skin = Environment.getCurrentSkinObject();
        // Children are built at construction only when the skin is an ISISSkin; otherwise the node
        // starts empty until refreshHostList runs.
        if(m_skin instanceof ISISSkin)
            addChildren();
        setId("HISTORY");
    }

    public void refreshHostList()
    {
        removeAllChildren();
        addChildren();
        // The model must be told after the rebuild, or views keep showing the discarded child
        // nodes.
        m_model.nodeStructureChanged(this);
    }

    private void addChildren()
    {
        for(Enumeration e = ISISEnvironment.currentSkin.m_history.getHistoryItems(); e.hasMoreElements();)
        {
            HistoryInformation item = (HistoryInformation)e.nextElement();
            boolean connected = DatabaseManager.getInstance().isContainerConnected(item.getHostName());
            HostTreeNode tmpNode = new HostTreeNode(item.getHostName());
            add(tmpNode);
            getChildCount();
            if(!connected)
                tmpNode.setConnected(false);
            else
                tmpNode.setConnected(true);
        }

    }

    public void removeHostFromHistory(HostTreeNode n)
    {
        // The history item is found by the node's display name, which for a HostTreeNode is its
        // host name.
        ISISEnvironment.currentSkin.m_history.removeHistoryItem(n.getDisplayName());
        refreshHostList();
    }

    public void updatePopupMenu(JPopupMenu menu)
    {
    }

    public String getTooltip()
    {
        return getDisplayName();
    }

    public String getDisplayName()
    {
        String s = null;
        if(m_skin instanceof ISISSkin)
            s = ((ISISSkin)m_skin).getHistoryLabel();
        // Falls back to the localized label when the skin is not an ISISSkin or gives no history
        // label.
        if(s == null)
            s = ISISUtility.getLocalString("NODE.HISTORY");
        return s;
    }

    public ImageIcon getIcon()
    {
        return ImageLoader.getImageIcon(getClass(), "VIP_history_16.gif");
    }
}

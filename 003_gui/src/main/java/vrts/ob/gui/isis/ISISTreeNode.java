package vrts.ob.gui.isis;

import java.util.Vector;

import javax.swing.ImageIcon;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.views.tree.ITreeNode;
import vrts.ob.gui.views.tree.ObTreeNode;

/**
 * Tree node of one server object. Its children are loaded lazily: ISISTreeModel.isLeaf stores the
 * ids of the children, and the expansion replaces them with the fetched objects and inserts a node
 * for each. Name, icon and tooltip come from the object's extensions through the Integrator.
 */
public class ISISTreeNode extends ObTreeNode implements ITreeNode
{
    private Object m_expandLock = new Object();
    private boolean m_hasExpandedBefore = false;
    private boolean m_expanding = false;
    private boolean m_childrenFetched = false;
    private Vector m_iDataChildren = new Vector();

    /**
     * @param data the object the node shows; its id string is the id of the node
     */
    public ISISTreeNode(IData data)
    {
        super(data);
        setId(data.getId().toString());
    }

    /**
     * @return the object the node shows
     */
    public IData getDataObject()
    {
        return (IData) getUserObject();
    }

    /**
     * @return the monitor that guards the expansion state of the node
     */
    public Object getExpandLock()
    {
        return m_expandLock;
    }

    /**
     * @return whether the children of the node have been inserted into the tree
     */
    public boolean hasExpandedBefore()
    {
        return m_hasExpandedBefore;
    }

    /**
     * @param expanded whether the children of the node have been inserted into the tree
     */
    public void setHasExpandedBefore(boolean expanded)
    {
        m_hasExpandedBefore = expanded;
    }

    /**
     * Marks the node as being expanded by a background task.
     */
    public void startExpansion()
    {
        m_expanding = true;
    }

    /**
     * Marks the expansion of the node as ended, whether it succeeded or not.
     */
    public void finishExpansion()
    {
        m_expanding = false;
    }

    /**
     * @return whether the child list of the node has been fetched
     */
    public boolean areChildrenFetched()
    {
        return m_childrenFetched;
    }

    /**
     * @param fetched false makes the next ISISTreeModel.isLeaf fetch the child list again
     */
    public void setChildrenFetched(boolean fetched)
    {
        m_childrenFetched = fetched;
    }

    /**
     * @param children the child list: ids of the children, or the child objects once expanded
     */
    public void setIDataChildren(Vector children)
    {
        m_iDataChildren = children;
    }

    /**
     * @return the child list last stored by setIDataChildren
     */
    public Vector getIDataChildVector()
    {
        return m_iDataChildren;
    }

    /**
     * @param id the id of an object
     * @return the direct child node that shows the object with this id, or null
     */
    public ISISTreeNode getChildByID(VxObjID id)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            Object child = getChildAt(i);
            if (child instanceof ISISTreeNode && id.equals(((ISISTreeNode) child).getDataObject().getId()))
                return (ISISTreeNode) child;
        }
        return null;
    }

    /**
     * A node is a leaf when the object has no children and none has been inserted.
     */
    public boolean isLeaf()
    {
        return (m_iDataChildren == null || m_iDataChildren.size() == 0) && getChildCount() == 0;
    }

    public String getDisplayName()
    {
        return Integrator.getInstance().getDisplayName(getDataObject());
    }

    public ImageIcon getIcon()
    {
        return Integrator.getInstance().getDisplayIcon(getDataObject());
    }

    public String getTooltip()
    {
        return Integrator.getInstance().getTooltip(getDataObject());
    }
}

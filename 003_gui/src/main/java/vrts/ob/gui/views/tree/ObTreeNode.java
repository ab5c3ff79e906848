package vrts.ob.gui.views.tree;

import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the navigation tree. It has a string id, under which the tree model finds it, an
 * optional comparator for its children (null means the model's default) and a utility flag:
 * utility nodes are kept as a trailing block after the sorted children.
 */
public class ObTreeNode extends DefaultMutableTreeNode
{
    private String m_id;

    private Comparator m_comparator;

    /**
     * @param userObject the object shown by the node, usually its label
     */
    public ObTreeNode( Object userObject )
    {
        super( userObject );
    }

    /**
     * @return the id of the node, null until set
     */
    public String getId()
    {
        return m_id;
    }

    /**
     * @param id the id under which the tree model finds the node
     */
    public void setId( String id )
    {
        m_id = id;
    }

    /**
     * @return false; subclasses return true for nodes kept after the sorted children
     */
    public boolean isUtilityNode()
    {
        return false;
    }

    /**
     * @return the comparator that orders the children, or null for the model's default
     */
    public Comparator getComparator()
    {
        return m_comparator;
    }

    /**
     * @param comparator the comparator that orders the children, null for the model's default
     */
    public void setComparator( Comparator comparator )
    {
        m_comparator = comparator;
    }

    /**
     * @return the label of the node: its user object as a string
     */
    public String getDisplayName()
    {
        return String.valueOf( getUserObject() );
    }

    /**
     * @return the icon of the node, null for the tree's default icon
     */
    public ImageIcon getIcon()
    {
        return null;
    }

    /**
     * @return the tooltip of the node, its display name
     */
    public String getTooltip()
    {
        return getDisplayName();
    }

    /**
     * Adds the node's own items to its popup menu. This node has none.
     *
     * @param menu the popup menu shown for the node
     */
    public void updatePopupMenu( JPopupMenu menu )
    {
    }

    /**
     * @return the display name, which the tree shows
     */
    public String toString()
    {
        return getDisplayName();
    }
}

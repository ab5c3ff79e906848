package vrts.ob.gui.views.tree;

import java.util.Comparator;

/**
 * Orders tree nodes by display name, ascending and ignoring case. The tree model applies the
 * sort direction itself.
 */
public class DefaultTreeNodeComparator implements Comparator
{
    /**
     * @param o1 an ObTreeNode
     * @param o2 an ObTreeNode
     * @return less than, equal to or greater than zero as the first display name sorts before,
     *         with or after the second
     */
    public int compare( Object o1, Object o2 )
    {
        String name1 = ( (ObTreeNode) o1 ).getDisplayName();
        String name2 = ( (ObTreeNode) o2 ).getDisplayName();
        return String.CASE_INSENSITIVE_ORDER.compare( name1, name2 );
    }
}

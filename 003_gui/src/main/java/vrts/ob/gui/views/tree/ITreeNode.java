package vrts.ob.gui.views.tree;

import java.util.Comparator;

import vrts.ob.ci.dom.IData;

/**
 * A tree node that shows a data object, as an extension sees it when it customizes the tree.
 */
public interface ITreeNode
{
    /**
     * @return the comparator that orders the node's children, or null for the default
     */
    Comparator getComparator();

    /**
     * @return the data object the node shows
     */
    IData getDataObject();
}

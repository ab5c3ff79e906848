package vrts.ob.gui.isis;

import vrts.ob.gui.views.tree.ObTreeNode;

/**
 * Placeholder leaf shown while the real children of a node are being fetched, such as
 * "Downloading objects..." or "Searching...". Its label can be changed while it is shown.
 */
public class DummyTreeNode extends ObTreeNode
{

    /**
     * @param label the text the placeholder shows
     */
    public DummyTreeNode(String label)
    {
        super(label);
    }

    /**
     * @param name the new text of the placeholder
     */
    public void setName(String name)
    {
        setUserObject(name);
    }

    /**
     * A placeholder is kept after the sorted children, so the real children are inserted before
     * it.
     */
    public boolean isUtilityNode()
    {
        return true;
    }
}

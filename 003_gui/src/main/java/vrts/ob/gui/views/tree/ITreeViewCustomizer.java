package vrts.ob.gui.views.tree;

/**
 * Handle that the tree view hands to an extension's view customizer, bound to one node.
 */
public interface ITreeViewCustomizer
{
    /**
     * @return the node being customized
     */
    ITreeNode getCurrentNode();
}

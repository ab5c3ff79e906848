package vrts.ob.gui.isis;

import vrts.ob.gui.views.tree.ITreeNode;
import vrts.ob.gui.views.tree.ITreeViewCustomizer;

/**
 * Handle given to an extension's view customizer for the navigation tree, bound to the node being
 * customized.
 */
public class ISISTreeViewCustomizer implements ITreeViewCustomizer
{
    private ISISTreeModel m_model;
    private ISISTreeNode m_currentNode;

    /**
     * @param model the tree model the customized nodes belong to
     */
    public ISISTreeViewCustomizer(ISISTreeModel model)
    {
        m_model = model;
    }

    /**
     * @param node the node being customized
     */
    public void setCurrentNode(ISISTreeNode node)
    {
        m_currentNode = node;
    }

    /**
     * @return the node being customized
     */
    public ITreeNode getCurrentNode()
    {
        return m_currentNode;
    }
}

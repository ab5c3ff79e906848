package vrts.ob.gui.core;

import javax.swing.JToolBar;

/**
 * The toolbars of a runtime container. The application has a single toolbar.
 */
public class ToolBarStore
{
    private JToolBar m_toolBar;

    /**
     * @param toolBar the toolbar of the application
     */
    public ToolBarStore(JToolBar toolBar)
    {
        m_toolBar = toolBar;
    }

    /**
     * @return the toolbar that buttons are added to
     */
    public JToolBar getToolBar()
    {
        return m_toolBar;
    }
}

package vrts.ob.gui.core.runtime;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.JMenuBar;

import vrts.ob.gui.core.ToolBarStore;

/**
 * The window the application runs in. The Controller and the skin reach the menu bar, the
 * toolbars and the content of the window only through this interface.
 */
public interface RuntimeContainer
{
    /**
     * Set the window text.
     * @param titleText text to be displayed in title bar
     */
    public void setTitleText(String titleText);

    /**
     * Show a status text, where the container has a status bar.
     * @param secStatus status text
     */
    public void setStatusText(String secStatus);

    /**
     * Set the icon of the window.
     * @param icon the new icon
     */
    public void setContainerIcon(Image icon);

    /**
     * @return the menu bar the Controller and the skin add their menus to
     */
    public JMenuBar getAppMenuBar();

    /**
     * @return the toolbars of the application
     */
    public ToolBarStore getAppToolbars();

    /**
     * @return the container the views are added to (BorderLayout, CENTER is free)
     */
    public Container getParentContainer();

    /**
     * @return the frame that parents the dialogs of the application
     */
    public Frame getParentFrame();
}

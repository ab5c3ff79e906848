package vrts.ob.gui.core;

import java.awt.Image;

import javax.swing.JComponent;

/**
 * A view that a skin places in the main window.
 */
public interface IView
{
    /**
     * @return a unique id of the view
     */
    public String getID();

    /**
     * @return the title of the view
     */
    public String getTitle();

    /**
     * @return the component that shows the view
     */
    public JComponent getViewComponent();

    /**
     * @return whether the view stays open for the whole session
     */
    public boolean isPersistent();

    /**
     * @return the icon of the view
     */
    public Image getIcon();

    /**
     * @return where the view prefers to be placed; 2 means at the bottom of the window
     */
    public int getLocationPreference();
}

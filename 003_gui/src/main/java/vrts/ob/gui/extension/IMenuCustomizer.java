package vrts.ob.gui.extension;

import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import vrts.ob.ci.dom.IData;

/**
 * Adds the menu items of an object.
 */
public interface IMenuCustomizer
{
    /**
     * Update the menu bar for the selected object. The File menu is at index 0.
     * @param data the selected object
     * @param menuBar the menu bar of the application
     */
    public void update(IData data, JMenuBar menuBar);

    /**
     * Add the object's items to its popup menu.
     * @param data the object
     * @param popupMenu the popup menu
     */
    public void updatePopupMenu(IData data, JPopupMenu popupMenu);
}

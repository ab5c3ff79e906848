package vrts.ob.gui.extension;

import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import vrts.ob.ci.dom.IData;

/**
 * A menu handler that adds nothing; subclasses override what they customize.
 */
public class MenuCustomizerAdapter implements IMenuCustomizer
{
    /**
     * Adds nothing.
     */
    public void update(IData data, JMenuBar menuBar)
    {
    }

    /**
     * Adds nothing.
     */
    public void updatePopupMenu(IData data, JPopupMenu popupMenu)
    {
    }
}

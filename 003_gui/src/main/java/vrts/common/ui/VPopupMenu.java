package vrts.common.ui;

import javax.swing.JPopupMenu;

/**
 * A popup menu.
 */
public class VPopupMenu extends JPopupMenu
{
    /** Create an empty popup menu. */
    public VPopupMenu()
    {
    }
}

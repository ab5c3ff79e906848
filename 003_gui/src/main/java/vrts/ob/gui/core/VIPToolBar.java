package vrts.ob.gui.core;

import javax.swing.JToolBar;

/**
 * The application toolbar. It starts empty; the skin adds its buttons.
 */
public class VIPToolBar extends JToolBar
{
    /** Create an empty toolbar that stays docked in the window. */
    public VIPToolBar()
    {
        setFloatable(false);
    }
}

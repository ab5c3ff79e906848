package vrts.ob.gui.utils;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Switches a window between the wait cursor and the normal one.
 */
public class WaitCursorUtility
{
    /**
     * @param component the window or component whose normal cursor is restored
     */
    public static void hideWaitCursor( Component component )
    {
        component.setCursor( Cursor.getDefaultCursor() );
    }
}

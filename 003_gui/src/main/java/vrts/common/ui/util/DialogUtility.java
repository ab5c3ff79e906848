package vrts.common.ui.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Helpers for dialogs.
 */
public class DialogUtility
{
    /**
     * Shrink a window that is larger than the screen to the screen's size and move it so that it
     * lies wholly on the screen.
     * @param window the window
     */
    public static void ensureFitToScreen(Window window)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        size.width = Math.min(size.width, screen.width);
        size.height = Math.min(size.height, screen.height);
        window.setSize(size);
        Point p = window.getLocation();
        p.x = Math.max(0, Math.min(p.x, screen.width - size.width));
        p.y = Math.max(0, Math.min(p.y, screen.height - size.height));
        window.setLocation(p);
    }
}

package vrts.ob.gui.plaf;

import javax.swing.UIManager;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.Debug;

/**
 * The look and feel the program starts with.
 */
public class VLookAndFeel
{
    /**
     * Install the cross-platform look and feel; a failure leaves the current one.
     */
    public static void setDefaultLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch (Exception e)
        {
            if (Environment.debug)
                Debug.write(e);
        }
    }
}

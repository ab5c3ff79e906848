package vrts.common.ui.frame;

import javax.swing.JFrame;

/**
 * The base of the program's main window.
 */
public class VBaseFrame extends JFrame
{
    /** Create an untitled, invisible frame. */
    public VBaseFrame()
    {
    }
}

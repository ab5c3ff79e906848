package vrts.ob.gui.extension;

import javax.swing.ImageIcon;

/**
 * An icon handler with no icon; subclasses override what they customize.
 */
public class IconAdapter implements IIcon
{
    /**
     * @return null
     */
    public ImageIcon getIcon()
    {
        return null;
    }

    /**
     * @return 0, no overlay
     */
    public int getOverlay()
    {
        return 0;
    }

    /**
     * @return true
     */
    public boolean isOverrideable()
    {
        return true;
    }
}

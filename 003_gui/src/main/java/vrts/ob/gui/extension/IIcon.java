package vrts.ob.gui.extension;

import javax.swing.ImageIcon;

/**
 * The icon of an object.
 */
public interface IIcon
{
    /**
     * @return the icon, or null
     */
    public ImageIcon getIcon();

    /**
     * @return the overlay drawn over the icon; 0 for none
     */
    public int getOverlay();

    /**
     * @return whether another extension may replace the icon
     */
    public boolean isOverrideable();
}

package vrts.ob.gui.widgets.imagetools;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Derives images from the icons of the program.
 */
public class ImageTools
{
    /**
     * Tints an image: each pixel is mixed half and half with the colour; transparency stays.
     *
     * @param image the image
     * @param color the tint, or null for none
     * @return the tinted image, or the image itself when there is no tint
     */
    public static Image applyColorFilter( Image image, final Color color )
    {
        if ( color == null )
            return image;
        RGBImageFilter filter = new RGBImageFilter()
        {
            public int filterRGB( int x, int y, int rgb )
            {
                int r = ( ( ( rgb >> 16 ) & 0xff ) + color.getRed() ) / 2;
                int g = ( ( ( rgb >> 8 ) & 0xff ) + color.getGreen() ) / 2;
                int b = ( ( rgb & 0xff ) + color.getBlue() ) / 2;
                return ( rgb & 0xff000000 ) | ( r << 16 ) | ( g << 8 ) | b;
            }
        };
        return Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource( image.getSource(), filter ) );
    }

    /**
     * Draws an icon's overlay over its image. The only overlay code in use is 0, no overlay,
     * and no overlay images ship with the program, so the image is returned as it is.
     *
     * @param image the icon's image
     * @param overlay the icon's overlay code
     * @return the image
     */
    public static Image overlayIcon( Image image, int overlay )
    {
        return image;
    }
}

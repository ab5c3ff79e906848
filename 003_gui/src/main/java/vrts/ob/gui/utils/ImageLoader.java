package vrts.ob.gui.utils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import vrts.ob.gui.core.Environment;

/**
 * Loads the program's images. A name is looked up beside the anchor class, then in the shared
 * folder /vrts/ob/gui/images/; a missing image gives a blank placeholder, never null.
 */
public class ImageLoader
{
    /** the shared folder of the program's images */
    public static final String IMAGE_FOLDER = "/vrts/ob/gui/images/";

    /**
     * @param anchor the class beside which the image is looked up first
     * @param name the file name of the image
     * @return the image, or a transparent 16x16 placeholder when it cannot be found
     */
    public static ImageIcon getImageIcon( Class anchor, String name )
    {
        URL url = anchor.getResource( name );
        if ( url == null )
            url = ImageLoader.class.getResource( IMAGE_FOLDER + name );
        if ( url == null )
        {
            if ( Environment.debug )
                Debug.write( "Image not found: " + name );
            return new ImageIcon( new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB ) );
        }
        return new ImageIcon( url );
    }

    /**
     * @param anchor the class beside which the image is looked up first
     * @param name the file name of the image
     * @return the image, or a transparent placeholder when it cannot be found
     */
    public static Image loadImage( Class anchor, String name )
    {
        return getImageIcon( anchor, name ).getImage();
    }
}

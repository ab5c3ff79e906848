/*
 * Checks the resources the GUI reads at run time. A missing string key comes back as the key
 * itself. Every mnemonic in the two bundles is one upper case letter. The alert view's column
 * labels differ from one another, and so do its Previous and Next buttons. Images load from the
 * shared folder, and a missing image gives a placeholder instead of failing.
 */
package vrts.ob.gui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * The string bundles and images that the views rest on.
 */
public class ResourcesTest
{
    /**
     * Loaded once for the class and used by two of the tests.
     */
    private static final ResourceBundle ISIS = ResourceBundle.getBundle( "vrts.ob.gui.isis.resources.ISIS" );

    @Test
    public void aMissingKeyGivesTheKeyItself()
    {
        // The second check expects the default bundle to give "OK" for BTN.OK in the locale the
        // tests run under.
        assertEquals( "NO.SUCH.KEY", I18NUtility.getLocalString( "NO.SUCH.KEY" ) );
        assertEquals( "OK", I18NUtility.getLocalString( "BTN.OK" ) );
    }

    /** Callers take the first character of a mnemonic text as the key code. */
    @Test
    public void mnemonicsAreUpperCaseLetters()
    {
        // Scans both the general bundle and the ISIS bundle.
        ResourceBundle[] bundles = { ResourceBundle.getBundle( I18NUtility.BUNDLE ), ISIS };
        int count = 0;
        for ( int i = 0; i < bundles.length; i++ )
            for ( String key : bundles[i].keySet() )
                if ( key.indexOf( "MNEMONIC" ) >= 0 )
                {
                    String value = bundles[i].getString( key );
                    // The key is the failure message, so a failure names the bad entry.
                    assertTrue( key, value.length() == 1 && Character.isUpperCase( value.charAt( 0 ) ) );
                    count++;
                }
        // The lower bound keeps the test from passing when the scan finds no mnemonic keys at all.
        assertTrue( count >= 12 );
    }

    /** The alert view finds its columns by their labels and tells its buttons apart by label. */
    @Test
    public void labelsThatNameComponentsDiffer()
    {
        Set labels = new HashSet();
        String[] keys = { "LABEL.SEV", "LABEL.DATE_TIME", "LABEL.SRC", "LABEL.MESSAGE", "LABEL.CLASSIFICATION" };
        for ( int i = 0; i < keys.length; i++ )
            labels.add( ISIS.getString( keys[i] ) );
        // The set drops duplicates, so its size equals the five keys only when all five labels
        // differ.
        assertEquals( keys.length, labels.size() );
        assertNotEquals( ISIS.getString( "BTN.PREVIOUS" ), ISIS.getString( "BTN.NEXT" ) );
    }

    @Test
    public void imagesComeFromTheSharedFolderOrAPlaceholder()
    {
        // The image is found from String.class, which is outside this project, so it must come
        // from the shared folder. Its 115 by 314 size shows the real file was loaded.
        ImageIcon shared = ImageLoader.getImageIcon( String.class, "VIP_watermark115x314.gif" );
        assertEquals( 115, shared.getIconWidth() );
        assertEquals( 314, shared.getIconHeight() );
        // A missing image gives a placeholder 16 pixels wide rather than null.
        ImageIcon missing = ImageLoader.getImageIcon( ResourcesTest.class, "no_such_image.gif" );
        assertEquals( 16, missing.getIconWidth() );
        assertNotNull( ImageLoader.loadImage( ResourcesTest.class, "no_such_image.gif" ) );
        // One severity icon is expected for each of these four names, built as
        // VIP_sev_<name>_16.gif in IMAGE_FOLDER.
        String[] severities = { "info", "warning", "error", "unknown" };
        for ( int i = 0; i < severities.length; i++ )
            assertNotNull( ImageLoader.class.getResource( ImageLoader.IMAGE_FOLDER
                    + "VIP_sev_" + severities[i] + "_16.gif" ) );
    }
}

/*
 * Checks that UserPreferenceUtility reads and writes the PreferenceManager's own map and does not
 * keep a copy. Setting a value to null removes its key. An unset tree.sortOrder reads as
 * "ascending". Before any test, the preference file path is pointed at a file that does not exist,
 * so that the tests start from empty preferences.
 */
package vrts.ob.gui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.preferences.PreferenceManager;

public class UserPreferenceUtilityTest
{
    @BeforeClass
    public static void useAnEmptyPreferenceFile() throws Exception
    {
        // The temporary file is deleted at once; only its unused path is kept.
        File file = File.createTempFile( "prefs", ".ser" );
        file.delete();
        // The path is set only when no config file is set yet, so one chosen earlier in the same
        // run is kept.
        if ( Environment.configFile == null )
            Environment.configFile = file.getPath();
    }

    /** OBGUI_App keeps the window bounds in the manager's map and reads the look and feel here. */
    @Test
    public void preferencesLiveInThePreferenceManagersMap()
    {
        Hashtable map = PreferenceManager.getPreferenceManager().getUserPreferences();
        // Writes through the utility must show in the manager's map, and writes to the map must
        // show through the utility, so both refer to one map.
        UserPreferenceUtility.setUserPreference( "test.key", "set here" );
        assertEquals( "set here", map.get( "test.key" ) );
        map.put( "test.key", "set there" );
        assertEquals( "set there", UserPreferenceUtility.getUserPreference( "test.key" ) );
        // A null value removes the key instead of storing null.
        UserPreferenceUtility.setUserPreference( "test.key", null );
        assertFalse( map.containsKey( "test.key" ) );
    }

    /** The host comparator of the Network node calls equals on the sort order. */
    @Test
    public void theSortOrderIsAscendingWhenUnset()
    {
        // Removing the key makes it unset, whatever earlier code stored.
        PreferenceManager.getPreferenceManager().getUserPreferences().remove( "tree.sortOrder" );
        assertEquals( "ascending", UserPreferenceUtility.getUserPreference( "tree.sortOrder" ) );
        UserPreferenceUtility.setUserPreference( "tree.sortOrder", "descending" );
        assertEquals( "descending", UserPreferenceUtility.getUserPreference( "tree.sortOrder" ) );
        // Setting null removes the key again, so later readers get the default.
        UserPreferenceUtility.setUserPreference( "tree.sortOrder", null );
    }
}

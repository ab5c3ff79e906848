/*
 * Checks how PreferenceManager keeps preferences between runs. Saved preferences are read back by
 * a new manager, entries that cannot be serialized are dropped, and without a config file the file
 * goes under the user's home. restart clears the private static instance by reflection, so the
 * next getPreferenceManager call builds a manager that reads the file as at a new start. After
 * each test the config file setting and the instance are cleared.
 */
package vrts.ob.gui.core.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vrts.ob.gui.core.Environment;

public class PreferenceManagerTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /** Forget the manager, so that the next one reads the file again as at a new start. */
    private static void restart() throws Exception
    {
        Field f = PreferenceManager.class.getDeclaredField("s_instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void reset() throws Exception
    {
        Environment.configFile = null;
        restart();
    }

    @Test
    public void savedPreferencesAreReadAtTheNextStartWithoutTheUnserializableOnes() throws Exception
    {
        // The "sub" directory does not exist yet, so saving must create it.
        File file = new File(m_folder.getRoot(), "sub/prefs.ser");
        Environment.configFile = file.getPath();
        // Needed so that the new manager uses the config file just set.
        restart();
        Hashtable prefs = PreferenceManager.getPreferenceManager().getUserPreferences();
        assertTrue(prefs.isEmpty());
        prefs.put("AppLocation", new Rectangle(1, 2, 300, 400));
        Hashtable unserializable = new Hashtable();
        // A plain Object is not serializable, so the table holding it cannot be written.
        unserializable.put("part", new Object());
        prefs.put("LookF", unserializable);
        prefs.put("tree.sortOrder", "descending");
        PreferenceManager.getPreferenceManager().savePreferences();
        assertTrue(file.exists());

        restart();
        prefs = PreferenceManager.getPreferenceManager().getUserPreferences();
        assertEquals(new Rectangle(1, 2, 300, 400), prefs.get("AppLocation"));
        assertEquals("descending", prefs.get("tree.sortOrder"));
        // The whole LookF entry is gone while the serializable entries come back.
        assertFalse(prefs.containsKey("LookF"));
    }

    @Test
    public void withoutAConfigFileThePreferencesLiveInTheUsersHome() throws Exception
    {
        String home = System.getProperty("user.home");
        // The home is moved into the temporary folder so the real one is not written to; finally
        // restores it.
        System.setProperty("user.home", m_folder.getRoot().getPath());
        try
        {
            restart();
            PreferenceManager.getPreferenceManager().getUserPreferences().put("k", "v");
            PreferenceManager.getPreferenceManager().savePreferences();
            // The default location: .VRTSob/OBGUIPrefs.ser under the user's home.
            assertTrue(new File(m_folder.getRoot(), ".VRTSob/OBGUIPrefs.ser").exists());
        }
        finally
        {
            System.setProperty("user.home", home);
        }
    }
}

package vrts.ob.gui.core.preferences;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.UIManager;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.Debug;

/**
 * The preferences of the user, kept in one map. The map is read when the manager is created,
 * from the file given with -c or else from .VRTSob/OBGUIPrefs.ser in the user's home, and is
 * written back by savePreferences. The colours and fonts of the views are those of the look
 * and feel.
 */
public class PreferenceManager
{
    private static PreferenceManager s_instance = null;
    private Hashtable m_userPreferences = new Hashtable();
    private Vector m_listeners = new Vector();

    private PreferenceManager()
    {
        File file = getPreferenceFile();
        if (file.exists())
        {
            try
            {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try
                {
                    m_userPreferences = (Hashtable) in.readObject();
                }
                finally
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
                if (Environment.debug)
                    Debug.write("Preferences not read from " + file + ": " + e);
            }
        }
    }

    /**
     * @return the one preference manager, which reads the preferences when it is created
     */
    public static synchronized PreferenceManager getPreferenceManager()
    {
        if (s_instance == null)
        {
            s_instance = new PreferenceManager();
        }
        return s_instance;
    }

    private static File getPreferenceFile()
    {
        if (Environment.configFile != null)
            return new File(Environment.configFile);
        return new File(new File(System.getProperty("user.home"), ".VRTSob"), "OBGUIPrefs.ser");
    }

    /**
     * @return the map of the user preferences
     */
    public Hashtable getUserPreferences()
    {
        return m_userPreferences;
    }

    /**
     * Write the user preferences to their file. Values that cannot be serialized (the look and
     * feel may hold such parts) are left out.
     */
    public void savePreferences()
    {
        Hashtable saved = new Hashtable();
        for (Enumeration e = m_userPreferences.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            Object value = m_userPreferences.get(key);
            try
            {
                new ObjectOutputStream(OutputStream.nullOutputStream()).writeObject(value);
                saved.put(key, value);
            }
            catch (IOException notSerializable)
            {
            }
        }
        File file = getPreferenceFile();
        try
        {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try
            {
                out.writeObject(saved);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            Debug.write(e);
        }
    }

    /**
     * The look and feel is in place: tell the listeners, whose colours and fonts come from it.
     */
    public void setUIKeys()
    {
        Vector listeners = (Vector) m_listeners.clone();
        for (int i = 0; i < listeners.size(); i++)
            ((PreferencesEventListener) listeners.elementAt(i)).preferencesChanged();
    }

    /**
     * @param listener hears when the preferences are applied again
     */
    public void addPreferencesListener(PreferencesEventListener listener)
    {
        m_listeners.addElement(listener);
    }

    /**
     * @return the background of selected items
     */
    public Color getSelectionColor()
    {
        return UIManager.getColor("Table.selectionBackground");
    }

    /**
     * @return the text colour of selected items
     */
    public Color getSelectionForeground()
    {
        return UIManager.getColor("Table.selectionForeground");
    }

    /**
     * @return the text colour of labels
     */
    public Color getForegroundColor()
    {
        return UIManager.getColor("Label.foreground");
    }

    /**
     * @return the background of panels
     */
    public Color getBackgroundColor()
    {
        return UIManager.getColor("Panel.background");
    }

    /**
     * @return the background of the views
     */
    public Color getViewColor()
    {
        return UIManager.getColor("Tree.background");
    }

    /**
     * @return the text colour of the views
     */
    public Color getViewTextColor()
    {
        return UIManager.getColor("Tree.textForeground");
    }

    /**
     * @return the font of the views
     */
    public Font getViewFont()
    {
        return UIManager.getFont("Tree.font");
    }

    /**
     * @return the font of labels and messages
     */
    public Font getSystemFont()
    {
        return UIManager.getFont("Label.font");
    }
}

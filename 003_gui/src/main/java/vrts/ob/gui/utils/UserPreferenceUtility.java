package vrts.ob.gui.utils;

import java.util.Map;

import vrts.ob.gui.core.preferences.PreferenceManager;

/**
 * Reads and writes the user preferences: the one map of PreferenceManager, which is loaded at
 * start and saved when the program ends.
 */
public class UserPreferenceUtility
{
    /** the key of the sort order of the tree, "ascending" or "descending" */
    public static final String SORT_ORDER = "tree.sortOrder";

    /**
     * @param key the key of the preference
     * @return its value, null when unset; the sort order of the tree is "ascending" when unset
     */
    public static Object getUserPreference( String key )
    {
        Object value = getPreferences().get( key );
        if ( value == null && SORT_ORDER.equals( key ) )
            return "ascending";
        return value;
    }

    /**
     * @param key the key of the preference
     * @param value its new value; null removes the preference
     */
    public static void setUserPreference( String key, Object value )
    {
        if ( value == null )
            getPreferences().remove( key );
        else
            getPreferences().put( key, value );
    }

    private static Map getPreferences()
    {
        return PreferenceManager.getPreferenceManager().getUserPreferences();
    }
}

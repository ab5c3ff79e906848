package vrts.ob.gui.core.preferences;

/**
 * Hears that the preferences changed, so that a component can apply them again.
 */
public interface PreferencesEventListener
{
    /**
     * The preferences changed.
     */
    public void preferencesChanged();
}

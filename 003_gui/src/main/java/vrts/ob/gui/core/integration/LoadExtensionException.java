package vrts.ob.gui.core.integration;

/**
 * An extension could not be downloaded or loaded.
 */
public class LoadExtensionException extends Exception
{
    /**
     * @param message what failed
     */
    public LoadExtensionException(String message)
    {
        super(message);
    }
}

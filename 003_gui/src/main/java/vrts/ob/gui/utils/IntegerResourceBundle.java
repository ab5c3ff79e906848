package vrts.ob.gui.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A bundle of error messages keyed by error code, for XErrorHelper.processXError. Subclasses
 * hold the messages under the decimal text of each code.
 */
public abstract class IntegerResourceBundle extends ResourceBundle
{
    /**
     * @param code the error code
     * @return its message, or null when the bundle has none
     */
    public String lookUp( int code )
    {
        try
        {
            return getString( Integer.toString( code ) );
        }
        catch ( MissingResourceException e )
        {
            return null;
        }
    }
}

package vrts.ob.gui.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.lang.dom.I18N;
import vrts.ob.gui.core.Environment;

/**
 * Localized texts of the desktop program, from the bundle vrts/ob/gui/resources/OBGUI.properties.
 * A key that the bundle lacks is returned as it is.
 */
public class I18NUtility
{
    /** base name of the program's string bundle */
    public static final String BUNDLE = "vrts.ob.gui.resources.OBGUI";

    /**
     * @param key the key of the text
     * @return the text for the current locale, or the key when there is none
     */
    public static String getLocalString( String key )
    {
        return getString( BUNDLE, key );
    }

    /**
     * @param key the key of a mnemonic text
     * @return the first character of its text
     */
    public static char getMnemonic( String key )
    {
        return getLocalString( key ).charAt( 0 );
    }

    /**
     * The message of an I18N value sent by a provider. No message catalog is known to the
     * program, so this is the message string that the value carries.
     *
     * @param i18n the value
     * @param provider the provider that sent it
     * @return the message
     */
    public static String lookup( I18N i18n, Provider provider )
    {
        return i18n.getMessageString();
    }

    /**
     * The message of an I18N value of an object's property. No message catalog is known to the
     * program, so this is the message string that the value carries.
     *
     * @param i18n the value
     * @param data the object whose property holds it
     * @return the message
     */
    public static String lookup( I18N i18n, IData data )
    {
        return i18n.getMessageString();
    }

    /**
     * Looks a key up in a bundle for the current locale.
     *
     * @param baseName the base name of the bundle
     * @param key the key of the text
     * @return the text, or the key when the bundle or the key is missing
     */
    public static String getString( String baseName, String key )
    {
        try
        {
            return ResourceBundle.getBundle( baseName, Environment.getCurrentLocale() ).getString( key );
        }
        catch ( MissingResourceException e )
        {
            return key;
        }
    }
}

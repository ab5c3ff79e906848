package vrts.ob.gui.utils;

import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.lang.dom.I18NFormattedString;

/**
 * Formats an I18NFormattedString: its message, where %1, %2, ... stand for the first, second,
 * ... insertion string. A placeholder without an insertion string stays as it is.
 */
public class InsertionStringParser
{
    /**
     * @param fs the formatted string of an object's property
     * @param data the object
     * @return the message with the insertion strings in place
     */
    public static String getFormattedString( I18NFormattedString fs, IData data )
    {
        return insert( I18NUtility.lookup( fs, data ), fs.getInsertionStrings() );
    }

    /**
     * @param fs the formatted string sent by a provider
     * @param provider the provider
     * @return the message with the insertion strings in place
     */
    public static String getFormattedString( I18NFormattedString fs, Provider provider )
    {
        return insert( I18NUtility.lookup( fs, provider ), fs.getInsertionStrings() );
    }

    private static String insert( String message, Vector insertionStrings )
    {
        StringBuffer result = new StringBuffer();
        int i = 0;
        while ( i < message.length() )
        {
            char c = message.charAt( i );
            int end = i + 1;
            while ( c == '%' && end < message.length() && Character.isDigit( message.charAt( end ) ) )
                end++;
            int index = end > i + 1 ? Integer.parseInt( message.substring( i + 1, end ) ) - 1 : -1;
            if ( insertionStrings != null && index >= 0 && index < insertionStrings.size() )
                result.append( insertionStrings.elementAt( index ) );
            else
                result.append( message, i, end );
            i = end;
        }
        return result.toString();
    }
}

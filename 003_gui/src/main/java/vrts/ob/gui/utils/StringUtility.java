package vrts.ob.gui.utils;

/**
 * Text helpers for display.
 */
public class StringUtility
{
    /**
     * Turns a property key into a header: words joined in camel case or by underscores are
     * separated by spaces, e.g. "ObjectType" gives "Object Type" and "last_update" "last update".
     *
     * @param key the property key
     * @return the header text
     */
    public static String getHeaderString( String key )
    {
        StringBuffer header = new StringBuffer();
        for ( int i = 0; i < key.length(); i++ )
        {
            char c = key.charAt( i );
            if ( c == '_' )
                c = ' ';
            else if ( i > 0 && Character.isUpperCase( c ) && Character.isLowerCase( key.charAt( i - 1 ) ) )
                header.append( ' ' );
            header.append( c );
        }
        return header.toString();
    }
}

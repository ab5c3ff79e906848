/*
 * Checks that getFormattedString puts the numbered insertion strings of an I18NFormattedString
 * into the places of its format text, with no data object given.
 */
package vrts.ob.gui.utils;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.I18NFormattedString;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;

public class InsertionStringParserTest
{
    @Test
    public void placesTakeTheirInsertionStrings()
    {
        Vector strings = new Vector();
        strings.addElement( new UnicodeString( "disk1" ) );
        strings.addElement( new UnicodeString( "90" ) );
        // The places are numbered from 1 in the order of the vector: %1 takes "disk1" and %2 takes
        // "90".
        I18NFormattedString fs = new I18NFormattedString( null, new Uint32( 7 ),
                new SimpleString( "%2% used on %1, %3 left" ), strings );
        // "%2%" turns into "90%": the place is replaced and the following percent sign stays as
        // text. %3 has no third string and is left as it is.
        assertEquals( "90% used on disk1, %3 left",
                InsertionStringParser.getFormattedString( fs, (IData) null ) );
    }
}

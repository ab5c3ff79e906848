/*
 * Checks how LabelMetrics.splitString wraps a label, using the metrics of a plain 12-point Dialog
 * font.
 */
package vrts.ob.gui.views.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class LabelMetricsTest
{
    /**
     * The metrics come from the graphics of a 1x1 offscreen image, so no window is needed. Each
     * width the test measures comes from these same metrics.
     */
    private final FontMetrics m_fm = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB )
            .getGraphics().getFontMetrics( new Font( "Dialog", Font.PLAIN, 12 ) );

    /** A large icon shows its label in at most two lines of its width. */
    @Test
    public void aLongLabelWrapsAtSpacesAndIsCutAfterTheLastLine()
    {
        // The limit is the width of "Event log", so "Event logs" is too wide for the first line.
        // The break falls at the first space, which leaves "Event" on line one.
        int width = m_fm.stringWidth( "Event log" );
        Vector lines = LabelMetrics.splitString( "Event logs of the server and more", width, m_fm, 2 );
        assertEquals( 2, lines.size() );
        assertEquals( "Event", lines.elementAt( 0 ) );
        // Text left over after the second and last line is cut off, and that line ends in "...".
        assertTrue( ( (String) lines.elementAt( 1 ) ).endsWith( "..." ) );
        for ( int i = 0; i < lines.size(); i++ )
            assertTrue( m_fm.stringWidth( (String) lines.elementAt( i ) ) <= width );
        // A label that fits in the width comes back as a single line, unchanged.
        assertEquals( "[Host1]", LabelMetrics.splitString( "Host1", width, m_fm, 2 ).toString() );
    }
}

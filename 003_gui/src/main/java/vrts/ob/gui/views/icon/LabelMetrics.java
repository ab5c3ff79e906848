package vrts.ob.gui.views.icon;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.util.Vector;

/**
 * Lays out the label of a large icon: wraps it into lines and centres them.
 */
public class LabelMetrics
{
    private static final String ELLIPSIS = "...";

    /**
     * Wraps a text at spaces into at most maxLines lines that fit maxWidth. A word wider than a
     * line is broken inside; text left over after the last line is cut and ends in "...".
     *
     * @param text the text
     * @param maxWidth the width of a line in pixels
     * @param fm the metrics of the font
     * @param maxLines the most lines
     * @return the lines as Strings
     */
    public static Vector splitString( String text, int maxWidth, FontMetrics fm, int maxLines )
    {
        Vector lines = new Vector();
        String rest = text == null ? "" : text.trim();
        while ( rest.length() > 0 && lines.size() < maxLines )
        {
            int end = fitLength( rest, maxWidth, fm );
            if ( end < rest.length() )
            {
                int space = rest.lastIndexOf( ' ', end );
                if ( space > 0 )
                    end = space;
            }
            String line = rest.substring( 0, end ).trim();
            rest = rest.substring( end ).trim();
            if ( rest.length() > 0 && lines.size() == maxLines - 1 )
            {
                while ( line.length() > 0 && fm.stringWidth( line + ELLIPSIS ) > maxWidth )
                    line = line.substring( 0, line.length() - 1 );
                line = line + ELLIPSIS;
            }
            lines.addElement( line );
        }
        return lines;
    }

    /** the length of the longest start of text that fits width, at least one character */
    private static int fitLength( String text, int width, FontMetrics fm )
    {
        int length = 1;
        while ( length < text.length() && fm.stringWidth( text.substring( 0, length + 1 ) ) <= width )
            length++;
        return length;
    }

    /**
     * @param text a line of text
     * @param fm the metrics of the font
     * @param y one font height above the baseline of the line
     * @param insets the insets of the component
     * @param size the size of the component
     * @return where to draw the line so that it is centred horizontally, its baseline one font
     *         height below y
     */
    public static Point getCenteredTextLocation( String text, FontMetrics fm, int y, Insets insets, Dimension size )
    {
        return new Point( centerAndGetX( insets, size.width, fm.stringWidth( text ) ), y + fm.getHeight() );
    }

    /**
     * @param insets the insets of the component
     * @param width the width of the component
     * @param itemWidth the width of the item
     * @return the x at which the item is centred between the insets
     */
    public static int centerAndGetX( Insets insets, int width, int itemWidth )
    {
        return insets.left + ( width - insets.left - insets.right - itemWidth ) / 2;
    }
}

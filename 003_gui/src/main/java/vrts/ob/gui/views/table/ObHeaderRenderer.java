package vrts.ob.gui.views.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Renders the header cells of a view's table with the look of a table header.
 */
public class ObHeaderRenderer extends DefaultTableCellRenderer
{
    public ObHeaderRenderer()
    {
        setHorizontalAlignment( SwingConstants.CENTER );
    }

    /**
     * @return this renderer, showing the header value in the header's font and colours
     */
    public Component getTableCellRendererComponent( JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column )
    {
        JTableHeader header = table == null ? null : table.getTableHeader();
        if ( header != null )
        {
            setFont( header.getFont() );
            setForeground( header.getForeground() );
            setBackground( header.getBackground() );
        }
        setBorder( UIManager.getBorder( "TableHeader.cellBorder" ) );
        setText( value == null ? "" : value.toString() );
        return this;
    }
}

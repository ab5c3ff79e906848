package vrts.ob.gui.widgets;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose cells cannot be edited.
 */
public class NonEditableTable extends JTable
{
    /**
     * @param model the model of the table
     */
    public NonEditableTable( TableModel model )
    {
        super( model );
    }

    /**
     * @return false: no cell is editable
     */
    public boolean isCellEditable( int row, int column )
    {
        return false;
    }
}

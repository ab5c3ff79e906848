package vrts.ob.gui.isis;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import vrts.ob.ci.dom.IData;

/**
 * Handle given to an extension's view customizer for the object table: it changes the columns
 * of the table and the values of its cells. Column indexes are positions in the table as shown.
 */
public class ISISTableViewCustomizer
{
    private JTable m_table;
    private ISISTableModel m_model;

    /**
     * @param table the table of an ISISTableView, whose model is an ISISTableModel
     */
    public ISISTableViewCustomizer(JTable table)
    {
        m_table = table;
        m_model = (ISISTableModel) table.getModel();
    }

    /**
     * @param id the identifier of a column
     * @return the position of the column, or -1 if the table has no such column
     */
    public int getColumnIndex(String id)
    {
        try
        {
            return m_table.getColumnModel().getColumnIndex(id);
        }
        catch (IllegalArgumentException e)
        {
            return -1;
        }
    }

    /**
     * @param index the position of a column
     * @return the column, or null when the position is out of range
     */
    public TableColumn getColumn(int index)
    {
        if (index < 0 || index >= getColumnCount())
            return null;
        return m_table.getColumnModel().getColumn(index);
    }

    /**
     * @param id the identifier of a column
     * @param renderer the renderer of the column's cells
     */
    public void setColumnRenderer(String id, TableCellRenderer renderer)
    {
        TableColumn column = getColumn(getColumnIndex(id));
        if (column != null)
            column.setCellRenderer(renderer);
    }

    public int getColumnCount()
    {
        return m_table.getColumnCount();
    }

    public int getRowCount()
    {
        return m_table.getRowCount();
    }

    /**
     * @param column the column to take out of the table
     */
    public void removeColumn(TableColumn column)
    {
        m_table.removeColumn(column);
    }

    /**
     * Adds a column at the end of the table.
     *
     * @param id the identifier and header of the column
     * @param values the values of the column, one per row
     */
    public void addColumn(String id, Vector values)
    {
        TableColumn column = new TableColumn(m_model.addColumn(id, values));
        column.setHeaderValue(id);
        m_table.addColumn(column);
    }

    /**
     * @param row the object of a row
     * @param columnId the identifier of a column
     * @param value the new value of the cell
     */
    public void setValue(IData row, String columnId, Object value)
    {
        int rowIndex = m_model.getRowHeader().indexOf(row);
        int columnIndex = getColumnIndex(columnId);
        if (rowIndex != -1 && columnIndex != -1)
            m_model.setValueAt(value, rowIndex, m_table.convertColumnIndexToModel(columnIndex));
    }

    /**
     * @param from the position of a column
     * @param to its new position
     */
    public void moveColumn(int from, int to)
    {
        m_table.moveColumn(from, to);
    }

    /**
     * Sets the header of a column, which also becomes its identifier.
     *
     * @param id the identifier of the column
     * @param header the new header
     */
    public void setHeaderValue(String id, Object header)
    {
        TableColumn column = getColumn(getColumnIndex(id));
        if (column != null)
        {
            column.setHeaderValue(header);
            column.setIdentifier(header);
        }
    }
}

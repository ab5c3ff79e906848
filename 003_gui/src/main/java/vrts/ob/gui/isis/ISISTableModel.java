package vrts.ob.gui.isis;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.integration.Integrator;

/**
 * Table of objects: one object per row, kept in the row header, and one column of values per
 * column id. It starts with the columns Name and State; extensions may add more through
 * ISISTableViewCustomizer.
 */
public class ISISTableModel extends AbstractTableModel
{
    private Vector m_rowHeader = new Vector();
    private Vector m_columnIds = new Vector();
    private Vector m_columns = new Vector();

    /**
     * Shows new rows with the columns Name and State.
     *
     * @param rows the objects to show, one IData per row
     */
    public void setRows(Vector rows)
    {
        Vector names = new Vector();
        Vector states = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            IData data = (IData) rows.elementAt(i);
            names.addElement(Integrator.getInstance().getDisplayName(data));
            states.addElement(ISISUtility.getState(data));
        }
        m_rowHeader = rows;
        m_columnIds = new Vector();
        m_columns = new Vector();
        addColumn("Name", names);
        addColumn("State", states);
        fireTableStructureChanged();
    }

    /**
     * @return the objects shown, one IData per row index
     */
    public Vector getRowHeader()
    {
        return m_rowHeader;
    }

    /**
     * Adds a column after the others. The caller shows it in the table.
     *
     * @param id the id and name of the column
     * @param values the values of the column, one per row
     * @return the index of the new column in the model
     */
    public int addColumn(String id, Vector values)
    {
        m_columnIds.addElement(id);
        m_columns.addElement(new Vector(values));
        return m_columns.size() - 1;
    }

    public int getRowCount()
    {
        return m_rowHeader.size();
    }

    public int getColumnCount()
    {
        return m_columnIds.size();
    }

    public String getColumnName(int column)
    {
        return (String) m_columnIds.elementAt(column);
    }

    /**
     * A column given fewer values than there are rows shows nothing in the rows beyond them.
     */
    public Object getValueAt(int row, int column)
    {
        Vector values = (Vector) m_columns.elementAt(column);
        return row < values.size() ? values.elementAt(row) : null;
    }

    public void setValueAt(Object value, int row, int column)
    {
        Vector values = (Vector) m_columns.elementAt(column);
        if (row >= values.size())
            values.setSize(row + 1);
        values.setElementAt(value, row);
        fireTableCellUpdated(row, column);
    }
}

/*
 * Customizes the table view so that its State column shows each row's state text, taken from the
 * row's data object rather than the cell value. update installs the shared StateRenderer only when
 * the column exists and has no renderer yet. removeAllColumns works through the
 * ISISTableViewCustomizer column calls. It removes a NEW_THING column and adds, fills, moves,
 * renames and re-renders a New_Column. It also adds and removes a throwaway column, and logs its
 * results in debug mode.
 */
package vrts.ob.gui.isis.extension;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.extension.ICustomize;
import vrts.ob.gui.isis.ISISTableModel;
import vrts.ob.gui.isis.ISISTableViewCustomizer;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.Debug;

public class MasterTableViewCustomizer implements ICustomize
{
	
	/**
	 * A single renderer instance serves every update call and every row.
	 */
	StateRenderer m_stateRenderer = new StateRenderer(this); 
	public void update(IData object, Object oinfo)
	{
		ISISTableViewCustomizer tvInfo = (ISISTableViewCustomizer)oinfo;
		int i = tvInfo.getColumnIndex("State");
		// -1 means the table has no State column, so nothing changes.
		if(i == -1)
		{
				return ;
		}
		TableColumn column = tvInfo.getColumn(i);
		if(column != null)
		{
			TableCellRenderer cellRenderer = column.getCellRenderer();
			// A renderer that is already set, whether by an earlier call or by other code, is
			// kept.
			if(cellRenderer == null)
			{
				tvInfo.setColumnRenderer("State",m_stateRenderer);
			}
			else
				if (Environment.debug)
					Debug.write ("StateRenderer already set: " + cellRenderer.toString());
		}
		
	}
	
	private void removeAllColumns(IData object,ISISTableViewCustomizer customizer)
	{
		customizer.getColumnCount();
		// When NEW_THING is missing, the index is -1 and only the message is printed.
		int columnIndex = customizer.getColumnIndex("NEW_THING");
		if(columnIndex == -1)
			System.out.println("PROPERTY_NEW Not found");
		
		
		if (columnIndex != -1)
		{
			final TableColumn column = customizer.getColumn(columnIndex);
			if(column != null)
			{
				System.out.println((String)column.getIdentifier());
				customizer.removeColumn(column);
				System.out.println ("COLUMN REMOVED");
			}
			else 
			{
				final int nColumns1 = customizer.getColumnCount();
				System.out.println("Table has " + nColumns1 + " columns");
				System.out.println("requesting column" + columnIndex);
			}
		}
		

		// Holds one string per row as the column's initial values. For example, three rows give
		// "0", "1" and "2".
		Vector v = new Vector();
		final int rowCount = customizer.getRowCount();
		for(int i = 0; i< rowCount; i++)
			v.addElement("" + i);
		customizer.addColumn("New_Column",v);
		customizer.setValue(object,"New_Column", "SetValueNewColumn");
		// Moves the new column to the first position.
		customizer.moveColumn(customizer.getColumnIndex("New_Column"),0);
		customizer.addColumn("ToRemoveColumn",new Vector());
		if(Environment.debug)
			Debug.write("TEST1: Added Column to be removed");

		int removeColId = customizer.getColumnIndex("ToRemoveColumn");
		if(Environment.debug)
			Debug.write("TEST2: ToRemoveColumn Index = " + removeColId);
		customizer.removeColumn(customizer.getColumn(removeColId));
		
		customizer.setValue(object,"Name","SetValueName");
		if(Environment.debug)
			Debug.write("TEST3: Set value customization ");
		customizer.setColumnRenderer("New_Column", new DemoCellRenderer());
		if(Environment.debug)
			Debug.write("TEST4: Renderer customization for NewColumn");
		
		// From here on the column is found by its new header text, not by New_Column.
		customizer.setHeaderValue("New_Column", "New customised Header");
		if(Environment.debug)
			Debug.write("TEST5: New column identifier changed to NewCustomizedHeader");
		
		int colId = customizer.getColumnIndex("New customised Header");
		if(Environment.debug)
			Debug.write("TEST: Index of the column after identifier change " + colId );
		customizer.getColumn(colId);
	
		
	
		customizer.setValue(object,"New customised Header","SomeValue");
		if(Environment.debug)
			Debug.write("TEST6: Set value after header customization");
		int columnCount = customizer.getColumnCount();
		if(Environment.debug)
		{
			Debug.write("TEST7: Column Count: " + columnCount );
			// Index 1 is the second column, which after the move may no longer be New_Column.
			Debug.write("TEST8: Second Column Identifier: " + customizer.getColumn(1).getIdentifier());
			Debug.write("TEST9: Second Column HeaderValue : " + customizer.getColumn(1).getHeaderValue());
		}
	}
	
	/**
	 * Takes its text from the row's data object: it reads the object from the model's row header
	 * and shows ISISUtility.getState for it. On every render it also copies the preference
	 * selection colors onto the table.
	 */
	private static class StateRenderer extends DefaultTableCellRenderer
	{
	
			PreferenceManager m_preferences;
			
			public StateRenderer(MasterTableViewCustomizer m)
			{
				// The customizer argument is not kept; only the preference manager is stored.
				m_preferences = PreferenceManager.getPreferenceManager();
			}
			public Component getTableCellRendererComponent
			(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column
			)
			
			{
				
					Color selectionForeground = m_preferences.getSelectionForeground();
					Color selectionBackground = m_preferences.getSelectionColor();
					m_preferences.getForegroundColor();
					m_preferences.getViewColor();
					
					table.setSelectionBackground(selectionBackground);
					table.setSelectionForeground(selectionForeground);
					
					
					
					// The superclass call sets colors and border for the selection state. The text
					// it sets from the value is replaced below.
					super.getTableCellRendererComponent(
						table,
						value,
						isSelected,
						hasFocus,
						row,
						column);
					
					
					// The model must be an ISISTableModel whose row header holds one IData for
					// each row number passed in.
					ISISTableModel tableModel = (ISISTableModel)table.getModel();
					Vector source = tableModel.getRowHeader();
					final IData dataObject = (IData)source.elementAt(row);
					setText(ISISUtility.getState(dataObject));
					
				return this;
			}		
		
	}
	
	/**
	 * Appends " :SetRenderer: " to the normal text, so "abc" becomes "abc :SetRenderer: ". This
	 * marks the cells drawn by this renderer.
	 */
	private static class DemoCellRenderer extends DefaultTableCellRenderer 
	{
	
		public Component getTableCellRendererComponent
		(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column
		)
		{
		
			
			super.getTableCellRendererComponent(
			table,
			value,
			isSelected,
			hasFocus,
			row,
			column);
			String s = getText();
			s+= " :SetRenderer: ";
			setText(s);

			return this;
		}
	}
	
}

package vrts.ob.gui.utils;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import vrts.ob.gui.core.preferences.PreferenceManager;

/**
 * Helpers for the tables of the views.
 */
public class TableViewUtility
{
    /**
     * @param table the table of a view
     * @return a scroll pane around the table whose empty area has the view colour
     */
    public static JScrollPane getViewScrollPane( JTable table )
    {
        JScrollPane scrollPane = new JScrollPane( table );
        scrollPane.getViewport().setBackground(
                PreferenceManager.getPreferenceManager().getViewColor() );
        return scrollPane;
    }
}

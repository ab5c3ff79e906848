/*
 * Shows the alert model as a headerless, single-selection table in a scroll pane and opens a
 * shared details dialog for a chosen alert. init builds the model, installs renderers and widths
 * by looking columns up through the model's localized titles, and subscribes to the GUI event
 * infrastructure. onConnect and onDisconnect then register or unregister the model with each
 * container, which is what makes rows arrive. A double-click or the popup's Details item calls
 * showUserDialog, whose Previous and Next buttons come back through actionPerformed to move the
 * selection and refill the dialog. tableChanged and enableDisableButton keep the selection and
 * button states in step as rows are inserted.
 */
package vrts.ob.gui.isis.alert;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import vrts.ob.gui.core.IView;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.TableViewUtility;

public class ActiveAlertView extends JTable 
    implements IView, OBGUIEventListener, ActionListener 
{
    ActiveAlertModel m_model;
    boolean m_isPersistent = false;

    JScrollPane m_scrollpane;
    /**
     * Created on the first showUserDialog and reused afterwards; null until then, which
     * enableDisableButton checks.
     */
    JButton m_prevBtn, m_nextBtn;

    /**
     * Shows the columns
     *
     */
    public ActiveAlertView()
    {
        super();
        init();
    }

    protected void init()
    {
        m_model = new ActiveAlertModel();
        setModel(m_model);

        // The tooltip repeats the source text so a server name cut off by the column width can
        // still be read; the cast relies on getRow always storing a String in the source slot.
        DefaultTableCellRenderer sourceCellRenderer =
            new DefaultTableCellRenderer() {
            public void setValue(Object value)
            {
                setToolTipText((String) value);
                super.setValue(value);
            }
        };
        // The default renderer would show the stored JLabel's toString text; this copies only its
        // icon and tooltip onto the renderer label and clears the text.
        TableCellRenderer severityRenderer =
            new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
            {
                JLabel label =
                    (JLabel) super.getTableCellRendererComponent(
                        table,
                        value,
                        isSelected,
                        hasFocus,
                        row,
                        column);
                // the severity cell holds a label with the severity icon
                if (value instanceof JLabel)
                {
                    JLabel severity = (JLabel) value;
                    label.setIcon(severity.getIcon());
                    label.setText(null);
                    label.setToolTipText(severity.getToolTipText());
                }
                label.setHorizontalAlignment(CENTER);
                return label;
            }
        };

        // getColumn matches on the header value, which is the model's localized title. Severity is
        // pinned to 25 pixels and date to 150, while source and message only get preferred widths.
        TableColumn col =
            getColumn(m_model.SEVERITY_DISPLAY);
        col.setCellRenderer(severityRenderer);
        col.setPreferredWidth(25);
        col.setMaxWidth(25);

        col = getColumn(m_model.DATE_DISPLAY);
        col.setPreferredWidth(150);
        col.setMaxWidth(150);

        col =
            getColumn(m_model.SOURCE_DISPLAY);
        col.setCellRenderer(sourceCellRenderer);
        col.setPreferredWidth(100);

        col =
            getColumn(m_model.TITLE_DISPLAY);
        col.setPreferredWidth(300);

        setShowGrid(false);
        // With no header shown, the titles serve only as column identifiers for the lookups above.
        setTableHeader(null);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        addMouseListener(new MouseAdapter() {
            JPopupMenu m_menu;

            // Any click first selects the row under the pointer, so the popup's Details action and
            // a double-click both act on the clicked alert; a click below the last row, where
            // rowAtPoint gives -1, does nothing.
            public void mouseClicked(MouseEvent e)
            {
                Point p = e.getPoint();
                int row = rowAtPoint(p);
                if (row < 0)
                    return;
                setRowSelectionInterval(row, row);
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
                {
                    // The popup is built on the first right-click and kept for later ones.
                    if (m_menu == null)
                    {
                        m_menu = new JPopupMenu();
                        m_menu.add(
                            new DetailAction(
                                ActiveAlertView.this,
                                ISISUtility.getLocalString("LABEL.DETAILS")));
                    }
                    m_menu.show(ActiveAlertView.this, e.getX(), e.getY());
                }

                if (e.getClickCount() == 2)
                {
                    //  double click detected
                    if (row == getSelectedRow())
                    {
                        showUserDialog(row);
                        e.consume();
                    }
                }
            }
        });

        // Needed for onConnect and onDisconnect, which attach the model to containers; without it
        // no alerts arrive.
        EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(this);

        m_scrollpane = TableViewUtility.getViewScrollPane(this);
        // Row height follows the preferred view font whenever a table property changes.
        addPropertyChangeListener( new TableRowListener());
    }

    /**
     * The label doubles as the action command, which actionPerformed compares against the same
     * localized strings.
     */
    protected JButton getButton(String label)
    {
        JButton btn = null;
        btn = new JButton(label);
        btn.setActionCommand(label);
        btn.addActionListener(this);
        return btn;
    }

    public boolean isManagingFocus()
    {
        return false;
    }

    public String getID()
    {
        return "Active Alert View";
    }

    /**
     * @see IView#getTitle()
     **/
    public String getTitle()
    {
        return ISISUtility.getLocalString("TITLE.CONSOLE");
    }

    /**
     * @see IView#getViewComponent()
     **/
    public javax.swing.JComponent getViewComponent()
    {
        // The scroll pane built in init around this table is what the hosting frame displays.
        return m_scrollpane;
    }

    /**
     * @see IView#isPersistent()
     **/
    public boolean isPersistent()
    {
        return true;
    }

    /**
     * Method getIcon.
     * @return Image
     */
    public java.awt.Image getIcon()
    {
        return ImageLoader.loadImage(getClass(), "VIP_consoleview_16.gif");
    }

    /**
     * @see IView#getLocationPreference()
     **/
    public int getLocationPreference()
    {
        return 2;
    }

    /**
     * Fills the shared DetailsDialog from the row array; the casts follow the types getRow stores,
     * and the user-data slot passes untyped because it may be a PropertySet, a Property or a
     * String.
     */
    protected void showUserDialog(int row)
    {
        Object extra = m_model.getExtraValue(row);
        if (extra == null)
            return;
        if (extra instanceof Object[])
        {
            Object arr[] = (Object[]) extra;
            if (m_prevBtn == null || m_nextBtn == null)
            {
                m_prevBtn =
                    getButton(ISISUtility.getLocalString("BTN.PREVIOUS"));
                m_prevBtn.setMnemonic(ISISUtility.getMnemonic("BTN.PREVIOUS.MNEMONIC"));
                m_nextBtn = getButton(ISISUtility.getLocalString("BTN.NEXT"));
                m_nextBtn.setMnemonic(ISISUtility.getMnemonic("BTN.NEXT.MNEMONIC"));
            }
            // Both buttons go to the singleton dialog on each call, then their enabled state is
            // set from the current selection.
            DetailsDialog dlg = DetailsDialog.getInstance();
            dlg.addButton(m_prevBtn);
            dlg.addButton(m_nextBtn);
            enableDisableButton();

            dlg.setSeverity((JLabel) arr[ActiveAlertModel.SEVERITY_INDEX]);
            dlg.setDateTime(
                (String) arr[ActiveAlertModel.DATE_INDEX]);
            dlg.setSource(
                (String) arr[ActiveAlertModel.SOURCE_INDEX]);
            dlg.setClassification(
                (String) arr[ActiveAlertModel.CLASSIFY_INDEX]);
            dlg.setMessageTitle(
                (String) arr[ActiveAlertModel.TITLE_INDEX]);
            dlg.setDescription(
                (String) arr[ActiveAlertModel.DESC_INDEX]);
            dlg.setRecommend(
                (String) arr[ActiveAlertModel.RECOM_INDEX]);
            dlg.setUserDataModel(arr[ActiveAlertModel.USER_PROP_INDEX]);
            dlg.showData();
        }

    }

    /**
     * Previous needs a row above the selection and Next one below: with 25 rows and row 24
     * selected, Next is disabled. The null checks also matter because JTable's constructor calls
     * tableChanged before init sets m_model, and no buttons exist then.
     */
    private void enableDisableButton()
    {
        int r = getSelectedRow();
        if (m_prevBtn != null)
            m_prevBtn.setEnabled(r > 0);
        if (m_nextBtn != null)
            m_nextBtn.setEnabled(r < m_model.getRowCount() - 1);
    }

    /**
     * Steps the selection by one row and redisplays it; a step past either end returns unchanged,
     * e.g. Previous at row 0 gives -1 and stops. A command matching neither label redisplays the
     * current row.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        int r = getSelectedRow();
        if (cmd.equals(ISISUtility.getLocalString("BTN.PREVIOUS")))
        {
            if (--r < 0)
                return;
        }
        if (cmd.equals(ISISUtility.getLocalString("BTN.NEXT")))
        {
            if (++r > m_model.getRowCount() - 1)
                return;
        }
        setRowSelectionInterval(r, r);
        showUserDialog(r);
    }

    public void objectSelected(OBGUIViewEvent ev)
    {
    }

    public void objectDoubleClicked(OBGUIViewEvent ev)
    {
    }

    public void objectChanged(OBGUIChangeEvent ev)
    {
    }

    public void refresh()
    {
    }

    /**
     * If rows were inserted at or above the selection and JTable left it at the old index, the
     * selection moves down by the inserted count: with row 3 selected and rows 0..0 inserted, (0 -
     * 0) + 3 + 1 = 4, the same alert.
     */
    public void tableChanged(TableModelEvent e)
    {
        int oldR = getSelectedRow();
        super.tableChanged(e);
        if (e.getType() == TableModelEvent.INSERT)
        {
            int r = this.getSelectedRow();
            // keep the selection on the same alert after rows are inserted above it
            if (r == oldR && r != -1)
            {
                if (e.getFirstRow() <= r)
                {
                    r =
                        (e.getLastRow() - e.getFirstRow()) + r + 1;
                    setRowSelectionInterval(r, r);
                }
            }
        }
        // Button states are recomputed after every model change, since the row count or the
        // selection may have shifted.
        enableDisableButton();
    }

    public void onConnect(OBGUIConnectionEvent ev)
    {
        // Subscribing the model to the new container is what starts alerts flowing into the table.
        m_model.registerContainer(ev.getContainer());
        invalidate();

    }

    public void onDisconnect(OBGUIConnectionEvent ev)
    {
        m_model.unregisterContainer(ev.getContainer());
        invalidate();
    }

    //inner class
    static class DetailAction extends AbstractAction
    {
        private final ActiveAlertView view;

        public DetailAction(ActiveAlertView view, String name)
        {
            super(name);
            this.view = view;
        }

        public void actionPerformed(ActionEvent e)
        {
            view.showUserDialog(view.getSelectedRow());
        }
    }

    private int MINIMUM_ROW_HEIGHT = 16;
    
    /**
     * Sets the row height to the larger of 16 and the view font size: a 12-point font keeps 16, an
     * 18-point font gives 18.
     */
    private class TableRowListener implements PropertyChangeListener
    {

        public void propertyChange(PropertyChangeEvent e)
        {
            int newHeight = MINIMUM_ROW_HEIGHT;
            Font viewFont = PreferenceManager.getPreferenceManager().getViewFont();
            if(viewFont.getSize() > MINIMUM_ROW_HEIGHT)
                    newHeight = viewFont.getSize(); 
            
            // Comparing first stops a loop, since setRowHeight fires its own property change that
            // reenters this listener; with equal heights it ends there.
            if(getRowHeight() != newHeight)
                    setRowHeight(newHeight);
        }
        
    }

}

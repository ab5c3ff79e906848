package vrts.ob.gui.isis;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.gui.core.IView;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.ICustomize;
import vrts.ob.gui.utils.TableViewUtility;
import vrts.ob.gui.utils.task.AsynchUtility;
import vrts.ob.gui.utils.task.SchedulableTask;

/**
 * Table of the children of the object selected in the navigation tree, one row per child. The
 * extension of the selected object customizes the table each time it is filled. It is filled
 * again when the selected object or one of its children changes, and on refresh.
 */
public class ISISTableView implements IView, OBGUIEventListener
{
    private ISISTableModel m_model;
    private JTable m_table;
    private JScrollPane m_scrollPane;
    /** The object whose children are shown, null when none. */
    private IData m_parent;

    public ISISTableView()
    {
        m_model = new ISISTableModel();
        m_table = new JTable(m_model);
        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int row = m_table.getSelectedRow();
                if (!e.getValueIsAdjusting() && row != -1)
                    EventHelper.fireObjectSelected(ISISTableView.this, getRowObject(row));
            }
        });
        m_table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int row = m_table.rowAtPoint(e.getPoint());
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && row != -1)
                    EventHelper.fireObjectDoubleClicked(ISISTableView.this, getRowObject(row));
            }
        });
        m_scrollPane = TableViewUtility.getViewScrollPane(m_table);
        EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(this);
    }

    private IData getRowObject(int row)
    {
        return (IData) m_model.getRowHeader().elementAt(row);
    }

    /**
     * Shows the children of an object, fetched in the background.
     *
     * @param parent the object, or null to empty the table
     */
    private void showChildren(IData parent)
    {
        m_parent = parent;
        if (parent == null)
            m_model.setRows(new Vector());
        else
            AsynchUtility.scheduleAsynchronousTask(null, new LoadChildren(parent));
    }

    /**
     * Fills the table with the children of parent, unless another object has been selected
     * since, and lets the extension of parent customize it.
     */
    private void setRows(IData parent, Vector rows)
    {
        if (parent != m_parent)
            return;
        m_model.setRows(rows);
        IClientExtension extension = Integrator.getInstance().getClientExtension(parent);
        ICustomize customizer = extension == null ? null : extension.getViewCustomizerHandler(this);
        if (customizer != null)
            customizer.update(parent, new ISISTableViewCustomizer(m_table));
    }

    /**
     * @see IView#getID()
     */
    public String getID()
    {
        return "ISIS Table View";
    }

    /**
     * @see IView#getTitle()
     */
    public String getTitle()
    {
        return getID();
    }

    /**
     * @see IView#getViewComponent()
     */
    public JComponent getViewComponent()
    {
        return m_scrollPane;
    }

    /**
     * @see IView#isPersistent()
     */
    public boolean isPersistent()
    {
        return true;
    }

    /**
     * @see IView#getIcon()
     */
    public java.awt.Image getIcon()
    {
        return null;
    }

    /**
     * @see IView#getLocationPreference()
     */
    public int getLocationPreference()
    {
        return 1;
    }

    /**
     * A selection in another view shows the children of the selected object; the table's own
     * selections are left alone.
     */
    public void objectSelected(OBGUIViewEvent ev)
    {
        if (ev.getSource() != this)
            showChildren(ev.getDataObject());
    }

    public void objectDoubleClicked(OBGUIViewEvent ev)
    {
    }

    /**
     * A change of the shown object or of one of its rows fills the table again.
     */
    public void objectChanged(OBGUIChangeEvent ev)
    {
        VxObjID id = ((ChangeNotification) ev.getAdditionalData()).getObjectId();
        IData parent = m_parent;
        if (parent == null || id == null)
            return;
        boolean shown = id.equals(parent.getId());
        Vector rows = m_model.getRowHeader();
        for (int i = 0; i < rows.size() && !shown; i++)
            shown = id.equals(((IData) rows.elementAt(i)).getId());
        if (shown)
            AsynchUtility.scheduleAsynchronousTask(null, new LoadChildren(parent));
    }

    public void refresh()
    {
        IData parent = m_parent;
        if (parent != null)
            AsynchUtility.scheduleAsynchronousTask(null, new LoadChildren(parent));
    }

    public void onConnect(OBGUIConnectionEvent ev)
    {
    }

    /**
     * Empties the table when it shows an object of the disconnected server.
     */
    public void onDisconnect(final OBGUIConnectionEvent ev)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (m_parent != null && m_parent.getParentContainer() == ev.getContainer())
                    showChildren(null);
            }
        });
    }

    /**
     * Fetches the children of an object off the event thread, with their names, then shows them
     * on the event thread.
     */
    private class LoadChildren extends SchedulableTask
    {
        private IData m_data;

        LoadChildren(IData data)
        {
            m_data = data;
        }

        public void execute()
        {
            Vector ids = Integrator.getInstance().getChildren(m_data);
            final Vector rows = ids == null ? new Vector() : ISISUtility.getObjects(m_data.getParentContainer(), ids);
            for (int i = 0; i < rows.size(); i++)
                Integrator.getInstance().getDisplayName((IData) rows.elementAt(i));
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setRows(m_data, rows);
                }
            });
        }
    }
}

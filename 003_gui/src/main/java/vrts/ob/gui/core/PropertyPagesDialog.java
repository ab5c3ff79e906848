package vrts.ob.gui.core;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import vrts.common.ui.util.DialogUtility;
import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.IPropertyPages;
import vrts.ob.gui.isis.DefaultPropertyPage;
import vrts.ob.gui.widgets.ActionPanel;
import vrts.ob.gui.widgets.property.IPropertyPage;

/**
 * The property pages of an object, one tab each: a DefaultPropertyPage first, then whatever the
 * object's extension inserts or removes. OK confirms every page; closing the dialog stops its
 * pages from following the object's changes.
 */
public class PropertyPagesDialog extends JDialog implements IPropertyPages
{
    private Vector m_pages = new Vector();
    private IPropertyPage m_startupPage = null;

    /**
     * Build the pages of an object; the dialog is not shown yet.
     * @param parent the parent frame
     * @param data the object
     */
    public PropertyPagesDialog(Frame parent, IData data)
    {
        super(parent, Integrator.getInstance().getDisplayName(data), false);
        m_pages.addElement(new DefaultPropertyPage(data));
        IClientExtension ext = Integrator.getInstance().getClientExtension(data);
        if (ext != null)
            ext.updatePropertyPages(data, this);

        JTabbedPane tabs = new JTabbedPane();
        for (int i = 0; i < m_pages.size(); i++)
        {
            IPropertyPage page = (IPropertyPage) m_pages.elementAt(i);
            tabs.addTab(page.getTitle(), page.getComponent());
        }
        if (m_startupPage != null && m_pages.contains(m_startupPage))
            tabs.setSelectedComponent(m_startupPage.getComponent());

        ActionPanel buttons = new ActionPanel(true, false, false, true, false);
        buttons.addOkActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                for (int i = 0; i < m_pages.size(); i++)
                    ((IPropertyPage) m_pages.elementAt(i)).onConfirm();
                dispose();
            }
        });
        buttons.addCancelActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                for (int i = 0; i < m_pages.size(); i++)
                    stopListening(m_pages.elementAt(i));
            }
        });
        pack();
        setLocationRelativeTo(parent);
        DialogUtility.ensureFitToScreen(this);
    }

    private static void stopListening(Object page)
    {
        if (page instanceof OBGUIEventListener)
            EventInfrastructure.getEventInfrastructure().removeOBGUIEventListener(
                (OBGUIEventListener) page);
    }

    /**
     * @return the pages, in their order; a page may be removed while they are enumerated
     */
    public Enumeration getPropertyPages()
    {
        return ((Vector) m_pages.clone()).elements();
    }

    /**
     * @param page the page to remove; it stops following its object's changes
     */
    public void removePropertyPage(IPropertyPage page)
    {
        m_pages.removeElement(page);
        stopListening(page);
    }

    /**
     * @param page the page to insert
     * @param index its position; past the end means last
     */
    public void insertPropertyPage(IPropertyPage page, int index)
    {
        m_pages.insertElementAt(page, Math.min(index, m_pages.size()));
    }

    /**
     * @param page the page the dialog opens on
     */
    public void setStartupPropertyPage(IPropertyPage page)
    {
        m_startupPage = page;
    }
}

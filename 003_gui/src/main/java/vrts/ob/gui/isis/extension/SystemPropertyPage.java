package vrts.ob.gui.isis.extension;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.isis.DefaultPropertyPage;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.widgets.property.IPropertyPage;

/**
 * The first property page of a server: the server and the user it is connected as, above the
 * name, state and properties of its system group.
 */
public class SystemPropertyPage extends JPanel implements IPropertyPage
{
    private DefaultPropertyPage m_page;

    public SystemPropertyPage(IData systemGroup)
    {
        super(new BorderLayout());
        IConnectionHandler handler = ISISUtility.getConnectionData(systemGroup.getParentContainer());
        String server = systemGroup.getParentContainer().getServerName();
        String user = "";
        if(handler != null)
        {
            server = handler.getServerName();
            user = handler.getUserName();
        }
        JPanel connection = new JPanel(new GridLayout(2, 1));
        connection.add(new JLabel(ISISUtility.getLocalString("LABEL.SERVER") + ": " + server));
        connection.add(new JLabel(ISISUtility.getLocalString("LABEL.USER_NAME") + ": " + user));
        connection.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
        m_page = new DefaultPropertyPage(systemGroup);
        add(connection, BorderLayout.NORTH);
        add(m_page, BorderLayout.CENTER);
    }

    public JComponent getComponent()
    {
        return this;
    }

    public String getTitle()
    {
        return ISISUtility.getLocalString("TITLE.SYSTEM");
    }

    public void onConfirm()
    {
        m_page.onConfirm();
    }

    /**
     * The inner page stops following its object's changes when this page leaves its dialog.
     */
    public void removeNotify()
    {
        super.removeNotify();
        EventInfrastructure.getEventInfrastructure().removeOBGUIEventListener(m_page);
    }
}

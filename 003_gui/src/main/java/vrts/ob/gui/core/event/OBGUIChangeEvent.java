package vrts.ob.gui.core.event;

import java.util.EventObject;

import vrts.ob.ci.dom.notify.ChangeNotification;

/**
 * An object changed on a server.
 */
public class OBGUIChangeEvent extends EventObject
{
    private ChangeNotification m_notification;

    /**
     * @param source who passes the change on
     * @param notification the change notification of the server
     */
    public OBGUIChangeEvent(Object source, ChangeNotification notification)
    {
        super(source);
        m_notification = notification;
    }

    /**
     * @return the ChangeNotification
     */
    public Object getAdditionalData()
    {
        return m_notification;
    }
}

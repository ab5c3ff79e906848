package vrts.ob.gui.core.event;

import java.util.EventObject;
import java.util.Vector;

import vrts.ob.gui.utils.Debug;

/**
 * The registry of the OBGUIEventListeners. An event is dispatched on the caller's thread to the
 * listeners in the order they registered. A listener that throws is logged and the others still
 * hear the event.
 */
public class EventInfrastructure
{
    static final int SELECTED = 0;
    static final int DOUBLE_CLICKED = 1;
    static final int CHANGED = 2;
    static final int REFRESH = 3;
    static final int CONNECTED = 4;
    static final int DISCONNECTED = 5;

    private static EventInfrastructure s_instance = null;
    private Vector m_listeners = new Vector();

    private EventInfrastructure()
    {
    }

    /**
     * @return the one event infrastructure, created on the first call
     */
    public static synchronized EventInfrastructure getEventInfrastructure()
    {
        if (s_instance == null)
        {
            s_instance = new EventInfrastructure();
        }
        return s_instance;
    }

    /**
     * @param listener the listener to add after those already registered
     */
    public void addOBGUIEventListener(OBGUIEventListener listener)
    {
        m_listeners.addElement(listener);
    }

    /**
     * @param listener the listener to remove
     */
    public void removeOBGUIEventListener(OBGUIEventListener listener)
    {
        m_listeners.removeElement(listener);
    }

    /**
     * Dispatch an event over a copy of the listeners, so that a listener may register or remove
     * listeners while it handles the event.
     */
    void dispatch(int type, EventObject event)
    {
        Vector listeners = (Vector) m_listeners.clone();
        for (int i = 0; i < listeners.size(); i++)
        {
            OBGUIEventListener l = (OBGUIEventListener) listeners.elementAt(i);
            try
            {
                switch (type)
                {
                case SELECTED:
                    l.objectSelected((OBGUIViewEvent) event);
                    break;
                case DOUBLE_CLICKED:
                    l.objectDoubleClicked((OBGUIViewEvent) event);
                    break;
                case CHANGED:
                    l.objectChanged((OBGUIChangeEvent) event);
                    break;
                case REFRESH:
                    l.refresh();
                    break;
                case CONNECTED:
                    l.onConnect((OBGUIConnectionEvent) event);
                    break;
                default:
                    l.onDisconnect((OBGUIConnectionEvent) event);
                }
            }
            catch (Exception e)
            {
                Debug.write(e);
            }
        }
    }
}

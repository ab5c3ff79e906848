package vrts.ob.gui.core.event;

import java.util.EventObject;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.utils.ObjectUtility;

/**
 * Builds the events of the application and dispatches them through EventInfrastructure, on the
 * caller's thread.
 */
public class EventHelper
{
    /**
     * Tell the listeners that a container was connected.
     * @param src who reports it
     * @param container the container
     * @param nodes the top nodes of the connection, may be null
     * @param handler the connection handler
     */
    public static void fireContainerConnected(Object src, IContainer container, IData[] nodes,
                                              IConnectionHandler handler)
    {
        fire(EventInfrastructure.CONNECTED,
             new OBGUIConnectionEvent(src, container, nodes, handler));
    }

    /**
     * Tell the listeners that a container was disconnected.
     * @param src who reports it
     * @param container the container
     * @param nodes the top nodes of the connection, may be null
     * @param handler the connection handler
     */
    public static void fireContainerDisconnected(Object src, IContainer container, IData[] nodes,
                                                 IConnectionHandler handler)
    {
        fire(EventInfrastructure.DISCONNECTED,
             new OBGUIConnectionEvent(src, container, nodes, handler));
    }

    /**
     * Tell the listeners that an object changed.
     * @param src who reports it
     * @param notification the change notification of the server
     * @param pendingListenCount the notifications still queued behind this one; not passed on
     */
    public static void fireObjectChanged(Object src, ChangeNotification notification,
                                         int pendingListenCount)
    {
        fire(EventInfrastructure.CHANGED, new OBGUIChangeEvent(src, notification));
    }

    /**
     * Tell the listeners that cached data is stale.
     * @param src who reports it
     */
    public static void fireRefresh(Object src)
    {
        fire(EventInfrastructure.REFRESH, null);
    }

    /**
     * Tell the listeners that an object was selected.
     * @param src the view
     * @param data the object, or null when no object is selected
     */
    public static void fireObjectSelected(Object src, IData data)
    {
        ObjectUtility.setSelectedObject(data);
        fire(EventInfrastructure.SELECTED, new OBGUIViewEvent(src, data));
    }

    /**
     * Tell the listeners that an object was double-clicked.
     * @param src the view
     * @param data the object
     */
    public static void fireObjectDoubleClicked(Object src, IData data)
    {
        fire(EventInfrastructure.DOUBLE_CLICKED, new OBGUIViewEvent(src, data));
    }

    private static void fire(int type, EventObject event)
    {
        EventInfrastructure.getEventInfrastructure().dispatch(type, event);
    }
}

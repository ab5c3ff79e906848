package vrts.ob.gui.core.event;

import java.util.EventListener;

/**
 * Listens to the events of the application: selection, double-click, object changes, refresh,
 * connect and disconnect. Register it with EventInfrastructure.
 */
public interface OBGUIEventListener extends EventListener
{
    /**
     * An object was selected in a view.
     * @param event carries the selected object
     */
    public void objectSelected(OBGUIViewEvent event);

    /**
     * An object was double-clicked in a view.
     * @param event carries the object
     */
    public void objectDoubleClicked(OBGUIViewEvent event);

    /**
     * An object changed on a server.
     * @param event carries the change notification
     */
    public void objectChanged(OBGUIChangeEvent event);

    /**
     * A server was refreshed; cached data is stale.
     */
    public void refresh();

    /**
     * A container was connected.
     * @param event carries the container, its nodes and its connection handler
     */
    public void onConnect(OBGUIConnectionEvent event);

    /**
     * A container was disconnected.
     * @param event carries the container, its nodes and its connection handler
     */
    public void onDisconnect(OBGUIConnectionEvent event);
}

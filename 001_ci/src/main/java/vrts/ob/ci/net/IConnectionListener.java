package vrts.ob.ci.net;

import vrts.ob.ci.dom.notify.EventNotification;

/**
 * The owner of a Connection, which the connection reports to. It is handed to every Connection
 * when the connection is created.
 */
public interface IConnectionListener {

    /**
     * A change or event notification the server sent; a ChangeNotification for a change.
     */
    void onNotification(EventNotification notification);

    /**
     * The connection ended without being disconnected.
     */
    void onConnectionBreak(Connection connection);
}

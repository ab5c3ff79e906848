package vrts.ob.ci.net;

/**
 * The owner of a Connection, which the connection reports to. It is handed to every Connection
 * when the connection is created.
 */
public interface IConnectionListener {
}

package vrts.ob.ci.dom;

import java.util.Vector;

import vrts.ob.ci.compat30.dom.ISISPlugin;
import vrts.ob.ci.compatx.dom.ISISPluginX;
import vrts.ob.ci.net.ConnectionFactory;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.utils.UDPBroadcast;
import vrts.ob.ci.utils.UDPPing;
import vrts.ob.ci.utils.XError;

/**
 * The database manager of this library. It connects through the default connection type of
 * the ConnectionFactory, keeps the connected databases, pings their servers while any is
 * connected, and discovers hosts with UDP broadcasts.
 */
public class CIDatabaseManager extends DatabaseManager {

    /**
     * The databases connected to a server.
     */
    private Vector m_databaseList = new Vector();
    private UDPPing m_ping;
    private int m_discoveryTimeOut = UDPBroadcast.RECEIVE_TIMEOUT;
    private UDPBroadcast m_broadcast;

    /**
     * Only DatabaseManager.getInstance makes one. It attaches the ISIS protocol plug-ins, which
     * register their streams, connections, objects and messages with the factories.
     */
    CIDatabaseManager() {
        new ISISPlugin().attach(this);
        new ISISPluginX().attach(this);
    }

    /**
     * @return a Vector of the databases connected to a server
     */
    public Vector getDatabaseList() {
        return (Vector) m_databaseList.clone();
    }

    /**
     * When no server answers, a DCOM connection looks for an ISIS 1.0 server, which it reports
     * as -805371895.
     */
    public IContainer getContainer(String serverName, IDatabaseListener listener,
        IAuthorisable authInfo) throws XError {
        Database database = new Database(serverName);
        try {
            database.connect(ConnectionFactory.createConnection(database, serverName), authInfo);
        } catch (XError e) {
            if (e.getErrorCode() == -805371903) {
                ConnectionFactory.createConnection(ISISPlugin.DCOM_CONNECTION, database, serverName).connect(authInfo);
            }
            throw e;
        }
        database.registerForEvent(listener, "*");
        synchronized (m_databaseList) {
            m_databaseList.addElement(database);
            if (m_ping == null) {
                m_ping = new UDPPing();
            }
        }
        return database;
    }

    /**
     * Drops a database that is no longer connected; the pings end with the last one.
     */
    void removeDatabase(Database database) {
        synchronized (m_databaseList) {
            m_databaseList.removeElement(database);
            if (m_databaseList.isEmpty() && m_ping != null) {
                m_ping.shutdown();
                m_ping = null;
            }
        }
    }

    public boolean isContainerConnected(String serverName) {
        Vector databases = getDatabaseList();
        for (int i = 0; i < databases.size(); i++) {
            Database database = (Database) databases.elementAt(i);
            if (database.getServerName().equalsIgnoreCase(serverName) && database.isConnectedToServer()) {
                return true;
            }
        }
        return false;
    }

    public void enableHostDiscovery(int timeOut, boolean enable) {
        m_discoveryTimeOut = timeOut;
    }

    public void disableHostDiscovery() {
        UDPBroadcast broadcast = m_broadcast;
        if (broadcast != null) {
            broadcast.shutdown();
        }
    }

    /**
     * Broadcasts to UDPBroadcast.UDP_BROADCAST_PORT at the address of the system property
     * vrts.ob.ci.discovery.address (255.255.255.255 when not set).
     */
    public Vector enumHosts(int flags) {
        UDPBroadcast broadcast = new UDPBroadcast(0, m_discoveryTimeOut);
        m_broadcast = broadcast;
        return broadcast.sendBroadcastAndDetectHosts();
    }
}

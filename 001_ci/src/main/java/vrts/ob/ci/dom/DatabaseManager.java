package vrts.ob.ci.dom;

import java.util.Vector;

import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.utils.XError;

/**
 * Keeps the databases of the servers this program is connected to. There is one, a
 * CIDatabaseManager.
 */
public abstract class DatabaseManager {
    private static DatabaseManager m_instance;

    public static synchronized DatabaseManager getInstance() {
        if (m_instance == null) {
            m_instance = new CIDatabaseManager();
        }
        return m_instance;
    }

    /**
     * Connects and logs on to a server, and registers the listener for every notification of
     * its database.
     * @param serverName the name or address of the server
     * @param authInfo the log-on information, with the port under "PORT"
     * @return the database of the server
     * @exception XError -805371903 if no server answers, -805371895 if it is an ISIS 1.0
     *            server, -805371901 if it refuses the log-on, -805371894 if the log-on
     *            mechanism asked for is not available, -805371902 if it drops the connection
     *            during the log-on
     */
    public abstract IContainer getContainer(String serverName, IDatabaseListener listener,
        IAuthorisable authInfo) throws XError;

    /**
     * @return true if the database of that server is connected
     */
    public abstract boolean isContainerConnected(String serverName);

    /**
     * Sets how long each host discovery of enumHosts waits for the replies of the hosts; never
     * less than UDPBroadcast.RECEIVE_TIMEOUT.
     * @param timeOut milliseconds
     * @param enable callers pass true
     */
    public abstract void enableHostDiscovery(int timeOut, boolean enable);

    /**
     * Ends the host discovery under way, if any.
     */
    public abstract void disableHostDiscovery();

    /**
     * Discovers the hosts of the network that run a server, waiting for their replies.
     * @param flags unused; callers pass 0
     * @return a Vector of Host
     */
    public abstract Vector enumHosts(int flags);
}

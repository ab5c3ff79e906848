package vrts.ob.ci.net;

import vrts.ob.ci.dom.Capabilities;
import vrts.ob.ci.dom.PacketData;
import vrts.ob.ci.utils.XError;

/**
 * This is the base class which every connection class should implement.
 * It maintains information about authentication mechanism and the servers
 * capability objects.
 */
public abstract class Connection {
         
    private IConnectionListener m_connectionListener = null;
    private String m_serverName = null;
    private Capabilities m_serverCapabilities = null;
    private String m_connectionId = null;
    private boolean m_connectionCompleted = false;

    /**
     * constructor.
     *
     * @param connectionListener this should be non null.
     * @param serverName the server to which this conn is made.
     */
    public Connection(IConnectionListener connectionListener,
                      String serverName) {
        // Stored as given; callers must pass a non-null listener.
        this.m_connectionListener = connectionListener;
        this.m_serverName = serverName;
        // Every connection starts as not completed; only setConnectionCompleteFlag changes this.
        this.m_connectionCompleted = false;
    }

    /**
     * returns the ConnectionListener
     *
     * @return ConnectionListener
     * @see IConnectionListener
     */
    public IConnectionListener getConnectionListener() {
        return m_connectionListener;
    }
    
    /**
     * returns the server name
     *
     * @return the server name
     */
    public String getServerName() {
        return m_serverName;
    }
    
    /**
     * gets the connection id, derived from the hash code on first use.
     * @return the connection identifier.
     */
    public String getConnectionId() {
        if(m_connectionId == null) {
            // Computed on first call and cached, so the id stays fixed even if hashCode() would
            // later differ. Two connections whose hash codes collide get the same id.
            m_connectionId = new String("" + hashCode());
        }
        return m_connectionId;
    }
    
    /**
     * This function returns the capabilities object of the server.
     *
     * @return the server capabilities. 
     * @see Capabilities
     */
    public Capabilities getServerCapabilities() {
        // Null until a subclass calls setServerCapabilities.
        return m_serverCapabilities;
    }

    /**
     * This function sets the server capabilities object in this object.
     *
     * @param capab the server capabilities object.
     * @see Capabilities
     */
    protected void setServerCapabilities(Capabilities capab) {
        // Protected, so only subclasses and this package can replace the capabilities.
        m_serverCapabilities = capab;
    }

    /**
     * set the connection completion flag.
     */
    public void setConnectionCompleteFlag(boolean flag) {
        // This flag is independent of isConnected(); nothing in this class keeps the two in step.
        m_connectionCompleted = flag;
    }
    
    /**
     * get the connection completion flag.
     */
    public boolean getConnectionCompleteFlag() {
        return m_connectionCompleted;
    }

    /**
     * returns the authentication information that has been used
     * to establish connection with the server.
     * @return the authenticationInformation.
     * @see vrts.ob.ci.net.IAuthorisable
     */
    abstract public IAuthorisable getAuthInfo();

    /**
     * Counterpart of getAuthInfo; where the value is kept is left to the subclass.
     */
    public abstract void setAuthInfo(IAuthorisable authInfo);

    /**
     * This makes connection to the server.
     *
     * @param info the authorisation information object
     * @exception XError if connection is not established
     * @see vrts.ob.ci.net.IAuthorisable
     * @see vrts.ob.ci.utils.XError
     */
    public abstract void connect(IAuthorisable info) throws XError;

    /**
     * This disconnects the connection.
     *
     * @throws XError if disconnection fails
     * @see vrts.ob.ci.utils.XError
     */
    public abstract void disconnect() throws XError;
    /**
     * sends a packet over the connection.
     *
     * @param packet the packet which needs to be sent
     * @exception XError indicating send failed
     */
    public abstract void send(PacketData packet) throws XError;

    /**
     * sends a synchronous request and returns the response
     *
     * @param packet the packet which needs to be sent
     * @return the response for the packet that was sent
     * @exception XError if sending failed
     */
    public abstract Object sendRecv(PacketData packet) throws XError;

    /**
     * receives the packets asynchronously containing response and events.
     *
     * This method is expected to be asynchronous.
     *
     */
    public abstract void receive();
    
    /**
     * This tells if the connection is made currently.
     *
     * @return true if connection is made, false otherwise.
     */
    public abstract boolean isConnected();
}

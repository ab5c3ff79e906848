package vrts.ob.gui.core.connection;

import java.util.HashMap;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;

/**
 * Makes and holds one connection to a server.
 */
public interface IConnectionHandler extends IConnectionInfo
{
    /**
     * Connect to the server.
     * @param hash connection options
     * @throws Exception when the connection fails
     */
    public void connect(HashMap hash) throws Exception;

    /**
     * Close the connection.
     * @throws Exception when the disconnection fails
     */
    public void disconnect() throws Exception;

    /**
     * @return the nodes shown for the connection at its top
     */
    public IData[] getInitialDataNodes();

    /**
     * @return the container of the connection
     */
    public IContainer getContainer();

    /**
     * @return the user the connection logged on as
     */
    public String getUserName();

    /**
     * Release what the connection holds.
     */
    public void cleanup();
}

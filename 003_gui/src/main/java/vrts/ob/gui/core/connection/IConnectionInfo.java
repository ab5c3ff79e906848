package vrts.ob.gui.core.connection;

/**
 * What is known of a connection.
 */
public interface IConnectionInfo
{
    /**
     * @return the name of the server connected to
     */
    public String getServerName();
}

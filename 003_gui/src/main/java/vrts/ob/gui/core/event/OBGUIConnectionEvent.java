package vrts.ob.gui.core.event;

import java.util.EventObject;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.connection.IConnectionHandler;

/**
 * A container was connected or disconnected.
 */
public class OBGUIConnectionEvent extends EventObject
{
    private IContainer m_container;
    private IData[] m_nodes;
    private IConnectionHandler m_handler;

    /**
     * @param source who reports the connection
     * @param container the container
     * @param nodes the top nodes of the connection, may be null
     * @param handler the connection handler
     */
    public OBGUIConnectionEvent(Object source, IContainer container, IData[] nodes,
                                IConnectionHandler handler)
    {
        super(source);
        m_container = container;
        m_nodes = nodes;
        m_handler = handler;
    }

    /**
     * @return the container
     */
    public IContainer getContainer()
    {
        return m_container;
    }

    /**
     * @return the top nodes of the connection, may be null
     */
    public IData[] getDataNodes()
    {
        return m_nodes;
    }

    /**
     * @return the connection handler
     */
    public IConnectionHandler getConnectionHandler()
    {
        return m_handler;
    }
}

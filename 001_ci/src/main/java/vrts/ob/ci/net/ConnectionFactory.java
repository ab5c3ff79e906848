package vrts.ob.ci.net;

import java.util.Hashtable;

import vrts.ob.ci.utils.XError;

/**
 * Keeps the connection classes of the protocols by code, and builds connections. A class is
 * only named when it is registered; it is loaded when a connection of it is asked for.
 */
public class ConnectionFactory {

    private static Hashtable m_classNames = new Hashtable();
    private static int m_defaultConnectionType;

    /**
     * Registers a connection class under a code, replacing any class registered under it before.
     * @param type the code
     * @param className the full name of a Connection subclass with a constructor taking an
     *        IConnectionListener and the server name
     */
    public static void registerClass(int type, String className) {
        m_classNames.put(Integer.valueOf(type), className);
    }

    /**
     * Removes the class registered under a code.
     */
    public static void unRegisterClass(int type) {
        m_classNames.remove(Integer.valueOf(type));
    }

    /**
     * Sets the code of the class that createConnection builds when no type is given.
     */
    public static void setDefaultConnectionType(int type) {
        m_defaultConnectionType = type;
    }

    /**
     * Builds a connection of the default type to a server. It is not connected yet.
     * @exception XError -805306370 if no class is registered under the default type or it
     *            cannot be built
     */
    public static Connection createConnection(IConnectionListener listener, String serverName)
        throws XError {
        return createConnection(m_defaultConnectionType, listener, serverName);
    }

    /**
     * Builds a connection of the given type to a server. It is not connected yet.
     * @exception XError -805306370 if no class is registered under the type or it cannot be
     *            built
     */
    public static Connection createConnection(int type, IConnectionListener listener,
        String serverName) throws XError {
        String className = (String) m_classNames.get(Integer.valueOf(type));
        if (className == null) {
            throw new XError(-805306370, false);
        }
        try {
            return (Connection) Class.forName(className)
                .getConstructor(new Class[] {IConnectionListener.class, String.class})
                .newInstance(new Object[] {listener, serverName});
        } catch (Exception e) {
            throw new XError(-805306370, false, e);
        }
    }
}

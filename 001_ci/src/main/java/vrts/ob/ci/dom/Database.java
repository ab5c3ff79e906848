package vrts.ob.ci.dom;

import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.net.Connection;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.XError;

/**
 * The objects of one server. It keeps the listeners registered for events, by identity, and
 * hands each notification to every listener whose filter matches the notification id. The
 * members that need a connection to the server throw the database-invalid error (-805371791)
 * while there is none.
 */
public class Database implements IContainer {
    private String m_serverName;
    private boolean m_isInvalid;

    /**
     * Listener -> Vector of its filters. Keyed by identity, since listeners do not have unique ids.
     */
    private Map m_listeners = new IdentityHashMap();

    /**
     * @param serverName the name of the server whose objects this database holds
     */
    public Database(String serverName) {
        m_serverName = serverName;
    }

    public String getServerName() {
        return m_serverName;
    }

    protected void setServerName(String serverName) {
        m_serverName = serverName;
    }

    /**
     * @return true once the database can no longer be used
     */
    public boolean isInValid() {
        return m_isInvalid;
    }

    protected void setInValid(boolean invalid) {
        m_isInvalid = invalid;
    }

    public void registerForEvent(IDatabaseListener listener, String filter) {
        if (listener == null || filter == null) {
            return;
        }
        synchronized (m_listeners) {
            Vector filters = (Vector) m_listeners.get(listener);
            if (filters == null) {
                filters = new Vector();
                m_listeners.put(listener, filters);
            }
            if (!filters.contains(filter)) {
                filters.addElement(filter);
            }
        }
    }

    public void unRegisterForEvent(IDatabaseListener listener, String filter) {
        synchronized (m_listeners) {
            Vector filters = (Vector) m_listeners.get(listener);
            if (filters != null) {
                filters.removeElement(filter);
                if (filters.isEmpty()) {
                    m_listeners.remove(listener);
                }
            }
        }
    }

    /**
     * Hands the notification to onChange of every listener with a matching filter.
     */
    public void changeNotify(ChangeNotification notification) {
        Vector listeners = getListeners(notification.getNotificationId());
        for (int i = 0; i < listeners.size(); i++) {
            ((IDatabaseListener) listeners.elementAt(i)).onChange(notification);
        }
    }

    /**
     * Hands the notification to onEvent of every listener with a matching filter.
     */
    public void eventNotify(EventNotification notification) {
        Vector listeners = getListeners(notification.getNotificationId());
        for (int i = 0; i < listeners.size(); i++) {
            ((IDatabaseListener) listeners.elementAt(i)).onEvent(notification);
        }
    }

    /**
     * @return the listeners with a filter matching the id, each once
     */
    private Vector getListeners(String id) {
        Vector listeners = new Vector();
        synchronized (m_listeners) {
            for (Iterator it = m_listeners.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Vector filters = (Vector) entry.getValue();
                for (int i = 0; i < filters.size(); i++) {
                    String filter = (String) filters.elementAt(i);
                    if (filter.equals("*") || filter.equals(id) || (filter.endsWith(".*")
                            && id.startsWith(filter.substring(0, filter.length() - 1)))) {
                        listeners.addElement(entry.getKey());
                        break;
                    }
                }
            }
        }
        return listeners;
    }

    /**
     * @return the provider with that id among getObjects("VRTS_Provider"), or null
     */
    public Provider getProviderById(VxObjID id) {
        return findProvider(id, null);
    }

    /**
     * @return the provider with that name among getObjects("VRTS_Provider"), or null
     */
    public Provider getProviderByName(String name) {
        return findProvider(null, name);
    }

    private Provider findProvider(VxObjID id, String name) {
        try {
            Vector providers = getObjects("VRTS_Provider");
            for (int i = 0; i < providers.size(); i++) {
                Provider provider = (Provider) providers.elementAt(i);
                if ((id != null && id.equals(provider.getId()))
                        || (name != null && name.equals(provider.getName()))) {
                    return provider;
                }
            }
        } catch (XError e) {
            if (Debug.debug) {
                Debug.write(this, "Provider lookup failed: " + e);
            }
        }
        return null;
    }

    public boolean existsObject(VxObjID id) {
        try {
            return getObject(id) != null;
        } catch (XError e) {
            return false;
        }
    }

    /**
     * @return true while the database has a live connection to its server; without one, false
     */
    public boolean isConnectedToServer() {
        return false;
    }

    /**
     * @return the connection to the server
     */
    public Connection getConnectionObject() throws XError {
        throw new XError(-805371791, false);
    }

    /**
     * Records when the server last answered a ping.
     */
    public void setLastPingedTime(long time) throws XError {
        throw new XError(-805371791, false);
    }

    public IData getObject(VxObjID id) throws XError {
        throw new XError(-805371791, false);
    }

    public Vector getObjects(Vector ids) throws XError {
        throw new XError(-805371791, false);
    }

    public Vector getObjects(String typeName) throws XError {
        throw new XError(-805371791, false);
    }

    /**
     * @return a Vector of the objects that match the query
     */
    public Vector getObjectsByQuery(UnicodeString query) throws XError {
        throw new XError(-805371791, false);
    }

    /**
     * @return a Vector of the objects of that type that support the interface
     */
    public Vector getObjectsByInterface(GUID interfaceId, String typeName) throws XError {
        throw new XError(-805371791, false);
    }

    /**
     * @return a stream of the named file on the server
     */
    public InputStream getFileStream(UnicodeString fileName) throws XError {
        throw new XError(-805371791, false);
    }

    public IData createObject(String typeName, Provider provider) throws XError {
        throw new XError(-805371791, false);
    }

    public void deleteObject(VxObjID id) throws XError {
        throw new XError(-805371791, false);
    }

    public void disconnect(IDatabaseListener listener) throws XError {
        throw new XError(-805371791, false);
    }
}

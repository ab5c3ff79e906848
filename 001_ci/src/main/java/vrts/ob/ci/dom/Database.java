package vrts.ob.ci.dom;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import vrts.ob.ci.compat30.dom.DBNode;
import vrts.ob.ci.compat30.dom.DownloadFileRequest30;
import vrts.ob.ci.compat30.dom.DownloadFileResponse30;
import vrts.ob.ci.compat30.dom.FetchRequest30;
import vrts.ob.ci.compat30.dom.FetchResponse30;
import vrts.ob.ci.compat30.dom.ISISProvider;
import vrts.ob.ci.compat30.dom.PacketData30;
import vrts.ob.ci.compat30.dom.TypeObject30;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.net.Connection;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.net.IConnectionListener;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.XError;

/**
 * The objects of one server. It keeps the listeners registered for events, by identity, and
 * hands each notification to every listener whose filter matches the notification id. Through
 * its connection it fetches the server's objects and keeps them, by id, until a change
 * notification brings a newer copy; it holds the server's types and providers from the log-on
 * on, and the group nodes made on this client. The members that need a connection to the
 * server throw the database-invalid error (-805371791) while there is none, and the
 * connection-lost error (-805371899, with this database as its source) once it broke.
 */
public class Database implements IContainer, IConnectionListener {
    /**
     * The flag of a group node made on the client.
     */
    private static final long NONPERSISTENT_GROUP = 0x200000;

    private String m_serverName;
    private boolean m_isInvalid;
    private Connection m_connection;
    private long m_lastPingedTime;

    /**
     * The objects fetched: VxObjID -> DBNode.
     */
    private Hashtable m_objects = new Hashtable();
    private Vector m_typeObjects = new Vector();
    private Vector m_providers = new Vector();
    private Vector m_groupNodes = new Vector();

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
        return m_connection != null && !isInValid() && m_connection.isConnected();
    }

    /**
     * Connects to the server, logs on and reads its types and providers.
     * @exception XError the connection's error if it cannot connect or log on
     */
    void connect(Connection connection, IAuthorisable authInfo) throws XError {
        connection.connect(authInfo);
        m_connection = connection;
        try {
            Vector types = fetch(new FetchRequest30(FetchRequest30.ALL_TYPES)).getTypes();
            for (int i = 0; i < types.size(); i++) {
                TypeObject typeObject = new TypeObject30((PropertySet) types.elementAt(i));
                typeObject.setParentDatabase(this);
                m_typeObjects.addElement(typeObject);
            }
            m_providers = fetch(new FetchRequest30(FetchRequest30.ALL_PROVIDERS)).getProviders();
        } catch (DataMarshallException e) {
            connection.disconnect();
            throw new XError(-805306370, false, e);
        } catch (XError e) {
            connection.disconnect();
            throw e;
        }
    }

    /**
     * @return the connection to the server
     * @exception XError -805371791 if there is none or the database is disconnected,
     *            -805371899 if it broke
     */
    public Connection getConnectionObject() throws XError {
        if (m_connection == null || isInValid()) {
            throw new XError(-805371791, false);
        }
        if (!m_connection.isConnected()) {
            XError error = new XError(-805371899, false);
            error.setErrorSource(this);
            throw error;
        }
        return m_connection;
    }

    /**
     * Records when the server last answered a ping.
     */
    public void setLastPingedTime(long time) throws XError {
        m_lastPingedTime = time;
    }

    /**
     * @exception XError -805371871 if the server has no object with that id
     */
    public IData getObject(VxObjID id) throws XError {
        Vector ids = new Vector(1);
        ids.addElement(id);
        Vector objects = getObjects(ids);
        if (objects.isEmpty()) {
            throw new XError(-805371871, false);
        }
        return (IData) objects.firstElement();
    }

    /**
     * The objects held are not fetched again.
     */
    public Vector getObjects(Vector ids) throws XError {
        getConnectionObject();
        Vector missing = new Vector();
        for (int i = 0; i < ids.size(); i++) {
            if (getHeldObject((VxObjID) ids.elementAt(i)) == null) {
                missing.addElement(ids.elementAt(i));
            }
        }
        if (!missing.isEmpty()) {
            FetchRequest30 request = new FetchRequest30(FetchRequest30.BY_IDS);
            request.setObjectIds(missing);
            fetchObjects(request);
        }
        Vector objects = new Vector(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            IData object = getHeldObject((VxObjID) ids.elementAt(i));
            if (object != null) {
                objects.addElement(object);
            }
        }
        return objects;
    }

    /**
     * @return the group node or the fetched object with that id, or null
     */
    private IData getHeldObject(VxObjID id) {
        synchronized (m_groupNodes) {
            for (int i = 0; i < m_groupNodes.size(); i++) {
                if (((IData) m_groupNodes.elementAt(i)).getId().equals(id)) {
                    return (IData) m_groupNodes.elementAt(i);
                }
            }
        }
        return (IData) m_objects.get(id);
    }

    /**
     * @exception XError -805371789 if the server has no such type
     */
    public Vector getObjects(String typeName) throws XError {
        getConnectionObject();
        if (typeName.equals("VRTS_Type")) {
            return (Vector) m_typeObjects.clone();
        }
        if (typeName.equals("VRTS_Provider")) {
            return (Vector) m_providers.clone();
        }
        FetchRequest30 request = new FetchRequest30(FetchRequest30.BY_TYPE);
        request.setTypeName(typeName);
        Vector objects = fetchObjects(request);
        // The group nodes made on this client are objects of this database too.
        synchronized (m_groupNodes) {
            for (int i = 0; i < m_groupNodes.size(); i++) {
                if (((IData) m_groupNodes.elementAt(i)).isA(typeName)) {
                    objects.addElement(m_groupNodes.elementAt(i));
                }
            }
        }
        return objects;
    }

    /**
     * @param query terms "property=value" joined by " AND "; the property "Type" matches the
     *        objects of that type or of a type derived from it
     * @return a Vector of the objects that match the query
     */
    public Vector getObjectsByQuery(UnicodeString query) throws XError {
        FetchRequest30 request = new FetchRequest30(FetchRequest30.BY_QUERY);
        request.setQuery(query);
        return fetchObjects(request);
    }

    /**
     * @return a Vector of the objects of that type that support the interface
     */
    public Vector getObjectsByInterface(GUID interfaceId, String typeName) throws XError {
        FetchRequest30 request = new FetchRequest30(FetchRequest30.BY_INTERFACE);
        request.setInterfaceId(interfaceId);
        request.setTypeName(typeName);
        return fetchObjects(request);
    }

    /**
     * Fetches objects and keeps them.
     */
    private Vector fetchObjects(FetchRequest30 request) throws XError {
        Vector objects = fetch(request).getObjects();
        for (int i = 0; i < objects.size(); i++) {
            objects.setElementAt(keep((IData) objects.elementAt(i)), i);
        }
        return objects;
    }

    /**
     * Keeps one object per id, so that whoever holds an object sees its changes: an object
     * already held takes on the state of the new one and stands for it.
     * @return the object kept
     */
    private IData keep(IData object) {
        IData held = (IData) m_objects.get(object.getId());
        if (held instanceof DBNode && object instanceof DBNode) {
            try {
                PropertySet state = new PropertySet();
                ((DBNode) object).marshall(state);
                ((DBNode) held).unmarshall(state);
                return held;
            } catch (DataMarshallException e) {
                if (Debug.debug) {
                    Debug.write(this, "Object not updated in place: " + e);
                }
            }
        }
        m_objects.put(object.getId(), object);
        return object;
    }

    private FetchResponse30 fetch(FetchRequest30 request) throws XError {
        return (FetchResponse30) getConnectionObject().sendRecv(new PacketData30(request));
    }

    /**
     * @return a stream of the whole named file, downloaded from the server
     */
    public InputStream getFileStream(UnicodeString fileName) throws XError {
        return new ByteArrayInputStream(((DownloadFileResponse30) getConnectionObject().sendRecv(
            new PacketData30(new DownloadFileRequest30(fileName)))).getData());
    }

    public IData createObject(String typeName, Provider provider) throws XError {
        throw new XError(-805371791, false);
    }

    public void deleteObject(VxObjID id) throws XError {
        throw new XError(-805371791, false);
    }

    /**
     * Makes a group node on this client, which the server does not know: an object of type
     * VRTS_GenericGroup with flags NONPERSISTENT_GROUP, the name and the contained types, whose
     * children are the objects of those types. Its id comes from the system provider.
     * @exception XError -805306370 if the name or types are missing, -805371802 if a type may
     *            not be grouped, -805371807 if a group of that name exists
     */
    public IData createGroupNode(UnicodeString name, Vector types) throws XError {
        return createGroupNodeEx(name, types, 0);
    }

    /**
     * Makes a group node as createGroupNode does, with these flags added to NONPERSISTENT_GROUP.
     */
    public IData createGroupNodeEx(UnicodeString name, Vector types, long flags) throws XError {
        if (name == null || types == null || types.size() == 0) {
            throw new XError(-805306370, false);
        }
        String[] refused = {"VRTS_Object", "VRTS_Group", "VRTS_Type", "VRTS_Database",
            "VRTS_Provider", "VRTS_SystemGroup", "VRTS_GenericGroup", "VRTS_Extension"};
        for (int i = 0; i < refused.length; i++) {
            if (types.contains(refused[i])) {
                throw new XError(-805371802, false);
            }
        }
        if (findGroupNode(name) != null) {
            throw new XError(-805371807, false);
        }
        Vector children = new Vector();
        Vector containedTypes = new Vector();
        for (int i = 0; i < types.size(); i++) {
            Vector objects = getObjects((String) types.elementAt(i));
            for (int j = 0; j < objects.size(); j++) {
                children.addElement(((IData) objects.elementAt(j)).getId());
            }
            containedTypes.addElement(new SimpleString((String) types.elementAt(i)));
        }
        ISISProvider system = (ISISProvider) getProviderByName("system");
        VxObjID id = system == null ? null : system.getNextID();
        if (id == null) {
            throw new XError(-805306370, false);
        }
        PropertySet data = new PropertySet();
        data.insert(new Property(7, 0L, "Name", name));
        data.insert(new Property(3, 0L, "State", new Uint32(0)));
        PropertySet form = new PropertySet();
        form.insert(new Property(11, 0L, "ObjectId", id));
        form.insert(new Property(6, 0L, "Type", new SimpleString("VRTS_GenericGroup")));
        form.insert(new Property(3, 0L, "Flags", new Uint32(flags | NONPERSISTENT_GROUP)));
        form.insert(new Property(11, 0L, "CreatorProviderId", system.getId()));
        form.insert(new Property(10, 0L, "Data", data));
        form.insert(new Property(11, 0L, "Children", children));
        form.insert(new Property(6, 0L, "ContainedTypes", containedTypes));
        DBNode group = new DBNode();
        try {
            group.unmarshall(form);
        } catch (DataMarshallException e) {
            throw new XError(-805371805, false, e);
        }
        group.setParentContainer(this);
        m_groupNodes.addElement(group);
        notifyGroupChange(group, "object.add", group);
        return group;
    }

    /**
     * Removes a group node made on this client.
     * @return the group node removed
     * @exception XError -805306370 if the name is missing, -805371803 if there is no group of
     *            that name
     */
    public IData deleteGroupNode(UnicodeString name) throws XError {
        if (name == null) {
            throw new XError(-805306370, false);
        }
        getConnectionObject();
        IData group = findGroupNode(name);
        if (group == null) {
            throw new XError(-805371803, false);
        }
        m_groupNodes.removeElement(group);
        notifyGroupChange(group, "object.delete", group.getProperties());
        return group;
    }

    /**
     * @return the group node made on this client with that name, or null
     */
    private IData findGroupNode(UnicodeString name) {
        synchronized (m_groupNodes) {
            for (int i = 0; i < m_groupNodes.size(); i++) {
                IData group = (IData) m_groupNodes.elementAt(i);
                if (group.getProperty("Name").getValue().equals(name)) {
                    return group;
                }
            }
        }
        return null;
    }

    private void notifyGroupChange(IData group, String kind, Object data) {
        ChangeNotification notification = new ChangeNotification(this, new SimpleString(
            "event.vrts.dom.object." + group.getType() + "." + kind + "." + group.getId()));
        notification.setObjectId(group.getId());
        notification.setObjectType(new SimpleString(group.getType()));
        notification.setData(data);
        changeNotify(notification);
    }

    /**
     * Closes the connection to the server and unregisters the listener; afterwards the
     * database is invalid.
     * @exception XError -805371791 if it is not connected
     */
    public void disconnect(IDatabaseListener listener) throws XError {
        Connection connection = m_connection;
        if (connection == null || isInValid()) {
            throw new XError(-805371791, false);
        }
        setInValid(true);
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
        ((CIDatabaseManager) DatabaseManager.getInstance()).removeDatabase(this);
        m_objects.clear();
        connection.disconnect();
    }

    /**
     * Keeps the object a change notification brings, or forgets the one it names, and hands
     * the notification to the listeners.
     */
    public void onNotification(EventNotification notification) {
        if (notification instanceof ChangeNotification) {
            ChangeNotification change = (ChangeNotification) notification;
            if (change.getObjectId() != null) {
                if (change.getData() instanceof DBNode) {
                    change.setData(keep((IData) change.getData()));
                } else {
                    m_objects.remove(change.getObjectId());
                }
            }
            changeNotify(change);
        } else {
            eventNotify(notification);
        }
    }

    /**
     * Tells every listener that the connection to the server broke.
     */
    public void onConnectionBreak(Connection connection) {
        ((CIDatabaseManager) DatabaseManager.getInstance()).removeDatabase(this);
        Vector listeners;
        synchronized (m_listeners) {
            listeners = new Vector(m_listeners.keySet());
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((IDatabaseListener) listeners.elementAt(i)).onConnectionBreak(this);
        }
    }
}

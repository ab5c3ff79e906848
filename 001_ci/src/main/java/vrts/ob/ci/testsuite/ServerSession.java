package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.compat30.dom.ISISOperation;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.OperationResponse;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.dom.TypeObject;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.utils.XError;

/**
 * What the tests of the console share: a connection to a server through the client library,
 * with this session as the listener that prints and queues every notification the container
 * hands it; waiting for a notification; dispatching an operation; creating and deleting harness
 * objects; printing an object.
 */
class ServerSession implements IDatabaseListener {
    /**
     * The interface of the harness provider: 1 create, 2 delete, 3 modify an object, 4 add and
     * 5 remove a child, 6 register and 7 deregister an interface, 8 sleep.
     */
    static final String HARNESS_IF = "{130CF037-E7CC-4F4F-8AED-86EE093D58C4}";

    /**
     * The interface of the tube: 1 set the brightness.
     */
    static final String BULB_IF = "{9F0FC173-7830-486E-8853-433DED077728}";

    /**
     * The interface of the alert log: 1 raise an alert, 2 read the alerts.
     */
    static final String ALERT_IF = "{6CD11DA6-4606-4696-BC13-21686463A3A5}";

    /**
     * The interface the harness registers on an object and deregisters again.
     */
    static final String TEST_IF = "{1C4A03A7-5562-4932-946D-E05BE6A44D8B}";

    /**
     * The longest wait for a notification, in milliseconds.
     */
    static final long WAIT_TIME = 10000;

    private IContainer m_container;

    /**
     * The notifications received and not yet taken by waitFor, oldest first.
     */
    private Vector m_notifications = new Vector();

    /**
     * The log-on information typed at the console: user, password and port; no DCOM, domain or
     * system name.
     */
    static class Authorisation implements IAuthorisable {
        private String m_userName;
        private String m_passwd;
        private int m_port;

        Authorisation(String userName, String passwd, int port) {
            m_userName = userName;
            m_passwd = passwd;
            m_port = port;
        }

        public String getUserName() {
            return m_userName;
        }

        public String getPasswd() {
            return m_passwd;
        }

        public Object getValue(String key) {
            if (key.equals("PORT")) {
                return Integer.valueOf(m_port);
            }
            if (key.equals("DCOMAUTH")) {
                return Boolean.FALSE;
            }
            return null;
        }
    }

    /**
     * Connects to the server and logs on.
     * @exception XError if the server cannot be reached or refuses the log-on
     */
    ServerSession(String server, int port, String user, String passwd) throws XError {
        System.out.println("Connecting to " + server + ", port " + port + ", as " + user + ".");
        m_container = DatabaseManager.getInstance().getContainer(server, this,
                                                                 new Authorisation(user, passwd, port));
        System.out.println("Connected to " + m_container.getServerName() + ".");
    }

    IContainer getContainer() {
        return m_container;
    }

    Database getDatabase() {
        return (Database) m_container;
    }

    /**
     * Disconnects, printing a failure rather than throwing it.
     */
    void disconnect() {
        try {
            m_container.disconnect(this);
            System.out.println("Disconnected.");
        } catch (XError e) {
            System.out.println("Disconnect failed: " + e.getMessage());
        }
    }

    /**
     * @return the first object of the type
     * @exception XError -805371871 if there is none
     */
    IData getFirstObject(String type) throws XError {
        Vector objects = m_container.getObjects(type);
        if (objects.isEmpty()) {
            throw new XError(-805371871, false);
        }
        return (IData) objects.firstElement();
    }

    /**
     * Runs an operation of the interface on the object and prints its result and output.
     * @param flags the operation flags; 1 runs it asynchronously
     * @exception XError the result, if the operation failed
     */
    OperationResponse dispatch(IData target, String interfaceId, int operationId,
                               PropertySet input, long flags) throws Exception {
        ISISOperation operation = new ISISOperation(0, operationId);
        operation.setOperationValue("ObjectId", target.getId());
        operation.setOperationValue("InterfaceId", new GUID(interfaceId));
        operation.setOperationValue("OperationFlag", new Uint32(flags));
        operation.setOperationValue("InputPropertySet", input);
        OperationResponse response = target.callDispatch(operation);
        Provider provider = response.getProvider();
        System.out.println("Operation " + operationId + " of " + interfaceId + " on " + target.getId()
                           + ": result " + response.getResult() + ", provider "
                           + (provider == null ? null : provider.getName()) + ", output "
                           + response.getPropertySet() + ", task " + response.getTaskId());
        if (!response.isOperationSuccess()) {
            throw new XError((int) response.getResult().longValue(), false);
        }
        return response;
    }

    /**
     * Runs an operation of the harness interface on the system group.
     */
    OperationResponse harness(int operationId, PropertySet input) throws Exception {
        return dispatch(getFirstObject("VRTS_SystemGroup"), HARNESS_IF, operationId, input, 0);
    }

    /**
     * Has the harness create an object under the system group and waits for its object.add and
     * relation.parent notifications.
     * @return the new object
     */
    IData createObject(String type, String name) throws Exception {
        PropertySet input = new PropertySet();
        put(input, 6, "TypeName", new SimpleString(type));
        put(input, 7, "Name", new UnicodeString(name));
        Property id = harness(1, input).getPropertySet().getProperty("ObjectId");
        if (id == null) {
            throw new XError(-805371871, false);
        }
        waitFor("object.add", (VxObjID) id.getValue());
        waitFor("relation.parent", (VxObjID) id.getValue());
        return m_container.getObject((VxObjID) id.getValue());
    }

    /**
     * Has the harness delete the object and waits for its object.delete notification.
     */
    void deleteObject(VxObjID id) throws Exception {
        harness(2, put(new PropertySet(), 11, "ObjectId", id));
        waitFor("object.delete", id);
    }

    /**
     * Adds a property to the set.
     * @param type the DOM type code of the value
     * @return the set
     */
    static PropertySet put(PropertySet propertySet, int type, String key, Object value) throws XError {
        propertySet.insert(new Property(type, 0L, key, value));
        return propertySet;
    }

    /**
     * Waits up to WAIT_TIME for a notification whose id contains the text and, if an object id
     * is given, ends with that id, and takes it off the queue.
     * @exception Exception if none comes in time
     */
    synchronized EventNotification waitFor(String text, VxObjID objectId) throws Exception {
        long end = System.currentTimeMillis() + WAIT_TIME;
        while (true) {
            for (int i = 0; i < m_notifications.size(); i++) {
                EventNotification notification = (EventNotification) m_notifications.elementAt(i);
                String id = notification.getNotificationId();
                if (id.indexOf(text) != -1 && (objectId == null || id.endsWith("." + objectId))) {
                    m_notifications.removeElementAt(i);
                    return notification;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new Exception("No " + text + " notification" + (objectId == null ? "" : " for " + objectId)
                                    + " came within " + WAIT_TIME / 1000 + " seconds.");
            }
            wait(left);
        }
    }

    /**
     * Prints an object: its id, type, flags, properties, children and parents. A provider or a
     * type, as getObjects gives them for VRTS_Provider and VRTS_Type, is printed by its name.
     */
    static void print(Object object) throws XError {
        if (object instanceof Provider) {
            Provider provider = (Provider) object;
            System.out.println("Provider " + provider.getName() + " " + provider.getId()
                               + ", extension " + provider.getExtensionId());
            return;
        }
        if (object instanceof TypeObject) {
            TypeObject type = (TypeObject) object;
            System.out.println("Type " + type.getTypeName() + ", flags " + type.getFlags()
                               + ", super types " + type.getSuperTypeNames());
            return;
        }
        IData data = (IData) object;
        System.out.println("Object " + data.getId() + " of type " + data.getType()
                           + ", flags " + data.getFlags());
        Vector properties = data.getProperties().getProperties();
        for (int i = 0; i < properties.size(); i++) {
            Property property = (Property) properties.elementAt(i);
            System.out.println("    " + property.getKey() + " = " + property.getValue());
        }
        System.out.println("    children " + data.getChildren("VRTS_Object")
                           + ", parents " + data.getParents("VRTS_Object"));
    }

    public void onChange(ChangeNotification notification) {
        queue(notification);
    }

    public void onEvent(EventNotification notification) {
        queue(notification);
    }

    private synchronized void queue(EventNotification notification) {
        System.out.println("Notification " + notification.getNotificationId());
        m_notifications.addElement(notification);
        notifyAll();
    }

    public long getId() {
        return 0;
    }

    public void onConnectionBreak(IContainer container) {
        System.out.println("The connection to " + container.getServerName() + " broke.");
    }
}

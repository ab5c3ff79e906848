// Stands in for the ISIS server, the program that cannot be had: the objects it serves.
package vrts.ob.stubs.isis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import vrts.ob.ci.compat30.dom.DBNode;
import vrts.ob.ci.compat30.dom.FetchRequest30;
import vrts.ob.ci.compat30.dom.ISISProvider;
import vrts.ob.ci.compat30.dom.PacketData30;
import vrts.ob.ci.custom.dom.CustomDatabase;
import vrts.ob.ci.custom.dom.CustomNode;
import vrts.ob.ci.custom.dom.CustomProvider;
import vrts.ob.ci.custom.dom.CustomTypeObject;
import vrts.ob.ci.custom.utils.GUIDGenerator;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.dom.ProviderInterface;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.lang.dom.DOMUnsignedNumber;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;

/**
 * The store of the stand-in ISIS server: its providers, types, objects, interfaces and relations,
 * kept in a CustomDatabase; the fetches and operations it answers; and the notifications that its
 * changes and alerts raise, kept until the server sends them to every session. The caller holds
 * this object's monitor around every call.
 */
class StandInStore implements IDatabaseListener {
    static final String HARNESS_IF = "{130CF037-E7CC-4F4F-8AED-86EE093D58C4}";
    static final String BULB_IF = "{9F0FC173-7830-486E-8853-433DED077728}";
    static final String ALERT_IF = "{6CD11DA6-4606-4696-BC13-21686463A3A5}";
    static final String EXTENSION_ID = "{3E29F3F0-18B6-4843-9E33-79FDB12D362F}";
    static final String TYPE1 = "vrts:isis:harness:type1";
    static final String TYPE2 = "vrts:isis:harness:type2";
    static final String TUBE = "vrts:isis:harness:tube";
    static final String ALERT_LOG = "vrts:isis:harness:alertlog";

    /**
     * Types kept out of the type lists a client shows (type flag 1).
     */
    private static final List HIDDEN_TYPES =
        List.of("VRTS_Type", "VRTS_Database", "VRTS_Provider", "VRTS_CustomType");

    private ISISServerStandIn m_server;
    private CustomDatabase m_db;
    private Provider m_system;
    private CustomProvider m_harness;
    private CustomProvider m_alertProvider;
    private CustomNode m_systemGroup;
    private byte[] m_harnessJar;

    /**
     * The raised alerts, oldest first; each is the Data of its event.
     */
    private Vector m_alerts = new Vector();

    /**
     * ChangeNotifications of the store and PropertySets of alert events, not sent yet.
     */
    private Vector m_pending = new Vector();

    /**
     * A type of this store: one super type and the interface its objects support.
     */
    private static class StandInType extends CustomTypeObject {
        StandInType(String name, String interfaceId, Provider provider) throws Exception {
            super(name);
            Vector superTypes = new Vector();
            superTypes.addElement("VRTS_Object");
            setSuperTypeNames(superTypes);
            Vector interfaces = new Vector();
            if (interfaceId != null)
                interfaces.addElement(new ProviderInterface(new GUID(interfaceId), provider.getId()));
            setInterfaces(interfaces);
        }
    }

    /**
     * Builds the store: the providers, the harness types, the system group and the
     * objects under it, the extension object and its jar file.
     */
    StandInStore(ISISServerStandIn server, String hostName) throws Exception {
        m_server = server;
        m_db = new CustomDatabase(hostName);
        m_system = m_db.getProviderByName("system");
        m_harness = provider("harness");
        CustomProvider bulb = provider("BulbProvider");
        m_alertProvider = provider("AlertProvider");
        m_db.insert(new StandInType("VRTS_Extension", null, null));
        m_db.insert(new StandInType("VRTS_Task", null, null));
        m_db.insert(new StandInType(TYPE1, HARNESS_IF, m_harness));
        m_db.insert(new StandInType(TYPE2, HARNESS_IF, m_harness));
        m_db.insert(new StandInType(TUBE, BULB_IF, bulb));
        m_db.insert(new StandInType(ALERT_LOG, ALERT_IF, m_alertProvider));

        m_systemGroup = (CustomNode) m_db.getObjects("VRTS_SystemGroup").firstElement();
        m_systemGroup.registerInterface(new GUID(HARNESS_IF), m_harness.getId());
        VxObjID top = m_systemGroup.getId();
        create(TYPE1, "Type1-A", top);
        create(TYPE1, "Type1-B", top);
        create(TYPE2, "Type2-A", top)
            .setProperty(new Property(7, 0L, "StringProp", new UnicodeString("initial")));
        CustomNode tube = create(TUBE, "Tube1", top);
        tube.setProperty(new Property(3, 0L, "Brightness", new Uint32(0)));
        tube.setProperty(new Property(7, 0L, "DisplayName", new UnicodeString("Tube 1")));
        create(ALERT_LOG, "AlertLog", top);

        // Flags 2: not displayed.
        CustomNode extension = (CustomNode) m_db.createObjectEx("VRTS_Extension", m_harness, 2);
        PropertySet ps = new PropertySet();
        put(ps, 7, "Name", new UnicodeString("harness"));
        put(ps, 6, "Id", new SimpleString(EXTENSION_ID));
        put(ps, 3, "Flags", new Uint32(1));
        put(ps, 6, "Skin", new SimpleString("ISIS"));
        put(ps, 6, "Locale", new SimpleString("en_US"));
        put(ps, 6, "SymbolicName", new SimpleString("harness"));
        put(ps, 6, "DependsOn", new SimpleString(""));
        put(ps, 6, "StrictDependsOn", new SimpleString(""));
        put(ps, 7, "FileName", new UnicodeString("harness.jar"));
        extension.setProperties(ps);
        m_harnessJar = harnessJar();

        m_db.registerForEvent(this, "*");
    }

    private CustomProvider provider(String name) {
        CustomProvider provider = new CustomProvider(m_db);
        provider.setName(name);
        provider.setId(m_db.getNextId());
        m_db.addProvider(provider);
        return provider;
    }

    /**
     * Creates an object of the harness provider as a child of the given parent.
     * @param name the object's name, or null to keep the default
     */
    private CustomNode create(String type, String name, VxObjID parentId) throws XError {
        CustomNode parent = node(parentId);
        CustomNode node = (CustomNode) m_db.createObject(type, m_harness);
        if (name != null)
            node.setProperty(new Property(7, 0L, "Name", new UnicodeString(name)));
        parent.addChild(node.getId());
        return node;
    }

    private CustomNode node(VxObjID id) throws XError {
        if (id == null)
            throw new XError(-805306370, false);
        return (CustomNode) m_db.getObject(id);
    }

    /**
     * The extension file: a jar holding only a manifest, whose entry point is a class the desktop
     * program has on its own class path.
     */
    private static byte[] harnessJar() throws IOException {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("Extension-Entry-Point", "vrts.ob.gui.isis.extension.ISISMasterExtension");
        attributes.putValue("Extension-Name", "harness");
        attributes.putValue("Extension-Version", "1.0");
        attributes.putValue("Extension-Description", "Harness objects of the stand-in ISIS server");
        attributes.putValue("Java-Version", "17");
        attributes.putValue("OBGUI-Version", "3.0.0.108");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new JarOutputStream(bytes, manifest).close();
        return bytes.toByteArray();
    }

    /**
     * @return the bytes of the named file
     * @exception XError -805306370 if there is no such file
     */
    byte[] getFile(String name) throws XError {
        if (!"harness.jar".equals(name))
            throw new XError(-805306370, false);
        return m_harnessJar;
    }

    /**
     * Answers a fetch request.
     * @exception XError -805371789 for an unknown type, -805306370 for a bad request
     */
    PropertySet fetch(PropertySet request) throws Exception {
        long fetchType = number(request, "FetchType");
        PropertySet reply = new PropertySet();
        Vector result = new Vector();
        if (fetchType == FetchRequest30.ALL_TYPES) {
            Vector types = m_db.getTypeObjects();
            for (int i = 0; i < types.size(); i++)
                result.addElement(type((CustomTypeObject) types.elementAt(i)));
            put(reply, 10, "Types", result);
            return reply;
        }
        if (fetchType == FetchRequest30.ALL_PROVIDERS) {
            Vector providers = m_db.getObjects("VRTS_Provider");
            for (int i = 0; i < providers.size(); i++)
                result.addElement(provider((Provider) providers.elementAt(i)));
            put(reply, 13, "Providers", result);
            return reply;
        }
        Vector nodes;
        if (fetchType == FetchRequest30.BY_TYPE)
            nodes = m_db.getObjects(value(request, "TypeName").toString());
        else if (fetchType == FetchRequest30.BY_IDS)
            nodes = m_db.getObjects((Vector) value(request, "ObjectIds"));
        else if (fetchType == FetchRequest30.BY_QUERY)
            nodes = query(value(request, "Query").toString());
        else if (fetchType == FetchRequest30.BY_INTERFACE)
            nodes = byInterface((GUID) value(request, "InterfaceId"), value(request, "TypeName").toString());
        else
            throw new XError(-805306370, false);
        for (int i = 0; i < nodes.size(); i++)
            result.addElement(dbNode((CustomNode) nodes.elementAt(i)));
        put(reply, 12, "Objects", result);
        return reply;
    }

    /**
     * The objects matching every "Prop=Value" term of the query, the terms joined by " AND ";
     * the term "Type=t" matches objects of type t or a type derived from it.
     */
    private Vector query(String query) throws XError {
        Vector nodes = m_db.getObjects("VRTS_Object");
        String[] terms = query.split(" AND ");
        for (int t = 0; t < terms.length; t++) {
            int equals = terms[t].indexOf('=');
            if (equals < 1)
                throw new XError(-805306370, false);
            String key = terms[t].substring(0, equals).trim();
            String wanted = terms[t].substring(equals + 1).trim();
            for (int i = nodes.size() - 1; i >= 0; i--) {
                CustomNode node = (CustomNode) nodes.elementAt(i);
                Property p = node.getProperty(key);
                boolean match = key.equals("Type") ? node.isA(wanted)
                    : p != null && p.getValue() != null && p.getValue().toString().equals(wanted);
                if (!match)
                    nodes.removeElementAt(i);
            }
        }
        return nodes;
    }

    private Vector byInterface(GUID interfaceId, String typeName) throws XError {
        Vector nodes = m_db.getObjects(typeName);
        for (int i = nodes.size() - 1; i >= 0; i--) {
            if (!((CustomNode) nodes.elementAt(i)).queryInterfaces().contains(interfaceId))
                nodes.removeElementAt(i);
        }
        return nodes;
    }

    /**
     * Runs an operation request and builds its response, which always holds Result,
     * ProviderId, Data and TaskId.
     */
    PropertySet operate(PropertySet request) throws Exception {
        PropertySet input = (PropertySet) value(request, "InputPropertySet");
        if (input == null)
            input = new PropertySet();
        PropertySet data = new PropertySet();
        VxObjID providerId = m_system.getId();
        VxObjID taskId = new VxObjID();
        int result = 0;
        try {
            CustomNode target = node((VxObjID) value(request, "ObjectId"));
            GUID interfaceId = (GUID) value(request, "InterfaceId");
            Provider provider = target.getProviderForInterface(interfaceId);
            if (provider == null)
                throw new XError(-805371792, false);
            providerId = provider.getId();
            String iface = interfaceId.toString();
            int op = (int) number(request, "OperationId");
            if (iface.equalsIgnoreCase(CustomDatabase.SYSTEM_INTERFACE_GUID) && op == 2) {
                Vector guids = new Vector();
                for (long i = number(input, "GUIDCount"); i > 0; i--)
                    guids.addElement(GUIDGenerator.getInstance().generateGUID());
                put(data, 9, "GUIDs", guids);
            } else if (iface.equalsIgnoreCase(CustomDatabase.RESCAN_INTERFACE_GUID) && (op == 1 || op == 2)) {
                // The store is the server's whole state: there is nothing more to read again.
            } else if (iface.equalsIgnoreCase(HARNESS_IF)) {
                taskId = harness(op, input, data, (number(request, "OperationFlag") & 1) != 0);
            } else if (iface.equalsIgnoreCase(BULB_IF) && (op == 1 || op == 2)) {
                if (op == 1) {
                    Object brightness = value(input, "Brightness");
                    if (!(brightness instanceof Uint32) || ((Uint32) brightness).longValue() > 10)
                        throw new XError(-805306370, false);
                    target.setProperty(new Property(3, 0L, "Brightness", brightness));
                }
                put(data, 3, "Brightness", target.getProperty("Brightness").getValue());
            } else if (iface.equalsIgnoreCase(ALERT_IF) && op == 1) {
                raiseAlert(target, input);
            } else if (iface.equalsIgnoreCase(ALERT_IF) && op == 2) {
                int start = (int) Math.min(number(input, "AlertLogCokie"), m_alerts.size());
                long count = value(input, "MaxCount") == null ? 10 : number(input, "MaxCount");
                int end = (int) Math.min(m_alerts.size(), start + count);
                Vector page = new Vector(m_alerts.subList(start, end));
                put(data, 10, "ArrayOfAlerts", page);
                put(data, 3, "ArrayOfAlertsCount", new Uint32(page.size()));
                put(data, 3, "EndOfAlerts", new Uint32(end >= m_alerts.size() ? 1 : 0));
                put(data, 3, "AlertLogCokie", new Uint32(end));
            } else {
                throw new XError(-805306370, false);
            }
        } catch (XError e) {
            result = e.getErrorCode();
        }
        PropertySet reply = new PropertySet();
        put(reply, 3, "Result", new Uint32(result));
        put(reply, 11, "ProviderId", providerId);
        put(reply, 10, "Data", data);
        put(reply, 11, "TaskId", taskId);
        return reply;
    }

    /**
     * The operations of the harness interface.
     * @return the id of the task an asynchronous Sleep started, else the all-zero id
     */
    private VxObjID harness(int op, PropertySet input, PropertySet data, boolean async) throws Exception {
        switch (op) {
        case 1:
            String type = value(input, "TypeName") == null ? "" : value(input, "TypeName").toString();
            if (!(m_db.getCustomTypeObject(type) instanceof StandInType))
                throw new XError(-805371789, false);
            VxObjID parent = (VxObjID) value(input, "ParentId");
            Object name = value(input, "Name");
            CustomNode node = create(type, name == null ? null : name.toString(),
                                     parent == null ? m_systemGroup.getId() : parent);
            put(data, 11, "ObjectId", node.getId());
            break;
        case 2:
            m_db.deleteObject((VxObjID) value(input, "ObjectId"));
            break;
        case 3:
            node((VxObjID) value(input, "ObjectId")).setProperties((PropertySet) value(input, "Properties"));
            break;
        case 4:
            node((VxObjID) value(input, "ParentId")).addChild((VxObjID) value(input, "ChildId"));
            break;
        case 5:
            node((VxObjID) value(input, "ParentId")).removeChild((VxObjID) value(input, "ChildId"));
            break;
        case 6:
            node((VxObjID) value(input, "ObjectId")).registerInterface((GUID) value(input, "InterfaceId"), m_harness.getId());
            break;
        case 7:
            node((VxObjID) value(input, "ObjectId")).deregisterInterface((GUID) value(input, "InterfaceId"));
            break;
        case 8:
            long delay = number(input, "DelayMs");
            if (delay > 10000)
                throw new XError(-805306370, false);
            if (async)
                return startTask(delay);
            // Waiting on this monitor lets the other sessions go on meanwhile.
            long end = System.currentTimeMillis() + delay;
            for (long left = delay; left > 0; left = end - System.currentTimeMillis())
                wait(left);
            break;
        default:
            throw new XError(-805306370, false);
        }
        return new VxObjID();
    }

    /**
     * Creates a running VRTS_Task that completes after the delay.
     */
    private VxObjID startTask(long delay) throws XError {
        CustomNode task = (CustomNode) m_db.createObject("VRTS_Task", m_harness);
        PropertySet running = new PropertySet();
        put(running, 7, "Name", new UnicodeString("Sleep"));
        put(running, 3, "State", new Uint32(1));
        put(running, 3, "Completed", new Uint32(0));
        task.setProperties(running);
        Thread worker = new Thread(() -> {
            try {
                Thread.sleep(delay);
                synchronized (this) {
                    PropertySet done = new PropertySet();
                    put(done, 3, "State", new Uint32(0));
                    put(done, 3, "Completed", new Uint32(1));
                    task.setProperties(done);
                    m_server.sendNotifications();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        worker.setDaemon(true);
        worker.start();
        return task.getId();
    }

    /**
     * Adds an alert to the log and raises its event, event.alert.harness.
     */
    private void raiseAlert(CustomNode log, PropertySet input) throws XError {
        Object message = value(input, "AlertMsg");
        PropertySet generic = new PropertySet();
        put(generic, 3, "TimeStampSeconds", new Uint32(System.currentTimeMillis() / 1000));
        put(generic, 3, "AlertSeverity", new Uint32(number(input, "AlertSeverity")));
        put(generic, 7, "ClassificationName", new UnicodeString("Harness"));
        put(generic, 7, "AlertMsg", new UnicodeString(message == null ? "" : message.toString()));
        put(generic, 7, "Description", new UnicodeString("Raised on " + log.getProperty("Name").getValue()));
        put(generic, 7, "RecommendedAction", new UnicodeString("None"));
        put(generic, 7, "SourceProvider", new UnicodeString(m_alertProvider.getName()));
        PropertySet user = new PropertySet();
        put(user, 7, "AlertLog", new UnicodeString(log.getProperty("Name").getValue().toString()));
        PropertySet alert = new PropertySet();
        put(alert, 10, "GenericAlertPropset", generic);
        put(alert, 10, "UserDefinedPropset", user);
        m_alerts.addElement(alert);

        PropertySet event = new PropertySet();
        put(event, 6, "NotificationId", new SimpleString("event.alert.harness"));
        put(event, 11, "ProviderId", m_alertProvider.getId());
        put(event, 3, "Flags", new Uint32(EventNotification.PROPERTY_SET_FLAGS));
        put(event, 10, "Data", alert);
        m_pending.addElement(event);
    }

    /**
     * @return the notifications raised since the last call, as ChangeNotification30 (11) and
     *         EventNotification30 (12) payloads
     */
    Vector takeNotifications() throws Exception {
        Vector packets = new Vector();
        for (int i = 0; i < m_pending.size(); i++) {
            Object pending = m_pending.elementAt(i);
            if (pending instanceof PropertySet) {
                packets.addElement(new PacketData30(12, (PropertySet) pending));
                continue;
            }
            ChangeNotification change = (ChangeNotification) pending;
            PropertySet ps = new PropertySet();
            put(ps, 6, "NotificationId", new SimpleString(change.getNotificationId()));
            put(ps, 11, "ObjectId", change.getObjectId());
            put(ps, 6, "ObjectType", change.getObjectType());
            put(ps, 3, "Flags", new Uint32(change.getFlags()));
            // A deleted object's last properties, else the object as it is now.
            if (change.getData() instanceof PropertySet)
                put(ps, 10, "Data", change.getData());
            else if (m_db.existsObject(change.getObjectId()))
                put(ps, 12, "Data", dbNode(node(change.getObjectId())));
            packets.addElement(new PacketData30(11, ps));
        }
        m_pending.clear();
        return packets;
    }

    /**
     * The wire form of an object.
     */
    private DBNode dbNode(CustomNode node) throws Exception {
        PropertySet ps = new PropertySet();
        put(ps, 11, "ObjectId", node.getId());
        put(ps, 6, "Type", new SimpleString(node.getType()));
        put(ps, 3, "Flags", new Uint32(node.getFlags()));
        put(ps, 11, "CreatorProviderId", node.getCreatorProvider().getId());
        put(ps, 10, "Data", node.getProperties());
        put(ps, 11, "Parents", orEmpty(node.getParents("VRTS_Object")));
        put(ps, 11, "Children", orEmpty(node.getChildren("VRTS_Object")));
        put(ps, 10, "Interfaces", interfaces(node.getInterfaces()));
        put(ps, 6, "ContainedTypes", simpleStrings(node.getContainedTypes()));
        DBNode dbNode = new DBNode();
        dbNode.unmarshall(ps);
        return dbNode;
    }

    /**
     * The type descriptor of a type.
     */
    private PropertySet type(CustomTypeObject type) throws XError {
        PropertySet ps = new PropertySet();
        put(ps, 6, "TypeName", new SimpleString(type.getTypeName()));
        put(ps, 6, "SuperTypes", simpleStrings(type.getSuperTypeNames()));
        put(ps, 3, "Flags", new Uint32(HIDDEN_TYPES.contains(type.getTypeName()) ? 1 : 0));
        put(ps, 10, "Properties", type.getProperties());
        put(ps, 10, "Interfaces", interfaces(type.getInterfaces()));
        return ps;
    }

    /**
     * The wire form of a provider; only the harness provider has an extension.
     */
    private ISISProvider provider(Provider provider) throws Exception {
        PropertySet ps = new PropertySet();
        put(ps, 11, "ProviderId", provider.getId());
        put(ps, 7, "Name", new UnicodeString(provider.getName()));
        put(ps, 6, "ExtensionId", new SimpleString(provider == m_harness ? EXTENSION_ID : ""));
        put(ps, 10, "Data", new PropertySet());
        ISISProvider isisProvider = new ISISProvider();
        isisProvider.unmarshall(ps);
        return isisProvider;
    }

    private static Vector interfaces(Vector providerInterfaces) throws XError {
        Vector result = new Vector();
        for (int i = 0; i < providerInterfaces.size(); i++) {
            ProviderInterface pi = (ProviderInterface) providerInterfaces.elementAt(i);
            PropertySet ps = new PropertySet();
            put(ps, 9, "InterfaceId", pi.getInterfaceId());
            put(ps, 11, "ProviderId", pi.getProviderId());
            result.addElement(ps);
        }
        return result;
    }

    private static Vector simpleStrings(Vector names) {
        Vector result = new Vector();
        for (int i = 0; names != null && i < names.size(); i++)
            result.addElement(new SimpleString(names.elementAt(i).toString()));
        return result;
    }

    private static Vector orEmpty(Vector v) {
        return v == null ? new Vector() : v;
    }

    static void put(PropertySet ps, int type, String key, Object value) throws XError {
        ps.merge(new Property(type, 0L, key, value));
    }

    static Object value(PropertySet ps, String key) {
        Property p = ps.getProperty(key);
        return p == null ? null : p.getValue();
    }

    private static long number(PropertySet ps, String key) {
        Object value = value(ps, key);
        return value == null ? 0 : ((DOMUnsignedNumber) value).longValue();
    }

    /**
     * Keeps every change of the store until the server sends it.
     */
    public void onChange(ChangeNotification notification) {
        m_pending.addElement(notification);
    }

    public void onEvent(EventNotification notification) {
    }

    public long getId() {
        return 0;
    }

    public void onConnectionBreak(IContainer container) {
    }
}

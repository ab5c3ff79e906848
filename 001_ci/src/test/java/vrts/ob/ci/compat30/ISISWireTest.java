/*
 * Checks the ISIS 3.0 wire layer from end to end. The tests cover four things: the type codes
 * registered at start-up map to the expected classes, a property set holding every value type
 * survives a write and a read through the default streams, UCL packets carry their header fields
 * and payload, and where the log-on data places its credentials. A class-level hook creates the
 * database manager once, before any test, so the factories are filled. Helpers build small vectors
 * and round-trip a set through a zero-padded buffer. They also compare sets field by field,
 * recursing into nested sets and comparing object values through the sets they marshall to.
 */
package vrts.ob.ci.compat30;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import vrts.isis.compat30.dom.Capabilities30;
import vrts.ob.ci.compat30.dom.DBNode;
import vrts.ob.ci.compat30.dom.FetchRequest30;
import vrts.ob.ci.compat30.dom.ISISProvider;
import vrts.ob.ci.compat30.dom.LogOnRequest;
import vrts.ob.ci.compat30.dom.PacketData30;
import vrts.ob.ci.compat30.io.ISISDOMInputStream;
import vrts.ob.ci.compat30.io.ISISDOMOutputStream;
import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.compat30.net.DCOMConnection;
import vrts.ob.ci.compat30.net.UCLPacket;
import vrts.ob.ci.compat30.net.UCLSocketConnection;
import vrts.ob.ci.dom.DOMObjectFactory;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.MessageObjectFactory;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.PropertyTypeFactory;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DOMStreamFactory;
import vrts.ob.ci.lang.dom.Binary;
import vrts.ob.ci.lang.dom.DOMDWord;
import vrts.ob.ci.lang.dom.DOMString;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.I18N;
import vrts.ob.ci.lang.dom.I18NFormattedString;
import vrts.ob.ci.lang.dom.Int32;
import vrts.ob.ci.lang.dom.Int64;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.TimeTicks;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.Uint64;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.net.ConnectionFactory;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.utils.encryption.DESEncryptor;
import vrts.ob.ci.utils.encryption.des.DESKey;

/**
 * The ISIS 3.0 wire format, with the classes the ISISPlugin registers when the database manager
 * is made.
 */
public class ISISWireTest {
    /**
     * Package prefix shared by most expected class names below; the Capabilities30 entry lives in
     * another package and is written out in full.
     */
    private static final String COMPAT30 = "vrts.ob.ci.compat30.";

    @BeforeClass
    public static void attachPlugins() {
        // The returned instance is discarded: only the registrations made while the manager is
        // created are needed by the tests.
        DatabaseManager.getInstance();
    }

    /** A class missing under its registered name would leave the protocol without it. */
    @Test
    public void everyRegisteredCodeYieldsTheNamedClass() throws Exception {
        // Property type codes 12 and 13 must resolve to the node and provider classes; the
        // round-trip test below writes properties of exactly these types.
        assertEquals(DBNode.class, PropertyTypeFactory.getClassForType(12));
        assertEquals(ISISProvider.class, PropertyTypeFactory.getClassForType(13));
        // An empty stream is enough, since only the class the factory picks is checked and nothing
        // is read.
        assertTrue(DOMStreamFactory.getDefaultDOMInputStream(new ByteArrayInputStream(new byte[0]))
            instanceof ISISDOMInputStream);
        assertTrue(DOMStreamFactory.getDefaultDOMOutputStream(new ByteArrayOutputStream())
            instanceof ISISDOMOutputStream);
        // Connection kinds are chosen by code: 1104 must give the DCOM class and 1100 the socket
        // class.
        assertTrue(ConnectionFactory.createConnection(1104, null, "host") instanceof DCOMConnection);
        assertTrue(ConnectionFactory.createConnection(1100, null, "host") instanceof UCLSocketConnection);
        // Code and class name pairs flattened into one array: each even index holds a code as text
        // and the next index its class name, so the loop steps by two.
        String[] objects = {"1011", COMPAT30 + "dom.DBNode", "1005", COMPAT30 + "dom.ISISProvider",
            "1101", COMPAT30 + "net.AckPacket", "1102", COMPAT30 + "net.UCLPacket", "1103", COMPAT30 + "dom.ISISOperation",
            "1004", "vrts.isis.compat30.dom.Capabilities30", "1000", COMPAT30 + "dom.PacketData30"};
        for (int i = 0; i < objects.length; i += 2) {
            int code = Integer.parseInt(objects[i]);
            assertEquals(objects[i + 1], DOMObjectFactory.getClassForType(code).getName());
            // The null check lets a code yield no instance. Otherwise the object must report the
            // code it was made from, e.g. code 1011 gives a DBNode whose getDOMObjectType is 1011.
            DOMSerializable object = (DOMSerializable) DOMObjectFactory.getDOMObjectForType(code);
            if (object != null) {
                assertEquals(code, object.getDOMObjectType());
            }
        }
        // Message type numbers are the array position plus one, so ExchangeCapabilitiesRequest is
        // type 1 and RandomDataResponse type 14.
        String[] messages = {"ExchangeCapabilitiesRequest", "ExchangeCapabilitiesResponse",
            "LogOnRequest", "LogOnResponse", "FetchRequest30", "FetchResponse30",
            "OperationRequest30", "OperationResponse30", "DownloadFileRequest30",
            "DownloadFileResponse30", "notify.ChangeNotification30", "notify.EventNotification30",
            "RandomDataRequest", "RandomDataResponse"};
        for (int type = 1; type <= messages.length; type++) {
            Class c = MessageObjectFactory.getClassForType(type);
            assertEquals(COMPAT30 + "dom." + messages[type - 1], c.getName());
            // Only responses and notifications are instantiated, through a constructor taking a
            // Database that is given null; requests are checked by class name alone.
            if (messages[type - 1].endsWith("Response") || messages[type - 1].endsWith("Response30")
                    || messages[type - 1].startsWith("notify")) {
                NewDOMSerializable message = (NewDOMSerializable) c
                    .getConstructor(vrts.ob.ci.dom.Database.class).newInstance(new Object[] {null});
                assertEquals(type, message.getMessageType());
            }
        }
    }

    /** UDP discovery reads a set from a whole datagram buffer, so trailing zeros must not matter. */
    @Test
    public void everyValueTypeComesBackEqual() throws Exception {
        // Two different ids are used so that references such as Children and ProviderId can be
        // told apart after reading.
        GUID guid = new GUID("{3A998F90-0AF5-11d4-ABB5-00C04F87C098}");
        VxObjID id = new VxObjID(guid);
        GUID otherGuid = new GUID("{e89e2fd0-07fb-11d2-a7c4-00a0c9249029}");
        VxObjID other = new VxObjID(otherGuid);
        PropertySet nested = new PropertySet();
        // Characters outside ASCII, one of them outside Latin-1, check that Unicode strings keep
        // every character, and the flags value 2 checks that flags survive too.
        nested.insert(new Property(7, 2L, "Name", new UnicodeString("Gr\u00fc\u00dfe \u2713")));
        nested.insert(new Property(3, 0L, "State", new Uint32(0)));

        PropertySet interfaceEntry = new PropertySet();
        interfaceEntry.insert(new Property(9, 0L, "InterfaceId", guid));
        interfaceEntry.insert(new Property(11, 0L, "ProviderId", other));
        PropertySet nodeForm = new PropertySet();
        nodeForm.insert(new Property(11, 0L, "ObjectId", id));
        nodeForm.insert(new Property(6, 0L, "Type", new SimpleString("VRTS_SystemGroup")));
        nodeForm.insert(new Property(3, 0L, "Flags", new Uint32(2)));
        nodeForm.insert(new Property(11, 0L, "CreatorProviderId", other));
        nodeForm.insert(new Property(10, 0L, "Data", nested));
        // Parents is left empty while Children holds two ids, so the read node can be checked for
        // both cases after the round trip.
        nodeForm.insert(new Property(11, 0L, "Parents", new Vector()));
        nodeForm.insert(new Property(11, 0L, "Children", vector(other, id)));
        nodeForm.insert(new Property(10, 0L, "Interfaces", vector(interfaceEntry)));
        nodeForm.insert(new Property(6, 0L, "ContainedTypes", vector(new SimpleString("VRTS_Object"))));
        // The node and provider are built by unmarshalling their property set forms rather than
        // through setters.
        DBNode node = new DBNode();
        node.unmarshall(nodeForm);

        PropertySet providerForm = new PropertySet();
        providerForm.insert(new Property(11, 0L, "ProviderId", other));
        providerForm.insert(new Property(7, 0L, "Name", new UnicodeString("system")));
        providerForm.insert(new Property(6, 0L, "ExtensionId", new SimpleString("{ext}")));
        providerForm.insert(new Property(6, 0L, "MessageCatalogId", new SimpleString("cat")));
        providerForm.insert(new Property(10, 0L, "Data", new PropertySet()));
        ISISProvider provider = new ISISProvider();
        provider.unmarshall(providerForm);

        PropertySet set = new PropertySet();
        set.insert(new Property(2, 0L, "Int32", new Int32(-5)));
        // Values at type edges: a Uint32 with the top bit set, a Uint64 of -1 with all 64 bits
        // set, a negative Int64, and a property type code wider than 16 bits for the time ticks.
        set.insert(new Property(3, 0L, "Uint32", new Uint32(0xF0010000L)));
        set.insert(new Property(4, 0L, "Int64", new Int64(-1234567890123L)));
        set.insert(new Property(5, 0L, "Uint64", new Uint64(-1L)));
        set.insert(new Property(65541, 0L, "Time", new TimeTicks(1700000000L)));
        set.insert(new Property(6, 0L, "Simple", new SimpleString("plain")));
        set.insert(new Property(8, 0L, "Binary", new Binary(new byte[] {0, -1, 7})));
        set.insert(new Property(9, 0L, "GUIDs", vector(guid, otherGuid)));
        set.insert(new Property(10, 0L, "Nested", nested));
        set.insert(new Property(11, 0L, "Id", id));
        // An array property with no elements; assertSetEquals checks that it is still an array and
        // still empty after reading.
        set.insert(new Property(7, 0L, "None", new Vector()));
        set.insert(new Property(12, 0L, "Node", node));
        set.insert(new Property(13, 0L, "Provider", provider));
        set.insert(new Property(16, 0L, "Message", new I18N(guid, new Uint32(7), new SimpleString("MSG"))));
        set.insert(new Property(17, 0L, "Formatted", new I18NFormattedString(guid, new Uint32(8),
            new SimpleString("FMT"), vector(new UnicodeString("a"), new UnicodeString("b")))));

        // roundTrip pads the written bytes with 512 zeros, so equality here also shows the reader
        // stops at the end of the set.
        PropertySet read = roundTrip(set);
        assertSetEquals(set, read);
        // Besides field equality, the read node is queried by the type listed in ContainedTypes:
        // children come back as the two ids in the order written, and parents, written empty, as
        // null.
        assertEquals(vector(other, id), ((DBNode) read.getProperty("Node").getValue()).getChildren("VRTS_Object"));
        assertNull(((DBNode) read.getProperty("Node").getValue()).getParents("VRTS_Object"));

        PropertySet unnamed = new PropertySet();
        // A SimpleString holding null is written and reads back as an empty string, so null and
        // empty are not told apart after a round trip.
        unnamed.insert(new Property(6, 0L, "NoExtension", new SimpleString(null)));
        assertEquals("", roundTrip(unnamed).getProperty("NoExtension").getValue().toString());
    }

    /** Responses are matched to requests by message id, and errors come as the packet result. */
    @Test
    public void uclPacketsCarryTypeIdResultAndPayload() throws Exception {
        // A fetch by ids with one object id gives a small payload whose FetchType is checked after
        // reading.
        FetchRequest30 request = new FetchRequest30(FetchRequest30.BY_IDS);
        request.setObjectIds(vector(new VxObjID(new GUID("{3A998F90-0AF5-11d4-ABB5-00C04F87C098}"))));
        PacketData30 payload = new PacketData30(request);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ISISDOMOutputStream out = new ISISDOMOutputStream(bytes);
        // The first packet is written by UCLPacket itself with message id 42; the second is built
        // field by field below, so the reader is also tested against raw fields.
        new UCLPacket(payload.getMessageType(), 42, payload).toOutputStream(out);
        // a refused log-on: result only, no payload
        out.writeString(new DOMString("\r\n--#UCL_DATA_HEAD#--"));
        out.writeUnsignedLong(0);
        out.writeUnsignedLong(0);
        out.writeUnsignedLong(4);
        out.writeUnsignedLong(43);
        out.writeDWORD(new DOMDWord(-805371901));
        out.writeString(new DOMString("\r\n--#UCL_DATA__END#--"));

        ISISDOMInputStream in = new ISISDOMInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        UCLPacket packet = new UCLPacket(new PacketData30());
        // Both packets are read from one stream in turn, so the first read must consume exactly up
        // to its end marker.
        packet.fromInputStream(in);
        // 5 is the value payload.getMessageType() gave when the packet was written, i.e. the fetch
        // request type.
        assertEquals(5, packet.getSendDataType());
        assertEquals(42, packet.getMessageId().intValue());
        assertEquals(0, packet.getErrorCode());
        PropertySet received = ((PacketData30) packet.getData()).getPropertySet();
        assertSetEquals(payload.getPropertySet(), received);
        // FetchType reads back as 2, the value BY_IDS marshalled to.
        assertEquals(2L, ((Uint32) received.getProperty("FetchType").getValue()).longValue());

        packet = new UCLPacket(new PacketData30());
        packet.fromInputStream(in);
        // isOk holds even though the result is not zero; the error is carried only by
        // getErrorCode, and no payload set is made.
        assertTrue(packet.isOk());
        assertEquals(4, packet.getSendDataType());
        assertEquals(43, packet.getMessageId().intValue());
        assertEquals(-805371901, packet.getErrorCode());
        assertNull(((PacketData30) packet.getData()).getPropertySet());
    }

    /** The server finds the credentials in the decrypted data at the documented offsets. */
    @Test
    public void logOnDataHoldsTheCredentialsBetweenTheRandomSlices() throws Exception {
        // Only DOMAIN has a value for getValue; user name and password come from their own
        // methods.
        IAuthorisable auth = new IAuthorisable() {
            public String getUserName() { return "admin"; }
            public String getPasswd() { return "secret"; }
            public Object getValue(String key) { return key.equals("DOMAIN") ? "corp" : null; }
        };
        // A seeded generator makes the 512 random bytes repeatable, so each slice can be compared
        // with the decrypted data.
        byte[] random = new byte[512];
        new java.util.Random(1).nextBytes(random);
        // The same encryptor decrypts below, so the test checks the layout of the data, not the
        // cipher itself.
        DESEncryptor encryptor = new DESEncryptor(1, new DESKey(Capabilities30.LOGON_KEY));
        LogOnRequest request = new LogOnRequest(auth, encryptor, random, 1, "127.0.0.1");
        PropertySet set = new PropertySet();
        request.marshall(set);
        assertEquals(3, set.getProperty("AuthenticationType").getPropertyType());
        assertEquals(new Uint32(1), set.getProperty("AuthenticationType").getValue());
        assertEquals(8, set.getProperty("Data").getPropertyType());

        byte[] blob = encryptor.decrypt(((Binary) set.getProperty("Data").getValue()).toByteArray());
        ISISDOMInputStream in = new ISISDOMInputStream(new ByteArrayInputStream(blob));
        // Slice boundaries around four strings: random 0 to 64, user name, 64 to 192, password,
        // 192 to 320, an empty string, 320 to 448, domain, 448 to 512. For example, i = 1 compares
        // random[64..192) with the next 128 bytes read.
        int[] offsets = {0, 64, 192, 320, 448, 512};
        String[] strings = {"admin", "secret", "", "corp"};
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(Arrays.copyOfRange(random, offsets[i], offsets[i + 1]),
                in.readBytes(offsets[i + 1] - offsets[i]));
            if (i < 4) {
                assertEquals(strings[i], in.readUnicodeString().toString());
            }
        }
        // After the last random slice the stream must be at its end, so nothing may follow it.
        assertEquals(-1, in.read());
    }

    private static Vector vector(Object a) {
        Vector v = new Vector();
        v.addElement(a);
        return v;
    }

    private static Vector vector(Object a, Object b) {
        Vector v = vector(a);
        v.addElement(b);
        return v;
    }

    /** Writes the set with the default stream and reads it back from a zero-padded buffer. */
    private static PropertySet roundTrip(PropertySet set) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DOMStreamFactory.getDefaultDOMOutputStream(bytes).writePropertySet(set);
        // Arrays.copyOf pads with 512 zero bytes past the written length, like a datagram buffer
        // larger than the set it holds.
        byte[] buffer = Arrays.copyOf(bytes.toByteArray(), bytes.size() + 512);
        PropertySet read = new PropertySet();
        read.fromInputStream(DOMStreamFactory.getDefaultDOMInputStream(new ByteArrayInputStream(buffer)));
        return read;
    }

    private static void assertSetEquals(PropertySet expected, PropertySet actual) throws Exception {
        // Names are compared first, so a missing or extra property fails before any value is
        // looked at.
        assertEquals(expected.getPropertyNames(), actual.getPropertyNames());
        Vector properties = expected.getProperties();
        for (int i = 0; i < properties.size(); i++) {
            Property e = (Property) properties.elementAt(i);
            Property a = actual.getProperty(e.getKey());
            // Each assertion carries the property key as its message, so a failure names the
            // property.
            assertEquals(e.getKey(), e.getPropertyType(), a.getPropertyType());
            assertEquals(e.getKey(), e.getFlags(), a.getFlags());
            assertEquals(e.getKey(), e.isArray(), a.isArray());
            if (e.isArray()) {
                Vector ev = (Vector) e.getValue();
                Vector av = (Vector) a.getValue();
                assertEquals(e.getKey(), ev.size(), av.size());
                for (int j = 0; j < ev.size(); j++) {
                    assertValueEquals(ev.elementAt(j), av.elementAt(j));
                }
            } else {
                assertValueEquals(e.getValue(), a.getValue());
            }
        }
    }

    private static void assertValueEquals(Object expected, Object actual) throws Exception {
        // Classes must match exactly. After that, sets recurse, Binary compares bytes, object
        // values such as DBNode, ISISProvider and I18N compare through their marshalled sets, and
        // everything else uses equals.
        assertEquals(expected.getClass(), actual.getClass());
        if (expected instanceof PropertySet) {
            assertSetEquals((PropertySet) expected, (PropertySet) actual);
        } else if (expected instanceof Binary) {
            assertArrayEquals(((Binary) expected).toByteArray(), ((Binary) actual).toByteArray());
        } else if (expected instanceof NewDOMSerializable || expected instanceof I18N) {
            assertSetEquals(form(expected), form(actual));
        } else {
            assertEquals(expected, actual);
        }
    }

    /** The property set form of an object value: DBNode, ISISProvider, I18N. */
    private static PropertySet form(Object value) throws Exception {
        PropertySet set = new PropertySet();
        if (value instanceof I18N) {
            ((I18N) value).marshall(set);
        } else {
            ((NewDOMSerializable) value).marshall(set);
        }
        return set;
    }
}

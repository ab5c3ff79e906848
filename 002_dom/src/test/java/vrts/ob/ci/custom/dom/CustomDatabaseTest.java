/*
 * Exercises CustomDatabase end to end: setUp gives every test a fresh database, its "system"
 * provider for creating nodes, and a catch-all Recorder that keeps the ids of change notifications
 * in the order they arrive. The tests create, find, link, change and delete nodes and group nodes,
 * then compare the recorded ids, built by id() from an object's type, a kind and the object's id,
 * with the expected sequence. Further tests check the error codes of refused calls, which
 * notifications each listener filter lets through, and how CIObjectFactory binds type numbers to
 * class names.
 */
package vrts.ob.ci.custom.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.utils.XError;

public class CustomDatabaseTest {

    /** Records the ids of what reaches it. */
    static class Recorder implements IDatabaseListener {
        /**
         * Vectors keep the ids in arrival order and compare equal to the Arrays.asList lists
         * below; changes and events are kept apart so a test can tell which callback ran.
         */
        Vector changes = new Vector();
        Vector events = new Vector();
        public void onChange(ChangeNotification n) { changes.addElement(n.getNotificationId()); }
        public void onEvent(EventNotification n) { events.addElement(n.getNotificationId()); }
        public long getId() { return 0; }
        public void onConnectionBreak(IContainer c) { }
    }

    private CustomDatabase db;
    private Provider system;
    /**
     * Registered with "*" in setUp, so it hears every change; tests clear it or unregister it to
     * narrow what they compare.
     */
    private Recorder all = new Recorder();

    @Before
    public void setUp() throws XError {
        db = new CustomDatabase("host");
        system = db.getProviderByName("system");
        // The system group already exists by now, so its creation is never among the recorded ids.
        db.registerForEvent(all, "*");
    }

    /**
     * Example: a VRTS_CustomType node with id 5 and kind "data.change" gives
     * "event.vrts.dom.object.VRTS_CustomType.data.change.5".
     */
    private static String id(IData o, String kind) {
        return "event.vrts.dom.object." + o.getType() + "." + kind + "." + o.getId();
    }

    private static Vector types(String type) {
        return new Vector(Arrays.asList(type));
    }

    /**
     * Passes only when the call throws XError and its error code matches; a call that returns
     * normally fails the test.
     */
    private static void assertCode(int code, ThrowingRunnable call) {
        assertEquals(code, assertThrows(XError.class, call).getErrorCode());
    }

    @Test
    public void objectsAreCreatedFoundChangedLinkedAndNotified() throws Exception {
        // The constructor made one VRTS_SystemGroup named after the host it was given, served by
        // the system provider for SYSTEM_INTERFACE_GUID.
        IData group = (IData) db.getObjects("VRTS_SystemGroup").firstElement();
        assertEquals(new UnicodeString("host"), group.getProperty("Name").getValue());
        assertSame(system, group.getProviderForInterface(new GUID(CustomDatabase.SYSTEM_INTERFACE_GUID)));

        CustomNode a = (CustomNode) db.createObject("VRTS_CustomType", system);
        CustomNode b = (CustomNode) db.createObject("VRTS_CustomType", system);
        assertSame(a, db.getObject(a.getId()));
        // A query by VRTS_Object is expected to return nodes of the other types as well, here both
        // custom nodes and the group.
        assertTrue(db.getObjects("VRTS_Object").containsAll(Arrays.asList(a, b, group)));
        assertEquals(2, db.getObjects("VRTS_CustomType").size());

        a.setProperty(new Property(7, 0L, "Name", new UnicodeString("A")));
        assertEquals(new UnicodeString("A"), a.getProperty("Name").getValue());

        // Linking sends b's relation.parent before a's relation.child, as the expected list below
        // requires.
        a.addChild(b.getId());
        assertEquals(Arrays.asList(b.getId()), a.getChildren("VRTS_Object"));
        assertEquals(Arrays.asList(a.getId()), b.getParents("VRTS_CustomType"));

        GUID iid = new GUID("{11111111-2222-3333-4444-555555555555}");
        a.registerInterface(iid, system.getId());
        assertTrue(a.queryInterfaces().contains(iid));
        a.deregisterInterface(iid);
        assertFalse(a.queryInterfaces().contains(iid));

        db.deleteObject(b.getId());
        assertFalse(db.existsObject(b.getId()));
        // Deleting b also removes it from a's children; getChildren then returns null, not an
        // empty list, and a gets a second relation.child.
        assertNull(a.getChildren("VRTS_Object"));

        // Nine ids in send order; registering and deregistering the interface each report
        // interface.change on a.
        assertEquals(Arrays.asList(id(a, "object.add"), id(b, "object.add"), id(a, "data.change"),
                                   id(b, "relation.parent"), id(a, "relation.child"),
                                   id(a, "interface.change"), id(a, "interface.change"),
                                   id(a, "relation.child"), id(b, "object.delete")), all.changes);
    }

    @Test
    public void groupNodesAreCreatedFoundListedAndDeleted() throws XError {
        IData x = db.createObject("VRTS_CustomType", system);
        IData g = db.createGroupNode(new UnicodeString("G"), types("VRTS_CustomType"));
        // The group takes the VRTS_CustomType nodes that already exist.
        assertEquals(Arrays.asList(x.getId()), g.getChildren("VRTS_Object"));
        assertSame(g, db.getGroupNode(new UnicodeString("G")));
        assertEquals(Arrays.asList(g), db.getAllGroupNodes("VRTS_CustomType", 0));

        // A node of the group's type made after the group joins it too.
        IData y = db.createObject("VRTS_CustomType", system);
        assertEquals(Arrays.asList(x.getId(), y.getId()), g.getChildren("VRTS_CustomType"));

        // Clearing first leaves only what the deletion sends: a relation.parent for each member,
        // then the group's object.delete.
        all.changes.clear();
        db.deleteGroupNode(new UnicodeString("G"));
        assertNull(db.getGroupNode(new UnicodeString("G")));
        assertNull(x.getParents("VRTS_Object"));
        assertEquals(Arrays.asList(id(x, "relation.parent"), id(y, "relation.parent"),
                                   id(g, "object.delete")), all.changes);
    }

    /**
     * Fails the test after ten seconds, as when a step below never returns.
     */
    @Test(timeout = 10000)
    public void refusalsCarryTheirCodes() throws Exception {
        db.createGroupNode(new UnicodeString("G"), types("VRTS_CustomType"));
        assertCode(-805371807, () -> db.createGroupNode(new UnicodeString("G"), types("VRTS_CustomType")));
        assertCode(-805371802, () -> db.createGroupNode(new UnicodeString("H"), types("VRTS_Object")));
        // an unknown type is refused before the group exists, so its name stays free
        assertCode(-805371789, () -> db.createGroupNode(new UnicodeString("H"), types("NoSuchType")));
        db.createGroupNode(new UnicodeString("H"), types("VRTS_CustomType"));

        CustomNode group = (CustomNode) db.getObjects("VRTS_SystemGroup").firstElement();
        // Registering the rescan interface on the system group is refused, and so are getting and
        // deleting the id getNextId returns, which no object is expected to hold yet.
        assertCode(-805371799, () -> group.registerInterface(new GUID(CustomDatabase.RESCAN_INTERFACE_GUID), system.getId()));
        assertCode(-805371871, () -> db.getObject(db.getNextId()));
        assertCode(-805371871, () -> db.deleteObject(db.getNextId()));

        CustomNode parent = (CustomNode) db.createObject("VRTS_CustomType", system);
        CustomNode child = (CustomNode) db.createObject("VRTS_CustomType", system);
        parent.addChild(child.getId());

        // once disconnected, its nodes refuse changes too, and breaking their links still ends
        db.disconnect(all);
        assertCode(-805371791, () -> group.setProperty(new Property(3, 0L, "State", new Uint32(1))));
        parent.breakChildRelationship();
        child.breakParentRelationship();
        assertTrue(parent.getChildIdList().isEmpty() && child.getParentIdList().isEmpty());
    }

    @Test
    public void eachListenerGetsWhatItsFilterMatches() throws XError {
        // customType matches by a wildcard prefix, exact only by one full id, alerts by the prefix
        // of event ids.
        Recorder customType = new Recorder();
        Recorder exact = new Recorder();
        Recorder alerts = new Recorder();
        db.registerForEvent(customType, "event.vrts.dom.object.VRTS_CustomType.*");
        db.registerForEvent(alerts, "event.alert.*");
        CustomNode a = (CustomNode) db.createObject("VRTS_CustomType", system);
        db.createObject("VRTS_Object", system);
        // exact registers after a was created, so it misses a's object.add; all unregisters before
        // the change, so it keeps only the two object.add ids.
        db.registerForEvent(exact, id(a, "data.change"));
        db.unRegisterForEvent(all, "*");

        a.setProperty(new Property(3, 0L, "State", new Uint32(1)));
        // eventNotify reaches onEvent, not onChange, which is why alerts records only events and
        // customType, filtered on object ids, gets none.
        db.eventNotify(new EventNotification(db, new SimpleString("event.alert.raised")));

        assertEquals(Arrays.asList(id(a, "object.add"), id(a, "data.change")), customType.changes);
        assertEquals(Arrays.asList(id(a, "data.change")), exact.changes);
        assertEquals(Arrays.asList("event.alert.raised"), alerts.events);
        assertTrue(alerts.changes.isEmpty() && customType.events.isEmpty());
        assertEquals(2, all.changes.size());
    }

    @Test
    public void factoryLoadsClassesLateAndRefusesATakenId() throws XError {
        CIObjectFactory factory = CIObjectFactory.getInstance();
        // Type 2004 is already bound to a class, so binding it again is refused.
        assertCode(-805306370, () -> factory.registerClass(2004, "vrts.ob.ci.custom.dom.CustomNode"));
        // Binding a class name that does not exist succeeds; getDOMObjectForType then returns
        // null, and unregistering frees 2999 in the shared factory.
        factory.registerClass(2999, "no.such.Node");
        assertNull(factory.getDOMObjectForType(2999));
        factory.unRegisterClass(2999);
        assertTrue(factory.getDOMObjectForType(2001) instanceof CustomDatabase);
    }
}

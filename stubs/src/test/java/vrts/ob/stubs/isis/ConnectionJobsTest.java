package vrts.ob.stubs.isis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import vrts.ob.ci.compat30.dom.ISISOperation;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.utils.XError;

/**
 * The connection jobs of the client library, as the programs use it, against the stand-in ISIS
 * server started on a free TCP port and UDP port 2148.
 */
public class ConnectionJobsTest {
    private static ISISServerStandIn s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("vrts.ob.ci.discovery.address", "127.0.0.1");
        s_server = new ISISServerStandIn(new String[] {"--tcp-port", "0"});
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    private static class Listener implements IDatabaseListener {
        private BlockingQueue m_changes = new LinkedBlockingQueue();

        public void onChange(ChangeNotification notification) {
            m_changes.add(notification);
        }

        public void onEvent(EventNotification notification) {
        }

        public long getId() {
            return 1;
        }

        public void onConnectionBreak(IContainer container) {
        }
    }

    private static IAuthorisable account(String password, int port) {
        return new IAuthorisable() {
            public String getUserName() {
                return "admin";
            }

            public String getPasswd() {
                return password;
            }

            public Object getValue(String key) {
                return key.equals("PORT") ? Integer.valueOf(port) : null;
            }
        };
    }

    private static IContainer connect(Listener listener) throws XError {
        return DatabaseManager.getInstance().getContainer("127.0.0.1", listener,
                                                          account("secret", s_server.getTcpPort()));
    }

    private static void assertRefused(int code, String password, int port) {
        try {
            DatabaseManager.getInstance().getContainer("127.0.0.1", new Listener(), account(password, port));
            fail("connected");
        } catch (XError e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    /**
     * @return the sorted names of the objects
     */
    private static Vector names(Vector objects) {
        Vector names = new Vector();
        for (int i = 0; i < objects.size(); i++)
            names.addElement(((IData) objects.elementAt(i)).getProperty("Name").getValue().toString());
        Collections.sort(names);
        return names;
    }

    @Test
    public void connectsWithTheRightAccountOnly() throws Exception {
        assertRefused(-805371901, "wrong", s_server.getTcpPort());
        ServerSocket free = new ServerSocket(0);
        free.close();
        assertRefused(-805371903, "secret", free.getLocalPort());
        Listener listener = new Listener();
        IContainer container = connect(listener);
        assertTrue(container.isConnectedToServer());
        container.disconnect(listener);
    }

    @Test
    public void fetchesTheSystemGroupAndObjectsByTypeQueryAndInterface() throws Exception {
        Listener listener = new Listener();
        IContainer container = connect(listener);
        try {
            IData group = (IData) container.getObjects("VRTS_SystemGroup").firstElement();
            assertEquals("127.0.0.1", group.getProperty("Name").getValue().toString());
            Vector children = container.getObjects(group.getChildren("VRTS_Object"));
            assertEquals("[AlertLog, Tube1, Type1-A, Type1-B, Type2-A]", names(children).toString());
            Vector type1 = names(container.getObjects(StandInStore.TYPE1));
            assertEquals("[Type1-A, Type1-B]", type1.toString());
            Database database = (Database) container;
            UnicodeString query = new UnicodeString("Type=" + StandInStore.TYPE1);
            assertEquals(type1, names(database.getObjectsByQuery(query)));
            GUID bulb = new GUID(StandInStore.BULB_IF);
            assertEquals("[Tube1]", names(database.getObjectsByInterface(bulb, "VRTS_Object")).toString());
        } finally {
            container.disconnect(listener);
        }
    }

    @Test
    public void settingTheTubesBrightnessReachesTheListener() throws Exception {
        Listener listener = new Listener();
        IContainer container = connect(listener);
        try {
            IData tube = (IData) container.getObjects(StandInStore.TUBE).firstElement();
            ISISOperation operation = new ISISOperation(0, 1);
            operation.setOperationValue("ObjectId", tube.getId());
            operation.setOperationValue("InterfaceId", new GUID(StandInStore.BULB_IF));
            PropertySet input = new PropertySet();
            input.insert(new Property(3, 0L, "Brightness", new Uint32(7)));
            operation.setOperationValue("InputPropertySet", input);
            assertTrue(tube.callDispatch(operation).isOperationSuccess());

            ChangeNotification change = (ChangeNotification) listener.m_changes.poll(10, TimeUnit.SECONDS);
            assertEquals(tube.getId(), change.getObjectId());
            assertTrue(change.getNotificationId().endsWith(".data.change." + tube.getId()));
            Object brightness = container.getObject(tube.getId()).getProperty("Brightness").getValue();
            assertEquals(7L, ((Uint32) brightness).longValue());
        } finally {
            container.disconnect(listener);
        }
    }

    @Test
    public void aDisconnectedContainerIsNotConnected() throws Exception {
        Listener listener = new Listener();
        IContainer container = connect(listener);
        assertTrue(DatabaseManager.getInstance().isContainerConnected("127.0.0.1"));
        container.disconnect(listener);
        assertFalse(container.isConnectedToServer());
        assertFalse(DatabaseManager.getInstance().isContainerConnected("127.0.0.1"));
    }

    @Test
    public void discoversTheStandInsHostOverUdp() {
        DatabaseManager manager = DatabaseManager.getInstance();
        manager.enableHostDiscovery(10000, true);
        Vector hosts = manager.enumHosts(0);
        manager.disableHostDiscovery();
        assertEquals("[127.0.0.1]", hosts.toString());
    }
}

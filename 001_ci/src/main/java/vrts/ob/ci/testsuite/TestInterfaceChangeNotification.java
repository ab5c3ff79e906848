package vrts.ob.ci.testsuite;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.lang.dom.GUID;

/**
 * Registers an interface on an object and deregisters it, watching the notifications.
 */
public class TestInterfaceChangeNotification {
    private static final String TYPE = "vrts:isis:harness:type1";

    /**
     * Connects, creates an object, registers the test interface on it and deregisters it
     * again, each time waiting for its interface.change notification and checking its
     * interfaces, deletes it and disconnects.
     * @exception Exception if a notification does not come or the interfaces are wrong
     */
    public TestInterfaceChangeNotification(String server, int port, String user, String passwd)
        throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            IData object = session.createObject(TYPE, "TestObject");
            GUID testInterface = new GUID(ServerSession.TEST_IF);
            System.out.println("Interfaces of " + object.getId() + ": " + object.queryInterfaces());
            PropertySet input = ServerSession.put(new PropertySet(), 11, "ObjectId", object.getId());
            ServerSession.put(input, 9, "InterfaceId", testInterface);
            for (int op = 6; op <= 7; op++) {
                session.harness(op, input);
                session.waitFor("interface.change", object.getId());
                object = session.getContainer().getObject(object.getId());
                Provider provider = object.getProviderForInterface(testInterface);
                System.out.println("Interfaces of " + object.getId() + ": " + object.queryInterfaces()
                                   + "; " + ServerSession.TEST_IF + " served by "
                                   + (provider == null ? null : provider.getName()));
                if (object.queryInterfaces().contains(testInterface) != (op == 6)
                    || (provider != null) != (op == 6)) {
                    throw new Exception("The interfaces of " + object.getId() + " are wrong.");
                }
            }
            session.deleteObject(object.getId());
        } finally {
            session.disconnect();
        }
    }
}

package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.lang.dom.GUID;

/**
 * Fetches the objects of a type that support an interface from a server and prints them.
 */
public class TestObjectsFetchByInterface {

    /**
     * Connects, fetches and prints the objects of the type that support the interface, and
     * disconnects.
     */
    public TestObjectsFetchByInterface(String server, int port, String user, String passwd,
                                       String objectType, GUID interfaceId) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            Vector objects = session.getDatabase().getObjectsByInterface(interfaceId, objectType);
            System.out.println(objects.size() + " objects of type " + objectType + " support "
                               + interfaceId + ":");
            for (int i = 0; i < objects.size(); i++) {
                ServerSession.print(objects.elementAt(i));
            }
        } finally {
            session.disconnect();
        }
    }
}

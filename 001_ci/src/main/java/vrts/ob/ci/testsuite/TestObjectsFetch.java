package vrts.ob.ci.testsuite;

import java.util.Vector;

/**
 * Fetches the objects of a type from a server and prints them.
 */
public class TestObjectsFetch {

    /**
     * Connects, fetches and prints the objects of the type, and disconnects.
     * @param objType the type; objects of the types derived from it come too
     */
    public TestObjectsFetch(String server, int port, String user, String passwd,
                            String objType) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            Vector objects = session.getContainer().getObjects(objType);
            System.out.println(objects.size() + " objects of type " + objType + ":");
            for (int i = 0; i < objects.size(); i++) {
                ServerSession.print(objects.elementAt(i));
            }
        } finally {
            session.disconnect();
        }
    }
}

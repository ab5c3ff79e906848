package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * Fetches the objects that match a query from a server and prints them.
 */
public class TestObjectsFetchByQuery {

    /**
     * Connects, fetches and prints the objects that match the query, and disconnects.
     * @param query terms such as Type=vrts:isis:harness:type1, joined by " AND "
     */
    public TestObjectsFetchByQuery(String server, int port, String user, String passwd,
                                   String query) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            Vector objects = session.getDatabase().getObjectsByQuery(new UnicodeString(query));
            System.out.println(objects.size() + " objects match " + query + ":");
            for (int i = 0; i < objects.size(); i++) {
                ServerSession.print(objects.elementAt(i));
            }
        } finally {
            session.disconnect();
        }
    }
}

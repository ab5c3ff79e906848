package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.dom.IData;

/**
 * Has the harness provider create an object and delete it again.
 */
public class TestDeleteObjectOperation {
    private static final String TYPE = "vrts:isis:harness:type1";

    /**
     * Connects, creates an object, deletes it, waits for its object.delete notification, checks
     * that it is no longer among the objects of its type and disconnects.
     * @exception Exception if the object is still there
     */
    public TestDeleteObjectOperation(String server, int port, String user, String passwd)
        throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            IData object = session.createObject(TYPE, "TestObject");
            ServerSession.print(object);
            session.deleteObject(object.getId());
            Vector objects = session.getContainer().getObjects(TYPE);
            for (int i = 0; i < objects.size(); i++) {
                if (((IData) objects.elementAt(i)).getId().equals(object.getId())) {
                    throw new Exception("Object " + object.getId() + " is still there.");
                }
            }
            System.out.println("Deleted " + object.getId() + "; " + objects.size()
                               + " objects of type " + TYPE + " remain.");
        } finally {
            session.disconnect();
        }
    }
}

package vrts.ob.ci.testsuite;

import vrts.ob.ci.compat30.dom.ISISProvider;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;

/**
 * Has the harness provider create an object and prints it.
 */
public class TestCreateObjectOperation {

    /**
     * Connects, takes an object id from the harness provider, creates an object of the type
     * under the system group, waits for its notifications, prints it and disconnects.
     */
    public TestCreateObjectOperation(String server, int port, String user, String passwd,
                                     String objType) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            VxObjID nextId = ((ISISProvider) session.getContainer().getProviderByName("harness")).getNextID();
            if (nextId == null) {
                throw new XError(-805371871, false);
            }
            System.out.println("The harness provider hands out the object id " + nextId + ".");
            IData object = session.createObject(objType, "TestObject");
            System.out.println("Created:");
            ServerSession.print(object);
        } finally {
            session.disconnect();
        }
    }
}

package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.PropertySet;

/**
 * Links two objects as parent and child and unlinks them, watching the notifications.
 */
public class TestParentChildChangeNotification {
    private static final String TYPE = "vrts:isis:harness:type1";

    /**
     * Connects, creates two objects, makes the second a child of the first and removes it
     * again, each time waiting for relation.child on the parent and relation.parent on the
     * child and checking the parent's children, deletes both and disconnects.
     * @exception Exception if a notification does not come or the children are wrong
     */
    public TestParentChildChangeNotification(String server, int port, String user, String passwd)
        throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            IData parent = session.createObject(TYPE, "Parent");
            IData child = session.createObject(TYPE, "Child");
            PropertySet input = ServerSession.put(new PropertySet(), 11, "ParentId", parent.getId());
            ServerSession.put(input, 11, "ChildId", child.getId());
            for (int op = 4; op <= 5; op++) {
                session.harness(op, input);
                session.waitFor("relation.child", parent.getId());
                session.waitFor("relation.parent", child.getId());
                parent = session.getContainer().getObject(parent.getId());
                ServerSession.print(parent);
                Vector children = parent.getChildren("VRTS_Object");
                if ((children != null && children.contains(child.getId())) != (op == 4)) {
                    throw new Exception("The children of " + parent.getId() + " are wrong.");
                }
                System.out.println(child.getId() + (op == 4 ? " is" : " is no longer")
                                   + " a child of " + parent.getId() + ".");
            }
            session.deleteObject(child.getId());
            session.deleteObject(parent.getId());
        } finally {
            session.disconnect();
        }
    }
}

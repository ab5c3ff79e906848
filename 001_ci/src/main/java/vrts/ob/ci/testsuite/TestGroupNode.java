package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;

/**
 * Makes a group node of the objects of some types and checks that its name is unique.
 */
public class TestGroupNode {

    /**
     * Connects, creates the group, prints it with the names of its members, checks that a
     * second group of the same name is refused, and disconnects.
     * @param types the names of the types whose objects the group holds
     * @exception Exception if the second group is not refused
     */
    public TestGroupNode(String server, int port, String user, String passwd, String groupName,
                         Vector types) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            IData group = session.getDatabase().createGroupNode(new UnicodeString(groupName), types);
            ServerSession.print(group);
            Vector children = group.getChildren("VRTS_Object");
            for (int i = 0; children != null && i < children.size(); i++) {
                IData child = session.getContainer().getObject((VxObjID) children.elementAt(i));
                System.out.println("    member " + child.getProperty("Name").getValue() + " of type " + child.getType());
            }
            try {
                session.getDatabase().createGroupNode(new UnicodeString(groupName), types);
            } catch (XError e) {
                if (e.getErrorCode() != -805371807) {
                    throw e;
                }
                System.out.println("A second group named " + groupName + " is refused: " + e.getMessage());
                return;
            }
            throw new Exception("A second group named " + groupName + " was created.");
        } finally {
            session.disconnect();
        }
    }
}

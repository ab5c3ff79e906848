package vrts.ob.ci.testsuite;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * Has the harness provider create an object and set a string property of it.
 */
public class TestCreateModifyObjectOperation {

    /**
     * Connects, creates an object of the type, sets its StringProp, waits for the data.change
     * notification that shows the new value, prints the object and disconnects.
     * @param propData the value to set
     */
    public TestCreateModifyObjectOperation(String server, int port, String user, String passwd,
                                           String objType, String propData) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            IData object = session.createObject(objType, "TestObject");
            ServerSession.print(object);
            PropertySet properties = ServerSession.put(new PropertySet(), 7, "StringProp",
                                                       new UnicodeString(propData));
            PropertySet input = ServerSession.put(new PropertySet(), 11, "ObjectId", object.getId());
            session.harness(3, ServerSession.put(input, 10, "Properties", properties));
            Property property = null;
            // The creation may have changed the object's data too; its notification may come first.
            while (property == null || !propData.equals(property.getValue().toString())) {
                session.waitFor("data.change", object.getId());
                object = session.getContainer().getObject(object.getId());
                property = object.getProperty("StringProp");
            }
            System.out.println("Modified:");
            ServerSession.print(object);
        } finally {
            session.disconnect();
        }
    }
}

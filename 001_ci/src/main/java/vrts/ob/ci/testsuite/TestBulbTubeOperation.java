package vrts.ob.ci.testsuite;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.lang.dom.Uint32;

/**
 * Sets the brightness of the tube.
 */
public class TestBulbTubeOperation {
    private static final String TYPE = "vrts:isis:harness:tube";

    /**
     * Connects, prints the tube's brightness, sets it, waits for the tube's data.change
     * notification, prints the brightness again and disconnects.
     * @exception XError the result, if the tube refuses the brightness
     */
    public TestBulbTubeOperation(String server, int port, String user, String passwd,
                                 int brightness) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            IData tube = session.getFirstObject(TYPE);
            System.out.println("Brightness of " + tube.getProperty("Name").getValue() + ": "
                               + tube.getProperty("Brightness").getValue());
            session.dispatch(tube, ServerSession.BULB_IF, 1,
                             ServerSession.put(new PropertySet(), 3, "Brightness", new Uint32(brightness)), 0);
            session.waitFor("data.change", tube.getId());
            tube = session.getContainer().getObject(tube.getId());
            System.out.println("Brightness of " + tube.getProperty("Name").getValue() + " now: "
                               + tube.getProperty("Brightness").getValue());
        } finally {
            session.disconnect();
        }
    }
}

/*
 * Raises one alert on the first alert log object, waits for the matching event, then reads the
 * whole log page by page. Each call goes through ServerSession, whose dispatch throws when an
 * operation fails and whose waitFor blocks for up to ten seconds. The event registration comes
 * before the alert is raised.
 */
package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.lang.dom.DOMUnsignedNumber;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * Raises an alert on the alert log and reads the log.
 */
public class TestAlertOperation {
    private static final String TYPE = "vrts:isis:harness:alertlog";

    /**
     * Connects, listens for alerts, raises one on the alert log, waits for its event and prints
     * it, prints the whole log page by page, and disconnects.
     * @exception Exception if the event does not come
     */
    public TestAlertOperation(String server, int port, String user, String passwd) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            // waitFor later matches the "event.alert." text with no object id, so any alert event
            // is taken.
            session.getContainer().registerForEvent(session, "event.alert.*");
            IData log = session.getFirstObject(TYPE);
            // Type codes 3 and 7 are those of Uint32 and UnicodeString.
            PropertySet alert = ServerSession.put(new PropertySet(), 3, "AlertSeverity", new Uint32(2));
            ServerSession.put(alert, 7, "AlertMsg", new UnicodeString("Test alert"));
            session.dispatch(log, ServerSession.ALERT_IF, 1, alert, 0);
            EventNotification event = session.waitFor("event.alert.", null);
            System.out.println("Alert from " + event.getProvider().getName() + ": "
                               + event.getPropertySet().getProperty("GenericAlertPropset").getValue());
            // A cookie of 0 asks for the first page, and each reply's cookie is sent back for the
            // next page. Paging stops once EndOfAlerts is 1.
            long cookie = 0;
            PropertySet page;
            do {
                page = session.dispatch(log, ServerSession.ALERT_IF, 2,
                                        ServerSession.put(new PropertySet(), 3, "AlertLogCokie", new Uint32(cookie)),
                                        0).getPropertySet();
                Vector alerts = (Vector) page.getProperty("ArrayOfAlerts").getValue();
                for (int i = 0; i < alerts.size(); i++) {
                    System.out.println("Logged alert "
                                       + ((PropertySet) alerts.elementAt(i)).getProperty("GenericAlertPropset").getValue());
                }
                cookie = number(page, "AlertLogCokie");
            } while (number(page, "EndOfAlerts") != 1);
        } finally {
            // Runs even when waitFor times out or a dispatch throws.
            session.disconnect();
        }
    }

    private static long number(PropertySet propertySet, String key) {
        // longValue keeps the unsigned value, so 0xFFFFFFFF reads as 4294967295, not -1.
        return ((DOMUnsignedNumber) propertySet.getProperty(key).getValue()).longValue();
    }
}

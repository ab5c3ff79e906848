/*
 * Checks that events fired through EventHelper reach the listeners registered with the shared
 * EventInfrastructure. Each Recorder registers itself when built and logs "name:method" into one
 * shared list, so a test reads the dispatch order straight from that list. After each test every
 * recorder is removed again. The tests expect listeners to hear events in registration order, a
 * throwing listener not to stop later ones, and a listener added during dispatch to hear only
 * later events.
 */
package vrts.ob.gui.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class EventInfrastructureTest
{
    /**
     * Shared by all recorders, so the order in which different listeners hear an event shows in
     * one list.
     */
    private Vector m_heard = new Vector();
    /**
     * Every recorder built, including one made during dispatch, so that unregister can remove them
     * all.
     */
    private Vector m_registered = new Vector();

    /** Records "name:method" for each event it hears, and the event itself. */
    private class Recorder implements OBGUIEventListener
    {
        String m_name;
        Vector m_events = new Vector();

        Recorder(String name)
        {
            m_name = name;
            m_registered.addElement(this);
            EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(this);
        }

        void heard(String method, Object event)
        {
            m_heard.addElement(m_name + ":" + method);
            m_events.addElement(event);
        }

        public void objectSelected(OBGUIViewEvent e) { heard("selected", e); }
        public void objectDoubleClicked(OBGUIViewEvent e) { heard("doubleClicked", e); }
        public void objectChanged(OBGUIChangeEvent e) { heard("changed", e); }
        public void refresh() { heard("refresh", null); }
        public void onConnect(OBGUIConnectionEvent e) { heard("connect", e); }
        public void onDisconnect(OBGUIConnectionEvent e) { heard("disconnect", e); }
    }

    /**
     * The infrastructure is one shared instance, so recorders left registered would hear the next
     * test's events and add to its m_heard.
     */
    @After
    public void unregister()
    {
        for (int i = 0; i < m_registered.size(); i++)
            EventInfrastructure.getEventInfrastructure().removeOBGUIEventListener(
                (OBGUIEventListener) m_registered.elementAt(i));
    }

    @Test
    public void eachEventReachesItsMethodWithItsData()
    {
        Recorder r = new Recorder("r");
        EventHelper.fireObjectSelected(this, null);
        EventHelper.fireObjectDoubleClicked(this, null);
        EventHelper.fireObjectChanged(this, null, 0);
        EventHelper.fireRefresh(this);
        // An empty array rather than null, so the connection event's data nodes can be checked to
        // have length 0.
        EventHelper.fireContainerConnected(this, null, new vrts.ob.ci.dom.IData[0], null);
        EventHelper.fireContainerDisconnected(this, null, null, null);
        assertEquals("[r:selected, r:doubleClicked, r:changed, r:refresh, r:connect, r:disconnect]",
                     m_heard.toString());
        // Element 0 is the selected event; its source is the object passed to the fire call.
        assertSame(this, ((OBGUIViewEvent) r.m_events.elementAt(0)).getSource());
        // Element 4 is the connect event, the fifth one fired.
        assertEquals(0, ((OBGUIConnectionEvent) r.m_events.elementAt(4)).getDataNodes().length);
    }

    @Test
    public void listenersHearInRegistrationOrderAndAFailureStopsNoOther()
    {
        new Recorder("a");
        new Recorder("b")
        {
            public void refresh()
            {
                heard("refresh", null);
                // registered while the event is dispatched: hears only the next one
                new Recorder("late");
                // Throws after recording, so the next assertion shows that c still hears the
                // event.
                throw new IllegalStateException("listener failure");
            }
        };
        new Recorder("c");
        EventHelper.fireRefresh(this);
        // "late" is missing: it was registered while refresh was being dispatched.
        assertEquals("[a:refresh, b:refresh, c:refresh]", m_heard.toString());
        // Cleared so that the next assertion sees only the second event.
        m_heard.clear();
        EventHelper.fireObjectSelected(this, null);
        assertEquals("[a:selected, b:selected, c:selected, late:selected]", m_heard.toString());
    }
}

/*
 * Drives the client's connection handling against a minimal server run inside the test. Before
 * each test a loopback server socket is opened on a free port, and a daemon thread accepts one
 * session and answers its requests until the session or the socket ends; after each test the
 * socket is closed. The auth helper tells the client which port to use and whether to ask for DCOM
 * authentication. One test closes the accepted session to break a live connection, and the other
 * asks for DCOM, which this server cannot serve.
 */
package vrts.ob.ci.compat30.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vrts.isis.compat30.dom.Capabilities30;
import vrts.ob.ci.compat30.dom.PacketData30;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMStreamFactory;
import vrts.ob.ci.lang.dom.Binary;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.utils.XError;

/**
 * The client's rules for a connection that ends badly, against a server socket of the test that
 * accepts every log-on and has no types, providers or objects.
 */
public class UCLSocketConnectionTest {
    private ServerSocket m_server;
    /**
     * Set by the server thread once accept returns and read by the test thread to close the
     * session, hence volatile.
     */
    private volatile Socket m_session;
    private DatabaseManager m_manager;

    @Before
    public void listen() throws Exception {
        m_manager = DatabaseManager.getInstance();
        // Port 0 lets the system pick a free port, which auth reads back through getLocalPort; a
        // backlog of one suits the single session answer accepts.
        m_server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::answer);
        // Daemon, so a thread still blocked in accept or read cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void close() throws Exception {
        // Closing the server socket makes a pending accept throw, which ends answer.
        m_server.close();
    }

    /** Answers capabilities, random data, log-on and fetches of one session until it ends. */
    private void answer() {
        try {
            m_session = m_server.accept();
            DOMInputStream in = DOMStreamFactory.getDefaultDOMInputStream(m_session.getInputStream());
            DOMOutputStream out = DOMStreamFactory.getDefaultDOMOutputStream(m_session.getOutputStream());
            while (true) {
                UCLPacket request = new UCLPacket(new PacketData30());
                request.fromInputStream(in);
                // The reply type is the request type plus one, with the same message id. For
                // example, a type 3 log-on gets a type 4 reply with Result 0, type 13 gets 512
                // zero bytes as Data, and any other type gets an empty set.
                int type = (int) request.getSendDataType();
                PropertySet reply = new PropertySet();
                if (type == 1)
                    new Capabilities30().marshall(reply);
                else if (type == 13)
                    reply.insert(new Property(8, 0L, "Data", new Binary(new byte[512])));
                else if (type == 3)
                    reply.insert(new Property(3, 0L, "Result", new Uint32(0)));
                new UCLPacket(type + 1, request.getMessageId().intValue(), new PacketData30(type + 1, reply))
                    .toOutputStream(out);
                // Flushed after each reply so the client is not left waiting on buffered bytes.
                out.flush();
            }
        } catch (Exception e) {
            // the session or the server socket ended
        }
    }

    private IAuthorisable auth(final boolean dcom) {
        return new IAuthorisable() {
            public String getUserName() { return "admin"; }
            public String getPasswd() { return "secret"; }
            public Object getValue(String key) {
                // Only PORT and DCOMAUTH are answered; PORT points the client at the port the test
                // server got.
                return key.equals("PORT") ? Integer.valueOf(m_server.getLocalPort())
                    : key.equals("DCOMAUTH") ? Boolean.valueOf(dcom) : null;
            }
        };
    }

    /**
     * The listeners hear of the break, and the next call fails with the connection-lost error
     * whose source is the container, which the GUI disconnects.
     */
    @Test
    public void aBrokenConnectionIsReportedWithTheContainerAsSource() throws Exception {
        // The listener hands the broken container to the test thread through this queue.
        final BlockingQueue breaks = new ArrayBlockingQueue(2);
        IContainer container = m_manager.getContainer("127.0.0.1", new IDatabaseListener() {
            public void onChange(ChangeNotification notification) { }
            public void onEvent(EventNotification notification) { }
            public long getId() { return 0; }
            public void onConnectionBreak(IContainer c) { breaks.add(c); }
        }, auth(false));
        assertTrue(m_manager.isContainerConnected("127.0.0.1"));
        // Closing the accepted socket on the server side breaks the session while the client still
        // holds it.
        m_session.close();
        // Waits up to ten seconds for the listener to report the break, and the reported container
        // must be the one the manager returned.
        assertSame(container, breaks.poll(10, TimeUnit.SECONDS));
        assertFalse(container.isConnectedToServer());
        assertFalse(m_manager.isContainerConnected("127.0.0.1"));
        try {
            // A call after the break must throw; fail marks the case where it returns instead.
            container.getObjects("VRTS_SystemGroup");
            fail();
        } catch (XError e) {
            assertEquals(-805371899, e.getErrorCode());
            assertSame(container, e.getErrorSource());
        }
    }

    /**
     * DCOM cannot log on here; the refused log-on code would make the GUI retry DCOM for ever.
     */
    @Test
    public void aLogOnMechanismNotAvailableIsNotARefusedLogOn() throws Exception {
        try {
            // Asking for DCOM authentication against this socket server must fail with a code
            // other than that of a refused log-on.
            m_manager.getContainer("127.0.0.1", null, auth(true));
            fail();
        } catch (XError e) {
            assertEquals(-805371894, e.getErrorCode());
        }
    }
}

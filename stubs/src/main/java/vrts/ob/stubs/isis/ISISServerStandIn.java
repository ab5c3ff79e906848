// Stands in for the ISIS server, the program that cannot be had: its TCP and UDP front.
package vrts.ob.stubs.isis;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;

import vrts.isis.compat30.dom.Capabilities30;
import vrts.ob.ci.compat30.dom.PacketData30;
import vrts.ob.ci.compat30.io.ISISDOMInputStream;
import vrts.ob.ci.compat30.net.UCLPacket;
import vrts.ob.ci.compat30.net.UCLSocketConnection;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMStreamFactory;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Binary;
import vrts.ob.ci.lang.dom.DOMDWord;
import vrts.ob.ci.lang.dom.DOMString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.utils.UDPBroadcast;
import vrts.ob.ci.utils.XError;
import vrts.ob.ci.utils.encryption.DESEncryptor;
import vrts.ob.ci.utils.encryption.des.DESKey;

/**
 * A stand-in for the ISIS server, which cannot be had. It listens on 127.0.0.1, answers the
 * ISIS 3.0 messages of every TCP session from one shared {@link StandInStore}, sends every
 * change of the store and every raised alert to all logged-on sessions, and answers UDP host
 * discovery and ping requests.
 * <p>
 * Options: --tcp-port, --udp-port (both 2148), --user, --password (admin, secret), --host-name
 * (127.0.0.1), --ping-token, --max-seconds (stop after that many seconds; 0 = never).
 */
public class ISISServerStandIn {
    /**
     * Where LogOnRequest puts the user name, password, system name and domain name among the
     * random bytes.
     */
    private static final int[] LOGON_OFFSETS = {0, 64, 192, 320, 448};

    private String m_user = "admin";
    private String m_password = "secret";
    private String m_hostName = "127.0.0.1";
    private long m_pingToken = 0x2148;
    private long m_maxSeconds;
    private ServerSocket m_tcp;
    private DatagramSocket m_udp;
    private StandInStore m_store;
    private Vector m_sessions = new Vector();
    private SecureRandom m_random = new SecureRandom();

    /**
     * One TCP client: its streams, the random data sent to it and whether it has logged on.
     */
    private class Session extends Thread {
        private Socket m_socket;
        private DOMInputStream m_in;
        private DOMOutputStream m_out;
        private byte[] m_randomData;
        private boolean m_loggedOn;

        Session(Socket socket) throws Exception {
            m_socket = socket;
            // Each frame is flushed whole; no frame waits for an acknowledgement of the last.
            socket.setTcpNoDelay(true);
            m_in = DOMStreamFactory.getDefaultDOMInputStream(new BufferedInputStream(socket.getInputStream()));
            m_out = DOMStreamFactory.getDefaultDOMOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            setDaemon(true);
        }

        public void run() {
            while (true) {
                UCLPacket request = new UCLPacket(new PacketData30());
                try {
                    request.fromInputStream(m_in);
                } catch (DataMarshallException e) {
                    // The end of the stream, or a frame that cannot be read to its end.
                    if (!request.isOk())
                        break;
                }
                handle(this, request);
            }
            close();
        }

        void close() {
            m_sessions.removeElement(this);
            try {
                m_socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds the store, binds TCP and UDP on 127.0.0.1 and starts answering.
     * @param args the options
     */
    public ISISServerStandIn(String[] args) throws Exception {
        int tcpPort = UCLSocketConnection.DEFAULT_PORT;
        int udpPort = UDPBroadcast.UDP_BROADCAST_PORT;
        for (int i = 0; i < args.length; i += 2) {
            String value = args[i + 1];
            if (args[i].equals("--tcp-port"))
                tcpPort = Integer.parseInt(value);
            else if (args[i].equals("--udp-port"))
                udpPort = Integer.parseInt(value);
            else if (args[i].equals("--user"))
                m_user = value;
            else if (args[i].equals("--password"))
                m_password = value;
            else if (args[i].equals("--host-name"))
                m_hostName = value;
            else if (args[i].equals("--ping-token"))
                m_pingToken = Long.parseLong(value);
            else if (args[i].equals("--max-seconds"))
                m_maxSeconds = Long.parseLong(value);
            else
                throw new IllegalArgumentException("Unknown option " + args[i]);
        }
        // Attaches the ISIS plug-in, whose streams and classes speak the wire format.
        DatabaseManager.getInstance();
        m_store = new StandInStore(this, m_hostName);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        m_tcp = new ServerSocket(tcpPort, 50, loopback);
        m_udp = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
        start(this::acceptSessions);
        start(this::answerDatagrams);
        System.out.println("ISIS stand-in ready");
    }

    private static void start(Runnable loop) {
        Thread thread = new Thread(loop);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Starts the stand-in; it runs until --max-seconds have passed, or for good.
     */
    public static void main(String[] args) throws Exception {
        ISISServerStandIn server = new ISISServerStandIn(args);
        Thread.sleep(server.m_maxSeconds > 0 ? server.m_maxSeconds * 1000 : Long.MAX_VALUE);
        server.stop();
    }

    /**
     * @return the TCP port the stand-in listens on
     */
    public int getTcpPort() {
        return m_tcp.getLocalPort();
    }

    /**
     * Closes both sockets and every session.
     */
    public void stop() {
        try {
            m_tcp.close();
        } catch (IOException e) {
        }
        m_udp.close();
        Vector sessions = (Vector) m_sessions.clone();
        for (int i = 0; i < sessions.size(); i++)
            ((Session) sessions.elementAt(i)).close();
    }

    private void acceptSessions() {
        while (true) {
            Socket socket;
            try {
                socket = m_tcp.accept();
            } catch (IOException e) {
                return;
            }
            try {
                Session session = new Session(socket);
                m_sessions.addElement(session);
                session.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers a request and then sends the notifications it caused. A refusal is a reply with
     * that error as the UCL result and no payload.
     */
    private void handle(Session session, UCLPacket request) {
        int type = (int) request.getSendDataType();
        PropertySet in = ((PacketData30) request.getData()).getPropertySet();
        if (in == null)
            in = new PropertySet();
        synchronized (m_store) {
            PropertySet out = new PropertySet();
            int result = 0;
            try {
                if (type == 1) {
                    StandInStore.put(out, 3, "Version", new Uint32(0x30000));
                    StandInStore.put(out, 3, "AuthMechanisms", new Uint32(1));
                    StandInStore.put(out, 3, "PingToken", new Uint32(m_pingToken));
                    StandInStore.put(out, 7, "ServerName", new UnicodeString(m_hostName));
                } else if (type == 13) {
                    session.m_randomData = new byte[512];
                    m_random.nextBytes(session.m_randomData);
                    StandInStore.put(out, 8, "Data", new Binary(session.m_randomData));
                } else if (type == 3) {
                    session.m_loggedOn = logOn(session, in);
                    if (!session.m_loggedOn)
                        throw new XError(-805371901, false);
                    StandInStore.put(out, 3, "Result", new Uint32(0));
                } else if (!session.m_loggedOn) {
                    throw new XError(-805371901, false);
                } else if (type == 5) {
                    out = m_store.fetch(in);
                } else if (type == 7) {
                    out = m_store.operate(in);
                } else if (type == 9) {
                    byte[] file = m_store.getFile(StandInStore.value(in, "FileName").toString());
                    StandInStore.put(out, 8, "Data", new Binary(file));
                } else {
                    throw new XError(-805306370, false);
                }
            } catch (XError e) {
                result = e.getErrorCode();
            } catch (Exception e) {
                result = -805306370;
            }
            send(session, type + 1, request.getMessageId().intValue(), result,
                 result == 0 ? new PacketData30(type + 1, out) : null);
            sendNotifications();
        }
    }

    /**
     * Checks the log-on data: decrypted, it must hold the random data sent to this session with
     * the user name, password, system name and domain name written between its slices, and the
     * user name and password must be this stand-in's.
     */
    private boolean logOn(Session session, PropertySet in) {
        Object authenticationType = StandInStore.value(in, "AuthenticationType");
        byte[] random = session.m_randomData;
        if (random == null || !(authenticationType instanceof Uint32)
            || ((Uint32) authenticationType).longValue() != 1)
            return false;
        try {
            byte[] data = ((Binary) StandInStore.value(in, "Data")).toByteArray();
            ISISDOMInputStream blob = new ISISDOMInputStream(new ByteArrayInputStream(
                new DESEncryptor(1, new DESKey(Capabilities30.LOGON_KEY)).decrypt(data)));
            String[] strings = new String[LOGON_OFFSETS.length];
            for (int i = 0; i < LOGON_OFFSETS.length; i++) {
                int end = (i + 1 < LOGON_OFFSETS.length) ? LOGON_OFFSETS[i + 1] : random.length;
                if (!Arrays.equals(blob.readBytes(end - LOGON_OFFSETS[i]),
                                   Arrays.copyOfRange(random, LOGON_OFFSETS[i], end)))
                    return false;
                if (i + 1 < LOGON_OFFSETS.length)
                    strings[i] = blob.readUnicodeString().toString();
            }
            return blob.read() == -1 && m_user.equals(strings[0]) && m_password.equals(strings[1]);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes one frame to the session, or drops the session if it cannot be written.
     * @param data the payload, or null for a refusal with the result and no payload
     */
    private void send(Session session, int type, int messageId, int result, PacketData30 data) {
        synchronized (session) {
            try {
                if (data != null) {
                    new UCLPacket(type, messageId, data).toOutputStream(session.m_out);
                } else {
                    // UCLPacket always writes result 0, so a refusal is framed here the same way.
                    DOMOutputStream out = session.m_out;
                    out.writeString(new DOMString("\r\n--#UCL_DATA_HEAD#--"));
                    out.writeUnsignedLong(0);
                    out.writeUnsignedLong(0);
                    out.writeUnsignedLong(type);
                    out.writeUnsignedLong(messageId);
                    out.writeDWORD(new DOMDWord(result));
                    out.writeString(new DOMString("\r\n--#UCL_DATA__END#--"));
                }
                session.m_out.flush();
            } catch (Exception e) {
                session.close();
            }
        }
    }

    /**
     * Sends the notifications the store raised to every logged-on session, with message id 0.
     * The caller holds the store's monitor.
     */
    void sendNotifications() {
        try {
            Vector packets = m_store.takeNotifications();
            Vector sessions = (Vector) m_sessions.clone();
            for (int i = 0; i < sessions.size(); i++) {
                Session session = (Session) sessions.elementAt(i);
                for (int p = 0; session.m_loggedOn && p < packets.size(); p++) {
                    PacketData30 packet = (PacketData30) packets.elementAt(p);
                    send(session, packet.getMessageType(), 0, 0, packet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers opcode 1 (discovery) with this host's name and TCP port, and opcode 2 (ping) with
     * the ping token; ignores anything else.
     */
    private void answerDatagrams() {
        while (true) {
            DatagramPacket request = new DatagramPacket(new byte[8], 8);
            try {
                m_udp.receive(request);
                if (request.getLength() != 4)
                    continue;
                long opcode = new Uint32(Arrays.copyOf(request.getData(), 4)).longValue();
                byte[] reply;
                if (opcode == 1) {
                    PropertySet host = new PropertySet();
                    StandInStore.put(host, 7, "Name", new UnicodeString(m_hostName));
                    StandInStore.put(host, 3, "Port", new Uint32(getTcpPort()));
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DOMOutputStream out = DOMStreamFactory.getDefaultDOMOutputStream(bytes);
                    out.writePropertySet(host);
                    out.flush();
                    reply = bytes.toByteArray();
                } else if (opcode == 2) {
                    reply = new Uint32(m_pingToken).toByteArray();
                } else {
                    continue;
                }
                m_udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                if (m_udp.isClosed())
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

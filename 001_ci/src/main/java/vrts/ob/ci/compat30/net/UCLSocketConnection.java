package vrts.ob.ci.compat30.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vrts.isis.compat30.dom.Capabilities30;
import vrts.ob.ci.compat30.dom.ExchangeCapabilitiesRequest;
import vrts.ob.ci.compat30.dom.ExchangeCapabilitiesResponse;
import vrts.ob.ci.compat30.dom.LogOnRequest;
import vrts.ob.ci.compat30.dom.LogOnResponse;
import vrts.ob.ci.compat30.dom.PacketData30;
import vrts.ob.ci.compat30.dom.RandomDataRequest;
import vrts.ob.ci.compat30.dom.RandomDataResponse;
import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.MessageObjectFactory;
import vrts.ob.ci.dom.PacketData;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMStreamFactory;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.net.Connection;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.net.IConnectionListener;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.XError;
import vrts.ob.ci.utils.encryption.DESEncryptor;
import vrts.ob.ci.utils.encryption.des.DESKey;

/**
 * The TCP connection to an ISIS 3.0 server. Every message travels in a UCLPacket; a request
 * and its response share a message id. A receive thread reads every packet: it hands each
 * response to the call waiting for it, and each change or event notification (types 11 and 12)
 * to the listener, in order, on a thread of their own. The receive thread never takes
 * utils.Lock, which a caller may hold while it waits for a response.
 */
public class UCLSocketConnection extends Connection {
    public static final int DEFAULT_PORT = 2148;

    /**
     * How long a request waits for its response. A server that leaves a request unanswered
     * that long is taken as lost.
     */
    public static final int RESPONSE_TIMEOUT = 60 * 1000;

    private IAuthorisable m_authInfo;
    private Socket m_socket;
    private OutputStream m_out;
    private DOMInputStream m_in;
    private ExecutorService m_dispatcher;
    private int m_messageId;
    private volatile boolean m_connected;
    private volatile boolean m_closed;

    /**
     * Message id -> a one-element array that receives the response packet.
     */
    private Hashtable m_waiters = new Hashtable();

    public UCLSocketConnection(IConnectionListener connectionListener, String serverName) {
        super(connectionListener, serverName);
    }

    public IAuthorisable getAuthInfo() {
        return m_authInfo;
    }

    public void setAuthInfo(IAuthorisable authInfo) {
        m_authInfo = authInfo;
    }

    /**
     * Opens the socket on the port the authorisation gives ("PORT", 2148 when not set),
     * exchanges the capabilities, gets the random data and logs on.
     * @exception XError -805371903 if no server answers on the port, -805371902 if it drops
     *            the connection before the log-on ends, -805371894 if the log-on mechanism
     *            asked for is not available, -805371901 if the server refuses the log-on
     */
    public void connect(IAuthorisable info) throws XError {
        Integer port = (Integer) info.getValue("PORT");
        try {
            m_socket = new Socket(getServerName(), port == null ? DEFAULT_PORT : port.intValue());
            m_socket.setTcpNoDelay(true);
            m_out = m_socket.getOutputStream();
            m_in = DOMStreamFactory.getDefaultDOMInputStream(new BufferedInputStream(m_socket.getInputStream()));
        } catch (IOException e) {
            if (Debug.debug)
                Debug.write(this, "No server answers at " + getServerName() + ": " + e);
            close(false);
            throw new XError(-805371903, false, e);
        }
        m_connected = true;
        receive();
        try {
            Capabilities30 capabilities = ((ExchangeCapabilitiesResponse) sendRecv(
                new PacketData30(new ExchangeCapabilitiesRequest(new Capabilities30())))).getCapabilities();
            byte[] randomData = ((RandomDataResponse) sendRecv(new PacketData30(new RandomDataRequest()))).getRandomData();
            LogOnRequest logOn;
            try {
                logOn = new LogOnRequest(info, new DESEncryptor(1, new DESKey(Capabilities30.LOGON_KEY)),
                                         randomData, (int) capabilities.getAuthMechanisms(), getServerName());
            } catch (Exception e) {
                // Not the refused log-on code: for that one a caller would try the same
                // mechanism again.
                throw new XError(-805371894, false, e);
            }
            LogOnResponse response = (LogOnResponse) sendRecv(new PacketData30(logOn));
            if (response.getResult().longValue() != 0L)
                throw new XError(-805371901, false);
            setServerCapabilities(capabilities);
        } catch (XError e) {
            close(false);
            if (e.getErrorCode() == -805371899)
                throw new XError(-805371902, false, e);
            throw e;
        }
        setAuthInfo(info);
        setConnectionCompleteFlag(true);
        if (Debug.debug)
            Debug.write(this, "Logged on to " + getServerName());
    }

    /**
     * Closes the socket. Calls still waiting fail with the connection-lost error; the listener
     * is not told of a break.
     */
    public void disconnect() throws XError {
        close(false);
    }

    /**
     * Sends a message without waiting for a response.
     */
    public void send(PacketData packet) throws XError {
        write(packet, nextMessageId());
    }

    /**
     * Sends a message and waits for its response.
     * @return the response message, built for the listener's database
     * @exception XError the UCL result of the response if it is not 0; -805371899 (with the
     *            listener as its source) if the connection is lost or the response does not
     *            come within RESPONSE_TIMEOUT
     */
    public Object sendRecv(PacketData packet) throws XError {
        Integer messageId = Integer.valueOf(nextMessageId());
        UCLPacket[] slot = new UCLPacket[1];
        m_waiters.put(messageId, slot);
        try {
            write(packet, messageId.intValue());
            long end = System.currentTimeMillis() + RESPONSE_TIMEOUT;
            synchronized (slot) {
                for (long left = RESPONSE_TIMEOUT; slot[0] == null && m_connected && left > 0;
                     left = end - System.currentTimeMillis())
                    slot.wait(left);
            }
        } catch (InterruptedException e) {
            throw connectionLost();
        } finally {
            m_waiters.remove(messageId);
        }
        UCLPacket response = slot[0];
        if (response == null) {
            if (m_connected) {
                if (Debug.debug)
                    Debug.write(this, "No response to message " + messageId + " in time.");
                close(true);
            }
            throw connectionLost();
        }
        if (response.getErrorCode() != 0)
            throw new XError(response.getErrorCode(), false);
        return build((int) response.getSendDataType(), (PacketData30) response.getData());
    }

    /**
     * Starts the thread that reads the packets of the server until the connection ends.
     */
    public void receive() {
        m_dispatcher = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "UCL notifications " + getServerName());
            thread.setDaemon(true);
            return thread;
        });
        Thread reader = new Thread(this::readPackets, "UCL receive " + getServerName());
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        return m_connected;
    }

    private synchronized int nextMessageId() {
        // 0 is the id of the notifications the server sends unasked.
        if (++m_messageId == 0)
            ++m_messageId;
        return m_messageId;
    }

    /**
     * Writes one packet whole.
     * @exception XError -805306370 if the message cannot be marshalled, -805371899 if the
     *            connection is lost
     */
    private void write(PacketData packet, int messageId) throws XError {
        if (!m_connected)
            throw connectionLost();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DOMOutputStream out = DOMStreamFactory.getDefaultDOMOutputStream(bytes);
            new UCLPacket(((PacketData30) packet).getMessageType(), messageId, (PacketData30) packet)
                .toOutputStream(out);
            out.flush();
        } catch (Exception e) {
            throw new XError(-805306370, false, e);
        }
        try {
            synchronized (m_out) {
                m_out.write(bytes.toByteArray());
                m_out.flush();
            }
        } catch (IOException e) {
            close(true);
            throw connectionLost();
        }
    }

    /**
     * The receive loop: responses go to their waiters, notifications to the listener.
     */
    private void readPackets() {
        while (true) {
            UCLPacket packet = new UCLPacket(new PacketData30());
            try {
                packet.fromInputStream(m_in);
            } catch (DataMarshallException e) {
                // Past the end of the packet only its payload was bad; the waiter is told so.
                if (!packet.isOk())
                    break;
            }
            int type = (int) packet.getSendDataType();
            if (type == 11 || type == 12) {
                try {
                    final EventNotification notification = (EventNotification) build(type, (PacketData30) packet.getData());
                    dispatch(() -> getConnectionListener().onNotification(notification));
                } catch (XError e) {
                    if (Debug.debug)
                        Debug.write(this, "Notification dropped: " + e);
                }
                continue;
            }
            UCLPacket[] slot = (UCLPacket[]) m_waiters.get(Integer.valueOf(packet.getMessageId().intValue()));
            if (slot != null) {
                synchronized (slot) {
                    slot[0] = packet;
                    slot.notifyAll();
                }
            }
        }
        close(true);
    }

    /**
     * Builds the message a packet holds, for the listener's database.
     * @exception XError -805306370 if the payload is not a message of its type
     */
    private Object build(int type, PacketData30 data) throws XError {
        PropertySet payload = data.getPropertySet();
        try {
            Object database = getConnectionListener() instanceof Database ? getConnectionListener() : null;
            NewDOMSerializable message = (NewDOMSerializable) MessageObjectFactory.getClassForType(type)
                .getConstructor(new Class[] {Database.class}).newInstance(new Object[] {database});
            message.unmarshall(payload == null ? new PropertySet() : payload);
            return message;
        } catch (Exception e) {
            throw new XError(-805306370, false, e);
        }
    }

    /**
     * Hands a task to the notification thread, unless the connection is closed.
     */
    private synchronized void dispatch(Runnable task) {
        if (!m_closed)
            m_dispatcher.execute(task);
    }

    /**
     * Closes the socket and wakes every waiting call. If the connection broke (it ended
     * without disconnect after the log-on), the listener is told once the notifications before
     * the break are handed on.
     */
    private synchronized void close(boolean broken) {
        m_connected = false;
        if (!m_closed) {
            m_closed = true;
            if (m_dispatcher != null) {
                if (broken && getConnectionCompleteFlag()) {
                    if (Debug.debug)
                        Debug.write(this, "Connection to " + getServerName() + " broke.");
                    m_dispatcher.execute(() -> getConnectionListener().onConnectionBreak(this));
                }
                m_dispatcher.shutdown();
            }
            try {
                if (m_socket != null)
                    m_socket.close();
            } catch (IOException e) {
            }
        }
        for (Enumeration e = m_waiters.elements(); e.hasMoreElements();) {
            Object slot = e.nextElement();
            synchronized (slot) {
                slot.notifyAll();
            }
        }
    }

    /**
     * @return the connection-lost error, whose source is the listener (the database)
     */
    private XError connectionLost() {
        XError error = new XError(-805371899, false);
        error.setErrorSource(getConnectionListener());
        return error;
    }
}

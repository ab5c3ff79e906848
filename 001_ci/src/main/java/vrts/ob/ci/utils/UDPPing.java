/*
 * Keeps track of which connected servers still answer UDP pings. Constructing an instance starts a
 * receive thread that opens one socket, then a timer whose ticks call doPing. doPing sends the
 * ping opcode through that same socket, so replies come back to the port run is listening on. run
 * matches each 4-byte reply against every connected database's ping token and stamps the last ping
 * time on matches. shutdown stops the timer and closes the socket to end run.
 */
package vrts.ob.ci.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import vrts.ob.ci.dom.CIDatabaseManager;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.utils.scheduler.CITimer;
import vrts.ob.ci.utils.scheduler.ITimer;

/**
 * Periodically sends UDP ping requests to connected servers and records
 * the time of each matching ping response.
 */
public class UDPPing implements ITimer, Runnable
{
    /**
     * All pings go to this fixed port; the number is the same as the discovery port.
     */
    public static final int UDP_PING_PORT = 2148;
    /**
     * Two minutes in milliseconds, the tick interval the no-argument constructor passes to the
     * timer.
     */
    public static final int DEFAULT_PING_DURATION = 2 * 60 * 1000;
    private static final int HOST_PING_OPCODE = 2;
    /**
     * Replies are a single 32-bit value, so longer datagrams are cut to 4 bytes.
     */
    private static final int MAX_SIZE_DATA_TO_RECEIVE = 4;
    private int m_port;
    /**
     * Created by the receive thread in run, not by the constructor; doPing sends through it, and a
     * tick before it exists fails for each server inside doPing's catch.
     */
    private DatagramSocket m_socket;
    private Uint32 m_dataToSend;
    private CITimer m_timer;
    private Thread m_receiveThread;

    public UDPPing()
    {
        m_port = UDP_PING_PORT;
        m_dataToSend = new Uint32(HOST_PING_OPCODE);
        // The thread starts before the timer exists; the socket it opens is the one doPing later
        // sends from.
        m_receiveThread = new Thread(this);
        m_receiveThread.start();
        m_timer = new CITimer(DEFAULT_PING_DURATION, this);
        if (Debug.debug)
        {
            Debug.write(this, "UDP Ping started...");
        }
    }

    public UDPPing(int pingDuration)
    {
        m_port = UDP_PING_PORT;
        m_dataToSend = new Uint32(HOST_PING_OPCODE);
        m_receiveThread = new Thread(this);
        m_receiveThread.start();
        m_timer = new CITimer(pingDuration, this);
        if (Debug.debug)
        {
            Debug.write(this, "UDP Ping started...");
        }
    }

    /**
     * Loops until the socket fails or is closed: an exception from socket creation or receive ends
     * it through the outer catch, while an error handling one reply is caught inside and the loop
     * continues.
     */
    public void run()
    {
        try
        {
            m_socket = new DatagramSocket();

            while (true)
            {
                byte[] response = new byte[MAX_SIZE_DATA_TO_RECEIVE];
                DatagramPacket packet = new DatagramPacket(response, MAX_SIZE_DATA_TO_RECEIVE);
                m_socket.receive(packet);
                if (Debug.debug)
                {
                    Debug.write(this, new StringBuffer().append("Received a ping response from: ").append(packet.getAddress()).toString());
                }
                // The 4 bytes are read as one Uint32 and compared with each database's token, so
                // one reply refreshes every connected database whose token equals it.
                Uint32 serverResp = new Uint32(packet.getData());
                try
                {
                    Vector connectedDBList = ((CIDatabaseManager) (DatabaseManager.getInstance())).getDatabaseList();
                    int numDBs = connectedDBList.size();
                    for (int i = 0; i < numDBs; i++)
                    {
                        Database db = (Database) connectedDBList.elementAt(i);
                        Uint32 pingToken = db.getConnectionObject().getServerCapabilities().getPingToken();
                        // Databases with a zero token or no server connection are skipped, the
                        // same filter doPing uses when sending.
                        if ((pingToken.longValue() != 0L) && db.isConnectedToServer())
                        {
                            if (Debug.debug)
                            {
                                Debug.write(this, new StringBuffer().append("Updating keepalive info for host: ").append(db.getServerName()).toString());
                                Debug.write(this, new StringBuffer().append("Host ping token: ").append(pingToken).toString());
                                Debug.write(this, new StringBuffer().append("Server ping response: ").append(serverResp).toString());
                            }
                            if (serverResp.equals(pingToken))
                            {
                                if (Debug.debug)
                                {
                                    Debug.write(this, "Alive!");
                                }
                                // The time at which the reply was received is recorded, not the
                                // time the ping was sent.
                                db.setLastPingedTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
                catch (Throwable t)
                {
                    if (Debug.debug)
                    {
                        Debug.write(this, new StringBuffer().append("Error while processing ping response ").append(t).toString());
                        Debug.write(this, "Ignoring the response and going for next available.");
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (Debug.debug)
            {
                Debug.write(this, new StringBuffer().append("Exception while receiving data").append(e).toString());
            }
        }
    }

    /**
     * Sends the ping opcode to every connected server that has a non-zero token. A failure, such
     * as an unresolvable server name, skips that server only.
     */
    private void doPing()
    {
        Vector connectedDBList = ((CIDatabaseManager) (DatabaseManager.getInstance())).getDatabaseList();
        int numDBs = connectedDBList.size();
        if (Debug.debug)
        {
            Debug.write(this, "Sending UDP Ping requests to all connected servers.");
        }
        for (int i = 0; i < numDBs; i++)
        {
            try
            {
                Database db = (Database) connectedDBList.elementAt(i);
                Uint32 pingToken = db.getConnectionObject().getServerCapabilities().getPingToken();
                if ((pingToken.longValue() != 0L) && db.isConnectedToServer())
                {
                    // get the server name and send message
                    String serverName = db.getServerName();
                    if (Debug.debug)
                    {
                        Debug.write(this, new StringBuffer().append("Pinging server: ").append(serverName).toString());
                    }
                    byte[] opcode = m_dataToSend.toByteArray();
                    // The server name is resolved on every tick, so a failed lookup skips only
                    // this server for this round.
                    DatagramPacket pak = new DatagramPacket(opcode, opcode.length, InetAddress.getByName(serverName), m_port);
                    m_socket.send(pak);
                }
            }
            catch (Exception e)
            {
                if (Debug.debug)
                {
                    Debug.write(this, new StringBuffer().append("Exception while doing UDP ping").append(e).toString());
                }
            }
        }
    }

    /**
     * Called by the timer each interval; each tick sends one round of pings and leaves collecting
     * the replies to run.
     */
    public void notifyTimerTick()
    {
        if (Debug.debug)
        {
            Debug.write(this, "Doing ping...");
        }
        doPing();
    }

    /**
     * Kills the timer first so no new pings go out, then interrupts the receive thread and closes
     * the socket, which makes the blocked receive throw and ends run. Any failure during shutdown
     * is swallowed.
     */
    public void shutdown()
    {
        try
        {
            m_timer.kill();
            if (m_receiveThread != null)
            {
                m_receiveThread.interrupt();
                m_receiveThread = null;
            }
            if (m_socket != null)
            {
                m_socket.close();
            }
        }
        catch (Throwable t)
        {
        }
    }
}

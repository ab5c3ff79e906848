/*
 * Discovers hosts by broadcasting a one-word discovery opcode over UDP and collecting every reply
 * that arrives within a time budget. sendBroadcastAndDetectHosts runs on the caller's thread: it
 * sends the request and receives packets until the remaining time runs out or a socket error ends
 * the wait. It then decodes each packet into a Host and returns the distinct ones. The working
 * thread and open socket are kept in volatile fields so shutdown, called from another thread, can
 * interrupt the wait and close the socket.
 */
package vrts.ob.ci.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMStreamFactory;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.utils.scheduler.ITimer;

public class UDPBroadcast implements ITimer
{
    /**
     * Default destination port, also used when the two-argument constructor gets zero or a
     * negative port.
     */
    public static final int UDP_BROADCAST_PORT = 2148;
    /**
     * Ten seconds in milliseconds; the two-argument constructor raises any shorter timeout to this
     * value.
     */
    public static final int RECEIVE_TIMEOUT = 10 * 1000;
    private static final int HOST_DISCOVERY_OPCODE = 1;
    /**
     * Each reply buffer holds 3072 bytes; a longer datagram is cut to this size by receive.
     */
    private static final int MAX_SIZE_DATA_TO_RECEIVE = 3 * 1024;
    /**
     * Only the initial capacity of the result vectors, not a limit on how many hosts are kept.
     */
    private static final int MINIMUM_HOSTS = 10;
    private int m_port;
    private int m_timeOut;
    private volatile DatagramSocket m_socket;
    private Uint32 m_dataToSend;
    private boolean m_timedOut;
    private volatile Thread m_thread;

    public UDPBroadcast()
    {
        m_timeOut = RECEIVE_TIMEOUT;
        m_port = UDP_BROADCAST_PORT;
        m_dataToSend = new Uint32(HOST_DISCOVERY_OPCODE);
        m_timedOut = false;
    }

    /**
     * For example, arguments (0, 5000) leave the object using port 2148 and a 10000 ms timeout.
     */
    public UDPBroadcast(int port, int timeOut)
    {
        m_port = port;
        m_timeOut = timeOut;
        m_timedOut = false;
        if (m_timeOut < RECEIVE_TIMEOUT)
        {
            m_timeOut = RECEIVE_TIMEOUT;
        }
        if (m_port <= 0)
        {
            m_port = UDP_BROADCAST_PORT;
        }
        m_dataToSend = new Uint32(HOST_DISCOVERY_OPCODE);
    }

    /**
     * Stores the timeout as given, without the minimum the two-argument constructor enforces.
     */
    public void setTimeOut(int t)
    {
        m_timeOut = t;
    }

    /**
     * Blocks for up to the timeout and never throws: network failures are only logged when debug
     * is on, and any replies that arrived before them are still decoded and returned.
     */
    public Vector sendBroadcastAndDetectHosts()
    {
        Vector availableHosts = new Vector(MINIMUM_HOSTS);
        Vector broadcastResponses = new Vector(MINIMUM_HOSTS);
        m_timedOut = false;
        m_thread = Thread.currentThread();
        try
        {
            m_socket = new DatagramSocket();
            byte[] opcode = m_dataToSend.toByteArray();
            // The destination defaults to the limited broadcast address and can be redirected with
            // the vrts.ob.ci.discovery.address system property, for example to a subnet broadcast
            // address.
            DatagramPacket pak = new DatagramPacket(opcode, opcode.length, InetAddress.getByName(System.getProperty("vrts.ob.ci.discovery.address", "255.255.255.255")), m_port);
            m_socket.send(pak);
            long startTime = 0;
            long endTime = 0;
            // time is the budget left; each receive waits at most that long and the wait it used
            // is subtracted after each reply. With 10000 ms and a reply after 3000 ms the next
            // receive waits 7000 ms.
            int time = m_timeOut;
            while (true)
            {
                startTime = System.currentTimeMillis();
                byte[] response = new byte[MAX_SIZE_DATA_TO_RECEIVE];
                DatagramPacket packet = new DatagramPacket(response, MAX_SIZE_DATA_TO_RECEIVE);
                m_socket.setSoTimeout(time);
                // When no reply comes within the remaining time, receive throws
                // SocketTimeoutException, an IOException; that is the usual way the loop ends, and
                // the catch below logs it.
                m_socket.receive(packet);
                endTime = System.currentTimeMillis();
                broadcastResponses.add(packet);
                // If the last wait used the whole budget the loop stops after keeping that reply.
                if ((endTime - startTime) >= time)
                {
                    break;
                }
                else
                {
                    time = (int) (time - (endTime - startTime));
                }
                startTime = endTime;
            }
            m_socket.close();
            m_socket = null;
        }
        catch (UnknownHostException e)
        {
            if (Debug.debug)
            {
                Debug.write(this, new StringBuffer().append("Unknown host excpetion while doing udp host discovery").append(e).toString());
            }
        }
        catch (SocketException e)
        {
            if (Debug.debug)
            {
                Debug.write(this, new StringBuffer().append("Socket excpetion while doing udp host discovery").append(e).toString());
            }
        }
        catch (IOException e)
        {
            if (Debug.debug)
            {
                Debug.write(this, new StringBuffer().append("IO excpetion while doing udp host discovery").append(e).toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (Debug.debug)
            {
                Debug.write(this, new StringBuffer().append("Exception while doing udp host discovery").append(e).toString());
            }
        }
        // Closes the socket when the loop ended through an exception; after the normal exit the
        // field is already null.
        if (m_socket != null)
        {
            m_socket.close();
        }
        m_thread = null;

        int len = broadcastResponses.size();
        for (int i = 0; i < len; i++)
        {
            DatagramPacket packet = (DatagramPacket) broadcastResponses.elementAt(i);
            try
            {
                // getData returns the whole receive buffer, not just the received length, so the
                // reader sees the reply followed by unused zero bytes.
                DOMInputStream inStream = DOMStreamFactory.getDefaultDOMInputStream(new ByteArrayInputStream(packet.getData()));
                PropertySet ps = new PropertySet();
                ps.fromInputStream(inStream);
                if (Debug.debug)
                {
                    Debug.write(this, new StringBuffer().append("Broadcast response is received from: ").append(packet.getAddress()).toString());
                }
                Host h = new Host();
                h.unmarshall(ps);
                // Replies from the same host are merged through Host's equals; a reply that fails
                // to decode is skipped by the catches below without affecting the others.
                if(!availableHosts.contains(h))
                {
                    availableHosts.addElement(h);
                }
                if (Debug.debug)
                {
                    Debug.write(this, "Host object un-marshalled.");
                }
            }
            catch (Error e)
            {
                if (Debug.debug)
                {
                    Debug.write(this, new StringBuffer().append("Error while un-marshalling propset for host ").append(e).toString());
                    Debug.write(this, new StringBuffer().append("Server: ").append(packet.getAddress()).append(" sent wrong data as a broadcast request.").toString());
                    Debug.write(this, "Ignoring the response and going for next available.");
                }
            }
            catch (Exception e)
            {
                if (Debug.debug)
                {
                    Debug.write(this, new StringBuffer().append("Excpetion while un-marshalling propset for host ").append(e).toString());
                    Debug.write(this, new StringBuffer().append("Server: ").append(packet.getAddress()).append(" sent wrong data as a broadcast request.").toString());
                    Debug.write(this, "Ignoring the response and going for next available.");
                }
            }
        }
        return availableHosts;
    }

    /**
     * Timer ticks need no work here.
     */
    public void notifyTimerTick()
    {
    }

    public void shutdown()
    {
        // The discovery thread clears both fields when it ends, so each is read once here.
        Thread thread = m_thread;
        if (thread != null)
        {
            // Interrupting alone does not wake a blocked DatagramSocket receive, so the socket is
            // also closed below, which makes receive throw and ends the loop.
            thread.interrupt();
            m_thread = null;
        }
        DatagramSocket socket = m_socket;
        if (socket != null)
        {
            socket.close();
        }
    }
}

package vrts.ob.ci.compat30.net;

import vrts.ob.ci.compat30.dom.JNILibrary;
import vrts.ob.ci.dom.PacketData;
import vrts.ob.ci.net.Connection;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.net.IConnectionListener;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.XError;

/**
 * Stands in for a DCOM based ISIS 1.0 server. It never holds a live connection: connect always
 * throws, and every other operation returns at once.
 */
public class DCOMConnection extends Connection {
	/**
	 * Creates an instance of DCOMConnection.
	 *
	 * @param cl IConnectionListener refernce.
	 * @param serverName String server name/IP address for which
	 * DCOM based connection has to be created.
	 */
	public DCOMConnection(IConnectionListener cl, String serverName) {
		super(cl, serverName);
	}

	/**
	 * Checks for a DCOM based ISIS 1.0 server. The connection never
	 * succeeds: a version error is raised when a 1.0 server is running,
	 * otherwise a connection error.
	 *
	 * @param authInfo IAuthorisable reference.
	 * @exception XError is always raised.
	 */
	public void connect(IAuthorisable authInfo) throws XError {
		if (Debug.debug) Debug.write(this, "Trying connection for DCOM based ISIS 1.0 server.");
		boolean status;
		try {
			// Errors below cover a native library or class that is missing or fails to load.
			status = JNILibrary.isISIS10ServerRunning(getServerName());
		} catch (UnsatisfiedLinkError ex) {
			if (Debug.debug) {
				Debug.write(this, "Failed to load DCOM library.");
				Debug.write(this, "Unsatisfied link error occured.");
			}
			// A load failure gives the same code as "no 1.0 server found", so callers cannot tell
			// the two apart.
			throw new XError(-805371903, false, ex);
		} catch (NoClassDefFoundError ex) {
			if (Debug.debug) {
				Debug.write(this, "Failed to load DCOM library.");
				Debug.write(this, "No class definition found error occured.");
			}
			throw new XError(-805371903, false, ex);
		} catch (Throwable ex) {
			if (Debug.debug) {
				Debug.write(this, "Failed to load DCOM library.");
				Debug.write(this, "Error occured." + ex);
			}
			throw new XError(-805371903, false, ex);
		}

		// Only a reachable 1.0 server gets this separate code. Every other outcome gets the plain
		// connection error.
		if (status == true) {
			if (Debug.debug) {
				Debug.write(this, "Accesed the DCOM based ISIS 1.0 server.");
				Debug.write(this, "Throwing error for 1.0 server.");
			}
			throw new XError(-805371895, false);
		} else {
			if (Debug.debug) {
				Debug.write(this, "Failed to accesed the DCOM based ISIS 1.0 server.");
			}
			throw new XError(-805371903, false);
		}
	}

	/**
	 * Does nothing.
	 *
	 * @exception XError declared by Connection.
	 */
	public void disconnect() throws XError {
	}

	/**
	 * Does nothing.
	 *
	 * @param packetData PacketData object.
	 * @exception XError declared by Connection.
	 */
	public void send(PacketData packetData) throws XError {
	}

	/**
	 * Does nothing.
	 *
	 * @param packetData PacketData data.
	 * @return always null.
	 * @exception XError declared by Connection.
	 */
	public Object sendRecv(PacketData packetData) throws XError {
		return null;
	}

	/**
	 * Does nothing.
	 */
	public void receive() {
	}

	/**
	 * Reports current connection status.
	 *
	 * @return boolean always false.
	 */
	public boolean isConnected() {

		// Always false, because connect can never succeed.
		return false;
	}

	/**
	 * Returns Authisable information; always null.
	 */
	public IAuthorisable getAuthInfo() {
		return null;
	}

	/**
	 * Ignores the Authisable information.
	 */
	public void setAuthInfo(IAuthorisable authInfo) {
	}
}

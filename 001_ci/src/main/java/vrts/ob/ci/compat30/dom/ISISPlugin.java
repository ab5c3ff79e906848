/*
 * Registers the compat30 classes with the shared factories when the plugin is attached, and
 * removes the same registrations when it is detached. attach maps numeric type ids to fully
 * qualified class names in PropertyTypeFactory, DOMStreamFactory, ConnectionFactory,
 * DOMObjectFactory and MessageObjectFactory. It also makes the ISIS streams and the UCL socket
 * connection the defaults; detach removes each entry and resets those three defaults to 0. The ids
 * here must match what the registered classes report about themselves: ISISProvider returns 1005
 * from getDOMObjectType, and OperationResponse30 returns 8 from getMessageType.
 */
package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.dom.DOMObjectFactory;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.IPlugin;
import vrts.ob.ci.dom.MessageObjectFactory;
import vrts.ob.ci.dom.PropertyTypeFactory;
import vrts.ob.ci.io.DOMStreamFactory;
import vrts.ob.ci.net.ConnectionFactory;
import vrts.ob.ci.utils.Debug;

/**
 * The public constants are ids used by both attach and detach, so changing one means changing both
 * lists and any class that returns that id.
 */
public class ISISPlugin implements IPlugin {
/*
 *	Following are the object types of the individual DOM objects
 *	specific to ISIS protocol.
 */
	static public final int ISIS_INPUT_STREAM = 1050;
	/**
	 * Stream ids sit at 1050 and 1051 and connection and packet ids from 1100 upward, apart from
	 * the bare object ids 1000 to 1011 that attach passes directly.
	 */
	static public final int ISIS_OUTPUT_STREAM = 1051;
	static public final int UCL_SOCKET_CONNECTION = 1100;
	static public final int ACK_PACKET = 1101;
	static public final int UCL_PACKET = 1102;
	static public final int ISIS_OPERATION = 1103;
	static public final int DCOM_CONNECTION = 1104;
/*
 *	Following are the message types used by the client.
 */
	static public final int LOGON_REQUEST = 3;
	/**
	 * Each request takes an odd id and its response the next even id (1/2, 3/4, 13/14), the same
	 * pairing attach uses for the bare ids 5 to 10.
	 */
	static public final int LOGON_RESPONSE = 4;
	static public final int EXCHANGE_CAPABILITIES_REQUEST = 1;
	static public final int EXCHANGE_CAPABILITIES_RESPONSE = 2;
	static public final int GET_RANDOM_DATA_REQUEST = 13;
	static public final int GET_RANDOM_DATA_RESPONSE = 14;
	
	private DatabaseManager m_databaseManager;
	
	public String getName () {   return "ISISPlugin"; }

	public void attach (DatabaseManager  databaseManager) {
		m_databaseManager = databaseManager;
		
		// All registrations share one try block, so an exception from any factory call skips every
		// later registration while the earlier ones stay in effect. The failure is reported only
		// when Debug.debug is set.
		try {
	/*
	 *	Register V-Object handlers
	 */
			PropertyTypeFactory.registerClass (
							12,
							"vrts.ob.ci.compat30.dom.DBNode");

	/*
	 *	DOM object handlers
	 */
			PropertyTypeFactory.registerClass (
							13, 
							"vrts.ob.ci.compat30.dom.ISISProvider");
			DOMStreamFactory.registerClass (ISIS_INPUT_STREAM, 
						"vrts.ob.ci.compat30.io.ISISDOMInputStream");
			DOMStreamFactory.registerClass (ISIS_OUTPUT_STREAM, 
						"vrts.ob.ci.compat30.io.ISISDOMOutputStream");
			// The default stream types are set only after both stream ids have been registered
			// just above, and detach resets them to 0.
			DOMStreamFactory.setDefaultDOMInputStreamType
											(ISIS_INPUT_STREAM);
			DOMStreamFactory.setDefaultDOMOutputStreamType
										(ISIS_OUTPUT_STREAM);
			ConnectionFactory.registerClass(UCL_SOCKET_CONNECTION, 
				"vrts.ob.ci.compat30.net.UCLSocketConnection");
			// UCL socket becomes the default connection type, while DCOM is registered below
			// without being made the default.
			ConnectionFactory.setDefaultConnectionType(
											UCL_SOCKET_CONNECTION);
			ConnectionFactory.registerClass(DCOM_CONNECTION, 
				"vrts.ob.ci.compat30.net.DCOMConnection");

			// DBNode and ISISProvider are registered twice: here as DOM objects under 1011 and
			// 1005, and earlier as property types under 12 and 13. detach removes all four
			// entries.
			DOMObjectFactory.registerClass (1011, 
							"vrts.ob.ci.compat30.dom.DBNode");
			DOMObjectFactory.registerClass (
							1005,
							"vrts.ob.ci.compat30.dom.ISISProvider");
			DOMObjectFactory.registerClass (
							ACK_PACKET, 
							"vrts.ob.ci.compat30.net.AckPacket");
			DOMObjectFactory.registerClass (
							UCL_PACKET, 
							"vrts.ob.ci.compat30.net.UCLPacket");
			DOMObjectFactory.registerClass (
							ISIS_OPERATION, 
							"vrts.ob.ci.compat30.dom.ISISOperation");
			DOMObjectFactory.registerClass (
							1004, 
							"vrts.isis.compat30.dom.Capabilities30");
			DOMObjectFactory.registerClass (
							1000, 
								"vrts.ob.ci.compat30.dom.PacketData30");

	/*
	 *	Message handlers
	 */
			MessageObjectFactory.registerClass (LOGON_REQUEST, 
							"vrts.ob.ci.compat30.dom.LogOnRequest");
			MessageObjectFactory.registerClass (LOGON_RESPONSE, 
							"vrts.ob.ci.compat30.dom.LogOnResponse");
			MessageObjectFactory.registerClass (EXCHANGE_CAPABILITIES_REQUEST, 
							"vrts.ob.ci.compat30.dom.ExchangeCapabilitiesRequest");
			MessageObjectFactory.registerClass (EXCHANGE_CAPABILITIES_RESPONSE, 
							"vrts.ob.ci.compat30.dom.ExchangeCapabilitiesResponse");
			MessageObjectFactory.registerClass (GET_RANDOM_DATA_REQUEST, 
							"vrts.ob.ci.compat30.dom.RandomDataRequest");
			MessageObjectFactory.registerClass (GET_RANDOM_DATA_RESPONSE, 
							"vrts.ob.ci.compat30.dom.RandomDataResponse");
			// Ids 5 to 10 pair each request class with the response class one id higher; 11 and 12
			// map to the two notification classes.
			MessageObjectFactory.registerClass (
							5, 
							"vrts.ob.ci.compat30.dom.FetchRequest30");
			MessageObjectFactory.registerClass (
							6, 
							"vrts.ob.ci.compat30.dom.FetchResponse30");
			MessageObjectFactory.registerClass (
							7, 
							"vrts.ob.ci.compat30.dom.OperationRequest30");
			MessageObjectFactory.registerClass (
							8,
							 "vrts.ob.ci.compat30.dom.OperationResponse30");
			MessageObjectFactory.registerClass (
							9, 
							"vrts.ob.ci.compat30.dom.DownloadFileRequest30");
			MessageObjectFactory.registerClass (
							10, 
							"vrts.ob.ci.compat30.dom.DownloadFileResponse30");
			MessageObjectFactory.registerClass (
							12, 
							"vrts.ob.ci.compat30.dom.notify.EventNotification30");
			MessageObjectFactory.registerClass (
							11,
							 "vrts.ob.ci.compat30.dom.notify.ChangeNotification30");
		} catch (Exception e) {
			if (Debug.debug)
				Debug.write (this, "ISIS Plugin attach failed.");
		}
	}

	public void detach () {
		// Uses the same ids, in the same order, as attach. As there, one try block means the first
		// failing call leaves every later registration in place.
		try {
	/*
	 *	Un-register all object types
	 *
	 *	Un-register V-Object handlers
	 */
			PropertyTypeFactory.unRegisterClass (
							12);

	/*
	 *	DOM object handlers
	 */
			PropertyTypeFactory.unRegisterClass (
							13);
			DOMStreamFactory.unRegisterClass (ISIS_INPUT_STREAM);
			DOMStreamFactory.unRegisterClass (ISIS_OUTPUT_STREAM);
			DOMStreamFactory.setDefaultDOMInputStreamType (0);
			DOMStreamFactory.setDefaultDOMOutputStreamType (0);
			ConnectionFactory.unRegisterClass(UCL_SOCKET_CONNECTION);
			ConnectionFactory.setDefaultConnectionType(0);
			ConnectionFactory.unRegisterClass(DCOM_CONNECTION);

			DOMObjectFactory.unRegisterClass (1011);

			DOMObjectFactory.unRegisterClass (1005);
			DOMObjectFactory.unRegisterClass (ACK_PACKET);
			DOMObjectFactory.unRegisterClass (UCL_PACKET);
			DOMObjectFactory.unRegisterClass (ISIS_OPERATION);
			DOMObjectFactory.unRegisterClass (1004);
			DOMObjectFactory.unRegisterClass (1000);

	/*
	 *	Message handlers
	 */
			MessageObjectFactory.unRegisterClass (LOGON_REQUEST);
			MessageObjectFactory.unRegisterClass (LOGON_RESPONSE);
			MessageObjectFactory.unRegisterClass (EXCHANGE_CAPABILITIES_REQUEST);
			MessageObjectFactory.unRegisterClass (EXCHANGE_CAPABILITIES_RESPONSE);
			MessageObjectFactory.unRegisterClass (GET_RANDOM_DATA_REQUEST);
			MessageObjectFactory.unRegisterClass (GET_RANDOM_DATA_RESPONSE);
			MessageObjectFactory.unRegisterClass (5);
			MessageObjectFactory.unRegisterClass (6);
			MessageObjectFactory.unRegisterClass (7);
			MessageObjectFactory.unRegisterClass (8);
			MessageObjectFactory.unRegisterClass (9);
			MessageObjectFactory.unRegisterClass (10);
			MessageObjectFactory.unRegisterClass (12);
			MessageObjectFactory.unRegisterClass (11);
		} catch (Exception e) {
			if (Debug.debug)
				Debug.write (this, "ISIS Plugin detach failed.");
		}
	}
}

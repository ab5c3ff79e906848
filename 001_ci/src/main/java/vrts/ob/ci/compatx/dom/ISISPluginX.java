/*
 * Plugs connection, DOM object and message classes into shared factories under the integer ids
 * declared below. attach records the database manager, then registers each class by its fully
 * qualified name with ConnectionFactory, DOMObjectFactory or MessageObjectFactory. detach removes
 * the same ids from the same factories. Because the classes are given as strings, the factories
 * resolve them, not this class.
 */
package vrts.ob.ci.compatx.dom;

import vrts.ob.ci.dom.DOMObjectFactory;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.IPlugin;
import vrts.ob.ci.dom.MessageObjectFactory;
import vrts.ob.ci.net.ConnectionFactory;
import vrts.ob.ci.utils.Debug;

public class ISISPluginX implements IPlugin {
	public static final int ISIS_INPUT_STREAM=9999;
	public static final int ISIS_OUTPUT_STREAM=9998;
	public static final int UCL_SOCKET_CONNECTION=9997;


	public static final int ACK_PACKET = 9996;
	public static final int UCL_PACKET = 9995;
	public static final int EXCHANGE_CAPABILITIES_REQUEST=9994;
	public static final int EXCHANGE_CAPABILITIES_RESPONSE=9993;
	public static final int CAPABILITIES=9992;
	public static final int PACKET_DATA=9991;

	private DatabaseManager m_databaseManager=null;

	public String getName()
	{
		return "ISISPluginX";
	}

	public void attach(DatabaseManager databaseManager)
	{
		m_databaseManager=databaseManager;

		try
		{
			// Registration stops at the first exception. Ids registered before it stay registered,
			// and the failure is only logged when debugging is on.
			ConnectionFactory.registerClass(UCL_SOCKET_CONNECTION,
				"vrts.ob.ci.compatx.net.UCLSocketConnectionX");

			DOMObjectFactory.registerClass(ACK_PACKET,
				"vrts.ob.ci.compatx.net.AckPacketX");

			DOMObjectFactory.registerClass(UCL_PACKET,
				"vrts.ob.ci.compatx.net.UCLPacketX");

			DOMObjectFactory.registerClass(CAPABILITIES,
				"vrts.isis.compatx.dom.CapabilitiesX");

			DOMObjectFactory.registerClass(PACKET_DATA,
				"vrts.ob.ci.compatx.dom.PacketDataX");

			MessageObjectFactory.registerClass(EXCHANGE_CAPABILITIES_REQUEST,
				"vrts.ob.ci.compatx.dom.ExchangeCapabilitiesRequestX");

			MessageObjectFactory.registerClass(EXCHANGE_CAPABILITIES_RESPONSE,
				"vrts.ob.ci.compatx.dom.ExchangeCapabilitiesResponseX");
		}
		catch(Exception ex)
		{
			if ( Debug.debug )
				Debug.write(this, "ISIS Plugin attach failed.");
		}
	}

	public void detach()
	{
		try
		{
			// Each id is removed from the factory attach used for it. An exception here ends the
			// sequence and leaves the later ids registered.
			ConnectionFactory.unRegisterClass(UCL_SOCKET_CONNECTION);
			DOMObjectFactory.unRegisterClass(ACK_PACKET);
			DOMObjectFactory.unRegisterClass(UCL_PACKET);
			DOMObjectFactory.unRegisterClass(CAPABILITIES);
			DOMObjectFactory.unRegisterClass(PACKET_DATA);
			MessageObjectFactory.unRegisterClass(EXCHANGE_CAPABILITIES_REQUEST);
			MessageObjectFactory.unRegisterClass(EXCHANGE_CAPABILITIES_RESPONSE);
		}
		catch(Exception ex)
		{
			if ( Debug.debug )
				Debug.write(this, "ISIS Plugin detach failed.");
		}
	}
}

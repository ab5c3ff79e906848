/*
 * Reads the server's reply to the capabilities exchange. unmarshall parses the received property
 * set into a fresh Capabilities30, which getCapabilities then returns. The class is only read, so
 * marshall always throws.
 */
package vrts.ob.ci.compat30.dom;

import vrts.isis.compat30.dom.Capabilities30;
import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;

/**
 * The server's reply to ExchangeCapabilitiesRequest: its capabilities, as their property set.
 */
public class ExchangeCapabilitiesResponse implements NewDOMSerializable {
    private Capabilities30 m_capabilities;

    public ExchangeCapabilitiesResponse() {
    }

    public ExchangeCapabilitiesResponse(Database parentDatabase) {
    }

    /**
     * @return the server's capabilities, or null before unmarshall
     */
    public Capabilities30 getCapabilities() {
        return m_capabilities;
    }

    /**
     * Version, AuthMechanisms and PingToken must be present; a missing one makes
     * Capabilities30.unmarshall throw.
     */
    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        Capabilities30 capabilities = new Capabilities30();
        capabilities.unmarshall(inputPropertySet);
        // The field is set only after parsing succeeds, so a failed read leaves any earlier
        // capabilities unchanged.
        m_capabilities = capabilities;
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public int getMessageType() {
        return ISISPlugin.EXCHANGE_CAPABILITIES_RESPONSE;
    }
}

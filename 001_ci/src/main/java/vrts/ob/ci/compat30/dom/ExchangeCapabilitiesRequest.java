/*
 * Wraps the client's Capabilities30 as the first message of a connection. marshall delegates
 * completely, so the server receives Version, AuthMechanisms and PingToken, plus ServerName when
 * it is set.
 */
package vrts.ob.ci.compat30.dom;

import vrts.isis.compat30.dom.Capabilities30;
import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;

/**
 * The first message of a connection: the client's capabilities, sent as their property set.
 */
public class ExchangeCapabilitiesRequest implements NewDOMSerializable {
    private Capabilities30 m_capabilities;

    public ExchangeCapabilitiesRequest(Capabilities30 capabilities) {
        m_capabilities = capabilities;
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        // A null capabilities object makes this throw NullPointerException rather than
        // DataMarshallException.
        m_capabilities.marshall(outputPropertySet);
    }

    public int getMessageType() {
        return ISISPlugin.EXCHANGE_CAPABILITIES_REQUEST;
    }
}

package vrts.ob.ci.compatx.dom;

import vrts.isis.compat30.dom.Capabilities30;
import vrts.ob.ci.compat30.dom.ExchangeCapabilitiesRequest;

/**
 * The ExchangeCapabilitiesRequest under the message type of the ISISPluginX protocol.
 */
public class ExchangeCapabilitiesRequestX extends ExchangeCapabilitiesRequest {

    public ExchangeCapabilitiesRequestX(Capabilities30 capabilities) {
        super(capabilities);
    }

    public int getMessageType() {
        return ISISPluginX.EXCHANGE_CAPABILITIES_REQUEST;
    }
}

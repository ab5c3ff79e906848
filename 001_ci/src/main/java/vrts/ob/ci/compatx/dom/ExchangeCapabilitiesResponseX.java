/*
 * Reuses the inherited exchange-capabilities response unchanged and only makes it report the
 * ISISPluginX message code.
 */
package vrts.ob.ci.compatx.dom;

import vrts.ob.ci.compat30.dom.ExchangeCapabilitiesResponse;
import vrts.ob.ci.dom.Database;

/**
 * The ExchangeCapabilitiesResponse under the message type of the ISISPluginX protocol.
 */
public class ExchangeCapabilitiesResponseX extends ExchangeCapabilitiesResponse {

    public ExchangeCapabilitiesResponseX() {
    }

    public ExchangeCapabilitiesResponseX(Database parentDatabase) {
        super(parentDatabase);
    }

    /**
     * This is the only override, so the response's content and how it is read stay those of the
     * inherited class.
     */
    public int getMessageType() {
        return ISISPluginX.EXCHANGE_CAPABILITIES_RESPONSE;
    }
}

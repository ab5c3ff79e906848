package vrts.isis.compatx.dom;

import vrts.isis.compat30.dom.Capabilities30;

/**
 * The Capabilities30 under the code of the ISISPluginX protocol.
 */
public class CapabilitiesX extends Capabilities30 {

    public int getDOMObjectType() {
        return 9992;
    }
}

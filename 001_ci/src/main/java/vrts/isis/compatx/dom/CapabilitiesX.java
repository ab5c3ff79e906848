package vrts.isis.compatx.dom;

import vrts.isis.compat30.dom.Capabilities30;
import vrts.ob.ci.compatx.dom.ISISPluginX;

/**
 * The Capabilities30 under the code of the ISISPluginX protocol.
 */
public class CapabilitiesX extends Capabilities30 {

    public int getDOMObjectType() {
        return ISISPluginX.CAPABILITIES;
    }
}

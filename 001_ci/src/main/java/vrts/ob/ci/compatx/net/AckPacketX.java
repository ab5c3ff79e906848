package vrts.ob.ci.compatx.net;

import vrts.ob.ci.compat30.net.AckPacket;

/**
 * The AckPacket under the code of the ISISPluginX protocol.
 */
public class AckPacketX extends AckPacket {

    public int getDOMObjectType() {
        return 9996;
    }
}

package vrts.ob.ci.compatx.net;

import vrts.ob.ci.compat30.net.AckPacket;
import vrts.ob.ci.compatx.dom.ISISPluginX;

/**
 * The AckPacket under the code of the ISISPluginX protocol.
 */
public class AckPacketX extends AckPacket {

    public int getDOMObjectType() {
        return ISISPluginX.ACK_PACKET;
    }
}

package vrts.ob.ci.compatx.net;

import vrts.ob.ci.compat30.net.UCLPacket;
import vrts.ob.ci.compatx.dom.ISISPluginX;
import vrts.ob.ci.io.DOMSerializable;

/**
 * The UCLPacket under the code of the ISISPluginX protocol.
 */
public class UCLPacketX extends UCLPacket {

    /**
     * Creates a packet to receive into data.
     */
    public UCLPacketX(DOMSerializable data) {
        super(data);
    }

    /**
     * Creates a packet that sends data as the given type under the message id.
     */
    public UCLPacketX(long dataType, int messageId, DOMSerializable data) {
        super(dataType, messageId, data);
    }

    public int getDOMObjectType() {
        return ISISPluginX.UCL_PACKET;
    }
}

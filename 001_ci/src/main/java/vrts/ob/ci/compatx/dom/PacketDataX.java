package vrts.ob.ci.compatx.dom;

import vrts.ob.ci.compat30.dom.PacketData30;
import vrts.ob.ci.compat30.io.NewDOMSerializable;

/**
 * The PacketData30 under the code of the ISISPluginX protocol.
 */
public class PacketDataX extends PacketData30 {

    /**
     * Creates an empty payload to receive into.
     */
    public PacketDataX() {
    }

    /**
     * Creates the payload that sends the message.
     */
    public PacketDataX(NewDOMSerializable message) {
        super(message);
    }

    public int getDOMObjectType() {
        return ISISPluginX.PACKET_DATA;
    }
}

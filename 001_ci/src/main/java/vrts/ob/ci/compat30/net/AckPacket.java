package vrts.ob.ci.compat30.net;

import vrts.ob.ci.compat30.dom.ISISPlugin;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.DOMUnsignedLong;

/**
 * A transport acknowledgement of the ISIS protocol: the id of the message it acknowledges.
 * Neither this client nor the server sends one.
 */
public class AckPacket implements DOMSerializable {
    private DOMUnsignedLong m_messageId = new DOMUnsignedLong();

    public void fromInputStream(DOMInputStream dis) throws DataMarshallException {
        m_messageId = dis.readUnsignedLong();
    }

    public void toOutputStream(DOMOutputStream dos) throws DataMarshallException {
        dos.writeUnsignedLong(m_messageId);
    }

    public int getDOMObjectType() {
        return ISISPlugin.ACK_PACKET;
    }
}

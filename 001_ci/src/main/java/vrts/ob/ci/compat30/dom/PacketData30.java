package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.PacketData;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;

/**
 * The payload of a UCL packet of the ISIS 3.0 protocol: one message, whose wire form is one
 * PropertySet. A packet to send holds the message (or a ready property set); a packet to
 * receive into holds the property set read, from which the receiver builds the message of the
 * packet's type.
 */
public class PacketData30 extends PacketData implements DOMSerializable {
    private int m_messageType;
    private NewDOMSerializable m_message;
    private PropertySet m_propertySet;

    /**
     * Creates an empty payload to receive into.
     */
    public PacketData30() {
    }

    /**
     * Creates the payload that sends the message.
     */
    public PacketData30(NewDOMSerializable message) {
        m_message = message;
        m_messageType = message.getMessageType();
    }

    /**
     * Creates the payload that sends a ready property set as a message of the given type; a
     * null set sends no payload at all.
     */
    public PacketData30(int messageType, PropertySet payload) {
        m_messageType = messageType;
        m_propertySet = payload;
    }

    /**
     * @return the message type; 0 for a payload made to receive into
     */
    public int getMessageType() {
        return m_messageType;
    }

    /**
     * @return the payload: the property set as sent (once written) or as received, or null
     */
    public PropertySet getPropertySet() {
        return m_propertySet;
    }

    /**
     * @return the message this payload sends, or null
     */
    public NewDOMSerializable getMessage() {
        return m_message;
    }

    /**
     * Reads the payload's property set.
     */
    public void fromInputStream(DOMInputStream dis) throws DataMarshallException {
        m_propertySet = dis.readPropertySet();
    }

    /**
     * Writes the marshalled message, or the ready property set.
     */
    public void toOutputStream(DOMOutputStream dos) throws DataMarshallException {
        if (m_message != null) {
            PropertySet propertySet = new PropertySet();
            m_message.marshall(propertySet);
            m_propertySet = propertySet;
        }
        if (m_propertySet != null) {
            dos.writePropertySet(m_propertySet);
        }
    }

    public int getDOMObjectType() {
        return 1000;
    }
}

package vrts.ob.ci.compat30.io;

import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;

/**
 * An object of the ISIS 3.0 protocol whose wire form is one PropertySet, such as a message
 * (the payload of a UCL packet) or an object carried as a property value.
 */
public interface NewDOMSerializable {

    /**
     * Sets this object from the properties of its wire form.
     */
    void unmarshall(PropertySet inputPropertySet) throws DataMarshallException;

    /**
     * Adds the properties of this object's wire form to the set.
     */
    void marshall(PropertySet outputPropertySet) throws DataMarshallException;

    /**
     * Returns the message type under which the class is registered with the
     * MessageObjectFactory (for a message), or its DOM object code (for an object).
     */
    int getMessageType();
}

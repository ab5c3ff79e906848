/*
 * Fills an event notification from a received property set. NotificationId is read
 * unconditionally, and ProviderId, Flags and Data are each set only when present. Any failure,
 * whether a missing NotificationId or a value of the wrong type, ends in one
 * DataMarshallException. Only reading is supported, under message type 12.
 */
package vrts.ob.ci.compat30.dom.notify;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;

/**
 * An event that the server pushes, such as an alert: NotificationId (required), ProviderId,
 * Flags (0x10000 when Data is there) and Data (a PropertySet).
 */
public class EventNotification30 extends EventNotification implements NewDOMSerializable {

    public EventNotification30(Database d) {
        super(d);
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        try {
            // If NotificationId is absent, the failure is caught below and reported the same way
            // as a wrongly typed value.
            setNotificationId((SimpleString) inputPropertySet.getProperty("NotificationId").getValue());
            Property property = inputPropertySet.getProperty("ProviderId");
            if (property != null) {
                setProviderId((VxObjID) property.getValue());
            }
            property = inputPropertySet.getProperty("Flags");
            if (property != null) {
                setFlags((Uint32) property.getValue());
            }
            property = inputPropertySet.getProperty("Data");
            if (property != null) {
                // Data must hold a PropertySet; any other value fails the cast and with it the
                // whole unmarshall.
                setPropertySet((PropertySet) property.getValue());
            }
        } catch (Exception e) {
            throw new DataMarshallException("Failed to un-marshall event notification.");
        }
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public int getMessageType() {
        return 12;
    }
}

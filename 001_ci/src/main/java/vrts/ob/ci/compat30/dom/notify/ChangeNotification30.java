/*
 * Fills a change notification from the property set of a received message. NotificationId is read
 * unconditionally, and ObjectId, ObjectType, Flags and Data are each set only when present. Any
 * missing required value or wrongly typed one ends in a single DataMarshallException. Only reading
 * is supported, under message type 11.
 */
package vrts.ob.ci.compat30.dom.notify;

import vrts.ob.ci.compat30.dom.DBNode;
import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;

/**
 * A change of an object that the server pushes: NotificationId (required), ObjectId,
 * ObjectType, Flags and Data (the object's DBNode as it is now, or the last properties of a
 * deleted object). A DBNode read is given this notification's database.
 */
public class ChangeNotification30 extends ChangeNotification implements NewDOMSerializable {

    public ChangeNotification30(Database d) {
        // The notification id starts empty until unmarshall sets the one received.
        super(d, new SimpleString());
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        try {
            // There is no null check here: an absent NotificationId fails inside the try and is
            // reported like any other bad value.
            setNotificationId((SimpleString) inputPropertySet.getProperty("NotificationId").getValue());
            Property property = inputPropertySet.getProperty("ObjectId");
            if (property != null) {
                // A value of an unexpected type throws ClassCastException, which the catch below
                // turns into a DataMarshallException, as does every later cast.
                setObjectId((VxObjID) property.getValue());
            }
            property = inputPropertySet.getProperty("ObjectType");
            if (property != null) {
                setObjectType((SimpleString) property.getValue());
            }
            property = inputPropertySet.getProperty("Flags");
            if (property != null) {
                setFlags((Uint32) property.getValue());
            }
            property = inputPropertySet.getProperty("Data");
            if (property != null) {
                // Only a DBNode value is given this notification's database before it is stored;
                // any other value is stored unchanged.
                if (property.getValue() instanceof DBNode) {
                    ((DBNode) property.getValue()).setParentContainer((Database) getParentContainer());
                }
                setData(property.getValue());
            }
        } catch (Exception e) {
            // The cause is dropped, so only this message reaches the caller.
            throw new DataMarshallException("Failed to un-marshall change notification.");
        }
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public int getMessageType() {
        return 11;
    }
}

package vrts.ob.ci.dom.notify;

import vrts.ob.ci.dom.Database;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;

/**
 * Tells that an object of a database changed. The id has the form
 * event.vrts.dom.object.&lt;type&gt;.&lt;change&gt;.&lt;object id&gt;.
 */
public class ChangeNotification extends EventNotification {
    private VxObjID m_objectId;
    private SimpleString m_objectType;
    private Object m_data;

    public ChangeNotification(Database d, SimpleString notificationId) {
        super(d, notificationId);
    }

    public VxObjID getObjectId() {
        return m_objectId;
    }

    public void setObjectId(VxObjID objectId) {
        m_objectId = objectId;
    }

    public SimpleString getObjectType() {
        return m_objectType;
    }

    public void setObjectType(SimpleString objectType) {
        m_objectType = objectType;
    }

    /**
     * @return what goes with the change, such as the last properties of a deleted object
     */
    public Object getData() {
        return m_data;
    }

    public void setData(Object data) {
        m_data = data;
    }

    public void setFlags(Uint32 flags) {
        super.setFlags(flags);
    }
}

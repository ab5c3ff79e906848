package vrts.ob.ci.dom.notify;

import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;

/**
 * This class represents an event notification that will be dispatched when
 * certain events occur on the Database.
 */
public class EventNotification {

    private Database m_database;
    private SimpleString m_notificationId;
    private VxObjID m_providerId;
    private Uint32 m_flags;
    public static final String CONNECTION_BREAK_EVENT = "event.vrts.misc.connection.break";

    /**
     * As an int this constant is negative. fireEventNotification ORs PROPERTY_SET_FLAGS into it,
     * which gives 0xf0010000 when a property set is attached.
     */
    public static final int NON_DOM_NOTIFICATION = 0xf0000000;
    public static final long PROPERTY_SET_FLAGS = 0x10000;
    private PropertySet m_propertySet;

    /**
     * Creates an EventNotification with the given id, flags and provider
     */
    public EventNotification(Database d,SimpleString notificationId,
	long flags,VxObjID providerId) {
	m_database = d;
	m_notificationId = notificationId;
	m_flags = new Uint32(flags);
	m_providerId = providerId;
    }

    public EventNotification(Database d,SimpleString notificationId) {
	m_database = d;
	m_notificationId = notificationId;
	m_flags = new Uint32(0);
	m_providerId = new VxObjID();
    }

    public EventNotification(Database d) {
	m_database = d;
	m_notificationId = new SimpleString();
	m_flags = new Uint32();
	m_providerId = new VxObjID();
    }

    public PropertySet getPropertySet() {
	return m_propertySet;
    }

    public void setPropertySet(PropertySet propertySet) {
	m_propertySet = propertySet;
    }

    /**
     * Returns the notification flags in a long.
     *
     * @return long flags on the notification.
     */
    public long getFlags() {
	return m_flags.longValue();
    }

    protected void setFlags(Uint32 flags) {
	m_flags = flags;
    }

    protected void setNotificationId(SimpleString notificationId) {
	m_notificationId = notificationId;
    }

    /**
     * Get the String id for the event notification object. This
     * string uniquely identifies the type of event notification.
     *
     * @return String notification id.
     */
    public String getNotificationId() {
        return m_notificationId.toString();
    }

    protected VxObjID getProviderId() {
	return m_providerId;
    }

    /**
     * Get the Provider object associated with the notification.
     *
     * @return Provider associated with the notification, or null if there is no provider id
     */
    public Provider getProvider() {
	// Only the four-argument constructor or setProviderId can leave the id null. The other
	// constructors always supply a new VxObjID.
	if(m_providerId == null) {
	    return null;
	}
	return m_database.getProviderById(m_providerId);
    }

    protected void setProviderId(VxObjID providerId) {
	m_providerId = providerId;
    }

    public IContainer getParentContainer() {
	return m_database;
    }

    /*
     * Builds a non-DOM notification owned by the "system" provider and
     * hands it to the database.
     */
    private static void fireEventNotification(IContainer container,String notificationId,
	PropertySet propertySet) throws XError {
	// Null arguments fail with XError before anything is built or looked up.
	if(notificationId == null || container == null) {
	    throw new XError(-805306370, null, false);
	}

	// The container must be a Database; any other IContainer throws ClassCastException here.
	EventNotification notification = new EventNotification((Database)container,new SimpleString(notificationId));
	int flags = NON_DOM_NOTIFICATION;

	if(propertySet != null) {
	    notification.setPropertySet(propertySet);
	    // Compound assignment narrows the long back to int. 0x10000 fits in the low bits, so the
	    // bit is kept.
	    flags |= PROPERTY_SET_FLAGS;
	}

	notification.setFlags(new Uint32(flags));

	// With no provider named "system" this throws, and nothing is dispatched.
	Provider provider = container.getProviderByName("system");
	if(provider == null) {
	    throw new XError(-805371806, null, false);
	}
	notification.setProviderId(provider.getId());

	((Database)container).eventNotify(notification);
    }
}

/*
 * Models one object held in a CustomDatabase. It holds the object's type, flags, id and property
 * set, the provider interfaces registered on it, its contained types, and the ids of its parent
 * and child objects. Most accessors take the global CustomLock, check that the owning database is
 * still valid, and release the lock by hand on each exit before returning or throwing. Changes to
 * properties, interfaces and relations are announced through the database's notifyToClients after
 * the lock is released, and notification failures are only logged. Parent and child links are kept
 * on both ends: the relation methods edit this node's id list and the other node's opposite list,
 * which is found by id in the same database.
 */
package vrts.ob.ci.custom.dom;

import java.util.Enumeration;
import java.util.Vector;

import vrts.ob.ci.custom.utils.CustomLock;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IOperation;
import vrts.ob.ci.dom.OperationResponse;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.dom.ProviderInterface;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.XError;

/**
 * Identity for equals and hashCode is the VxObjID alone, so two nodes with the same id compare
 * equal whatever their type, flags or properties.
 */
public class CustomNode implements IData {
    /**
     * Owning database. It supplies new ids, provider, type and object lookups, and client
     * notifications, and holds the validity flag that most methods check. It is null after the
     * no-argument constructor until setParentContainer runs.
     */
    private CustomDatabase m_parent;
    /**
     * Stored and returned as given; nothing in this class reads individual bits.
     */
    private long m_flags;
    private String m_type;
    private VxObjID m_id;
    /**
     * Property store. setProperty and setProperties merge into it rather than replace it.
     */
    private PropertySet m_propertySet;

    /**
     * List of ProviderInterface objects.
     */
    private Vector m_interfaces;

    /**
     * List of contained types.
     */
    private Vector m_contained;

    /**
     * VxObjID of the creator provider.
     */
    private VxObjID m_creatorProviderID;

    /**
     * CustomProvider object of the creator provider.
     */
    private CustomProvider m_creatorProvider;

    /**
     * List of VxObjID of parents
     */
    private Vector m_parentIDList;

    /**
     * List of VxObjID of children
     */
    private Vector m_childIDList;

    /**
     * Builds an empty node with no database. Callers must give it a container, through
     * setParentContainer or the restore constructor, before using methods that consult m_parent.
     */
    public CustomNode() {
        m_type = new String("");
        m_flags = 0;
        m_id = new VxObjID();
        m_propertySet = new PropertySet();
        m_interfaces = new Vector();
        m_contained = new Vector();
        m_parentIDList = new Vector();
        m_childIDList = new Vector();
    }

    public CustomNode(CustomDatabase parent, String type, long flags)
            throws XError {

        m_parent = parent;
        m_type = type;
        m_flags = flags;
        // get the local object identifier
        VxObjID localID = parent.getNextId();
        // A null id from the database aborts construction with an XError, so no node is created
        // without an id.
        if (localID == null)
            throw new XError(-805306370, false);
        m_id = localID;
        m_propertySet = new PropertySet();
        m_interfaces = new Vector();
        m_contained = new Vector();
        m_parentIDList = new Vector();
        m_childIDList = new Vector();
    }
    
    public CustomNode(CustomDatabase parent, String type, Uint32 flags, CustomProvider creatorProvider)throws XError
    {
        // The delegated constructor asks the database for an id before the provider is checked, so
        // a null provider still costs a getNextId call before the XError is thrown.
        this( parent, type, flags.longValue() );
	if( creatorProvider != null )
	{
	    m_creatorProviderID = creatorProvider.getId();
	    m_creatorProvider = creatorProvider;
	}
	else
	{
	    throw new XError( -805306370, false );
	}
    }

    /**
     * constructor for restored nodes
     */
    public CustomNode(CustomDatabase parent) {
        // Everything except the database comes from the no-argument constructor, so the type stays
        // empty and the id stays a fresh VxObjID until the protected setters change them.
        this();
        m_parent = parent;
    }

    /* set the type of this object */
    protected void setType(String type) {
        m_type = type;
    }

    public String getType() {
        return m_type;
    }

    /* set the flags */
    protected void setFlags(long flags) {
        m_flags = flags;
    }

    public long getFlags() {
        return m_flags;
    }

    protected void setID(VxObjID id) {
        m_id = id;
    }

    public VxObjID getId() {
        return m_id;
    }

    public void setProperty(Property property) throws XError {
        // Null is rejected before the lock is taken, so this exit needs no unlock.
        if (property == null) {
            throw new XError(-805306370, false);
        }
        // No finally block guards the lock. Each early exit below unlocks by hand, and any new
        // exit path must do the same, or CustomLock stays held.
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug) {
                Debug.write(this, "Object is deleted. Cannot set property.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        try {
            // A merge error is rethrown after unlocking, and no change event is sent in that case.
            m_propertySet.merge(property);
        } catch (XError e) {
            CustomLock.unLock();
            throw e;
        }
        CustomLock.unLock();
        // Notification runs after the lock is released, so clients are told once the change is in
        // place. A failure here is only logged: the property change stands and the method returns
        // normally.
        try {
         m_parent.notifyToClients("event.vrts.dom.object.*.data.change",
                                             this, null);
         } catch (Exception ignored) {
             if (Debug.debug)
                 Debug.write(this, "Unable to notify to clients");
         }

    }

    /**
     * Same sequence as setProperty, but the whole set is merged at once and a single data.change
     * event covers it.
     */
    public void setProperties(PropertySet propertyList) throws XError {
        if (propertyList == null) {
            throw new XError(-805306370, false);
        }
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug) {
                Debug.write(this, "Object is deleted. Cannot set property.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        try {
            m_propertySet.merge(propertyList);
        } catch (XError e) {
            CustomLock.unLock();
            throw e;
        }
        CustomLock.unLock();
        try {
         m_parent.notifyToClients("event.vrts.dom.object.*.data.change",
                                             this, null);
         } catch (Exception ignored) {
             if (Debug.debug)
                 Debug.write(this, "Unable to notify to clients");
         }

    }

    public Property getProperty(String key) {
        Property result;

        CustomLock.lock();
        // Returns null when the database is invalid. Otherwise the lookup is left to the
        // PropertySet under the lock.
        if (isParentInvalid()) {
            if (Debug.debug)
                Debug.write(this, "getProperty: Object has been deleted");
            CustomLock.unLock();
            return null;
        }
        result = m_propertySet.getProperty(key);
        CustomLock.unLock();
        return result;
    }

    public PropertySet getProperties() {
        PropertySet result;
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug)
                Debug.write(this, "getProperties: object has been deleted");
            CustomLock.unLock();
            return null;
        }
        // The node's own set is returned, not a copy. Callers can read and change it outside the
        // lock, and such changes send no change event.
        result = m_propertySet;
        CustomLock.unLock();
        return result;
    }

    public IContainer getParentContainer() {
        return m_parent;
    }

    protected void setParentContainer(IContainer parent) {
        // The cast means a container that is not a CustomDatabase fails here with
        // ClassCastException.
        m_parent = (CustomDatabase) parent;
    }

    public Vector getPropertyNames() {
        Vector result;
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug)
                Debug.write(this, "getPropertyNames: Object is deleted");
            CustomLock.unLock();
            return null;
        }
        result = m_propertySet.getPropertyNames();
        CustomLock.unLock();
        return result;
    }

    public Vector getInterfaces() {
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug)
                Debug.write(this, "getInterfaces(): Object is deleted");
            CustomLock.unLock();
            return null;
        }
        // A shallow copy of the node-level registrations only. Interfaces that come from the
        // node's type are merged in by buildInterfaces, not here.
        Vector result = (Vector) (m_interfaces.clone());
        CustomLock.unLock();
        return result;
    }

    // void registerInterface([IN] GUID iid, [IN] VxObjID providerId)
    public void registerInterface(GUID iid, VxObjID providerId)
            throws XError {
        if (iid == null || providerId == null) {
            throw new XError(-805306370, false);
        }
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug)
                Debug.write(this, "registerInterface: Object is deleted");
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }

        // The provider must already be known to the database. Otherwise registration fails before
        // the list changes.
        if (m_parent.getProviderById(providerId) == null) {
            CustomLock.unLock();
            throw new XError(-805371800, false);
        }
        ProviderInterface pi = new ProviderInterface(iid, providerId);
        // Duplicates are detected through ProviderInterface equality, so registering the same pair
        // twice throws an XError instead of adding a second entry or sending an event.
        if (!m_interfaces.contains(pi)) // If not already in the list
        {
            m_interfaces.add(pi);
            CustomLock.unLock();
            try {
             m_parent.notifyToClients("event.vrts.dom.object.*.interface.change",
                                                 this, null);
             } catch (Exception ignored) {
                 if (Debug.debug)
                     Debug.write(this, "Unable to notify to clients");
             }

        } else {
            CustomLock.unLock();
            throw new XError(-805371799, false);
        }
    }

    // void deregisterInterface([IN] GUID iid)
    public void deregisterInterface(GUID iid) throws XError {
        if (iid == null) {
            throw new XError(-805306370, false);
        }
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug)
                Debug.write(this, "deregisterInterface: Object is deleted");
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        // The probe carries a null provider id, so whether it matches a stored entry depends on
        // how ProviderInterface.equals treats the provider part. Entries that exist only on the
        // type object are not in m_interfaces and cannot be removed here.
        ProviderInterface pi = new ProviderInterface(iid, null);
        if (m_interfaces.contains(pi)) // If exist in the list
        {
            m_interfaces.remove(pi);
            CustomLock.unLock();
            try {
             m_parent.notifyToClients("event.vrts.dom.object.*.interface.change",
                                                 this, null);
             } catch (Exception ignored) {
                 if (Debug.debug)
                     Debug.write(this, "Unable to notify to clients");
             }

        } else {
            CustomLock.unLock();
            throw new XError(-805371792, false);
        }
    }

    // Vector queryInterfaces()
    public Vector queryInterfaces() {
        Vector providerInterfaces;
        CustomLock.lock();
        // Tests m_parent directly, which is the same check isParentInvalid makes.
        if (m_parent.isInValid()) {
            if (Debug.debug) {
                Debug.write(this, "queryInterfaces() Object has been deleted.");
            }
            CustomLock.unLock();
            return null;
        }
        // GUIDs come out in buildInterfaces order: node-level entries first, then type-level ones.
        // Any exception while building, such as a type with no CustomTypeObject, is swallowed and
        // the result is null.
        try {
            providerInterfaces = buildInterfaces();
            Vector interfaceIDs = new Vector(providerInterfaces.size());
            for (int i = 0; i < providerInterfaces.size(); i++) {
                ProviderInterface pi = (ProviderInterface) providerInterfaces
                        .elementAt(i);
                interfaceIDs.addElement(pi.getInterfaceId());
            }
            CustomLock.unLock();
            return interfaceIDs;
        } catch (Exception e) {
            CustomLock.unLock();
            return null;
        }

    }

    /**
     * returns m_interfaces added to the interfaces associated with the type
     */
    protected Vector buildInterfaces() {
        // Starts from a copy so merging type interfaces never alters m_interfaces. Type-level
        // entries are appended only when not already present. Example: node list [A/P1] and type
        // list [A/P1, B/P2] give [A/P1, B/P2], and a linear search such as getProviderForInterface
        // meets node entries first.
        Vector localInterfaces = (Vector) (m_interfaces.clone());
        // If the type has no CustomTypeObject, this lookup returns null and the next line throws.
        // The public callers run it inside a try and turn that into a null result.
        CustomTypeObject typeObject = m_parent.getCustomTypeObject(m_type
                .toString());
        Enumeration typeInterfaces = typeObject.getInterfaces().elements();
        while (typeInterfaces.hasMoreElements()) {
            ProviderInterface pi = (ProviderInterface) typeInterfaces.nextElement();
            if (!localInterfaces.contains(pi)) {
                if (Debug.debug) {
                    Debug.write(this, "Using interface :" + pi + " From "
                            + typeObject.getTypeName()
                            + "in CustomNode");
                }
                localInterfaces.addElement(pi);
            }

        }

        return localInterfaces;
    }

    // Provider getProviderForInterface([IN] GUID iid)
    public Provider getProviderForInterface(GUID iid) {
        Provider retProvider = null;
        // A null GUID returns null without taking the lock.
        if (iid == null)
            return retProvider;
        CustomLock.lock();
        if (m_parent.isInValid()) {
            if (Debug.debug) {
                Debug.write(this,
                        "getProviderForInterface() : Object has been deleted.");
            }
            CustomLock.unLock();
            return null;
        }
        Vector interfaces;
        try {
            interfaces = buildInterfaces();
            int size = interfaces.size();
            for (int i = 0; i < size; i++) {
                ProviderInterface pi = (ProviderInterface) interfaces
                        .elementAt(i);
                // The first entry with a matching GUID wins, and its provider is resolved by id in
                // the database. If that provider is no longer known, the result is null instead of
                // searching further.
                if (pi.getInterfaceId().equals(iid)) {
                    retProvider = m_parent.getProviderById(pi.getProviderId());
                    break;
                }
            }
        } catch (Exception e) {
            CustomLock.unLock();
            return null;
        }
        CustomLock.unLock();
        return retProvider;
    }

    /**
     * OperationResponse callDispatch([IN] IOperation op)
     */
    public OperationResponse callDispatch(IOperation op) throws XError {
        // Dispatch is not handled by this class: every call throws an XError, whatever the
        // operation.
        throw new XError(-805371801, false);
    }

    /**
     * boolean isA([IN] String type)
     */
    public boolean isA(String type) {
        // The type check is delegated to the database, which receives this node and the requested
        // type name.
        return m_parent.objectIsA(this, type);
    }

    /**
     * returns if this object is equal to other object.
     */
    public boolean equals(Object o) {
        CustomNode other;
        
        if (o == null)
        	return false;
        
        if (this == o)
            return true;

        // The cast inside try returns false for objects that are not CustomNode. A subclass
        // instance with the same id still counts as equal.
        try {
            other = (CustomNode) o;
        } catch (ClassCastException cce) {
            return false;
        }
        if (other.getId().equals(m_id))
            return true;
        else
            return false;
    }

    /**
     * returns hashcode
     */
    public int hashCode() {
        // Consistent with equals, which also uses only m_id. Changing the id through setID while
        // the node sits in a hash-based collection would leave it filed under its old hash.
        return m_id.hashCode();
    }

    /**
     * Returns the contained types of this object, or null if there are none.
     * 
     * @return Vector
     */

    public Vector getContainedTypes() {
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug) {
                Debug.write(this,
                        "getContainedTypes() : Object has been deleted.");
            }
            CustomLock.unLock();
            return null;
        }
        // The size check runs after the lock is released. The live field is returned, not a copy,
        // and an empty list yields null rather than an empty vector.
        CustomLock.unLock();
        if (m_contained.size() > 0)
            return m_contained;


        return null;
    }

    /**
     * Appends to the existing list without clearing it and without the lock. String entries are
     * kept as they are, SimpleString entries are stored by their toString, and other element types
     * are skipped without notice. A null vector throws NullPointerException.
     */
    public void setContainedTypes(Vector contained) {
        for (int i = 0; i < contained.size(); i++) {
            Object containedType = contained.get(i);
            if (containedType instanceof String) {
                m_contained.addElement(containedType);
            } else if (containedType instanceof SimpleString) {
                m_contained.addElement(containedType.toString());
            }

        }
    }

    /**
     * Add a child to the list of Children for this object
     * 
     * @param childID
     */
    public void addChild(VxObjID childID) throws XError {
        if (childID == null) {
            throw new XError(-805306370, false);
        }
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug) {
                Debug.write(this, "addChild() : Object has been deleted.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }

        // if the child is there in the List, then do nothing
        if (m_childIDList.contains(childID)) {
            CustomLock.unLock();
            return;
        } else {
            // obtain the actual object to update it's parent list
            CustomNode childNode = null;
            // find the Child's object container to access the child object
            // check if object exists in parent container
            if (getParentContainer().existsObject(childID)) {
                try {
                    childNode = (CustomNode) (getParentContainer()
                            .getObject(childID));
                } catch (XError e1) {
                    CustomLock.unLock();
                    throw new XError(-805371871, false);
                }
            }

            // update the child object's parentID list
            // Connect child to parent
            if (childNode != null) {
                // The child's parent list is reached through its protected accessor and edited in
                // place, so both ends of the link change under one lock. This node's id is added
                // only if absent, which keeps that list free of duplicates.
                Vector parentIDList = childNode.getParentIdList();
                // assuming that parentId will not be there so adding to parent
                // id list
                if (!parentIDList.contains(this.getId()))
                    parentIDList.addElement(this.getId());

                // Add the Child
                m_childIDList.addElement(childID);
            } else {
                CustomLock.unLock();
                throw new XError(-805371871, false);
            }

        }

        CustomLock.unLock();

        // The event carries a one-element vector holding the affected child id.
        Vector childList = new Vector(1);
        childList.addElement(childID);
        try {
         m_parent.notifyToClients("event.vrts.dom.object.*.relation.child", this, childList);
         } catch (Exception e) {
             if (Debug.debug)
                 Debug.write(this,
                             "Exception while notifying to the client:event.vrts.dom.object.*.relation.child" +
                             e);
         }

    }

    /**
     * Removes a child from the list of Children for this object
     * 
     * @param oldChildID
     */
    public void removeChild(VxObjID oldChildID) throws XError {
        if (oldChildID == null) {
            throw new XError(-805306370, false);
        }
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug)
                Debug.write(this, "removeChild() : Object has been deleted.");
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }

        // remove the child from the list
        m_childIDList.removeElement(oldChildID);

        // obtain the actual object to update it's parent List
        CustomNode childNode = null;
        // find the Child's object container to access the child object
        IContainer childContainer = getParentContainer();
        // This node's list was already updated above, even when the id was never a child. A child
        // that no longer exists still leaves this side cleared and still produces an event.
        if (childContainer.existsObject(oldChildID)) {
            try {
                childNode = (CustomNode) (childContainer.getObject(oldChildID));
            } catch (XError e1) {
                // If the child lookup throws, the method returns without an error. This node's
                // list is already updated, the child's parent list is not, and no event is sent.
                CustomLock.unLock();
                return;
            }
        }

        // update the child object's parent list.
        if (childNode != null) {
            // removeElement does nothing for an absent id, so unlinking a child that never listed
            // this node leaves it as it was.
            childNode.getParentIdList().removeElement(getId());
        }
        CustomLock.unLock();

        Vector childList = new Vector(1);
        childList.addElement(oldChildID);
        try {
         m_parent
                 .notifyToClients("event.vrts.dom.object.*.relation.child", this, childList);
         } catch (Exception e2) {
             if (Debug.debug)
                 Debug.write(this,
                             "Exception while notifying to the client:event.vrts.dom.object.*.relation.child" +
                             e2);
         }

    }

    /**
     * Add a parent to the list of Parents for this object
     * 
     * @param parentID
     */
    public void addParent(VxObjID parentID) throws XError {
        if (parentID == null) {
            throw new XError(-805306370, false);
        }
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug) {
                Debug.write(this, "addParent() : Object has been deleted.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }

        // if the parent is there in the List, then do nothing
        if (m_parentIDList.contains(parentID)) {
            CustomLock.unLock();
            return;
        } else {

            // obtain the actual object to update it's child List
            CustomNode parentNode = null;
            // find the Parent's object container to access the parent object
            IContainer parentContainer = getParentContainer();
            if (parentContainer.existsObject(parentID)) {
                try {
                    parentNode = (CustomNode) (parentContainer
                            .getObject(parentID));
                } catch (XError e1) {
                    CustomLock.unLock();
                    throw new XError(-805371871, false);
                }
            }

            // update the parent's Children list
            // Connect parent to child
            if (parentNode != null) {
                Vector childIDList = parentNode.getChildIdList();
                // assuming that parentId will not be there in parent's child
                // id list
                if (!childIDList.contains(this.getId()))
                    childIDList.addElement(this.getId());

                // Add the Parent
                m_parentIDList.addElement(parentID);
            } else {
                CustomLock.unLock();
                throw new XError(-805371871, false);
            }

        }
        CustomLock.unLock();

        // The event carries a one-element vector holding the affected parent id.
        Vector parentList = new Vector(1);
        parentList.addElement(parentID);
        try {
         m_parent.notifyToClients("event.vrts.dom.object.*.relation.parent",
                                             this, parentList);
         } catch (Exception e2) {
             if (Debug.debug)
                 Debug.write(this,
                             "Exception while notifying to the client:event.vrts.dom.object.*.relation.parent" +
                             e2);
         }

    }

    /**
     * removes a parent from the list of Parents for this object
     * 
     * @param oldParentID
     */
    public void removeParent(VxObjID oldParentID) throws XError {
        if (oldParentID == null) {
            throw new XError(-805306370, false);
        }
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug) {
                Debug.write(this, "removeParent() : Object has been deleted.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        if (Debug.debug)
            Debug.write(this, "Removing parent id: " + oldParentID);
        // remove the parent from the list
        m_parentIDList.removeElement(oldParentID);

        // obtain the actual object to update it's child List
        CustomNode parentNode = null;
        // find the Parent's object container to access the parent object
        IContainer parentContainer = getParentContainer();
        // As in removeChild, a failed lookup returns without an event and without touching the
        // parent's child list, although this node's own list has already lost the id.
        if (parentContainer.existsObject(oldParentID)) {
            try {
                parentNode = (CustomNode) (parentContainer
                        .getObject(oldParentID));
            } catch (XError e1) {
                CustomLock.unLock();
                return;
            }
        }

        // update the parent object's child list.
        if (parentNode != null) {
            parentNode.getChildIdList().removeElement(this.getId());
        }
        CustomLock.unLock();

        Vector parentList = new Vector(1);
        parentList.addElement(oldParentID);

        try {
         m_parent.notifyToClients("event.vrts.dom.object.*.relation.parent",
                                             this, parentList);
         } catch (Exception ignored) {
             if (Debug.debug)
                 Debug.write(this,
                             "Exception while notifying to the client:event.vrts.dom.object.*.relation.parent" +
                             ignored);
         }

    }

    /**
     * get the children of specific type.
     * 
     * @param type
     */
    public Vector getChildren(String type) throws XError {
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug) {
                Debug.write(this, "getChildren() : Object has been deleted.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        Vector returnChildren = null;
        try {
            // VRTS_Object works as the catch-all type. It returns a copy of the raw child id list
            // without loading objects or checking their types. Both branches give null instead of
            // an empty vector when nothing matches.
            if (type.equals("VRTS_Object")) {
                returnChildren = (Vector) getChildIdList().clone();
                if (returnChildren.size() == 0)
                    returnChildren = null;
                CustomLock.unLock();
                return returnChildren;
            } else {
                // Other types load the child objects, filter them by type and map them back to
                // ids. getChildrenObjects takes the lock again while this method holds it.
                Vector children = getChildrenObjects(type);
                if ((children != null) && (children.size() != 0)) {
                    returnChildren = new Vector(children.size());
                    int sizeOfChildren = children.size();
                    for (int i = 0; i < sizeOfChildren; i++) {
                        returnChildren.addElement(((IData) children.elementAt(i))
                                .getId());
                    }
                }
            }
        } catch (XError e) {
            // XErrors from below get the requested type appended to their parameters and are
            // rethrown. Any other exception, including a NullPointerException from a null type, is
            // wrapped in a new XError that carries the type and keeps the original as its base
            // exception.
            CustomLock.unLock();
            e.getErrorParameters().addElement(type);
            throw e;
        } catch (Exception e) {
            CustomLock.unLock();
            Vector errorParms = new Vector();
            errorParms.addElement(type);
            XError newException = new XError(-805371867,
                    errorParms, false);
            newException.setBaseException(e);
            throw newException;
        }
        CustomLock.unLock();
        return returnChildren;

    }

    /**
     * get the parents of specific type.
     */
    public Vector getParents(String type) throws XError {
        // Same structure as getChildren, applied to the parent id list, with its own error code
        // for wrapped exceptions.
        CustomLock.lock();
        if (isParentInvalid()) {
            if (Debug.debug) {
                Debug.write(this, "getParents() : Object has been deleted.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        Vector returnParents = null;
        try {
            if (type.equals("VRTS_Object")) {
                returnParents = (Vector) getParentIdList().clone();
                if (returnParents.size() == 0)
                    returnParents = null;
                CustomLock.unLock();
                return returnParents;
            } else {
                Vector parents = getParentObjects(type);
                if ((parents != null) && (parents.size() != 0)) {
                    returnParents = new Vector(parents.size());
                    int sizeOfParents = parents.size();
                    for (int i = 0; i < sizeOfParents; i++) {
                        returnParents.addElement(((IData) parents.elementAt(i))
                                .getId());
                    }
                }
            }
        } catch (XError e) {
            CustomLock.unLock();
            e.getErrorParameters().addElement(type);
            throw e;
        } catch (Exception e) {
            CustomLock.unLock();
            Vector errorParms = new Vector();
            errorParms.addElement(type);
            XError newException = new XError(-805371866,
                    errorParms, false);
            newException.setBaseException(e);
            throw newException;
        }
        CustomLock.unLock();
        return returnParents;
    }

    protected Vector getParentObjects(String type) throws XError {
        Vector parentObjects;
        Vector parents;
        CustomLock.lock();
        // A null or empty type is rejected before any lookup.
        if (type == null || type.length() == 0) {
            CustomLock.unLock();
            throw new XError(-805371868, false);
        }
        Vector parentIDList = getParentIdList();
        parentObjects = new Vector();
        parents = null;
        try {
            // The objects are fetched in one call from the id list. A null result is treated as an
            // error, not as an empty parent set.
            parents = getParentContainer().getObjects(parentIDList);
        } catch (XError e2) {
            CustomLock.unLock();
            throw e2;
        }

        if (parents == null) {
            CustomLock.unLock();
            throw new XError(-805371866, false);
        }

        // With VRTS_Object the fetched objects are returned unfiltered.
        if (type.equals("VRTS_Object")) {
            CustomLock.unLock();
            return parents;
        }

        Enumeration e1 = parents.elements();
        // The reference type must be known to the database. A parent whose own type has no
        // CustomTypeObject is skipped rather than failing the call. The rest are kept when their
        // type object's isA accepts refType.
        CustomTypeObject refType = m_parent.getCustomTypeObject(type);
        if (refType == null) {
            CustomLock.unLock();
            throw new XError(-805371868, false);
        }
        while (e1.hasMoreElements()) {
            // Each fetched object is cast to CustomNode, so the database must hold CustomNode
            // instances for these ids.
            CustomNode dataObj = (CustomNode) (e1.nextElement());
            CustomTypeObject parentType = m_parent
                    .getCustomTypeObject(dataObj.getType());
            if (parentType == null) {
                continue;
            }
            if (parentType.isA(refType)) {
                parentObjects.addElement(dataObj);
            }
        }

        CustomLock.unLock();
        return parentObjects;

    }

    /**
     * Child-side twin of getParentObjects. It differs only in the list it reads and the error code
     * used when the fetch returns null.
     */
    protected Vector getChildrenObjects(String type) throws XError {
        Vector children;
        CustomLock.lock();
        if (type == null || type.length() == 0) {
            CustomLock.unLock();
            throw new XError(-805371868, false);
        }
        Vector childIDList = getChildIdList();
        children = new Vector();
        Vector childObjs = null;
        try {
            childObjs = getParentContainer().getObjects(childIDList);
        } catch (XError e2) {
            CustomLock.unLock();
            throw e2;
        }

        if (childObjs == null) {
            CustomLock.unLock();
            throw new XError(-805371867, false);
        }

        if (type.equals("VRTS_Object")) {
            CustomLock.unLock();
            return childObjs;
        }
        Enumeration e1 = childObjs.elements();
        CustomTypeObject refType = m_parent.getCustomTypeObject(type);

        if (refType == null) {
            CustomLock.unLock();
            throw new XError(-805371868, false);
        }

        while (e1.hasMoreElements()) {
            CustomNode dataObj = (CustomNode) (e1.nextElement());
            CustomTypeObject childType = m_parent.getCustomTypeObject(dataObj
                    .getType());
            if (childType == null)
                continue;

            if (childType.isA(refType)) {
                children.addElement(dataObj);
            }

        }

        CustomLock.unLock();
        return children;
    }

    /**
     * Adopts the caller's vector as the list itself, with no copy, no validity check and no event.
     * The other nodes' lists are not touched, and later changes the caller makes to the vector
     * show up in this node.
     */
    public void replaceParents(Vector parents) {
        CustomLock.lock();
        m_parentIDList = parents;
        CustomLock.unLock();
    }

    /**
     * Same as replaceParents, for the child id list.
     */
    public void replaceChildren(Vector children) {
        CustomLock.lock();
        m_childIDList = children;
        CustomLock.unLock();
    }

    public Provider getCreatorProvider() {
        CustomLock.lock();
        if (isParentInvalid()) {

            if (Debug.debug) {
                Debug.write(this,
                        "getCreatorProvider() : Object has been deleted.");
            }
            CustomLock.unLock();
            return null;
        }
        CustomLock.unLock();
        // The provider object is resolved lazily and outside the lock. The first call looks it up
        // by m_creatorProviderID, and a null result is not cached, so later calls try again.
        if (m_creatorProvider == null) {
            CustomDatabase database = (CustomDatabase) getParentContainer();
            if (database != null)
                m_creatorProvider = (CustomProvider) database
                        .getProviderById(m_creatorProviderID);
        }
        return m_creatorProvider;
    }

    protected void setCreatorProvider(CustomProvider provider) {
        // Keeps the id and the object in step. A null provider throws NullPointerException here.
        m_creatorProviderID = provider.getId();
        m_creatorProvider = provider;
    }

    /**
     * These accessors return the live lists so related nodes can edit them in place. addChild,
     * addParent and the remove methods do so only while holding CustomLock.
     */
    protected Vector getChildIdList() {
        return m_childIDList;
    }

    protected Vector getParentIdList() {
        return m_parentIDList;
    }

    /**
     * Checks whether the parent database is no longer valid for performing
     * further operations.
     */
    public boolean isParentInvalid() {
        // Reaches the database through getParentContainer, so it needs a non-null m_parent.
        return ((CustomDatabase) getParentContainer()).isInValid();
    }

    /**
     * Method to delete all the parent references of this object.
     * 
     */
    public void breakParentRelationship() {
        // The lock is held for the whole walk, and removeParent takes it again on each pass, so
        // this only completes if CustomLock lets the holding thread lock again. Each pass depends
        // on removeParent dropping the first id from m_parentIDList before it looks up the parent
        // object. When removeParent fails, the id is dropped here, so one broken link does not
        // stop the walk.
        CustomLock.lock();
        Vector parentIDList = getParentIdList();

        while (parentIDList.size() > 0) {
            VxObjID parentID = (VxObjID) (parentIDList.firstElement());
            try {
                removeParent(parentID);
            } catch (Throwable t) {
                parentIDList.removeElement(parentID);
            }
        }

        CustomLock.unLock();
    }

    /**
     * Method to delete all the child references of this object.
     */
    public void breakChildRelationship() {

        // This follows breakParentRelationship: removeChild locks again while this method holds
        // the lock, progress depends on removeChild dropping the first id from m_childIDList, and
        // a child whose removal fails is dropped here.
        CustomLock.lock();
        Vector childIDList = getChildIdList();

        while (childIDList.size() > 0) {
            VxObjID childID = (VxObjID) (childIDList.firstElement());
            try {
                removeChild(childID);
            } catch (Throwable t) {
                childIDList.removeElement(childID);
            }
        }

        CustomLock.unLock();

    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Ids are appended back to back with no separator, and only node-level interfaces are
        // listed.
        StringBuffer sb = new StringBuffer();
        sb.append("\n\nObject Id: ");
        sb.append(this.getId().toString());
        sb.append("\nType: ");
        sb.append(this.getType());

        sb.append("\nParent Ids: ");
        int size = m_parentIDList.size();
        for (int i = 0; i < size; i++) {
            Object id = m_parentIDList.elementAt(i);
            sb.append(id.toString());
        }
        sb.append("\nChildren Ids: ");
        size = m_childIDList.size();
        for (int i = 0; i < size; i++) {

            Object id = m_childIDList.elementAt(i);
            sb.append(id.toString());
        }
        sb.append("\nInterfaces: ");

        for (int i = 0; i < m_interfaces.size(); i++) {
            sb.append(m_interfaces.elementAt(i).toString() + " ");
        }
        // The property part goes through getProperties, which takes the lock and yields null once
        // the database is invalid.
        sb.append("\n" + this.getProperties());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * A node counts as a group when it has at least one contained type. An invalid database gives
     * false rather than an error, and the size check runs after the lock is released.
     */
    public boolean isGroupNode() {
        CustomLock.lock();
        if (m_parent.isInValid()) {
            if (Debug.debug)
                Debug.write(this, "isGroupNode() : Object has been deleted.");
            CustomLock.unLock();
            return false;
        }
        CustomLock.unLock();
        if (m_contained.size() > 0)
            return true;

        return false;
    }
}

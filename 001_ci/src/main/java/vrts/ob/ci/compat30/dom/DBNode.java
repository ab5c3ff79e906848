package vrts.ob.ci.compat30.dom;

import java.util.Vector;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IOperation;
import vrts.ob.ci.dom.OperationResponse;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.dom.ProviderInterface;
import vrts.ob.ci.dom.TypeObject;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;

/**
 * An object of an ISIS server as the client holds it, the value of a property of type 12. Its
 * wire form is a PropertySet of ObjectId, Type, Flags, CreatorProviderId, Data (its
 * properties), Parents and Children (arrays of VxObjID), Interfaces (an array of PropertySets
 * of InterfaceId and ProviderId, the interfaces registered on the object itself) and
 * ContainedTypes (an array of type names, for a group). Two nodes are equal when their ids are.
 */
public class DBNode implements IData, DOMSerializable, NewDOMSerializable {
    private Database m_parentDatabase;
    private VxObjID m_id = new VxObjID();
    private String m_type = "";
    private long m_flags;
    private VxObjID m_creatorProviderId = new VxObjID();
    private PropertySet m_propertySet = new PropertySet();
    private Vector m_parentIdList = new Vector();
    private Vector m_childIdList = new Vector();

    /**
     * List of ProviderInterface objects.
     */
    private Vector m_interfaces = new Vector();

    /**
     * List of the contained type names.
     */
    private Vector m_contained = new Vector();

    public DBNode() {
    }

    public VxObjID getId() {
        return m_id;
    }

    public String getType() {
        return m_type;
    }

    public long getFlags() {
        return m_flags;
    }

    public Property getProperty(String key) {
        return m_propertySet.getProperty(key);
    }

    /**
     * @return the node's own property set, not a copy
     */
    public PropertySet getProperties() {
        return m_propertySet;
    }

    public IContainer getParentContainer() {
        return m_parentDatabase;
    }

    /**
     * Sets the database the node belongs to.
     */
    public void setParentContainer(Database parentDatabase) {
        m_parentDatabase = parentDatabase;
    }

    /**
     * @return a Vector of the GUIDs of the interfaces registered on the object, then those of
     *         its type that it does not register itself
     */
    public Vector queryInterfaces() {
        Vector providerInterfaces = buildInterfaces();
        Vector interfaceIds = new Vector(providerInterfaces.size());
        for (int i = 0; i < providerInterfaces.size(); i++) {
            interfaceIds.addElement(((ProviderInterface) providerInterfaces.elementAt(i)).getInterfaceId());
        }
        return interfaceIds;
    }

    /**
     * @return the database's provider that serves the interface on this object, where the
     *         object's own registration comes before its type's; null if none does
     */
    public Provider getProviderForInterface(GUID interfaceId) {
        if (m_parentDatabase == null) {
            return null;
        }
        Vector providerInterfaces = buildInterfaces();
        for (int i = 0; i < providerInterfaces.size(); i++) {
            ProviderInterface providerInterface = (ProviderInterface) providerInterfaces.elementAt(i);
            if (providerInterface.getInterfaceId().equals(interfaceId)) {
                return m_parentDatabase.getProviderById(providerInterface.getProviderId());
            }
        }
        return null;
    }

    /**
     * @return the database's provider that created the object, or null
     */
    public Provider getCreatorProvider() {
        return m_parentDatabase == null ? null : m_parentDatabase.getProviderById(m_creatorProviderId);
    }

    /**
     * @return true if the object's type is the given type or derives from it in the
     *         database's type hierarchy
     */
    public boolean isA(String type) {
        return isA(m_type, type);
    }

    private boolean isA(String subType, String type) {
        if (subType.equals(type)) {
            return true;
        }
        TypeObject typeObject = getTypeObject(subType);
        Vector superTypeNames = typeObject == null ? null : typeObject.getSuperTypeNames();
        for (int i = 0; superTypeNames != null && i < superTypeNames.size(); i++) {
            if (isA((String) superTypeNames.elementAt(i), type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the database's type of that name, or null
     */
    private TypeObject getTypeObject(String typeName) {
        if (m_parentDatabase == null) {
            return null;
        }
        try {
            Vector types = m_parentDatabase.getObjects("VRTS_Type");
            for (int i = 0; i < types.size(); i++) {
                TypeObject typeObject = (TypeObject) types.elementAt(i);
                if (typeObject.getTypeName().equals(typeName)) {
                    return typeObject;
                }
            }
        } catch (XError e) {
            // the database cannot answer: the type is unknown
        }
        return null;
    }

    /**
     * @return the ProviderInterfaces registered on the object, then those of its type that it
     *         does not register itself
     */
    private Vector buildInterfaces() {
        Vector providerInterfaces = (Vector) m_interfaces.clone();
        TypeObject typeObject = getTypeObject(m_type);
        if (typeObject instanceof TypeObject30) {
            Vector typeInterfaces = ((TypeObject30) typeObject).getInterfaces();
            for (int i = 0; i < typeInterfaces.size(); i++) {
                if (!providerInterfaces.contains(typeInterfaces.elementAt(i))) {
                    providerInterfaces.addElement(typeInterfaces.elementAt(i));
                }
            }
        }
        return providerInterfaces;
    }

    /**
     * Sends the operation to the server through the database's connection.
     * @return the OperationResponse30 of the server
     * @exception XError -805371791 if there is no database or it is disconnected,
     *            -805371899 if the connection is lost
     */
    public OperationResponse callDispatch(IOperation operation) throws XError {
        if (m_parentDatabase == null) {
            throw new XError(-805371791, false);
        }
        return (OperationResponse) m_parentDatabase.getConnectionObject().sendRecv(
            new PacketData30(new OperationRequest30((ISISOperation) operation)));
    }

    public Vector getChildren(String type) throws XError {
        return filter(m_childIdList, type);
    }

    public Vector getParents(String type) throws XError {
        return filter(m_parentIdList, type);
    }

    /**
     * "VRTS_Object" gives a copy of the ids; any other type the ids of those objects of the
     * database that are of that type. An empty result is null.
     * @exception XError -805371791 if another type is asked for and there is no database
     */
    private Vector filter(Vector ids, String type) throws XError {
        Vector result = new Vector();
        if (type.equals("VRTS_Object")) {
            result = (Vector) ids.clone();
        } else {
            if (m_parentDatabase == null) {
                throw new XError(-805371791, false);
            }
            Vector objects = m_parentDatabase.getObjects(ids);
            for (int i = 0; i < objects.size(); i++) {
                IData object = (IData) objects.elementAt(i);
                if (object.isA(type)) {
                    result.addElement(object.getId());
                }
            }
        }
        return result.size() == 0 ? null : result;
    }

    /**
     * @return the contained type names, or null if there are none
     */
    public Vector getContainedTypes() {
        return m_contained.size() == 0 ? null : m_contained;
    }

    public boolean equals(Object o) {
        return (o instanceof DBNode) && ((DBNode) o).m_id.equals(m_id);
    }

    public int hashCode() {
        return m_id.hashCode();
    }

    public String toString() {
        return m_type + " " + m_id;
    }

    /**
     * ObjectId, Type, Flags, CreatorProviderId and Data are required; the arrays may be left
     * out when they are empty.
     */
    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        try {
            m_id = (VxObjID) inputPropertySet.getProperty("ObjectId").getValue();
            m_type = inputPropertySet.getProperty("Type").getValue().toString();
            m_flags = ((Uint32) inputPropertySet.getProperty("Flags").getValue()).longValue();
            m_creatorProviderId = (VxObjID) inputPropertySet.getProperty("CreatorProviderId").getValue();
            m_propertySet = (PropertySet) inputPropertySet.getProperty("Data").getValue();
            m_parentIdList = values(inputPropertySet, "Parents");
            m_childIdList = values(inputPropertySet, "Children");
            m_interfaces = interfaces(inputPropertySet);
            Vector contained = values(inputPropertySet, "ContainedTypes");
            m_contained = new Vector(contained.size());
            for (int i = 0; i < contained.size(); i++) {
                m_contained.addElement(contained.elementAt(i).toString());
            }
        } catch (Exception e) {
            throw new DataMarshallException("Failed to un-marshall object node.");
        }
    }

    /**
     * @return the values of the array property, or an empty Vector if there is none
     */
    static Vector values(PropertySet propertySet, String key) {
        Property property = propertySet.getProperty(key);
        return property == null ? new Vector() : (Vector) property.getValue();
    }

    /**
     * @return the ProviderInterfaces of the Interfaces array, whose entries are PropertySets of
     *         InterfaceId and ProviderId; an empty Vector if there is none
     */
    static Vector interfaces(PropertySet propertySet) {
        Vector entries = values(propertySet, "Interfaces");
        Vector interfaces = new Vector(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            PropertySet entry = (PropertySet) entries.elementAt(i);
            interfaces.addElement(new ProviderInterface(
                (GUID) entry.getProperty("InterfaceId").getValue(),
                (VxObjID) entry.getProperty("ProviderId").getValue()));
        }
        return interfaces;
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        try {
            outputPropertySet.insert(new Property(11, 0L, "ObjectId", m_id));
            outputPropertySet.insert(new Property(6, 0L, "Type", new SimpleString(m_type)));
            outputPropertySet.insert(new Property(3, 0L, "Flags", new Uint32(m_flags)));
            outputPropertySet.insert(new Property(11, 0L, "CreatorProviderId", m_creatorProviderId));
            outputPropertySet.insert(new Property(10, 0L, "Data", m_propertySet));
            outputPropertySet.insert(new Property(11, 0L, "Parents", m_parentIdList.clone()));
            outputPropertySet.insert(new Property(11, 0L, "Children", m_childIdList.clone()));
            Vector interfaces = new Vector(m_interfaces.size());
            for (int i = 0; i < m_interfaces.size(); i++) {
                ProviderInterface providerInterface = (ProviderInterface) m_interfaces.elementAt(i);
                PropertySet entry = new PropertySet();
                entry.insert(new Property(9, 0L, "InterfaceId", providerInterface.getInterfaceId()));
                entry.insert(new Property(11, 0L, "ProviderId", providerInterface.getProviderId()));
                interfaces.addElement(entry);
            }
            outputPropertySet.insert(new Property(10, 0L, "Interfaces", interfaces));
            Vector contained = new Vector(m_contained.size());
            for (int i = 0; i < m_contained.size(); i++) {
                contained.addElement(new SimpleString((String) m_contained.elementAt(i)));
            }
            outputPropertySet.insert(new Property(6, 0L, "ContainedTypes", contained));
        } catch (Exception e) {
            throw new DataMarshallException("Failed to marshall object node.");
        }
    }

    public void fromInputStream(DOMInputStream dis) throws DataMarshallException {
        unmarshall(dis.readPropertySet());
    }

    public void toOutputStream(DOMOutputStream dos) throws DataMarshallException {
        PropertySet outputPropertySet = new PropertySet();
        marshall(outputPropertySet);
        dos.writePropertySet(outputPropertySet);
    }

    public int getDOMObjectType() {
        return 1011;
    }

    public int getMessageType() {
        return 1011;
    }
}

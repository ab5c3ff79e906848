package vrts.ob.ci.compat30.dom;

import java.util.Vector;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * Asks the server for objects: by type (TypeName, sub-types included), by ids (ObjectIds),
 * by query (Query), by interface (InterfaceId and TypeName), or for all types or all
 * providers. The reply is a FetchResponse30.
 */
public class FetchRequest30 implements NewDOMSerializable {
    public static final int BY_TYPE = 1;
    public static final int BY_IDS = 2;
    public static final int BY_QUERY = 3;
    public static final int BY_INTERFACE = 4;
    public static final int ALL_TYPES = 5;
    public static final int ALL_PROVIDERS = 6;

    private int m_fetchType;
    private String m_typeName;
    private Vector m_objectIds;
    private UnicodeString m_query;
    private GUID m_interfaceId;

    /**
     * @param fetchType one of BY_TYPE, BY_IDS, BY_QUERY, BY_INTERFACE, ALL_TYPES, ALL_PROVIDERS
     */
    public FetchRequest30(int fetchType) {
        m_fetchType = fetchType;
    }

    public void setTypeName(String typeName) {
        m_typeName = typeName;
    }

    /**
     * @param objectIds a Vector of VxObjID
     */
    public void setObjectIds(Vector objectIds) {
        m_objectIds = objectIds;
    }

    public void setQuery(UnicodeString query) {
        m_query = query;
    }

    public void setInterfaceId(GUID interfaceId) {
        m_interfaceId = interfaceId;
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    /**
     * Writes FetchType and each value that was set.
     */
    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        try {
            outputPropertySet.insert(new Property(3, 0L, "FetchType", new Uint32(m_fetchType)));
            if (m_typeName != null) {
                outputPropertySet.insert(new Property(6, 0L, "TypeName", new SimpleString(m_typeName)));
            }
            if (m_objectIds != null) {
                outputPropertySet.insert(new Property(11, 0L, "ObjectIds", m_objectIds));
            }
            if (m_query != null) {
                outputPropertySet.insert(new Property(7, 0L, "Query", m_query));
            }
            if (m_interfaceId != null) {
                outputPropertySet.insert(new Property(9, 0L, "InterfaceId", m_interfaceId));
            }
        } catch (Exception e) {
            throw new DataMarshallException("Failed to marshall fetch request.");
        }
    }

    public int getMessageType() {
        return 5;
    }
}

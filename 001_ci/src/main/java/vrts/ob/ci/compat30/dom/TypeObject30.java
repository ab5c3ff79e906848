package vrts.ob.ci.compat30.dom;

import java.util.Vector;

import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.TypeObject;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Uint32;

/**
 * An object type of an ISIS server, read from the type descriptor of a FetchResponse30:
 * TypeName, SuperTypes (the names of the types it derives from), Flags and Interfaces (the
 * interfaces every object of the type supports, each a PropertySet of InterfaceId and
 * ProviderId).
 */
public class TypeObject30 extends TypeObject {

    /**
     * List of ProviderInterface objects.
     */
    private Vector m_interfaces;

    /**
     * @exception DataMarshallException if TypeName is missing or a value is of the wrong type
     */
    public TypeObject30(PropertySet descriptor) throws DataMarshallException {
        try {
            setTypeName(descriptor.getProperty("TypeName").getValue().toString());
            Vector superTypeNames = new Vector();
            Vector superTypes = DBNode.values(descriptor, "SuperTypes");
            for (int i = 0; i < superTypes.size(); i++) {
                superTypeNames.addElement(superTypes.elementAt(i).toString());
            }
            setSuperTypeNames(superTypeNames);
            Property flags = descriptor.getProperty("Flags");
            setFlags(flags == null ? 0L : ((Uint32) flags.getValue()).longValue());
            m_interfaces = DBNode.interfaces(descriptor);
        } catch (Exception e) {
            throw new DataMarshallException("Failed to un-marshall type descriptor.");
        }
    }

    /**
     * @return a Vector of the ProviderInterfaces of the type
     */
    public Vector getInterfaces() {
        return m_interfaces;
    }
}

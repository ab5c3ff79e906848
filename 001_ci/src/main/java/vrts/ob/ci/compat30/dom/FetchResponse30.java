package vrts.ob.ci.compat30.dom;

import java.util.Vector;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;

/**
 * The server's reply to a FetchRequest30: Objects (DBNodes), Types (one PropertySet per type:
 * TypeName, SuperTypes, Flags, Properties, Interfaces) or Providers (ISISProviders). The
 * objects and providers read are given this response's database.
 */
public class FetchResponse30 implements NewDOMSerializable {
    private Database m_parentDatabase;
    private Vector m_objects = new Vector();
    private Vector m_types = new Vector();
    private Vector m_providers = new Vector();

    public FetchResponse30() {
    }

    public FetchResponse30(Database parentDatabase) {
        m_parentDatabase = parentDatabase;
    }

    /**
     * @return a Vector of DBNode; empty if the reply had none
     */
    public Vector getObjects() {
        return m_objects;
    }

    /**
     * @return a Vector of the PropertySets that describe types; empty if the reply had none
     */
    public Vector getTypes() {
        return m_types;
    }

    /**
     * @return a Vector of ISISProvider; empty if the reply had none
     */
    public Vector getProviders() {
        return m_providers;
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        try {
            m_objects = DBNode.values(inputPropertySet, "Objects");
            for (int i = 0; i < m_objects.size(); i++) {
                ((DBNode) m_objects.elementAt(i)).setParentContainer(m_parentDatabase);
            }
            m_types = DBNode.values(inputPropertySet, "Types");
            m_providers = DBNode.values(inputPropertySet, "Providers");
            for (int i = 0; i < m_providers.size(); i++) {
                ((ISISProvider) m_providers.elementAt(i)).setParentContainer(m_parentDatabase);
            }
        } catch (Exception e) {
            throw new DataMarshallException("Failed to un-marshall fetch response.");
        }
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public int getMessageType() {
        return 6;
    }
}

package vrts.ob.ci.utils;

import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;

/**
 * A host that answered the discovery broadcast. Two hosts are equal when they have the same
 * name.
 */
public class Host {

    private String m_name;

    /**
     * Creates a host with no name; unmarshall fills it in.
     */
    public Host() {
    }

    /**
     * Fills the host from the discovery reply, whose "Name" property (UnicodeString) is the name
     * or address to connect to.
     * @exception DataMarshallException if the reply has no name
     */
    public void unmarshall(PropertySet propertySet) throws DataMarshallException {
        Property name = propertySet.getProperty("Name");
        if (name == null || name.getValue() == null) {
            throw new DataMarshallException("Host reply has no name.");
        }
        m_name = name.getValue().toString();
    }

    /**
     * Returns the name of the host.
     */
    public String getName() {
        return m_name;
    }

    public boolean equals(Object o) {
        if (o instanceof Host == false) {
            return false;
        }
        return java.util.Objects.equals(m_name, ((Host) o).m_name);
    }

    public int hashCode() {
        return java.util.Objects.hashCode(m_name);
    }

    public String toString() {
        return m_name;
    }
}

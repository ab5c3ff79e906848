package vrts.ob.ci.dom;

import java.util.Vector;

import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.utils.XError;

/**
 * A collection of properties keyed by name, in the order they were added. It is also the value
 * of a property of type 10, and reads and writes itself on a DOM stream.
 */
public class PropertySet implements DOMSerializable, Cloneable {
    private Vector m_properties = new Vector();

    public PropertySet() {
    }

    /**
     * Adds a property whose name is not in the set yet.
     * @exception XError -805306370 if the property is null or its name is already in the set
     */
    public void insert(Property property) throws XError {
        if (property == null || indexOf(property.getKey()) != -1) {
            throw new XError(-805306370, false);
        }
        m_properties.addElement(property);
    }

    /**
     * Adds the property, or replaces the one with the same name.
     * @exception XError -805306370 if the property is null
     */
    public void merge(Property property) throws XError {
        if (property == null) {
            throw new XError(-805306370, false);
        }
        int index = indexOf(property.getKey());
        if (index == -1) {
            m_properties.addElement(property);
        } else {
            m_properties.setElementAt(property, index);
        }
    }

    /**
     * Merges every property of the given set into this one.
     * @exception XError -805306370 if the set is null
     */
    public void merge(PropertySet propertySet) throws XError {
        if (propertySet == null) {
            throw new XError(-805306370, false);
        }
        Vector properties = propertySet.getProperties();
        for (int i = 0; i < properties.size(); i++) {
            merge((Property) properties.elementAt(i));
        }
    }

    /**
     * @return the property of that name, or null
     */
    public Property getProperty(String key) {
        int index = indexOf(key);
        return index == -1 ? null : (Property) m_properties.elementAt(index);
    }

    /**
     * @return a new Vector of the properties themselves, so changing one changes this set
     */
    public Vector getProperties() {
        return (Vector) m_properties.clone();
    }

    /**
     * @return a Vector of the property names
     */
    public Vector getPropertyNames() {
        Vector names = new Vector(m_properties.size());
        for (int i = 0; i < m_properties.size(); i++) {
            names.addElement(((Property) m_properties.elementAt(i)).getKey());
        }
        return names;
    }

    /**
     * Removes the property of that name, if there is one.
     */
    public void remove(String key) {
        int index = indexOf(key);
        if (index != -1) {
            m_properties.removeElementAt(index);
        }
    }

    private int indexOf(String key) {
        for (int i = 0; i < m_properties.size(); i++) {
            if (((Property) m_properties.elementAt(i)).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a copy holding copies of the properties.
     */
    public Object clone() {
        PropertySet copy = new PropertySet();
        try {
            for (int i = 0; i < m_properties.size(); i++) {
                copy.m_properties.addElement(((Property) m_properties.elementAt(i)).clone());
            }
        } catch (CloneNotSupportedException e) {
            // Property is Cloneable
        }
        return copy;
    }

    /**
     * Replaces the contents of this set with a set read from the stream.
     */
    public void fromInputStream(DOMInputStream inputStream) throws DataMarshallException {
        try {
            m_properties = inputStream.readPropertySet().m_properties;
        } catch (Exception e) {
            throw new DataMarshallException("Failed to read property set.");
        }
    }

    public void toOutputStream(DOMOutputStream outputStream) throws DataMarshallException {
        try {
            outputStream.writePropertySet(this);
        } catch (Exception e) {
            throw new DataMarshallException("Failed to write property set.");
        }
    }

    /**
     * @return 10, the type code of a property set
     */
    public int getDOMObjectType() {
        return 10;
    }

    public String toString() {
        return m_properties.toString();
    }
}

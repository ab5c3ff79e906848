package vrts.ob.ci.dom;

import java.util.Vector;

/**
 * One named value of a PropertySet. The type is the DOM type code of the value, for example 3
 * Uint32, 6 SimpleString, 7 UnicodeString or 10 PropertySet. An array property holds a Vector of
 * values.
 */
public class Property implements Cloneable {
    private int m_type;
    private long m_flags;
    private String m_key;
    private Object m_value;

    /**
     * Creates a property.
     * @param type the DOM type code of the value
     * @param flags the property flags; 0x2 keeps it from being displayed
     * @param key the property name
     * @param value the value, or a Vector of values for an array property
     */
    public Property(int type, long flags, String key, Object value) {
        m_type = type;
        m_flags = flags;
        m_key = key;
        m_value = value;
    }

    public Object getValue() {
        return m_value;
    }

    public void setValue(Object value) {
        m_value = value;
    }

    public String getKey() {
        return m_key;
    }

    public long getFlags() {
        return m_flags;
    }

    /**
     * @return the DOM type code of the value
     */
    public int getPropertyType() {
        return m_type;
    }

    /**
     * @return true if the value is a Vector of values
     */
    public boolean isArray() {
        return m_value instanceof Vector;
    }

    /**
     * Returns a copy. A PropertySet value is copied too, so changing the copy's nested values
     * leaves this property alone.
     */
    public Object clone() throws CloneNotSupportedException {
        Property copy = (Property) super.clone();
        if (m_value instanceof PropertySet) {
            copy.m_value = ((PropertySet) m_value).clone();
        }
        return copy;
    }

    public String toString() {
        return m_key + "=" + m_value;
    }
}

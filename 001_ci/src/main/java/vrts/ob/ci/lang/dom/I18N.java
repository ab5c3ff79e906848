/*
 * Holds a localizable message as a catalog GUID, a numeric message id and its text, and moves it
 * to and from a PropertySet under the names Catalog, Message and Name. fromInputStream and
 * toOutputStream wrap those conversions around a single property-set read or write on the DOM
 * stream. Equality requires all three fields to be set, while hashing, ordering and toString use
 * the fields' text joined together.
 */
package vrts.ob.ci.lang.dom;

import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;

public class I18N implements DOMSerializable, Cloneable, IDataType {

    private GUID          m_catalogId;
    private Uint32        m_messageId;
    private SimpleString  m_i18nString;

    public I18N() {
        super();
        // The fields stay null until unmarshall or the three-argument constructor sets them; until
        // then getMessageString throws NullPointerException, and equals and toString treat the
        // object as empty.
        m_catalogId = null;
        m_messageId = null;
        m_i18nString = null;
    }

    public I18N(GUID catalogId, Uint32 messageId, SimpleString i18nString) {
        super();
        m_catalogId = catalogId;
        m_messageId = messageId;
        m_i18nString = i18nString;
    }

    public Uint32 getMessageId() {
        return m_messageId;
    }

    public GUID getCatalogId() {
        return m_catalogId;
    }

    public String getMessageString() {
        return m_i18nString.toString();
    }

    public void unmarshall(PropertySet propSet) throws DataMarshallException {
        try {
            Property property;
            // Any exception, including a ClassCastException when a property holds the wrong type,
            // becomes DataMarshallException; fields read before the failure keep their new values.
            property = propSet.getProperty("Catalog");
            Object obj = property.getValue();
            m_catalogId = (GUID) obj;

            property = propSet.getProperty("Message");
            obj = property.getValue();
            m_messageId  = (Uint32) obj;

            property = propSet.getProperty("Name");
            obj = property.getValue();
            m_i18nString = (SimpleString) obj;
        } catch (Exception e) {
            throw new DataMarshallException("Failed una-marshall of I18N String.");
        }
    }

    public void marshall(PropertySet propSet) throws DataMarshallException {
        try {
            // The leading numbers are type codes, and 9 matches GUID.getType; fields are inserted
            // as they stand, null or not.
            propSet.insert(new Property(9, 0L,"Catalog", m_catalogId));
            propSet.insert(new Property(3, 0L,"Message",m_messageId));
            propSet.insert(new Property(6, 0L,"Name", m_i18nString));
        } catch (Exception e) {
            throw new DataMarshallException("Failed to marshall I18N string.");
        }
    }

    /*
     * From interface DOMSerializable
     */
    public void fromInputStream(DOMInputStream dis) throws DataMarshallException {
    	PropertySet ps = null;
        try {
            ps = dis.readPropertySet();
        } catch (Exception e) {
            throw new DataMarshallException("Failed to read property set for I18N String.");
        }

        // unmarshall sits outside the try, so its own DataMarshallException reaches the caller
        // unwrapped.
        unmarshall(ps);
    }

    /*
     * From interface DOMSerializable
     */
    public void toOutputStream(DOMOutputStream dos)
                          throws DataMarshallException {
        PropertySet ps = new PropertySet();
        marshall(ps);
        try {
            dos.writePropertySet(ps);
        } catch (Exception e) {
            throw new DataMarshallException("Failed to write property set for I18N String.");
        }
    }

    public int getDOMObjectType() {
    	return 16;
    }

    public boolean equals(Object o) {
    	if(o == null) {
    		return(false);
    	}

    	// Object.equals is identity here, so the same instance is equal to itself even when its
    	// fields are null.
    	if(super.equals(o) == true) {
    		// Same instance
    		return(true);
    	}

    	if(o instanceof I18N == false) {
    		return(false);
    	}

    	I18N value = (I18N)o;

    	// When this object has any null field, no other instance is ever equal to it.
    	if((m_catalogId == null) || (m_messageId == null) || (m_i18nString == null)) {
    		return(false);
    	}

    	return(m_catalogId.equals(value.m_catalogId) && m_messageId.equals(value.m_messageId) && m_i18nString.equals(value.m_i18nString));
    }

    /**
     * Hashes the joined text from toString, so every object with a null field hashes as the empty
     * string.
     */
    public int hashCode() {
    	return(toString().hashCode());
    }

    public String toString() {
    	if((m_catalogId == null) || (m_messageId == null) || (m_i18nString == null)) {
    		return("");
    	}

    	// No separator goes between the three parts.
    	return(m_catalogId.toString() + m_messageId.toString() + m_i18nString.toString());
    }

    /**
     * Each non-null field is cloned, so the copy shares no field objects with the original.
     */
    public Object clone() throws CloneNotSupportedException {
    	I18N value = (I18N)super.clone();
    	if(m_catalogId != null) {
    		value.m_catalogId = (GUID)m_catalogId.clone();
    	}

    	if(m_messageId != null) {
    		value.m_messageId = (Uint32)m_messageId.clone();
    	}

    	if(m_i18nString != null) {
    		value.m_i18nString = (SimpleString)m_i18nString.clone();
    	}
    	return(value);
    }

    public int compareTo(Object o) {
    	if(o == null) {
    		return(2);
    	}

    	// o must be this class or a subclass of it; otherwise 3 is returned, and null gives 2.
    	if(getClass().isAssignableFrom(o.getClass()) == false) {
    		return(3);
    	}

    	// Compares the joined text, so for fully set objects the 38-character GUID text decides
    	// first. The argument's own toString is used, and a subclass may override it.
    	return(toString().compareTo(o.toString()));
    }

    public int getType() {
    	return 16;
    }
}

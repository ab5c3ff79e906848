package vrts.ob.ci.lang.dom;

import java.util.Vector;

import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;

/**
 * A message reference, as I18N, with the insertion strings that fill the places of the message.
 * It is marshalled as the properties of I18N plus the array property InsertionStrings.
 */
public class I18NFormattedString extends I18N {

    private Vector m_insertionStrings;

    /**
     * Creates an empty message reference; unmarshall fills it in.
     */
    public I18NFormattedString() {
        super();
        m_insertionStrings = new Vector();
    }

    /**
     * Creates a message reference.
     * @param insertionStrings the UnicodeString values that fill the places of the message
     */
    public I18NFormattedString(GUID catalogId, Uint32 messageId, SimpleString i18nString,
        Vector insertionStrings) {
        super(catalogId, messageId, i18nString);
        m_insertionStrings = insertionStrings;
    }

    /**
     * Returns the insertion strings, a Vector of UnicodeString in the order of the places.
     */
    public Vector getInsertionStrings() {
        return m_insertionStrings;
    }

    public void unmarshall(PropertySet propSet) throws DataMarshallException {
        super.unmarshall(propSet);
        try {
            m_insertionStrings = (Vector) propSet.getProperty("InsertionStrings").getValue();
        } catch (Exception e) {
            throw new DataMarshallException("Failed una-marshall of I18N formatted string.");
        }
    }

    public void marshall(PropertySet propSet) throws DataMarshallException {
        super.marshall(propSet);
        try {
            propSet.insert(new Property(7, 0L, "InsertionStrings", m_insertionStrings));
        } catch (Exception e) {
            throw new DataMarshallException("Failed to marshall I18N formatted string.");
        }
    }

    public int getDOMObjectType() {
        return 17;
    }

    public int getType() {
        return 17;
    }
}

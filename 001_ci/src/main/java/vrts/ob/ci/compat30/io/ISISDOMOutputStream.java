package vrts.ob.ci.compat30.io;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Binary;
import vrts.ob.ci.lang.dom.DOMDWord;
import vrts.ob.ci.lang.dom.DOMString;
import vrts.ob.ci.lang.dom.DOMUnsignedLong;
import vrts.ob.ci.lang.dom.DOMUnsignedNumber;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SignedNumber;
import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * Writes the DOM values in the ISIS 3.0 wire form. Numbers are big-endian; a single-byte string
 * is its length as 4 bytes and then its ISO-8859-1 bytes; a UnicodeString is its length in
 * UTF-16 units and then its UTF-16BE bytes; a GUID or VxObjID is 16 bytes. A property set is
 * its property count, then for each property its type code, flags, name, an array flag (0 or 1)
 * and its value, or the count of its values and each value. The objects of types 12 (DBNode),
 * 13 (ISISProvider), 16 (I18N) and 17 (I18NFormattedString) write themselves as property sets.
 */
public class ISISDOMOutputStream extends DOMOutputStream {

    /**
     * Creates a stream writing to out.
     */
    public ISISDOMOutputStream(OutputStream out) {
        super(out);
    }

    public void writePropertySet(PropertySet propertySet) throws DataMarshallException {
        Vector properties = propertySet.getProperties();
        writeUnsignedLong(properties.size());
        for (int i = 0; i < properties.size(); i++) {
            Property property = (Property) properties.elementAt(i);
            writeUnsignedLong(property.getPropertyType());
            writeUnsignedLong(property.getFlags());
            writeString(new DOMString(property.getKey()));
            if (property.isArray()) {
                Vector values = (Vector) property.getValue();
                writeUnsignedLong(1);
                writeUnsignedLong(values.size());
                for (int j = 0; j < values.size(); j++) {
                    writeValue(property.getPropertyType(), values.elementAt(j));
                }
            } else {
                writeUnsignedLong(0);
                writeValue(property.getPropertyType(), property.getValue());
            }
        }
    }

    /**
     * Writes one value of a property of the given type.
     */
    private void writeValue(int type, Object value) throws DataMarshallException {
        try {
            switch (type & 0xFFFF) {
            case 2:
            case 4:
                writeBytes(((SignedNumber) value).toByteArray());
                break;
            case 3:
            case 5:
                writeBytes(((DOMUnsignedNumber) value).toByteArray());
                break;
            case 6:
                writeString((DOMString) value);
                break;
            case 7:
                writeUnicodeString((UnicodeString) value);
                break;
            case 8:
                byte[] data = ((Binary) value).toByteArray();
                writeUnsignedLong(data.length);
                writeBytes(data);
                break;
            case 9:
                writeGUID((GUID) value);
                break;
            case 10:
                writePropertySet((PropertySet) value);
                break;
            case 11:
                writeGUID(new GUID(value.toString()));
                break;
            case 12:
            case 13:
            case 16:
            case 17:
                ((DOMSerializable) value).toOutputStream(this);
                break;
            default:
                throw new DataMarshallException("Unknown property type: " + type);
            }
        } catch (DataMarshallException e) {
            throw e;
        } catch (Exception e) {
            throw new DataMarshallException("Failed to write value of type " + type + ": " + e);
        }
    }

    public void writeGUID(GUID guid) throws DataMarshallException {
        writeBytes(guid.toByteArray());
    }

    /**
     * Writes the length and the ISO-8859-1 bytes of the string; a string holding null is written
     * as the empty string.
     */
    public void writeString(DOMString string) throws DataMarshallException {
        String text = string.toString();
        byte[] data = text == null ? new byte[0] : text.getBytes(StandardCharsets.ISO_8859_1);
        writeUnsignedLong(data.length);
        writeBytes(data);
    }

    /**
     * Writes the length in UTF-16 units and the UTF-16BE bytes of the string; a string holding
     * null is written as the empty string.
     */
    public void writeUnicodeString(UnicodeString string) throws DataMarshallException {
        String text = string.toString();
        if (text == null) {
            text = "";
        }
        writeUnsignedLong(text.length());
        writeBytes(text.getBytes(StandardCharsets.UTF_16BE));
    }

    public void writeUnsignedLong(DOMUnsignedLong value) throws DataMarshallException {
        writeBytes(value.toByteArray());
    }

    public void writeDWORD(DOMDWord value) throws DataMarshallException {
        writeBytes(value.toByteArray());
    }

    public void writeBytes(byte[] data) throws DataMarshallException {
        try {
            out.write(data);
        } catch (Exception e) {
            throw new DataMarshallException("Failed to write bytes: " + e);
        }
    }
}

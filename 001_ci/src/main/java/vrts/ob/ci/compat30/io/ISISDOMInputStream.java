/*
 * Decodes the wire form into PropertySets and the values inside them. readPropertySet reads a
 * count and then each property's header, and hands each value to readValue. readValue picks a
 * decoder by the type code and recurses for nested sets and self-reading objects. Each read ends
 * in readBytes, which blocks until the exact count of bytes arrives or the stream ends.
 */
package vrts.ob.ci.compat30.io;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.PropertyTypeFactory;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Binary;
import vrts.ob.ci.lang.dom.DOMDWord;
import vrts.ob.ci.lang.dom.DOMString;
import vrts.ob.ci.lang.dom.DOMUnsignedLong;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.I18N;
import vrts.ob.ci.lang.dom.I18NFormattedString;
import vrts.ob.ci.lang.dom.Int32;
import vrts.ob.ci.lang.dom.Int64;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.TimeTicks;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.Uint64;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;

/**
 * Reads the DOM values in the ISIS 3.0 wire form that ISISDOMOutputStream writes. A property
 * set ends with its last property, so bytes after it (such as the zeros that fill a datagram
 * buffer) are left unread. The objects of types 12 and 13 are made by the classes registered
 * for those types with the PropertyTypeFactory.
 */
public class ISISDOMInputStream extends DOMInputStream {

    /**
     * Creates a stream reading from in.
     */
    public ISISDOMInputStream(InputStream in) {
        super(in);
    }

    public PropertySet readPropertySet() throws DataMarshallException {
        PropertySet propertySet = new PropertySet();
        // Count, type, flags and the array flag are each one unsigned long. The loop runs count
        // times with no end marker, so a wrong count reads into following data or fails when the
        // stream ends.
        long count = readUnsignedLong().longValue();
        for (long i = 0; i < count; i++) {
            int type = readUnsignedLong().intValue();
            long flags = readUnsignedLong().longValue();
            String name = readString().toString();
            Object value;
            // Any non-zero array flag means a Vector of values that all share the property's type;
            // 0 means one value. For example, flag 1 with size 3 and type 3 reads three Uint32s.
            if (readUnsignedLong().longValue() != 0) {
                long size = readUnsignedLong().longValue();
                Vector values = new Vector();
                for (long j = 0; j < size; j++) {
                    values.addElement(readValue(type));
                }
                value = values;
            } else {
                value = readValue(type);
            }
            try {
                // Any exception from insert is reported as a duplicate name, whatever its cause.
                propertySet.insert(new Property(type, flags, name, value));
            } catch (Exception e) {
                throw new DataMarshallException("Property " + name + " is twice in a set.");
            }
        }
        return propertySet;
    }

    /**
     * Reads one value of a property of the given type.
     */
    private Object readValue(int type) throws DataMarshallException {
        // Only the low 16 bits choose the decoder, so bits above them change how a value is read
        // only in the TimeTicks case.
        switch (type & 0xFFFF) {
        case 2:
            return new Int32(readBytes(Int32.size));
        case 3:
            return new Uint32(readBytes(Uint32.size));
        case 4:
            return new Int64(readBytes(Int64.size));
        case 5:
            byte[] data = readBytes(Uint64.size);
            // 65541 is 0x10005, so only that exact code gives a TimeTicks, while plain 5 gives a
            // Uint64; both read the same bytes.
            return type == 65541 ? new TimeTicks(data) : new Uint64(data);
        case 6:
            return new SimpleString(readString().toString());
        case 7:
            return readUnicodeString();
        case 8:
            // A Binary is its byte length followed by that many bytes.
            return new Binary(readBytes(readUnsignedLong().intValue()));
        case 9:
            return readGUID();
        case 10:
            return readPropertySet();
        case 11:
            return new VxObjID(readGUID());
        case 12:
        case 13:
            // The full type, high bits included, goes to the factory lookup; if no class comes
            // back, the failure surfaces in readObject.
            return readObject(PropertyTypeFactory.getClassForType(type), type);
        case 16:
            return readObject(I18N.class, type);
        case 17:
            return readObject(I18NFormattedString.class, type);
        default:
            throw new DataMarshallException("Unknown property type: " + type);
        }
    }

    /**
     * Makes an object of the class with its no-argument constructor and reads it from this
     * stream.
     */
    private Object readObject(Class valueClass, int type) throws DataMarshallException {
        DOMSerializable value;
        try {
            // A null class, a missing public no-argument constructor, a failed construction or a
            // class that is not DOMSerializable all become DataMarshallException, since the cast
            // is inside the try.
            value = (DOMSerializable) valueClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new DataMarshallException("No class for property type " + type + ": " + e);
        }
        // The object reads its own fields from this same stream, continuing at the current
        // position.
        value.fromInputStream(this);
        return value;
    }

    public GUID readGUID() throws DataMarshallException {
        GUID guid = new GUID();
        guid.fromByteArray(readBytes(GUID.size));
        return guid;
    }

    public DOMString readString() throws DataMarshallException {
        byte[] data = readBytes(readUnsignedLong().intValue());
        // ISO-8859-1 maps each byte to one char, so the string has as many chars as the length
        // read.
        return new DOMString(new String(data, StandardCharsets.ISO_8859_1));
    }

    /**
     * Reads a string written by ISISDOMOutputStream.writeUnicodeString.
     */
    public UnicodeString readUnicodeString() throws DataMarshallException {
        // The length counts UTF-16 units, so twice as many bytes are read: a length of 3 reads 6
        // bytes.
        byte[] data = readBytes(2 * readUnsignedLong().intValue());
        return new UnicodeString(new String(data, StandardCharsets.UTF_16BE));
    }

    public DOMUnsignedLong readUnsignedLong() throws DataMarshallException {
        DOMUnsignedLong value = new DOMUnsignedLong();
        value.fromByteArray(readBytes(DOMUnsignedLong.size));
        return value;
    }

    public DOMDWord readDWord() throws DataMarshallException {
        DOMDWord value = new DOMDWord();
        value.fromByteArray(readBytes(DOMDWord.size));
        return value;
    }

    /**
     * @exception DataMarshallException if count is negative or the stream ends before count
     *            bytes
     */
    public byte[] readBytes(int count) throws DataMarshallException {
        byte[] data;
        try {
            // A negative count throws NegativeArraySizeException here, which is reported as a
            // DataMarshallException; a count of 0 returns an empty array without reading.
            data = new byte[count];
            int read = 0;
            while (read < count) {
                // read may return fewer bytes than asked, so the loop resumes at the offset until
                // all count bytes are in.
                int n = in.read(data, read, count - read);
                if (n < 0) {
                    throw new DataMarshallException("Stream ended after " + read + " of "
                        + count + " bytes.");
                }
                read += n;
            }
        } catch (DataMarshallException e) {
            // Rethrown unchanged so the end-of-stream message is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new DataMarshallException("Failed to read bytes: " + e);
        }
        return data;
    }
}

package vrts.ob.ci.io;

import java.io.FilterOutputStream;
import java.io.OutputStream;

import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.lang.dom.DOMDWord;
import vrts.ob.ci.lang.dom.DOMString;
import vrts.ob.ci.lang.dom.DOMUnsignedLong;
import vrts.ob.ci.lang.dom.GUID;

/**
 * Writes the values of the DOM in the wire form of a protocol. A subclass, registered with the
 * DOMStreamFactory, defines the encoding and has a constructor taking the OutputStream to write
 * to. close() flushes and closes that stream.
 */
public abstract class DOMOutputStream extends FilterOutputStream {

    /**
     * Creates a stream writing to out.
     */
    protected DOMOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Writes a property set with all its properties.
     */
    public abstract void writePropertySet(PropertySet propertySet) throws DataMarshallException;

    /**
     * Writes a GUID.
     */
    public abstract void writeGUID(GUID guid) throws DataMarshallException;

    /**
     * Writes a single-byte string.
     */
    public abstract void writeString(DOMString string) throws DataMarshallException;

    /**
     * Writes an unsigned number of 4 bytes.
     */
    public abstract void writeUnsignedLong(DOMUnsignedLong value) throws DataMarshallException;

    /**
     * Writes the low 32 bits of value as an unsigned number of 4 bytes.
     */
    public void writeUnsignedLong(long value) throws DataMarshallException {
        writeUnsignedLong(new DOMUnsignedLong(value));
    }

    /**
     * Writes a DWORD.
     */
    public abstract void writeDWORD(DOMDWord value) throws DataMarshallException;

    /**
     * Writes the bytes as they are, with no length before them.
     */
    public abstract void writeBytes(byte[] data) throws DataMarshallException;
}

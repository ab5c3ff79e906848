package vrts.ob.ci.io;

import java.io.FilterInputStream;
import java.io.InputStream;

import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.lang.dom.DOMDWord;
import vrts.ob.ci.lang.dom.DOMString;
import vrts.ob.ci.lang.dom.DOMUnsignedLong;
import vrts.ob.ci.lang.dom.GUID;

/**
 * Reads the values of the DOM from the wire form of a protocol. A subclass, registered with the
 * DOMStreamFactory, defines the encoding and has a constructor taking the InputStream to read
 * from. close() closes that stream.
 */
public abstract class DOMInputStream extends FilterInputStream {

    /**
     * Creates a stream reading from in.
     */
    protected DOMInputStream(InputStream in) {
        super(in);
    }

    /**
     * Reads a property set with all its properties.
     */
    public abstract PropertySet readPropertySet() throws DataMarshallException;

    /**
     * Reads a GUID.
     */
    public abstract GUID readGUID() throws DataMarshallException;

    /**
     * Reads a single-byte string.
     */
    public abstract DOMString readString() throws DataMarshallException;

    /**
     * Reads an unsigned number of 4 bytes.
     */
    public abstract DOMUnsignedLong readUnsignedLong() throws DataMarshallException;

    /**
     * Reads a DWORD.
     */
    public abstract DOMDWord readDWord() throws DataMarshallException;

    /**
     * Reads exactly count raw bytes, waiting until they have all arrived.
     */
    public abstract byte[] readBytes(int count) throws DataMarshallException;
}

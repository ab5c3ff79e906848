package vrts.ob.ci.io;

/**
 * An object of the DOM that can be written to a DOMOutputStream and read back from a
 * DOMInputStream.
 */
public interface DOMSerializable {

    /**
     * Sets this object from its wire form.
     */
    void fromInputStream(DOMInputStream dis) throws DataMarshallException;

    /**
     * Writes this object in its wire form.
     */
    void toOutputStream(DOMOutputStream dos) throws DataMarshallException;

    /**
     * Returns the code under which the object's class is registered with the DOMObjectFactory.
     */
    int getDOMObjectType();
}

package vrts.ob.ci.lang.dom;

/**
 * Base of the signed numbers of the DOM. Subclasses hold their value in a fixed number of bytes
 * and convert it to and from big-endian byte arrays.
 */
public abstract class SignedNumber extends Number implements Cloneable, IDataType {

    /**
     * Returns the value as big-endian bytes, as many as the number's size.
     */
    public abstract byte[] toByteArray();

    /**
     * Returns the value as a float.
     */
    public float floatValue() {
        return longValue();
    }

    /**
     * Returns the value as a double.
     */
    public double doubleValue() {
        return longValue();
    }
}

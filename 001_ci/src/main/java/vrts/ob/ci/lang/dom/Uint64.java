package vrts.ob.ci.lang.dom;

/**
 * Unsigned number of 64 bits, property type 5.
 */
public class Uint64 extends DOMUnsignedNumber implements IDataType {

    public static final int size = 8;

    /**
     * Creates a number with the value 0.
     */
    public Uint64() {
        super(size, 0);
    }

    /**
     * Creates a number holding the 64 bits of value.
     */
    public Uint64(long value) {
        super(size, value);
    }

    /**
     * Creates a number from the first 8 bytes of data, most significant first.
     */
    public Uint64(byte[] data) {
        super(size, 0);
        fromByteArray(data);
    }

    public int getType() {
        return 5;
    }
}

package vrts.ob.ci.lang.dom;

/**
 * Unsigned number of 32 bits, property type 3. An int or long given to it keeps its low 32 bits
 * as an unsigned value.
 */
public class Uint32 extends DOMUnsignedNumber implements IDataType {

    public static final int size = 4;

    /**
     * Creates a number with the value 0.
     */
    public Uint32() {
        super(size, 0);
    }

    /**
     * Creates a number; bits above 32 are dropped, so new Uint32(0xf0010000) is 0xF0010000L.
     */
    public Uint32(long value) {
        super(size, value);
    }

    /**
     * Creates a number from the first 4 bytes of data, most significant first.
     */
    public Uint32(byte[] data) {
        super(size, 0);
        fromByteArray(data);
    }

    public int getType() {
        return 3;
    }
}

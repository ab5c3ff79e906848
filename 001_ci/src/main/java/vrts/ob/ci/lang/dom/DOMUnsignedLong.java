package vrts.ob.ci.lang.dom;

/**
 * A C "unsigned long" of the wire protocol: an unsigned number of 4 bytes.
 */
public class DOMUnsignedLong extends DOMUnsignedNumber {

    public static final int size = 4;

    /**
     * Creates a number with the value 0.
     */
    public DOMUnsignedLong() {
        super(size, 0);
    }

    /**
     * Creates a number; bits above 32 are dropped.
     */
    public DOMUnsignedLong(long value) {
        super(size, value);
    }
}

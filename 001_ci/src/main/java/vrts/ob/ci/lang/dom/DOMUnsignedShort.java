package vrts.ob.ci.lang.dom;

/**
 * An unsigned number of 2 bytes, such as a half of the second part of a GUID.
 */
public class DOMUnsignedShort extends DOMUnsignedNumber {

    public static final int size = 2;

    /**
     * Creates a number with the value 0.
     */
    public DOMUnsignedShort() {
        super(size, 0);
    }

    /**
     * Creates a number; bits above 16 are dropped.
     */
    public DOMUnsignedShort(int value) {
        super(size, value);
    }
}

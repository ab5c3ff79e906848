package vrts.ob.ci.lang.dom;

/**
 * A DWORD of the wire protocol: an unsigned number of 4 bytes, such as the result code of a
 * remote call.
 */
public class DOMDWord extends DOMUnsignedNumber {

    public static final int size = 4;

    /**
     * Creates a DWORD with the value 0.
     */
    public DOMDWord() {
        super(size, 0);
    }

    /**
     * Creates a DWORD; bits above 32 are dropped.
     */
    public DOMDWord(long value) {
        super(size, value);
    }
}

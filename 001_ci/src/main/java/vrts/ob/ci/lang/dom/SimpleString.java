package vrts.ob.ci.lang.dom;

/**
 * A string of single-byte characters, property type 6. Notification ids and type names are
 * held in it.
 */
public class SimpleString extends DOMString implements IDataType {

    /**
     * Creates an empty string.
     */
    public SimpleString() {
        super();
    }

    /**
     * Creates a string holding the given text.
     */
    public SimpleString(String value) {
        super(value);
    }

    public int getType() {
        return 6;
    }
}

package vrts.ob.ci.lang.dom;

/**
 * A string of Unicode characters, property type 7. Names of objects and providers are held in
 * it.
 */
public class UnicodeString extends DOMString implements IDataType {

    /**
     * Creates a string holding the given text.
     */
    public UnicodeString(String value) {
        super(value);
    }

    public int getType() {
        return 7;
    }
}

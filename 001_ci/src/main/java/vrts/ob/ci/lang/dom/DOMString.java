package vrts.ob.ci.lang.dom;

/**
 * A string of the DOM. Read and written as itself, as the markers around a UCL packet are, it
 * travels as single-byte characters; its subclasses SimpleString and UnicodeString are the string
 * values of properties.
 */
public class DOMString implements Cloneable {

    private String m_value;

    /**
     * Creates an empty string.
     */
    public DOMString() {
        this("");
    }

    /**
     * Creates a string holding the given text.
     */
    public DOMString(String value) {
        m_value = value;
    }

    /**
     * Returns the text.
     */
    public String toString() {
        return m_value;
    }

    /**
     * Two strings are equal when they are of the same class and hold the same text.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return java.util.Objects.equals(m_value, ((DOMString) o).m_value);
    }

    public int hashCode() {
        return java.util.Objects.hashCode(m_value);
    }

    /**
     * Compares the texts.
     * @return 2 if o is null, 3 if it is of another class, otherwise the order of the texts
     */
    public int compareTo(Object o) {
        if (o == null) {
            return 2;
        }
        if (o.getClass() != getClass()) {
            return 3;
        }
        return m_value.compareTo(((DOMString) o).m_value);
    }

    /**
     * Returns a copy of this string.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

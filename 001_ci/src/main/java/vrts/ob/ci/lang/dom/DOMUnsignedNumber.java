package vrts.ob.ci.lang.dom;

/**
 * Base of the unsigned numbers of the DOM. The value is kept in a fixed number of bytes: any bits
 * above that width are dropped, so a negative int given to a 4-byte number keeps its 32 bits as
 * an unsigned value (0xF0010000 stays 4026597376). On the wire the number is written big-endian.
 */
public abstract class DOMUnsignedNumber implements Cloneable {

    private int m_size;
    private long m_value;

    /**
     * Creates a number of the given byte width.
     * @param size width in bytes, 8 at most
     * @param value the value; bits above the width are dropped
     */
    protected DOMUnsignedNumber(int size, long value) {
        m_size = size;
        setValue(value);
    }

    private void setValue(long value) {
        m_value = (m_size < 8) ? (value & ((1L << (m_size * 8)) - 1)) : value;
    }

    /**
     * Returns the width of the number in bytes.
     */
    public int getSize() {
        return m_size;
    }

    /**
     * Returns the low 32 bits of the value.
     */
    public int intValue() {
        return (int) m_value;
    }

    /**
     * Returns the value. A number of 8 bytes returns its 64 bits, which read as negative above
     * Long.MAX_VALUE.
     */
    public long longValue() {
        return m_value;
    }

    /**
     * Returns the value as getSize() bytes, most significant first.
     */
    public byte[] toByteArray() {
        byte[] data = new byte[m_size];
        for (int i = 0; i < m_size; i++) {
            data[i] = (byte) (m_value >>> (8 * (m_size - 1 - i)));
        }
        return data;
    }

    /**
     * Sets the value from the first getSize() bytes of the array, most significant first.
     * @exception IllegalArgumentException if the array is null or shorter than getSize()
     */
    public void fromByteArray(byte[] data) {
        if (data == null || data.length < m_size) {
            throw new IllegalArgumentException("Data size mismatch");
        }
        long value = 0;
        for (int i = 0; i < m_size; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        setValue(value);
    }

    /**
     * Two numbers are equal when they are of the same class and hold the same value.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return ((DOMUnsignedNumber) o).m_value == m_value;
    }

    public int hashCode() {
        return (int) (m_value ^ (m_value >>> 32));
    }

    /**
     * Compares the unsigned values.
     * @return 2 if o is null, 3 if it is of another class, otherwise -1, 0 or 1
     */
    public int compareTo(Object o) {
        if (o == null) {
            return 2;
        }
        if (o.getClass() != getClass()) {
            return 3;
        }
        return Integer.signum(Long.compareUnsigned(m_value, ((DOMUnsignedNumber) o).m_value));
    }

    /**
     * Returns a copy of this number.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the unsigned value in decimal.
     */
    public String toString() {
        return Long.toUnsignedString(m_value);
    }
}

package vrts.ob.ci.lang.dom;

/**
 * A block of bytes, property type 8, such as the encrypted log-on data.
 */
public class Binary implements IDataType {

    private byte[] m_data;

    /**
     * Creates a block holding the given bytes; the array is not copied.
     */
    public Binary(byte[] data) {
        m_data = data;
    }

    /**
     * Returns the bytes of the block.
     */
    public byte[] toByteArray() {
        return m_data;
    }

    public int getType() {
        return 8;
    }

    /**
     * Compares the bytes as unsigned numbers, the first byte first.
     * @return 2 if o is null, 3 if it is not a Binary, otherwise the order of the bytes
     */
    public int compareTo(Object o) {
        if (o == null) {
            return 2;
        }
        if (o instanceof Binary == false) {
            return 3;
        }
        return Integer.signum(java.util.Arrays.compareUnsigned(m_data, ((Binary) o).m_data));
    }
}

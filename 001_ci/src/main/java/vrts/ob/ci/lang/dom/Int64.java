package vrts.ob.ci.lang.dom;

import java.math.BigInteger;

/**
 * The Int64 class represents a signed 64-bit integer.
 */
public class Int64 extends SignedNumber {
    /**
     * Byte width of the serialized form. toByteArray always returns exactly this many bytes and
     * fromByteArray reads at most this many.
     */
    public static final int size = 8;
    /** the actual representation of this Int64 */
    private long m_magnitude = 0;

    /**
     * default Constructor. Does not initialize.
     */
    public Int64() {
    }

    /**
     * Constructor. Initializes from given byte array. All data is used.
     * @param data array from which to initialize
     */
    public Int64(byte[] data) {
        // An empty array throws IllegalArgumentException because dataSize must be positive. Arrays
        // longer than 8 bytes keep only their last 8 bytes.
        fromByteArray(data, data.length);
    }

    /**
     * Constructor. Initializes from given long value.
     * @param value the long value
     */
    public Int64(long value) {
        m_magnitude = value;
    }

    /**
     * Constructor. Initializes from given BigInteger value.
     * @param value the BigInteger value
     */
    public Int64(BigInteger value) {
        // BigInteger.toByteArray gives minimal big-endian two's complement, so 255 arrives as
        // {0x00, 0xff} and -1 as {0xff}. Values outside the long range keep only their low 64
        // bits, so 2^64 becomes 0.
        this(value.toByteArray());
    }

    /**
     * Constructor. Initializes from given SignedNumber value.
     * @param value the SignedNumber value
     */
    public Int64(SignedNumber value) {
        // Goes through the other number's byte form rather than its value, so that array's length
        // and leading sign byte decide the result as in fromByteArray.
        this(value.toByteArray());
    }

    /**
     * returns the size of this object
     * @return the size of this object
     */
    public final int getSize() {
        return size;
    }

    /**
     * Initializes from given byte array. All data is used.
     * @param data array from which to initialize
     */
    public void fromByteArray(byte[] data) {
        fromByteArray(data, data.length);
    }

    /**
     * Returns a byte array containing the data for this object.
     * The returned array is always 8 bytes long, most significant byte first.
     * @return the byte array containing the data for this object.
     * @see fromByteArray(byte[], int)
     */
    public byte[] toByteArray() {
        byte[] array = new byte[size];
        // The cast to byte keeps only the low 8 bits of each shift, so the masks on the following
        // lines do not change the result.
        array[0] = (byte)(m_magnitude >>> 56);
        array[1] = (byte)((m_magnitude >>> 48) & 0xff);
        array[2] = (byte)((m_magnitude >>> 40) & 0xff);
        array[3] = (byte)((m_magnitude >>> 32) & 0xff);
        array[4] = (byte)((m_magnitude >>> 24) & 0xff);
        array[5] = (byte)((m_magnitude >>> 16) & 0xff);
        array[6] = (byte)((m_magnitude >>> 8) & 0xff);
        array[7] = (byte)(m_magnitude & 0xff);
        return array;
    }

    /**
     * Returns a byte array containing the data for this object.
     * Result array is extended algebraic to the given value.
     * @param extend the size to which to extend the result byte array to
     * @return the byte array containing the data for this object.
     */
    public byte[] toByteArray(int extend) {
        byte[] result = null;
        byte[] dat = toByteArray();
        if(dat.length == extend) {
            return dat;
        } else {
            // Negative values are sign-extended: -2 with extend 10 gives nine ff bytes then fe,
            // while 5 gives nine 00 bytes then 05. An extend of 0 yields an empty array; a
            // negative one throws NegativeArraySizeException here.
            result = new byte[extend];

            //MSB 0 indicates positive and 
            //MSB 1 indicates negative number.
            if((dat[0] & 0x80) == 0x80) {
                for(int i = 0; i < extend; i++) {
                    result[i] = (byte)0xff;
                }
            }

            //Now dat can be smaller than result or 
            //bigger than result
            if(dat.length < extend) {
                System.arraycopy(dat, 
                0, 
                result, 
                extend - dat.length, 
                dat.length);
            } else {
                // A shorter target keeps only the low-order bytes, so 0x100000002 with extend 4
                // gives 00 00 00 02.
                System.arraycopy(dat, 
                dat.length - extend, 
                result, 
                0, 
                extend);
            }
        }
        return  result;
    }

    /**
     * Returns the type of this DataType object
     *
     * @return the type of this DataType object
     * @see vrts.ob.ci.lang.dom.IDataType
     */
    public int getType() {
        return 4;
    }

    /**
     * returns the byte value of this object.
     *
     * @return the byte value of this object.
     */
    public byte byteValue() {
        // Narrowing keeps only the low bits, so 300 gives a byteValue of 44.
        return (byte)m_magnitude;
    }

    /**
     * returns a copy of this instance
     * @exception CloneNotSupportedException if clone failed
     * @return  a copy of this instance
     */
    public Object clone() throws CloneNotSupportedException {
        Int64 clObj = (Int64)super.clone();
        clObj.m_magnitude = this.m_magnitude;
        return clObj;
    }

    /**
     * Determines if this Int64 object equals the given object.
     * Two different objects of this type representing the same
     * internal value are equal.
     * @param obj - the object to be compared with this Int64 object
     * @return boolen indicating whether the given object equals
     *         this Int64 object.
     */
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        // A non-Int64 object reaches false below unless super.equals has already accepted it.
        if(super.equals(obj)) {
            return true;
        }
        if((obj instanceof Int64) == false) {
            return false;
        }
        if(((Int64)obj).m_magnitude == 
           this.m_magnitude) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Initializes from given byte array, using at most the last 8 bytes
     * of the given count.
     * @param data array from which to initialize
     * @param dataSize represents the number of bytes to initialize
     */
    public void fromByteArray(byte[] data, int dataSize) {
        // dataSize must lie in 1..data.length, otherwise IllegalArgumentException. A null array
        // throws NullPointerException from data.length.
        if(data.length >= dataSize && dataSize > 0) {
            m_magnitude = 0;
            // Bytes are taken from the end of the array, not its start: the last min(dataSize, 8)
            // bytes are read, so {1, 2, 3} with dataSize 2 yields 0x0203.
            int end = data.length;
            int loop = dataSize < size ? dataSize : size;
            // Only the first byte is sign-extended by the widening cast; the rest are masked. So
            // {0xff, 0xfe} gives -2 and {0x00, 0xfe} gives 254.
            m_magnitude = (long)data[end - loop];
            loop--;
            for(; loop > 0; loop--) {
                m_magnitude <<= 8;
                m_magnitude |= (data[end - loop] & 0xff);
            }
        } else {
            throw new IllegalArgumentException("Data size mismatch");
        }
    }

    /** Returns a hash code value for this object,
     *  always the same value if this object compares equal to another
     *  but not necessarily a different value if the objects are different.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        byte[] array = toByteArray();
        int code = 0;
        for(int i = 0; i < array.length; i++) {
            // Runs over the same 8 bytes that derive only from m_magnitude, so equal values hash
            // alike. For example, 1 hashes to 1.
            code = 31 * code + (array[i] & 0xff);
        }
        return code;
    }

    /**
     * returns the int value of this object.
     *
     * @return the int value of this object.
     */
    public int intValue() {
        // Narrowing keeps only the low 32 bits, so 0x100000001 gives 1.
        return (int)m_magnitude;
    }

    /**
     * returns the long value of this object.
     *
     * @return the long value of this object.
     */
    public long longValue() {
        return m_magnitude;
    }

    /**
     * returns the short value of this object.
     *
     * @return the short value of this object.
     */
    public short shortValue() {
        return (short)m_magnitude;
    }

    /**
     * returns a string representation of this object.
     *
     * @return  a string representation of this object.
     */
    public String toString() {
        return Long.toString(m_magnitude);
    }

    /**
     * returns a string representation of this object.
     * @param radix radix in which to format
     * @return  a string representation of this object.
     */
    public String toString(int radix) {
        return Long.toString(m_magnitude, radix);
    }

    /**
     * Compares this with another IDataType.
     *
     * @param obj the other IDataType object to be compared.
     * @return 2 if the other object is null.
     *         3 if the other object is not an Int64.
     *         -1, 0 or 1 thereafter.
     */
    public int compareTo(Object obj) {
        if(obj == null) {
            // 2 and 3 are sentinel results outside -1..1, returned before any value comparison.
            return 2;
        }
        if((obj instanceof Int64) == false) {
            return 3;
        }
        return compareTo((Int64)obj);
    }

    /**
     * Compares this with another Int64.
     *
     * @param dInt64 The other Int64 object.
     * @return 2 if dInt64 is null, otherwise -1, 0 or 1.
     */
    public int compareTo(Int64 dInt64) {
        if(dInt64 == null) {
            return 2;
        }
        byte[] thisBytes = this.toByteArray();
        byte[] otherBytes = dInt64.toByteArray();
        int ix = 0;

        if(thisBytes.length < otherBytes.length) {
            return -1;
        }
        if(thisBytes.length > otherBytes.length) {
            return 1;
        }
        for(ix = 0; ix < thisBytes.length; ix++) {
            // The first byte carries the sign, so it compares signed and the others unsigned.
            int d1 = ix == 0 ? thisBytes[ix] : thisBytes[ix] & 0xff;
            int d2 = ix == 0 ? otherBytes[ix] : otherBytes[ix] & 0xff;
            if(d1 < d2) {
                return -1;
            }
            if(d1 > d2) {
                return 1;
            }
        }
        return 0;
    }
}

/*
 * Stores a signed 32-bit value and converts it to and from big-endian byte arrays. Short input is
 * sign-extended, and output is padded or truncated to a requested length. Construction from bytes
 * or from another SignedNumber goes through fromByteArray, and equality, hashing and ordering all
 * use the stored int.
 */
package vrts.ob.ci.lang.dom;

/**
 * 32 bit signed number
 */
public class Int32 extends SignedNumber {

    private int  m_magnitude;
    public final static int  size = 4;

    public Int32() {

    }

    public Int32(byte[] data) {

	// Reads the whole array, so only its last four bytes count; an empty array throws
	// IllegalArgumentException.
	this.fromByteArray(data,data.length);
    }

    public Int32(int val) {

	m_magnitude = val;
    }

    public Int32(SignedNumber num) {

	// Copies through the other number's bytes, so a wider value keeps only its low four bytes.
	this(num.toByteArray());
    }

    public final int getSize() {

	return(Int32.size);
    }

    public void fromByteArray(byte[] data) {

	this.fromByteArray(data,getSize());
    }

    public byte[] toByteArray() {

	byte[] data = new byte[Int32.size];

        data[0] = (byte)(m_magnitude >>> 24);
        data[1] = (byte)((m_magnitude >>> 16) & 0xFF);
        data[2] = (byte)((m_magnitude >>> 8) & 0xFF);
        data[3] = (byte)(m_magnitude & 0xFF);

        return data;
    }

    public byte[] toByteArray(int length) {

        byte[] temp = toByteArray();
        byte[] data = null;

        if(temp.length == length) {

	    data = temp;
        }else {

            // A shorter length keeps only the low bytes: 0x00012345 cut to 2 bytes gives 23 45 and
            // loses the high part.
            data = new byte[length];

            // A set top bit means the value is negative, so the new array is filled with 0xFF
            // before the copy; -2 widened to 6 bytes gives FF FF FF FF FF FE.
            if((temp[0] & 0x80) == 0x80) { // negative numbers

                    for(int i=0;i<length;i++) {

                        data[i] = (byte)0xFF;
                    }
            }

            if(temp.length < length) {

    	        //Fill with 0s or negative filler to the left
     	        System.arraycopy(temp,0,data,length - temp.length,temp.length);
            }else {

                //Use as much of the array as can fit
                System.arraycopy(temp,temp.length - length,data,0,length);
            }
        }
         
        return data;
    }

    public int getType() {

	return 2;
    }

    public byte byteValue() {

        // Narrowing keeps the low bits, so 300 gives 44; shortValue likewise keeps the low 16
        // bits.
        return((byte)m_magnitude);
    }

    public Object clone() throws CloneNotSupportedException {

	Int32 i32 = (Int32)super.clone();
	i32.m_magnitude = m_magnitude;

	return(i32);
    }

    public boolean equals(Object o){

	if(o == null) {

	    return(false);
	}

	if(super.equals(o) == true) {

	    // Same instance
	    return(true);
	}

	if(o instanceof Int32 == false) { 

	    return(false);
	}

	Int32 value = (Int32)o;
	if(value.m_magnitude == m_magnitude) {

	    return(true);
	}else {

	    return(false);
	}
    }

    public void fromByteArray(byte[] data, int length) {

	// length must be from 1 to data.length, or IllegalArgumentException is thrown.
	if((data.length < length) || (length <= 0)) {

	    throw new IllegalArgumentException("Data size mismatch");
	}

	m_magnitude = 0;

	// Reads the last min(length, 4) bytes of data, not the first ones. The first byte read stays
	// signed, so the result is sign-extended, and the later bytes are ORed in unsigned: FF FE with
	// length 2 starts at -1, then shifts and ORs in 0xFE to give -2.
	int index = data.length;
	int count = (length < Int32.size ? length : Int32.size);
	m_magnitude = data[index - count];

	count--;

        for(;count > 0;count--) {

	    m_magnitude <<= 8;
	    m_magnitude |= (data[index - count] & 0xFF);
        }
    }

    public int hashCode() {

	int code = 0;
	byte[] data = toByteArray();

        for(int i=0;i < data.length;i++) {

            // Folds in the four unsigned bytes, high byte first, so equal values always hash
            // alike.
            code = 31*code + (data[i] & 0xFF);
        }

	return(code);
    }

    public int intValue() {

	return(m_magnitude);
    }

    public long longValue() {

	// Widening to long keeps the sign, so -1 stays -1.
	return(m_magnitude);
    }

    public short shortValue() {

	return((short)m_magnitude);
    }

    public String toString() {

	return(Integer.toString(m_magnitude));
    }

    public String toString(int radix) {

	return(Integer.toString(m_magnitude,radix));
    }

    public int compareTo(Object o) {

	// Null gives 2 and a non-Int32 gives 3, codes outside the usual -1, 0 and 1.
	if(o == null) {

	    return(2);
	}

	if(o instanceof Int32 == false) {

	    return(3);
	}

	return(compareTo((Int32)o));
    }

    public int compareTo(final Int32 value) {

        if(value == null) {

            return(2);
        }

        byte[] data = toByteArray();
        byte[] in = value.toByteArray();

        // A shorter byte form counts as the smaller value before any bytes are compared.
        if(data.length < in.length) {

            return(-1);
        }

        if(data.length > in.length) {

            return(1);
        }

        // The first byte carries the sign, so it compares signed and the others unsigned: -1 (FF
        // FF FF FF) is less than 1.
        for(int i=0;i < data.length;i++){

            int i1 = i == 0 ? data[i] : data[i] & 0xFF;
            int i2 = i == 0 ? in[i] : in[i] & 0xFF;

            if(i1 < i2) {

                return(-1);
            }

            if(i1 > i2) {

                return(1);
            }
        }

        return(0);
    }
}

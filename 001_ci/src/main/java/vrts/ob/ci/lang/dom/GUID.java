/*
 * Holds a 16-byte identifier as four big-endian int words and converts it between those words, a
 * 16-byte array and 38-character braced hex text. The int-and-shorts constructor, the string
 * constructor and fromByteArray each assemble the same four words, and toByteArray takes them
 * apart again byte for byte. toString, hashCode, equals, compareTo and clone all work from those
 * four words. Text written by toString has exactly the layout the string constructor reads, so the
 * two round-trip.
 */
package vrts.ob.ci.lang.dom;

/**
 * Class to encapsulate a GUID
 */
public class GUID implements Cloneable, IDataType {

    /**
     * Number of bytes in every array from toByteArray, and the number of bytes fromByteArray
     * reads.
     */
    public final static int size =16;
    /**
     * The four words hold bytes 0-3, 4-7, 8-11 and 12-15 in big-endian order; an empty GUID leaves
     * all of them 0.
     */
    private int m_data1;
    private int m_data2;
    private int m_data3;
    private int m_data4;
    // Indexed by (character - '0'); maps hex digits in either case to their value
    private static int[] HexCharToDec =
    {
      0x0,0x1,0x2,0x3,0x4,0x5,0x6,0x7,0x8,0x9,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0xa,0xb,0xc,0xd,0xe,0xf,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0xa,0xb,0xc,0xd,0xe,0xf
    };

    /**
     * Digits for toString in upper case, so a string parsed in lower case prints back in upper
     * case.
     */
    private static char[] HexChars =
    {
      '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'
    };

    /**
     * Creates an empty GUID
     */
    public GUID() {

    }

    /**
     * Creates a GUID
     * @param data1 first 4 bytes
     * @param data2H upper 2 bytes of the second 4 bytes
     * @param data2L lower 2 bytes of the second 4 bytes
     * @param data3 last 8 bytes
     */
    public GUID(Uint32 data1,DOMUnsignedShort data2H,
                             DOMUnsignedShort data2L,byte[] data3) {

        m_data1 = data1.intValue();
        byte[] temp = data2H.toByteArray();
        // A byte widens to an int with sign extension, so each later byte is masked after its
        // shift: a byte 0x80 shifted left 16 gives 0xFF800000, and the 0xffffff mask cuts it to
        // 0x00800000 so the byte placed above it survives the OR. The first byte needs no mask
        // because the shift by 24 pushes its sign bits out of the int.
        m_data2 = temp[0]<<24;
        m_data2|=((temp[1]<<16)&0xffffff);
        temp = data2L.toByteArray();
        m_data2|=((temp[0]<<8)&0xffff);
        m_data2|=(temp[1]&0xff);
        // data3 must hold at least 8 bytes; bytes 0-3 become the third word and bytes 4-7 the
        // fourth, and a shorter array throws ArrayIndexOutOfBoundsException.
        m_data3 = data3[0]<<24;
        m_data3|=((data3[1]<<16)&0xffffff);
        m_data3|=((data3[2]<<8)&0xffff);
        m_data3|=(data3[3]&0xff);
        m_data4 = data3[4]<<24;
        m_data4|=((data3[5]<<16)&0xffffff);
        m_data4|=((data3[6]<<8)&0xffff);
        m_data4|=(data3[7]&0xff);
    }

    /**
     * Creates a GUID from its string form
     * @param value String representation of a GUID - 38 characters
     *        including the enclosing braces and - separators
     */
    public GUID(String value) throws Exception {

	     // Only the length is checked; positions 0 and 37 and the dash positions 9, 14, 19 and 24
	     // are never read, so any characters there are accepted.
	     if(value.length()!=38)
	       throw new IllegalArgumentException("Bad string as parameter to GUID constructor");

         // The fixed indexes below treat each character as one byte of this array.
         byte[] temp = value.getBytes();
         byte[] tempEl = new byte[4];

         // Each byte is built from two characters: the table value of the first, shifted up 4,
         // ORed with the value of the second, so "A7" gives 0xa<<4 | 0x7 = 0xA7. A character below
         // '0' gives a negative index and one past the table's end an index out of range; both
         // throw ArrayIndexOutOfBoundsException. Non-hex characters inside the range read as 0.
         tempEl[0] = (byte)(HexCharToDec[temp[1]-48]<<4
                      |HexCharToDec[temp[2]-48]);
         tempEl[1] = (byte)(HexCharToDec[temp[3]-48]<<4
                      |HexCharToDec[temp[4]-48]);
         tempEl[2] = (byte)(HexCharToDec[temp[5]-48]<<4
                      |HexCharToDec[temp[6]-48]);
         tempEl[3] = (byte)(HexCharToDec[temp[7]-48]<<4
                      |HexCharToDec[temp[8]-48]);

         m_data1 = tempEl[0]<<24;
         m_data1|=((tempEl[1]<<16)&0xffffff);
         m_data1|=((tempEl[2]<<8)&0xffff);
         m_data1|=(tempEl[3]&0xff);

         // Characters 10-13 and 15-18 form the second word, skipping the dash at 14.
         tempEl[0] = (byte)(HexCharToDec[temp[10]-48]<<4
                      |HexCharToDec[temp[11]-48]);
         tempEl[1] = (byte)(HexCharToDec[temp[12]-48]<<4
                      |HexCharToDec[temp[13]-48]);
         tempEl[2] = (byte)(HexCharToDec[temp[15]-48]<<4
                      |HexCharToDec[temp[16]-48]);
         tempEl[3] = (byte)(HexCharToDec[temp[17]-48]<<4
                      |HexCharToDec[temp[18]-48]);

         m_data2 = tempEl[0]<<24;
         m_data2|=((tempEl[1]<<16)&0xffffff);
         m_data2|=((tempEl[2]<<8)&0xffff);
         m_data2|=(tempEl[3]&0xff);

         // Characters 20-23 and 25-28 give the third word; the fourth then takes characters 29-36
         // with no separator, matching the 12-digit last group that toString writes.
         tempEl[0] = (byte)(HexCharToDec[temp[20]-48]<<4
                      |HexCharToDec[temp[21]-48]);
         tempEl[1] = (byte)(HexCharToDec[temp[22]-48]<<4
                      |HexCharToDec[temp[23]-48]);
         tempEl[2] = (byte)(HexCharToDec[temp[25]-48]<<4
                      |HexCharToDec[temp[26]-48]);
         tempEl[3] = (byte)(HexCharToDec[temp[27]-48]<<4
                      |HexCharToDec[temp[28]-48]);

         m_data3 = tempEl[0]<<24;
         m_data3|=((tempEl[1]<<16)&0xffffff);
         m_data3|=((tempEl[2]<<8)&0xffff);
         m_data3|=(tempEl[3]&0xff);

         tempEl[0] = (byte)(HexCharToDec[temp[29]-48]<<4
                      |HexCharToDec[temp[30]-48]);
         tempEl[1] = (byte)(HexCharToDec[temp[31]-48]<<4
                      |HexCharToDec[temp[32]-48]);
         tempEl[2] = (byte)(HexCharToDec[temp[33]-48]<<4
                      |HexCharToDec[temp[34]-48]);
         tempEl[3] = (byte)(HexCharToDec[temp[35]-48]<<4
                      |HexCharToDec[temp[36]-48]);

         m_data4 = tempEl[0]<<24;
         m_data4|=((tempEl[1]<<16)&0xffffff);
         m_data4|=((tempEl[2]<<8)&0xffff);
         m_data4|=(tempEl[3]&0xff);
    }

    /**
     * Return the size of the GUID
     */
    public int getSize() {

        return GUID.size;
    }

    /**
     * Set values from a byte array
     */
    public void fromByteArray(byte[] array) {

        // Any failure, such as a null or short array, becomes IllegalArgumentException; words
        // assigned before the failing index keep their new values, so the GUID can be left partly
        // updated.
        try {
            m_data1 = array[0]<<24;
            m_data1|=((array[1]<<16)&0xffffff);
            m_data1|=((array[2]<<8)&0xffff);
            m_data1|=(array[3]&0xff);

            m_data2 = array[4]<<24;
            m_data2|=((array[5]<<16)&0xffffff);
            m_data2|=((array[6]<<8)&0xffff);
            m_data2|=(array[7]&0xff);

            m_data3 = array[8]<<24;
            m_data3|=((array[9]<<16)&0xffffff);
            m_data3|=((array[10]<<8)&0xffff);
            m_data3|=(array[11]&0xff);

            m_data4 = array[12]<<24;
            m_data4|=((array[13]<<16)&0xffffff);
            m_data4|=((array[14]<<8)&0xffff);
            m_data4|=(array[15]&0xff);
        } catch (Exception e) {
            throw new IllegalArgumentException("Incorrect data received for GUID");
        }
    }

    /**
     * Return a byte array representation of the number
     */
    public byte[] toByteArray() {

        byte byteData[] = new byte[size];

        try {
	        // The unsigned shift and the 0xFF mask take each word's bytes from high to low, the
	        // inverse of fromByteArray.
	        byteData[0] = (byte)(m_data1 >>> 24);
	        byteData[1] = (byte)((m_data1 >>> 16) & 0xFF);
	        byteData[2] = (byte)((m_data1 >>> 8) & 0xFF);
	        byteData[3] = (byte)(m_data1 & 0xFF);
	        byteData[4] = (byte)(m_data2 >>> 24);
	        byteData[5] = (byte)((m_data2 >>> 16) & 0xFF);
	        byteData[6] = (byte)((m_data2 >>> 8) & 0xFF);
	        byteData[7] = (byte)(m_data2 & 0xFF);
	        byteData[8] = (byte)(m_data3 >>> 24);
	        byteData[9] = (byte)((m_data3 >>> 16) & 0xFF);
	        byteData[10] = (byte)((m_data3 >>> 8) & 0xFF);
	        byteData[11] = (byte)(m_data3 & 0xFF);
	        byteData[12] = (byte)(m_data4 >>> 24);
	        byteData[13] = (byte)((m_data4 >>> 16) & 0xFF);
	        byteData[14] = (byte)((m_data4 >>> 8) & 0xFF);
	        byteData[15] = (byte)(m_data4 & 0xFF);
	        return byteData;
	    } catch (Exception e) {
	        throw new IllegalArgumentException("Unable to write to byte array");
	    }
    }

    /**
     * Hashcode for the GUID
     */
    public int hashCode() {

        // Only the first word and the top half of the second feed the hash, so GUIDs that differ
        // only in later bytes collide; equal GUIDs still hash alike because equals compares all
        // four words.
        return m_data1^(m_data2>>>16);
    }

    /**
     * Check for equality of the GUID instances
     */
    public boolean equals(Object obj) {

        if (obj==null) return false;

        if (this==obj) return true;

        // A non-GUID argument fails the cast and returns false; a subclass instance with the same
        // words compares equal.
        try {
            GUID gu = (GUID)obj;
            if(m_data1!=gu.m_data1||m_data2!=gu.m_data2
               ||m_data3!=gu.m_data3||m_data4!=gu.m_data4) {
                return false;
            }
            return true;
        } catch (ClassCastException cc) {
            return false;
        }
    }


    /**
     * Print the GUID
     */
    public String toString() {

    	byte tempByte;
    	StringBuffer strBuff = new StringBuffer();

        strBuff.append("{");
        byte guidArray[] = toByteArray();
        int k=0;

        for(;k<4;k++) {
            // Each byte becomes two digits, high nibble first; masking with 0xf keeps the index in
            // 0-15 even for negative bytes, so byte 0xA7 prints "A7".
            tempByte = (byte)((guidArray[k]>>4)&0xf);
            tempByte%=16;
            strBuff.append(HexChars[tempByte]);
            tempByte = (byte)(guidArray[k]&0xf);
            tempByte%=16;
            strBuff.append(HexChars[tempByte]);
        }
        strBuff.append('-');

         for(;k<6;k++) {
            tempByte = (byte)((guidArray[k]>>4)&0xf);
            tempByte%=16;
            strBuff.append(HexChars[tempByte]);
            tempByte = (byte)(guidArray[k]&0xf);
            tempByte%=16;
            strBuff.append(HexChars[tempByte]);
        }
        strBuff.append('-');

         for(;k<8;k++) {
            tempByte = (byte)((guidArray[k]>>4)&0xf);
            tempByte%=16;
            strBuff.append(HexChars[tempByte]);
            tempByte = (byte)(guidArray[k]&0xf);
            tempByte%=16;
            strBuff.append(HexChars[tempByte]);
        }
        strBuff.append('-');

        // Writes bytes 8-15; the dash added when k reaches 10 splits them into groups of 2 and 6
        // bytes, which gives the 8-4-4-4-12 digit layout.
        for(;k<guidArray.length;) {
            tempByte = (byte)((guidArray[k]>>4)&0xf);
            tempByte%=16;
            strBuff.append(HexChars[tempByte]);
            tempByte = (byte)(guidArray[k]&0xf);
            tempByte%=16;
            strBuff.append(HexChars[tempByte]);
            if(++k==10)
               strBuff.append('-');
        }
        strBuff.append("}");
        return strBuff.toString();
    }

    /**
     * Deep clone of the GUID Instance
     */
    public Object clone() throws CloneNotSupportedException {

         // super.clone already copies the four int words; the byte round trip writes the same
         // values into them again.
         GUID gu = (GUID)super.clone();
         gu.fromByteArray(toByteArray());

         return gu;
    }

    /**
     * Compares this object with the specified object for
     * order by comparing their string representations
     */
    public int compareTo(Object value) {

        int compReturn = 0;

        // Null gives 2 and a non-GUID gives 3 rather than a sign-based result, so callers must
        // tell these codes apart from ordinary order.
        if(value == null) return(2);
        if(value instanceof GUID == false) compReturn = 3;
        else {
            // Both strings have the same length and use digits 0-9 then A-F, which sort in value
            // order, so this orders GUIDs by their bytes from first to last.
            compReturn = toString().compareTo(((GUID)value).toString());
        }
        return(compReturn);

    }

    /**
     * Return the data type for GUID
     */
    public int getType() {

        // The same type code that I18N.marshall passes when it stores a GUID as its Catalog
        // property.
        return 9;
    }
}

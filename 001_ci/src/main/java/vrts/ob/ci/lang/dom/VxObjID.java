package vrts.ob.ci.lang.dom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMStreamFactory;

/**
 * VxObjID represents a system  internal object. Each
 * object within the system will have a unique hosting
 * infrastructure ID.
 */
public class VxObjID implements java.lang.Cloneable, IDataType {
    /**
     * Byte width reported by getSize. toByteArray's length comes from the stream encoding of the
     * GUID and is not checked against this.
     */
    public static final int size = 16;

    /**
     * the actual object id
     */
    private GUID m_value = null;

    /**
     * Constructor. Initializes empty VxObjID.
     */
    public VxObjID() {
        m_value = new GUID();
    }

    /**
     * Constructor. Initializes to given GUID.
     * @param value the GUID value
     */
    public VxObjID(GUID value) {
        try {
            // A null value throws NullPointerException here. If the clone fails, m_value is left
            // null.
            m_value = (GUID)value.clone();
        } catch (CloneNotSupportedException e) {
            // ignored
        }
    }

    /**
     * returns the size of this object
     * @return the size of this object
     */
    public int getSize() {
        return size;
    }

    /**
     * Initializes from given byte array. All data is used.
     * @param data array from which to initialize
     */
    public void fromByteArray(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DOMInputStream dis = DOMStreamFactory.getDefaultDOMInputStream(bais);
            m_value = dis.readGUID();
            bais.close();
            dis.close();
        } catch (Exception excp) {
            // Every failure, including null or too-short data, surfaces as
            // IllegalArgumentException with the original cause dropped. If readGUID threw, m_value
            // keeps its previous value.
            throw new IllegalArgumentException("Incorrect data received for VxObjID");
        }
    }

    /**
     * Returns a byte array containing the data for this object.
     * @return the byte array containing the data for this object.
     * @see fromByteArray(byte[])
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            DOMOutputStream dos = DOMStreamFactory.getDefaultDOMOutputStream(bos);
            dos.writeGUID(m_value);
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after
            // both closes.
            bos.close();
            dos.close();
            return bos.toByteArray();
        } catch (Exception excp) {
            throw new IllegalArgumentException("Unable to write to byte array");
        }
    }

    /**
     * Determines if this object equals the given object.
     * Two different objects of this type representing the same
     * internal value are equal.
     * @param obj the object to be compared with this VxObjID
     * @return boolean indicating whether the given object equals
     *         this VxObjID
     */
    public boolean equals(Object obj) {
        if((obj == null)) {
            return false;
        }
        if(this == obj) {
            return true;
        }
        try {
            // Other types are rejected by catching ClassCastException, so subclasses of VxObjID
            // are accepted.
            VxObjID vxObj = (VxObjID)obj;
            return m_value.equals(vxObj.m_value);
        } catch (ClassCastException excp) {
            // not a VxObjID
        }
        return false;
    }

    /**
     * Returns a hash code value for this object,
     * always the same value if this object compares equal to another
     * but not necessarily a different value if the objects are different.
     *
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Derived from the GUID alone, just as equals compares only the GUID.
        return m_value.hashCode();
    }

    /**
     * returns a copy of this instance
     * @exception CloneNotSupportedException if clone failed
     * @return  a copy of this instance
     */
    public Object clone() throws java.lang.CloneNotSupportedException {
        VxObjID clObj = (VxObjID)super.clone();
        // Replaces the reference copied by super.clone, so the copy does not share this object's
        // GUID reference.
        clObj.m_value = (GUID)m_value.clone();
        return clObj;
    }

    /**
     * returns a string representation of this object.
     *
     * @return  a string representation of this object.
     */
    public String toString() {
        return m_value.toString();
    }

    /**
     * Compares this with another IDataType.
     *
     * @param obj the other IDataType object to be compared.
     * @return 2 if the other object is null ;
     *         3 if the other object is not an VxObjID ;
     *         otherwise the result of comparing the GUIDs.
     */
    public int compareTo(Object obj) {
        if(obj == null) {
            // 2 and 3 are sentinel codes for null and a foreign type, returned before the GUIDs
            // are compared.
            return 2;
        }
        if((obj instanceof VxObjID) == false) {
            return 3;
        }
        return m_value.compareTo(((VxObjID)obj).m_value);
    }

    /**
     * Returns the type of this DataType object
     *
     * @return the type of this DataType object
     * @see vrts.ob.ci.lang.dom.IDataType
     */
    public int getType() {
        return 11;
    }
}

package vrts.ob.ci.compat30.dom;

import java.util.Hashtable;

import vrts.ob.ci.dom.IOperation;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.utils.XError;

/**
 * An operation of the ISIS 3.0 protocol: the operation number within an interface, run on an
 * object through the provider that serves the interface there. It is sent inside an
 * OperationRequest30 and never read back.
 */
public class ISISOperation implements IOperation, DOMSerializable {
    /**
     * The values that can be set, with the property type each is sent as.
     */
    private static final String[] KEYS = {"ObjectId", "InterfaceId", "ClientId", "OperationFlag",
        "InputPropertySet"};
    private static final int[] TYPES = {11, 9, 3, 3, 10};

    private int m_operationType;
    private int m_operationId;
    private Hashtable m_values = new Hashtable();

    /**
     * @param operationType the kind of operation; callers pass 0
     * @param operationId the number of the operation within its interface
     */
    public ISISOperation(int operationType, int operationId) {
        m_operationType = operationType;
        m_operationId = operationId;
        m_values.put("ClientId", new Uint32());
        m_values.put("OperationFlag", new Uint32());
        m_values.put("InputPropertySet", new PropertySet());
    }

    /**
     * Sets one value of the operation: ObjectId (VxObjID), InterfaceId (GUID), ClientId
     * (Uint32, default 0), OperationFlag (Uint32, default 0; bit 0 asks for an asynchronous
     * run) or InputPropertySet (PropertySet, default empty).
     * @exception XError -805306370 if the key is none of these or the value is null
     */
    public void setOperationValue(String key, Object value) throws XError {
        if (value == null || indexOf(key) == -1) {
            throw new XError(-805306370, false);
        }
        m_values.put(key, value);
    }

    private static int indexOf(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds OperationType, OperationId and every value set to the set.
     */
    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        try {
            outputPropertySet.insert(new Property(3, 0L, "OperationType", new Uint32(m_operationType)));
            outputPropertySet.insert(new Property(3, 0L, "OperationId", new Uint32(m_operationId)));
            for (int i = 0; i < KEYS.length; i++) {
                if (m_values.containsKey(KEYS[i])) {
                    outputPropertySet.insert(new Property(TYPES[i], 0L, KEYS[i], m_values.get(KEYS[i])));
                }
            }
        } catch (XError e) {
            throw new DataMarshallException("Failed to marshall operation.");
        }
    }

    public void fromInputStream(DOMInputStream dis) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public void toOutputStream(DOMOutputStream dos) throws DataMarshallException {
        PropertySet outputPropertySet = new PropertySet();
        marshall(outputPropertySet);
        dos.writePropertySet(outputPropertySet);
    }

    public int getDOMObjectType() {
        return ISISPlugin.ISIS_OPERATION;
    }
}

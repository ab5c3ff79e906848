/*
 * Wraps an ISISOperation as a message that can only be sent: marshalling hands the whole set to
 * the operation, unmarshalling always fails, and the message type is fixed at 7.
 */
package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;

/**
 * Sends an ISISOperation to the server; the reply is an OperationResponse30.
 */
public class OperationRequest30 implements NewDOMSerializable {
    private ISISOperation m_operation;

    public OperationRequest30(ISISOperation operation) {
        m_operation = operation;
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        // A null operation given to the constructor only fails here, when the message is
        // marshalled.
        m_operation.marshall(outputPropertySet);
    }

    public int getMessageType() {
        return 7;
    }
}

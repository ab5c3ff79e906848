package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Uint32;

/**
 * The server's reply to a LogOnRequest. A refused log-on normally comes as a non-zero result of
 * the UCL packet with no payload; a payload may carry a Result (Uint32, 0 for success).
 */
public class LogOnResponse implements NewDOMSerializable {
    private Uint32 m_result = new Uint32(0);

    public LogOnResponse() {
    }

    public LogOnResponse(Database parentDatabase) {
    }

    /**
     * @return the Result of the reply; 0 if it had none
     */
    public Uint32 getResult() {
        return m_result;
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        try {
            Property result = inputPropertySet.getProperty("Result");
            if (result != null) {
                m_result = (Uint32) result.getValue();
            }
        } catch (Exception e) {
            throw new DataMarshallException("Failed to un-marshall log-on response.");
        }
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public int getMessageType() {
        return ISISPlugin.LOGON_RESPONSE;
    }
}

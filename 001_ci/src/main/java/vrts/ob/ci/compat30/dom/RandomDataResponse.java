package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Binary;

/**
 * The server's random data (property Data, Binary) for a LogOnRequest, which needs at least 448
 * bytes of it.
 */
public class RandomDataResponse implements NewDOMSerializable {
    private byte[] m_randomData;

    public RandomDataResponse() {
    }

    public RandomDataResponse(Database parentDatabase) {
    }

    /**
     * @return the random data, or null before unmarshall
     */
    public byte[] getRandomData() {
        return m_randomData;
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        try {
            m_randomData = ((Binary) inputPropertySet.getProperty("Data").getValue()).toByteArray();
        } catch (Exception e) {
            throw new DataMarshallException("Failed to un-marshall random data.");
        }
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public int getMessageType() {
        return ISISPlugin.GET_RANDOM_DATA_RESPONSE;
    }
}

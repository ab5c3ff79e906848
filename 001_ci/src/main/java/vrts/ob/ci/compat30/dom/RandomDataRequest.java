package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;

/**
 * Asks the server for the random data that the log-on data is spliced into. It has no
 * properties.
 */
public class RandomDataRequest implements NewDOMSerializable {

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
    }

    public int getMessageType() {
        return ISISPlugin.GET_RANDOM_DATA_REQUEST;
    }
}

package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Binary;

/**
 * The server's reply to a DownloadFileRequest30: the whole file as its Data (Binary).
 */
public class DownloadFileResponse30 implements NewDOMSerializable {
    private byte[] m_data;

    public DownloadFileResponse30() {
    }

    public DownloadFileResponse30(Database parentDatabase) {
    }

    /**
     * @return the bytes of the file, or null before unmarshall
     */
    public byte[] getData() {
        return m_data;
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        try {
            m_data = ((Binary) inputPropertySet.getProperty("Data").getValue()).toByteArray();
        } catch (Exception e) {
            throw new DataMarshallException("Failed to un-marshall downloaded file.");
        }
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public int getMessageType() {
        return 10;
    }
}

/*
 * Builds the client's request for one whole file. The name given to the constructor is written as
 * the single FileName property, and the server answers with a DownloadFileResponse30. The request
 * is only ever written, so reading it back always throws.
 */
package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * Asks the server for a whole file by its FileName; the reply is a DownloadFileResponse30.
 */
public class DownloadFileRequest30 implements NewDOMSerializable {
    private UnicodeString m_fileName;

    public DownloadFileRequest30(UnicodeString fileName) {
        m_fileName = fileName;
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        throw new DataMarshallException("This method is not supported.");
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        try {
            // Type 7 carries a UnicodeString, as ServerName does in Capabilities30. Any failure
            // while inserting becomes a DataMarshallException.
            outputPropertySet.insert(new Property(7, 0L, "FileName", m_fileName));
        } catch (Exception e) {
            throw new DataMarshallException("Failed to marshall download request.");
        }
    }

    public int getMessageType() {
        // The reply, DownloadFileResponse30, has message type 10.
        return 9;
    }
}

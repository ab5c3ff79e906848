package vrts.isis.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Capabilities;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * The capabilities the client and the server of the ISIS 3.0 protocol exchange before log-on:
 * the protocol Version, the AuthMechanisms mask (bit 0 native log-on, bit 2 DCOM), the
 * PingToken the server answers UDP pings with (0: not pinged) and the server's ServerName.
 * A new object holds the client's capabilities.
 */
public class Capabilities30 extends Capabilities implements DOMSerializable, NewDOMSerializable {
    /**
     * The key of the DES encryptor that protects the log-on data; the server uses the same.
     */
    public static final String LOGON_KEY = "PLACEHOLDER_KEY";

    private Uint32 m_version = new Uint32(0x00030000);
    private Uint32 m_authMechanisms = new Uint32(1);
    private Uint32 m_pingToken = new Uint32(0);
    private UnicodeString m_serverName;

    public Uint32 getPingToken() {
        return m_pingToken;
    }

    /**
     * @return the mask of the log-on mechanisms
     */
    public long getAuthMechanisms() {
        return m_authMechanisms.longValue();
    }

    /**
     * Version, AuthMechanisms and PingToken are required, ServerName is optional.
     */
    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
        try {
            m_version = (Uint32) inputPropertySet.getProperty("Version").getValue();
            m_authMechanisms = (Uint32) inputPropertySet.getProperty("AuthMechanisms").getValue();
            m_pingToken = (Uint32) inputPropertySet.getProperty("PingToken").getValue();
            Property serverName = inputPropertySet.getProperty("ServerName");
            m_serverName = serverName == null ? null : (UnicodeString) serverName.getValue();
        } catch (Exception e) {
            throw new DataMarshallException("Failed to un-marshall capabilities.");
        }
    }

    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        try {
            outputPropertySet.insert(new Property(3, 0L, "Version", m_version));
            outputPropertySet.insert(new Property(3, 0L, "AuthMechanisms", m_authMechanisms));
            outputPropertySet.insert(new Property(3, 0L, "PingToken", m_pingToken));
            if (m_serverName != null) {
                outputPropertySet.insert(new Property(7, 0L, "ServerName", m_serverName));
            }
        } catch (Exception e) {
            throw new DataMarshallException("Failed to marshall capabilities.");
        }
    }

    public void fromInputStream(DOMInputStream dis) throws DataMarshallException {
        unmarshall(dis.readPropertySet());
    }

    public void toOutputStream(DOMOutputStream dos) throws DataMarshallException {
        PropertySet outputPropertySet = new PropertySet();
        marshall(outputPropertySet);
        dos.writePropertySet(outputPropertySet);
    }

    public int getDOMObjectType() {
        return 1004;
    }

    public int getMessageType() {
        return 1004;
    }
}

/*
 * Builds the encrypted log-on message the client sends. The constructor picks the authentication
 * type. DCOM (type 4) is used when the auth info asks for it, the client runs on Windows and bit 2
 * of the server's mechanism mask is set; a native call then supplies the user name. Otherwise
 * native authentication (type 1) uses the supplied user name and password. marshall interleaves
 * the Unicode-encoded user name, password, system name and domain name with slices of the supplied
 * random data, encrypts the whole buffer with the given IEncryptor, and stores it with the
 * authentication type. unmarshall does nothing.
 */
package vrts.ob.ci.compat30.dom;

import java.io.ByteArrayOutputStream;

import vrts.ob.ci.compat30.io.ISISDOMOutputStream;
import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Binary;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.net.IAuthorisable;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.encryption.IEncryptor;

public class LogOnRequest implements NewDOMSerializable {
    /*
	 *	Data layout in log-on message
	 *
	 *	Random data 64 bytes
	 * 	User name
	 *	Random data 128 bytes
	 * 	Passwd
	 *	Random data 128 bytes
	 * 	SystemName
	 *	Random data 128 bytes
	 *	Domain name
	 *	Rest of the random data
	 */
    private static final int USER_NAME_LOCATION = 64;
    /**
     * These constants are offsets into the random data, not into the built message: each string is
     * inserted where the random data reaches that offset, so the random array must hold at least
     * 448 bytes.
     */
    private static final int USER_PASSWD_LOCATION = 192;
    private static final int SYSTEM_NAME_LOCATION = 320;
    private static final int DOMAIN_NAME_LOCATION = 448;

    private int m_authorizationType;
    private IAuthorisable m_authInfo;
    private String m_userName;
    private String m_passwd;
    private IEncryptor m_encryptor;
    /**
     * Random bytes supplied at construction; marshall throws if they are null.
     */
    private byte[] m_randomData;
    private String m_serverName;

    /**
     * Encodes the string in the ISIS stream's Unicode format and returns those bytes. On any
     * exception it returns null, which makes marshall fail when it reads the array length.
     */
    private byte[] getByteArray(UnicodeString value) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ISISDOMOutputStream out = new ISISDOMOutputStream(byteArrayOutputStream);
            out.writeUnicodeString(value);
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns true only when the native call yields a non-null user name, which then replaces
     * m_userName. Any Throwable, including a missing native library or class, is logged and gives
     * false.
     */
    private boolean doDCOMAuthentication() {
        String userName = null;
        try {
            userName = JNILibrary.authenticateServer(m_serverName);
        } catch (UnsatisfiedLinkError e) {
            if (Debug.debug) {
                Debug.write(this, "Failed to load DCOM library.");
                Debug.write(this, "Unsatisfied link error occured.");
            }
            return false;
        } catch (NoClassDefFoundError e) {
            if (Debug.debug) {
                Debug.write(this, "Failed to load DCOM library.");
                Debug.write(this, "No class definition found error occured.");
            }
            return false;
        } catch (Throwable e) {
            if (Debug.debug) {
                Debug.write(this, "Failed to load DCOM library.");
                Debug.write(this, "Error occured." + e);
            }
            return false;
        }
        if (userName != null) {
            m_userName = userName;
            if (Debug.debug)
                Debug.write(this, "User name after DCOM authentication: " + m_userName);
            return true;
        } else {
            if (Debug.debug)
                Debug.write(this, "DCOM Authentication failed.");
            return false;
        }
    }

    public LogOnRequest(IAuthorisable authInfo, IEncryptor encryptor, byte[] randomData, int serverAuthMechanisms, String serverName) throws Exception {
        m_authInfo = authInfo;
        m_encryptor = encryptor;
        m_randomData = randomData;
        m_serverName = serverName;
        // DCOMAUTH is read as a Boolean; if it is absent or false, native authentication is used.
        Boolean useDCOM = (Boolean) m_authInfo.getValue("DCOMAUTH");
        if (useDCOM != null && useDCOM.booleanValue()) {
            if (!System.getProperty("os.name").startsWith("Windows")) {
                if (Debug.debug)
                    Debug.write(this, "DCOM Authentication is asked, but it is not supported on client side.");
                throw new Exception("Wrong authentication mechanism. Not supported by client.");
            }
            // Bit 2 (value 4) of the server mask must be set, the same value assigned as the DCOM
            // authentication type below.
            if ( ((serverAuthMechanisms & (1<<2)) == 0L) ) {
                if (Debug.debug)
                    Debug.write(this, "DCOM Authentication is asked, but it is not supported on server side.");
                throw new Exception("Wrong authentication mechanism. Not supported by server");
            }
            if (Debug.debug)
                Debug.write(this, "Using DCOM Authentication.");
            m_authorizationType = 4;
            // Authentication runs inside the constructor, so a failure stops the request object
            // from being created at all.
            if (!doDCOMAuthentication())
                throw new Exception("DCOM authentication failed.");
        } else {
            if (Debug.debug)
                Debug.write(this, "Using Native Authentication.");
            m_authorizationType = 1;
        }
    }

    public void unmarshall(PropertySet inputPropertySet) throws DataMarshallException {
    }

    /**
     * The built buffer's length is the four encoded strings plus the random data. Example: with
     * 512 random bytes and encoded lengths U, P, S and D, the buffer holds random bytes 0-63, the
     * user name at offset 64, random bytes 64-191, and the password at 192+U. Then come random
     * bytes 192-319, the system name at 320+U+P, random bytes 320-447, the domain name at
     * 448+U+P+S, and the last 64 random bytes, for a total of 512+U+P+S+D.
     */
    public void marshall(PropertySet outputPropertySet) throws DataMarshallException {
        if (m_randomData == null)
            throw new DataMarshallException("Mandatory random data is not available.");
        try {
            // In DCOM mode the user name comes from the constructor's native call and the password
            // is empty. In native mode both are read again from the auth info on each call.
            if (m_authorizationType == 4) {
                if (Debug.debug)
                    Debug.write(this, "Using GUID as user name.");
                m_passwd = "";
            } else {
                if (Debug.debug)
                    Debug.write(this, "Using given user name and passwd.");
                m_userName = m_authInfo.getUserName();
                m_passwd = m_authInfo.getPasswd();
            }
            if (m_userName == null || m_passwd == null)
                throw new DataMarshallException("User name/paswd is not given.");
            // A missing domain or system name is encoded as an empty string, so all four strings
            // always appear in the layout.
            String domainName = (String) m_authInfo.getValue("DOMAIN");
            if (domainName == null)
                domainName = "";
            String systemName = (String) m_authInfo.getValue("SYSTEM");
            if (systemName == null)
                systemName = "";
            byte[] userNameArr = getByteArray(new UnicodeString(m_userName));
            byte[] passwdArr = getByteArray(new UnicodeString(m_passwd));
            byte[] systemNameArr = getByteArray(new UnicodeString(systemName));
            byte[] domainNameArr = getByteArray(new UnicodeString(domainName));
            int totalLength = userNameArr.length + passwdArr.length
                              + systemNameArr.length + domainNameArr.length
                              + m_randomData.length;
            int count = 0;
            byte[] completeData = new byte[totalLength];
            //	Copy first random part
            System.arraycopy(m_randomData, 0, completeData, count, USER_NAME_LOCATION);
            count += USER_NAME_LOCATION;
            //	Copy user name
            System.arraycopy(userNameArr, 0, completeData, count, userNameArr.length);
            count += userNameArr.length;
            /*
             * Now usr name part is over. Next is 128 bytes of random data
             */
            System.arraycopy(m_randomData, USER_NAME_LOCATION, completeData, count, USER_PASSWD_LOCATION - USER_NAME_LOCATION);
            count += (USER_PASSWD_LOCATION - USER_NAME_LOCATION);
            /* Now make a copy of User Passwd */
            System.arraycopy(passwdArr, 0, completeData, count, passwdArr.length);
            count += passwdArr.length;
            /*
             * Now passwd part is over. Next is 128 bytes of random data
             */
            System.arraycopy(m_randomData, USER_PASSWD_LOCATION, completeData, count, SYSTEM_NAME_LOCATION - USER_PASSWD_LOCATION);
            count += (SYSTEM_NAME_LOCATION - USER_PASSWD_LOCATION);
            /* Now make a copy of user system name */
            System.arraycopy(systemNameArr, 0, completeData, count, systemNameArr.length);
            count += systemNameArr.length;
            /*
             * Now system name part is over. Next is another 128 bytes of
             * random data
             */
            System.arraycopy(m_randomData, SYSTEM_NAME_LOCATION, completeData, count, DOMAIN_NAME_LOCATION - SYSTEM_NAME_LOCATION);
            count += (DOMAIN_NAME_LOCATION - SYSTEM_NAME_LOCATION);
            /* Now make a copy of user domain name */
            System.arraycopy(domainNameArr, 0, completeData, count, domainNameArr.length);
            count += domainNameArr.length;
            /*
             * Now domain name part is over. Next is the rest of the random data
             */
            System.arraycopy(m_randomData, DOMAIN_NAME_LOCATION, completeData, count, m_randomData.length - DOMAIN_NAME_LOCATION);
            count += (m_randomData.length - DOMAIN_NAME_LOCATION);

            // The whole interleaved buffer, random bytes included, goes to the encryptor as one
            // array; only the result and the authentication type are placed in the set.
            byte[] encryptedData = m_encryptor.encrypt(completeData);
            /*
             * Insert encripted data and auth type in propertyset
             */
            Binary loginInfo = new Binary(encryptedData);
            outputPropertySet.insert(new Property(8, 0L, "Data", loginInfo));
            outputPropertySet.insert(new Property(3, 0L, "AuthenticationType", new Uint32(m_authorizationType)));
        } catch (Exception e) {
            // Every failure in the block, including the explicit missing-credentials exception, is
            // rethrown with this one message.
            throw new DataMarshallException("Failed to marshall log-on request.");
        }
    }

    public IAuthorisable getAuthInfo() {
        return m_authInfo;
    }

    public int getMessageType() {
        // Returns 3, the id ISISPlugin maps to this class in MessageObjectFactory.
        return ISISPlugin.LOGON_REQUEST;
    }
}

package vrts.ob.gui.isis;

import java.util.Hashtable;

import vrts.ob.ci.net.IAuthorisable;

/**
 * The credentials and connection settings that ISISConnectionHandler hands to the client library
 * when it connects. The library reads them under the keys PORT, RETRY_COUNT, DCOMAUTH, DOMAIN and
 * SYSTEM; a key that was not set gives null.
 */
public class ISISAuthorization implements IAuthorisable
{
    private String m_userName;
    private String m_password;
    private Hashtable m_values = new Hashtable();

    public ISISAuthorization()
    {
        setPort(ISISConnectionHandler.PORT);
    }

    public void setUserName(String userName)
    {
        m_userName = userName;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public void setPort(int port)
    {
        m_values.put("PORT", new Integer(port));
    }

    /**
     * A null domain leaves the domain unset.
     */
    public void setDomain(String domain)
    {
        if(domain != null)
            m_values.put("DOMAIN", domain);
    }

    public void setRetryCount(int retryCount)
    {
        m_values.put("RETRY_COUNT", new Integer(retryCount));
    }

    public void setDCOMAuthorization(boolean dcom)
    {
        m_values.put("DCOMAUTH", Boolean.valueOf(dcom));
    }

    public String getUserName()
    {
        return m_userName;
    }

    public String getPasswd()
    {
        return m_password;
    }

    public Object getValue(String key)
    {
        return m_values.get(key);
    }
}

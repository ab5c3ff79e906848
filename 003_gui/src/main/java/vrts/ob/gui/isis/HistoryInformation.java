/*
 * Holds one connection-history entry with host, user, password and whether the password is kept.
 * It externalizes the entry as host, user, DES-encrypted password bytes and then storePass, the
 * order readExternal mirrors. All history entries share one static key and encryptor of their own.
 * FavouritesNode reads these entries to fill in favourites that lack a stored password.
 */
package vrts.ob.gui.isis;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import vrts.ob.ci.utils.encryption.DESEncryptor;
import vrts.ob.ci.utils.encryption.des.DESKey;
import vrts.ob.gui.utils.Debug;

public class HistoryInformation implements Externalizable
{
    /**
     * Fixed so serialization does not derive it from the class structure; changing it makes
     * earlier written streams unreadable.
     */
    static final long serialVersionUID = 8060918992091504249L;
    private String hostName;
    private String password;
    private String userName;
    private boolean storePass;
    static DESKey dk = new DESKey("PLACEHOLDER_KEY");
    static DESEncryptor de = new DESEncryptor(1, dk);
    
    public HistoryInformation()
    {
    }
    
    public HistoryInformation(String hostName, String userName, String password, boolean storePass)
    {
        this.hostName = hostName;
        this.password = password;
        this.userName = userName;
        this.storePass = storePass;        
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public String getHostName()
    {
        return hostName;
    }
    
    public String getPassword()
    {
        return password;
    }
        
    public boolean passwordStored()
    {
        return storePass;
    }
    
    /**
     * A null field in the argument matches any value here. For example, an argument holding only
     * host "h" equals every entry whose host is "h".
     */
    public boolean equals(Object arg)
    {
        if((arg instanceof HistoryInformation))
        {
            HistoryInformation argument = (HistoryInformation)arg;
            if((argument.hostName != null) && (!argument.hostName.equals(this.hostName)))
                return false;
            if((argument.userName != null) && (!argument.userName.equals(this.userName)))
                return false;
            if((argument.password != null) && (!argument.password.equals(this.password)))
                return false;
            
            return true;
        }
        else
            return false;
    }
        
    public void writeExternal(ObjectOutput stream)
    {
        try
        {
            stream.writeObject(hostName);
            stream.writeObject(userName);
            // When the password is not kept, the field itself is cleared before encryption, so
            // this object returns an empty password afterwards.
            if(!storePass)
            {
                password = "";
            }
            byte tempPass[] = password.getBytes();
            tempPass = de.encrypt(tempPass);
            stream.writeObject(tempPass);
        
            stream.writeBoolean(storePass);
        }        
        catch(Exception e)
        {
            // Failures are logged and swallowed, so the caller is not told when an entry was only
            // partly written.
            Debug.write(e);
        }
    }
    
    public void readExternal(ObjectInput stream)
    {
        try
        {
            hostName = (String)stream.readObject();
            userName = (String)stream.readObject();
            byte tempPass[] = (byte[])stream.readObject();
            tempPass = de.decrypt(tempPass);
            password = new String(tempPass);
            storePass = stream.readBoolean();
        }        
        catch(Exception e)
        {
            // Failures are only logged; any field not yet read keeps its earlier value.
            Debug.write(e);
        }
    }
}

/*
 * Holds one favourite server entry, with host, user, password and two flags, and externalizes it
 * in a fixed field order. The password goes through a DES encryptor built once from a static key
 * and shared by all instances: it is encrypted on write and decrypted on read. readExternal must
 * read the fields in exactly the order writeExternal writes them: host, user, encrypted password
 * bytes, storePass, then reconnectAtLogon.
 */
package vrts.ob.gui.isis;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import vrts.ob.ci.utils.encryption.DESEncryptor;
import vrts.ob.ci.utils.encryption.des.DESKey;
import vrts.ob.gui.utils.Debug;

public class FavouriteInformation implements Externalizable
{
    private String hostName;
    private String password;
    private String userName;
    private boolean storePass;
    /**
     * Defaults to true for the four-argument constructor and for a no-argument instance until
     * readExternal sets it.
     */
    private boolean reconnectAtLogon = true;
    static DESKey dk = new DESKey("PLACEHOLDER_KEY");
    static DESEncryptor de = new DESEncryptor(1, dk);
    
    /**
     * Public no-argument constructor that Externalizable needs so readExternal can populate a new
     * instance.
     */
    public FavouriteInformation()
    {
    }
    
    public FavouriteInformation(String hostName, String userName, String password, boolean storePass)
    {
        this.hostName = hostName;
        this.password = password;
        this.userName = userName;
        this.storePass = storePass;        
    }
    
    public FavouriteInformation(String hostName, String userName, String password, boolean storePass, boolean reconnectAtLogon)
    {
        this.hostName = hostName;
        this.password = password;
        this.userName = userName;
        this.storePass = storePass;
        this.reconnectAtLogon = reconnectAtLogon;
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
    
    
    public void setReconnectAtLogon(boolean reconnectAtLogon)
    {
        this.reconnectAtLogon = reconnectAtLogon;
    }
        
    public boolean isReconnectAtLogon()
    {
        return reconnectAtLogon;
    }
    
    /**
     * Host, user and password must each match, with null equal only to null; storePass and
     * reconnectAtLogon play no part.
     */
    public boolean equals(Object arg)
    {
        if((arg instanceof FavouriteInformation))
        {
            FavouriteInformation argument = (FavouriteInformation)arg;
            if(!(argument.hostName == null ? this.hostName == null : argument.hostName.equals(this.hostName)))
                return false;
            if(!(argument.userName == null ? this.userName == null : argument.userName.equals(this.userName)))
                return false;
            if(!(argument.password == null ? this.password == null : argument.password.equals(this.password)))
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
            // When the password is not to be kept, the field itself is set to empty before
            // encryption, so this object also returns an empty password afterwards.
            if(!storePass)
            {
                password = "";
            }
            // Encoded with the platform default charset, which is the same one new String uses in
            // readExternal.
            byte tempPass[] = password.getBytes();
            tempPass = de.encrypt(tempPass);
            stream.writeObject(tempPass);            
            stream.writeBoolean(storePass);
            stream.writeBoolean(reconnectAtLogon);
        }        
        catch(Exception e)
        {
            // Any failure is logged and swallowed, so the caller is not told when an entry was
            // only partly written.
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
            reconnectAtLogon = stream.readBoolean();
        }        
        catch(Exception e)
        {
            // Errors are only logged; fields not yet read keep their previous values, for example
            // reconnectAtLogon stays true.
            Debug.write(e);
        }
    }
}

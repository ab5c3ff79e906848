package vrts.ob.gui.isis;

/**
 * The modal dialog that asks which server to connect to, and how.
 */
public interface IConnectionDialog
{
    /**
     * Lock the dialog on one server and ask for a user name and password.
     * @param server the server to connect to
     */
    public void setConnectAs(String server);

    /**
     * Show the dialog; it returns when the dialog is closed.
     * @param visible true to show it
     */
    public void setVisible(boolean visible);

    /**
     * @return whether the dialog was closed with OK
     */
    public boolean okPressed();

    /**
     * @return the server to connect to
     */
    public String getServerName();

    /**
     * @return the user name, which may start with a domain and a backslash
     */
    public String getUserName();

    /**
     * @return the password
     */
    public String getPassword();

    /**
     * @return whether the password is to be kept in the history
     */
    public boolean shouldRememberPassword();

    /**
     * @return the port of the server
     */
    public int getPort();

    /**
     * @return whether the user asked for DCOM authentication, not for a user name and password
     */
    public boolean isDCOMAuthentication();
}

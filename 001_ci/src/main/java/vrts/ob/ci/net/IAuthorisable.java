package vrts.ob.ci.net;

/**
 * The log-on information for a connection to a server.
 */
public interface IAuthorisable {

    /**
     * Returns the name of the user to log on as.
     */
    String getUserName();

    /**
     * Returns the password of the user.
     */
    String getPasswd();

    /**
     * Returns a further setting of the log-on by key: "DCOMAUTH" (Boolean, log on through DCOM),
     * "DOMAIN" (String), "SYSTEM" (String, may be null), "PORT" (Integer, 2148 when not set) and
     * "RETRY_COUNT" (Integer).
     * @return the value, or null if the key is unknown
     */
    Object getValue(String key);
}

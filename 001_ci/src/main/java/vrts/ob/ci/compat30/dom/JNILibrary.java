package vrts.ob.ci.compat30.dom;

/**
 * The native Windows (DCOM) calls of the ISIS client, in a native library loaded with the
 * class. Where the library is missing, as on every system but Windows, the first call throws
 * UnsatisfiedLinkError and later ones NoClassDefFoundError; the callers take both as "no DCOM".
 */
public class JNILibrary {

    static {
        System.loadLibrary("JNILibrary");
    }

    /**
     * Authenticates the current Windows user with the server over DCOM.
     * @return the user name to log on with, or null if the server refused
     */
    public static native String authenticateServer(String serverName);

    /**
     * @return true if a DCOM based ISIS 1.0 server runs on the named host
     */
    public static native boolean isISIS10ServerRunning(String serverName);
}

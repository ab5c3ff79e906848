package vrts.ob.ci.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The error of the client library. It carries an error code whose top two bits are the severity,
 * parameters that tell what the error is about, the exception that caused it, if any, and the
 * object it comes from, such as the database whose connection broke.
 */
public class XError extends Exception {

    private int m_errorCode;
    private boolean m_flag;
    private Vector m_errorParameters;
    private Throwable m_baseException;
    private Object m_errorSource;

    /**
     * Creates an error.
     * @param errorCode the code
     * @param flag kept with the error; callers pass false
     */
    public XError(int errorCode, boolean flag) {
        this(errorCode, null, flag);
    }

    /**
     * Creates an error caused by another exception or error.
     * @param errorCode the code
     * @param flag kept with the error; callers pass false
     * @param baseException the cause
     */
    public XError(int errorCode, boolean flag, Throwable baseException) {
        this(errorCode, null, flag);
        m_baseException = baseException;
    }

    /**
     * Creates an error with parameters.
     * @param errorCode the code
     * @param errorParameters the parameters, such as a type name; null for none
     * @param flag kept with the error; callers pass false
     */
    public XError(int errorCode, Vector errorParameters, boolean flag) {
        m_errorCode = errorCode;
        m_errorParameters = (errorParameters == null) ? new Vector() : errorParameters;
        m_flag = flag;
    }

    /**
     * Returns the error code.
     */
    public int getErrorCode() {
        return m_errorCode;
    }

    /**
     * Returns the parameters of the error. The vector is never null, and callers may add to it.
     */
    public Vector getErrorParameters() {
        return m_errorParameters;
    }

    /**
     * Sets the exception that caused this error.
     */
    public void setBaseException(Throwable baseException) {
        m_baseException = baseException;
    }

    /**
     * Returns the exception that caused this error, or null.
     */
    public Throwable getCause() {
        return m_baseException;
    }

    /**
     * Returns the severity held in the top two bits of the code: 3 error, 2 warning,
     * 1 information.
     */
    public int getSeverity() {
        return (m_errorCode >>> 30) & 3;
    }

    /**
     * Sets the object the error comes from.
     */
    public void setErrorSource(Object errorSource) {
        m_errorSource = errorSource;
    }

    /**
     * Returns the object the error comes from, or null. For a broken connection it is the
     * database (IContainer) whose connection broke.
     */
    public Object getErrorSource() {
        return m_errorSource;
    }

    /**
     * Returns the text of the error code from the message catalog in the given locale, followed
     * by the parameters, if any.
     * @return the text, or null if the catalog has none for this code
     */
    public String getErrorDescription(Locale locale) {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle("vrts.ob.ci.utils.XErrorMessages", locale);
            String text = bundle.getString(Integer.toHexString(m_errorCode).toUpperCase());
            return m_errorParameters.isEmpty() ? text : text + " " + m_errorParameters;
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Returns the code in hexadecimal and its text from the catalog, if it has one.
     */
    public String getMessage() {
        String description = getErrorDescription(Locale.getDefault());
        return "XError 0x" + Integer.toHexString(m_errorCode).toUpperCase()
            + (description == null ? "" : ": " + description);
    }
}

package vrts.ob.ci.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import vrts.ob.ci.utils.XError;

/**
 * Keeps the DOM stream classes of the protocols by code, and builds the default input and output
 * streams. A class is only named when it is registered; it is loaded when a stream of it is
 * asked for.
 */
public class DOMStreamFactory {

    private static Hashtable m_classNames = new Hashtable();
    private static int m_defaultInputStreamType;
    private static int m_defaultOutputStreamType;

    /**
     * Registers a stream class under a code, replacing any class registered under it before.
     * @param type the code
     * @param className the full name of a DOMInputStream or DOMOutputStream subclass
     */
    public static void registerClass(int type, String className) {
        m_classNames.put(Integer.valueOf(type), className);
    }

    /**
     * Removes the class registered under a code.
     */
    public static void unRegisterClass(int type) {
        m_classNames.remove(Integer.valueOf(type));
    }

    /**
     * Sets the code of the class that getDefaultDOMInputStream builds.
     */
    public static void setDefaultDOMInputStreamType(int type) {
        m_defaultInputStreamType = type;
    }

    /**
     * Sets the code of the class that getDefaultDOMOutputStream builds.
     */
    public static void setDefaultDOMOutputStreamType(int type) {
        m_defaultOutputStreamType = type;
    }

    /**
     * Builds a stream of the default input type, reading from in.
     * @exception XError -805306370 if no class is registered under the default type or it
     *            cannot be built
     */
    public static DOMInputStream getDefaultDOMInputStream(InputStream in) throws XError {
        return (DOMInputStream) create(m_defaultInputStreamType, InputStream.class, in);
    }

    /**
     * Builds a stream of the default output type, writing to out.
     * @exception XError -805306370 if no class is registered under the default type or it
     *            cannot be built
     */
    public static DOMOutputStream getDefaultDOMOutputStream(OutputStream out) throws XError {
        return (DOMOutputStream) create(m_defaultOutputStreamType, OutputStream.class, out);
    }

    /*
     * Loads the class registered under type and calls its constructor taking one argument of
     * the given parameter type.
     */
    private static Object create(int type, Class parameterType, Object argument) throws XError {
        String className = (String) m_classNames.get(Integer.valueOf(type));
        if (className == null) {
            throw new XError(-805306370, false);
        }
        try {
            return Class.forName(className).getConstructor(new Class[] {parameterType})
                .newInstance(new Object[] {argument});
        } catch (Exception e) {
            throw new XError(-805306370, false, e);
        }
    }
}

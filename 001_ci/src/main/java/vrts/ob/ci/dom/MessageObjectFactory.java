package vrts.ob.ci.dom;

import java.util.Hashtable;

import vrts.ob.ci.utils.XError;

/**
 * Registry of the classes of protocol messages by message type. A class is only loaded when it
 * is asked for.
 */
public class MessageObjectFactory {
    private static Hashtable m_classes = new Hashtable();

    /**
     * @exception XError -805306370 if the class name is null or the type is already registered
     */
    public static void registerClass(int type, String className) throws XError {
        DOMObjectFactory.register(m_classes, type, className);
    }

    public static void unRegisterClass(int type) {
        m_classes.remove(Integer.valueOf(type));
    }

    /**
     * @return the class registered for the message type, or null if there is none or it cannot
     *         be loaded
     */
    public static Class getClassForType(int type) {
        return DOMObjectFactory.load(m_classes, type);
    }
}

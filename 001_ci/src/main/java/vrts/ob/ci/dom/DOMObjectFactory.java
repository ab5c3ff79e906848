package vrts.ob.ci.dom;

import java.util.Hashtable;

import vrts.ob.ci.utils.XError;

/**
 * Registry of the classes of DOM objects by type code. A class is only loaded when it is asked
 * for, so a plug-in may register classes that are not there.
 */
public class DOMObjectFactory {
    private static Hashtable m_classes = new Hashtable();

    /**
     * @exception XError -805306370 if the class name is null or the code is already registered
     */
    public static void registerClass(int id, String className) throws XError {
        register(m_classes, id, className);
    }

    public static void unRegisterClass(int id) {
        m_classes.remove(Integer.valueOf(id));
    }

    /**
     * @return the class name registered for the code, or null
     */
    public static String getClassNameForType(int id) {
        return (String) m_classes.get(Integer.valueOf(id));
    }

    /**
     * @return the class registered for the code, or null if there is none or it cannot be loaded
     */
    public static Class getClassForType(int id) {
        return load(m_classes, id);
    }

    /**
     * @return a new object of the class registered for the code, made with its public
     *         no-argument constructor, or null if that fails
     */
    public static Object getDOMObjectForType(int id) {
        try {
            return getClassForType(id).getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds code -> class name to a registry of this package's factories.
     */
    static void register(Hashtable classes, int id, String className) throws XError {
        synchronized (classes) {
            if (className == null || classes.containsKey(Integer.valueOf(id))) {
                throw new XError(-805306370, false);
            }
            classes.put(Integer.valueOf(id), className);
        }
    }

    /**
     * Loads the class registered for the code in a registry of this package's factories.
     */
    static Class load(Hashtable classes, int id) {
        String className = (String) classes.get(Integer.valueOf(id));
        try {
            return className == null ? null : Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}

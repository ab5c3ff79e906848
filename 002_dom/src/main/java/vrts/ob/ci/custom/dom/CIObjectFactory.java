package vrts.ob.ci.custom.dom;

import java.util.Vector;

import vrts.ob.ci.dom.DOMObjectFactory;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.utils.XError;

/**
 * The CIObjectFactory is used to create the CI objects that provider
 * interface works on. This class supports registration, invocation and
 * unregistration of the user defined class for provider interface
 * "Customprovider".
 *
 *@see vrts.ob.ci.custom.dom.CustomProvider
 *@see vrts.ob.ci.dom.IProvider
 *@see vrts.ob.ci.dom.DOMObjectFactory
 */

public class CIObjectFactory {
    /**
     * Single shared instance, created lazily by getInstance and never reset.
     */
    private static CIObjectFactory m_ciObjectFactory;

    private CIObjectFactory(){
        try{
            // Registers the four custom TYPE_IDs. If one registration fails, the ones after it are
            // skipped, yet getInstance still returns the instance.
            registerClass(CustomDOMConstants.CUSTOM_DATABASE_OBJECT ,"vrts.ob.ci.custom.dom.CustomDatabase");
            registerClass(CustomDOMConstants.CUSTOM_PROVIDER_OBJECT ,"vrts.ob.ci.custom.dom.CustomProvider");
            registerClass(CustomDOMConstants.CUSTOM_TYPE_OBJECT     ,"vrts.ob.ci.custom.dom.CustomTypeObject");
            registerClass(CustomDOMConstants.CUSTOM_OBJECT          ,"vrts.ob.ci.custom.dom.CustomNode");
        } catch(XError x){}
    }

    /**
     * Returns an instance to this class. Since this class is a singleton class
     * it decides whether to create a new instance of this class.
     * @return CIObjectFactory instance of this class.
     */

    public synchronized static CIObjectFactory getInstance(){
        // Creation happens under the class lock, so concurrent first calls build only one factory.
        if(m_ciObjectFactory == null)
            m_ciObjectFactory = new CIObjectFactory();
        return m_ciObjectFactory;
    }

    /**
     * Registers the representing class with the factory. It accepts the
     * TYPE_ID of the object and Fully Qualified Class Name that represents the
     * TYPE_ID.
     * @param id  TYPE_ID of the object requested by the IProvider for which
     *            this registration is to be done
     * @param className the class name that represents the TYPE_ID
     * @see vrts.ob.ci.dom.DOMConstants
     */

    public void registerClass(int id, String className) throws XError{
        try{
            // Registration is keyed by id in DOMObjectFactory, so this factory and
            // DOMObjectFactory share one table.
            DOMObjectFactory.registerClass(id,className);
        } catch(Throwable e){
            // Any Throwable, including errors, is rethrown as an XError with the same code,
            // keeping the original as the cause.
            throw new XError(-805306370,false,e);
        }
    }

    /**
     * Unregisters the class.
     * @param id TYPE_ID of the object that needs to be unregistered.
     */

    public void unRegisterClass(int id) throws XError{
        try{
            DOMObjectFactory.unRegisterClass(id);
        } catch(Throwable e){
            // Uses the same error code as registerClass.
            throw new XError(-805306370,false,e);
        }
    }

    /**
     * Get the class name for the specified id
     * @param id  TYPE_ID of the object needed.
     */

    public String getClassNameForType(int id){
        return DOMObjectFactory.getClassNameForType(id);
    }

    /**
     * Get the class type for the specified id. Before this can be used,
     * the corresponding class should be registered via the
     * registerClass call.
     * @param id TYPE_ID of the object needed.
     */

    public Class getClassForType(int id){
        return DOMObjectFactory.getClassForType(id);
    }

    /**
     * Gets and returns the instance of the user defined class that provider interface
     * works on. It accepts only the TYPE_ID of the object. Before this can be used,
     * the corresponding class should be registered via the registerClass call.
     * @param id TYPE_ID of the object needed.
     */

    public Object getDOMObjectForType(int id){
        return DOMObjectFactory.getDOMObjectForType(id);
    }


    /**
     * Gets and returns the instance of the user defined class that provider interface works on.
     * It accepts only the TYPE_ID of the object and the argument for the constructor. Before
     * this can be used, the corresponding class should be registered via the registerClass
     * call.
     * @param id TYPE_ID of the object needed.
     * @param constructorArgs arguments for the constructor
     */

    public Object getDOMObjectForType(int id, Vector constructorArgs) throws XError{
        // A null vector means the no-argument constructor; an empty vector looks up a public
        // constructor with no parameters.
        if ( constructorArgs == null )
            return getDOMObjectForType(id);

        Object             retVal = null;
        Class[]            argTypes;
        Object[]           args ;
        try{
            Class              c    = getClassForType(id);
            // Parameter types come from each argument's runtime class. getConstructor needs an
            // exact public match, so a constructor declared with a supertype, interface or
            // primitive parameter is not found. For example, an Integer argument does not match an
            // int parameter.
            argTypes = new Class[constructorArgs.size()];
            args     = new Object[constructorArgs.size()];

            for(int i=0;i < constructorArgs.size(); i++){
                Object o = constructorArgs.elementAt(i);
                // A null element throws here and surfaces as an XError.
                argTypes[i] = o.getClass();
                args[i] = o;
            }

            // The new object must implement IContainer; otherwise the cast failure is also
            // reported as an XError.
            retVal = (IContainer)c.getConstructor(argTypes).newInstance(args);
        } catch(Throwable e){
            throw new XError(-805306370,false,e);
        }
        return retVal;
    }
}

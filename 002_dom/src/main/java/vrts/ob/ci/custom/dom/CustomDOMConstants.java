package vrts.ob.ci.custom.dom;

/**
 * This interface contains the constants that will be used for getting the objects
 * using the DOMObjectFactory. The "CustomObject" is the one which corresponds
 * to the nodes of the provider tree.
 *
 *@see vrts.ob.ci.dom.DOMObjectFactory
 */

public interface CustomDOMConstants {
    /**
     * These ids must differ from every other TYPE_ID registered with DOMObjectFactory, because
     * classes are looked up by id alone.
     */
    int CUSTOM_DATABASE_OBJECT = 2001;
    int CUSTOM_PROVIDER_OBJECT = 2002;
    int CUSTOM_TYPE_OBJECT     = 2003;
    int CUSTOM_OBJECT          = 2004;
}

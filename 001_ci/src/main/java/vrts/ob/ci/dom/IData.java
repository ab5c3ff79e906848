package vrts.ob.ci.dom;

import java.util.Vector;

import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;

/**
 * An object of a container: its id, type, flags and properties, the interfaces it supports and
 * its links to parent and child objects.
 */
public interface IData {

    VxObjID getId();

    /**
     * @return the name of the object's type
     */
    String getType();

    /**
     * @return the object flags; 0x1 hidden, 0x2 not displayable
     */
    long getFlags();

    Property getProperty(String key);

    PropertySet getProperties();

    IContainer getParentContainer();

    /**
     * @return a Vector of the GUIDs of the interfaces the object supports
     */
    Vector queryInterfaces();

    /**
     * @return the provider that serves the interface on this object, or null
     */
    Provider getProviderForInterface(GUID interfaceId);

    Provider getCreatorProvider();

    /**
     * @param type a type name; "VRTS_Object" gives every child
     * @return a Vector of the VxObjIDs of the children of that type or of a type derived from it
     */
    Vector getChildren(String type) throws XError;

    /**
     * @param type a type name; "VRTS_Object" gives every parent
     * @return a Vector of the VxObjIDs of the parents of that type or of a type derived from it
     */
    Vector getParents(String type) throws XError;

    /**
     * @return the type names a group object contains, or null if it is no group
     */
    Vector getContainedTypes();

    /**
     * @return true if the object's type is the given type or derives from it
     */
    boolean isA(String type);

    /**
     * Runs an operation on the provider of one of the object's interfaces.
     */
    OperationResponse callDispatch(IOperation operation) throws XError;
}

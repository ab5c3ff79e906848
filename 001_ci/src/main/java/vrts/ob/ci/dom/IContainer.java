package vrts.ob.ci.dom;

import java.util.Vector;

import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;

/**
 * A container of objects, such as the database of one server.
 */
public interface IContainer {

    /**
     * @exception XError -805371871 if there is no object with that id
     */
    IData getObject(VxObjID id) throws XError;

    /**
     * @return a Vector of the objects with the given VxObjIDs; unknown ids are skipped
     */
    Vector getObjects(Vector ids) throws XError;

    /**
     * @return a Vector of the objects of that type or of a type derived from it;
     *         "VRTS_Type" gives the TypeObjects and "VRTS_Provider" the Providers
     */
    Vector getObjects(String typeName) throws XError;

    boolean existsObject(VxObjID id);

    IData createObject(String typeName, Provider provider) throws XError;

    void deleteObject(VxObjID id) throws XError;

    /**
     * @return the provider of that name, or null; "system" is the container's own provider
     */
    Provider getProviderByName(String name);

    String getServerName();

    boolean isConnectedToServer();

    /**
     * Closes the container; afterwards it is invalid.
     */
    void disconnect(IDatabaseListener listener) throws XError;

    /**
     * Registers the listener for the notifications whose id matches the filter: "*" matches
     * every id, a filter ending in ".*" the ids that start with what comes before the "*", any
     * other filter the same id.
     */
    void registerForEvent(IDatabaseListener listener, String filter);

    void unRegisterForEvent(IDatabaseListener listener, String filter);
}

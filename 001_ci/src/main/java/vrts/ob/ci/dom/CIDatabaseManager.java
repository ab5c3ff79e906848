package vrts.ob.ci.dom;

import java.util.Vector;

import vrts.ob.ci.compat30.dom.ISISPlugin;
import vrts.ob.ci.compatx.dom.ISISPluginX;

/**
 * The database manager of this library.
 */
public class CIDatabaseManager extends DatabaseManager {

    /**
     * The databases connected to a server.
     */
    private Vector m_databaseList = new Vector();

    /**
     * Only DatabaseManager.getInstance makes one. It attaches the ISIS protocol plug-ins, which
     * register their streams, connections, objects and messages with the factories.
     */
    CIDatabaseManager() {
        new ISISPlugin().attach(this);
        new ISISPluginX().attach(this);
    }

    /**
     * @return a Vector of the databases connected to a server
     */
    public Vector getDatabaseList() {
        return (Vector) m_databaseList.clone();
    }
}

package vrts.ob.ci.dom;

import java.util.Vector;

/**
 * The database manager of this library.
 */
public class CIDatabaseManager extends DatabaseManager {

    /**
     * The databases connected to a server.
     */
    private Vector m_databaseList = new Vector();

    /**
     * Only DatabaseManager.getInstance makes one.
     */
    CIDatabaseManager() {
    }

    /**
     * @return a Vector of the databases connected to a server
     */
    public Vector getDatabaseList() {
        return (Vector) m_databaseList.clone();
    }
}

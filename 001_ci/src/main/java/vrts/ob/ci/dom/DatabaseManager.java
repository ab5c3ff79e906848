package vrts.ob.ci.dom;

/**
 * Keeps the databases of the servers this program is connected to. There is one, a
 * CIDatabaseManager.
 */
public abstract class DatabaseManager {
    private static DatabaseManager m_instance;

    public static synchronized DatabaseManager getInstance() {
        if (m_instance == null) {
            m_instance = new CIDatabaseManager();
        }
        return m_instance;
    }
}

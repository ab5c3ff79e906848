package vrts.ob.gui.isis;

import java.util.Enumeration;
import java.util.Vector;

import vrts.ob.gui.utils.UserPreferenceUtility;

/**
 * The servers connected to before, most recent first, each with the user and, if asked for, the
 * password. Kept in the user preferences under HistoryTreeNode.HISTORY, with host names in lower
 * case so that a host is found however it was typed.
 */
public class ConnectionHistory
{
    private Vector m_items;

    /**
     * Loads the history from the user preferences.
     */
    public ConnectionHistory()
    {
        m_items = (Vector) UserPreferenceUtility.getUserPreference(HistoryTreeNode.HISTORY);
        if(m_items == null)
            m_items = new Vector();
    }

    /**
     * @return the HistoryInformation entries, most recent first
     */
    public Enumeration getHistoryItems()
    {
        return ((Vector) m_items.clone()).elements();
    }

    /**
     * Puts the host first, in place of any earlier entry for it, and saves the history.
     */
    public void addHistoryItem(String hostName, String userName, String password, boolean storePass)
    {
        String host = hostName.toLowerCase();
        removeEntry(host);
        m_items.insertElementAt(new HistoryInformation(host, userName, password, storePass), 0);
        saveHistory();
    }

    /**
     * Removes the host and saves the history.
     */
    public void removeHistoryItem(String hostName)
    {
        removeEntry(hostName.toLowerCase());
        saveHistory();
    }

    /**
     * Stores the history in the user preferences.
     */
    public void saveHistory()
    {
        UserPreferenceUtility.setUserPreference(HistoryTreeNode.HISTORY, m_items);
    }

    private void removeEntry(String host)
    {
        for(int i = m_items.size() - 1; i >= 0; i--)
        {
            if(((HistoryInformation) m_items.elementAt(i)).getHostName().equals(host))
                m_items.removeElementAt(i);
        }
    }
}

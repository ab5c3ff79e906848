package vrts.ob.gui.isis;

import java.util.Comparator;

import vrts.ob.ci.utils.Host;
import vrts.ob.gui.utils.UserPreferenceUtility;

class HostTreeComparator
    implements Comparator
{

    String m_order;

    public HostTreeComparator()
    {
        m_order = (String)UserPreferenceUtility.getUserPreference(ISISTreeModel.SORT_ORDER);
    }

    /**
     * Orders Host objects by name, ignoring case. The result is negated when m_order equals
     * ISISTreeModel.DESCENDING_SORT, so m_order must not be null.
     */
    public int compare(Object first, Object second)
    {
        int i = -1;
        Host host = (Host)first;
        Host otherHost = (Host)second;
        i = host.getName().compareToIgnoreCase(otherHost.getName());
        if(m_order.equals(ISISTreeModel.DESCENDING_SORT))
            i *= -1;
        return i;
    }

    /**
     * Always false, even when compared with itself.
     */
    public boolean equals(Object other)
    {
        return false;
    }

    public void setOrder(String order)
    {
        m_order = order;
    }
}

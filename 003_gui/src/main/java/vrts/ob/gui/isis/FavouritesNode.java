/*
 * Tree node that owns the favourites table, a Hashtable from host name to FavouriteInformation,
 * kept in user preferences under MYFAVOURITES. The constructor loads the stored table or starts
 * empty. addInitialNodes reloads it, fills in credentials from connection history and inserts one
 * FavouriteTreeNode per entry into the navigational view. Every add or remove writes the whole
 * table back to preferences, and removeHostFromFavourite also removes the matching child node;
 * children and entries are matched by host name.
 */
package vrts.ob.gui.isis;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.UserPreferenceUtility;
import vrts.ob.gui.views.tree.ObTreeNode;

public class FavouritesNode extends ObTreeNode 
{    
    public static final String FAVOURITES = "MYFAVOURITES";
    private Hashtable m_favouriteEntries = null;
    
    public FavouritesNode()
    {
        super( ISISUtility.getLocalString( "FAVOURITES"));
        // A missing preference gives a fresh empty table, so the other methods work on a non-null
        // map.
        m_favouriteEntries = (Hashtable)UserPreferenceUtility.getUserPreference( FAVOURITES);
        if(m_favouriteEntries == null)
            m_favouriteEntries = new Hashtable();
        setId( FAVOURITES);
    }

    public String getTooltip()
    {
      return this.getDisplayName();
    }

    public String getDisplayName()
    {
      return ISISUtility.getLocalString( "FAVOURITES");
    }

    public ImageIcon getIcon()
    {
      return ImageLoader.getImageIcon( getClass(), "VIP_myfavorites_16.gif");
    }
    
    /**
     * Scans the children for an exact host-name match and returns null when there is none; every
     * child must be a HostTreeNode.
     */
    public HostTreeNode getHostNode(String hostName)
    {
        Enumeration children = children();
        HostTreeNode node = null;
        while(children.hasMoreElements())
        {
            node = (HostTreeNode)(children.nextElement());
            if(node.getHostName().equals(hostName))
                return node;
        }
        
        return null;
    }
            
    /**
     * Returns null when the host has no entry.
     */
    public FavouriteInformation getServerFavouriteInfo(String hostName)
    {
        return ((FavouriteInformation)(m_favouriteEntries.get(hostName)));
    }
    
    /**
     * Order follows the Hashtable key enumeration and is unspecified.
     */
    public Vector getFavouriteInfo()
    {
        Vector vec = new Vector();
        Enumeration favourites = m_favouriteEntries.keys();
        for ( ; favourites.hasMoreElements(); ) {
            Object hostName = favourites.nextElement();
            vec.add(m_favouriteEntries.get(hostName));
        }
        return vec;
    }
    
    public void saveFavourites()
    {
        UserPreferenceUtility.setUserPreference( FAVOURITES, m_favouriteEntries);
    }
    
    private void addFavouriteNodes(ISISNavigationalView navView)
    {
        Enumeration entries = m_favouriteEntries.keys();
        while(entries.hasMoreElements())
        {
            FavouriteTreeNode node;
            FavouriteInformation info = (FavouriteInformation)m_favouriteEntries.get(entries.nextElement());            
            node = new FavouriteTreeNode(info.getHostName());
            // Each node is inserted at index 0, so the final order is the reverse of the
            // enumeration: for keys enumerated A, B, C the children read C, B, A.
            navView.insertNodeInto(node, this, 0);
        }
    }
    
    public void addInitialNodes(ISISNavigationalView nav, ConnectionHistory history)
    {
        // Does nothing when no favourites were saved, leaving the node without children.
        if( UserPreferenceUtility.getUserPreference( FAVOURITES) != null) {
            m_favouriteEntries = (Hashtable) UserPreferenceUtility.getUserPreference( FAVOURITES);
            crossCheckWIthHistory(history);
            addFavouriteNodes( nav);
        }
    }
    
    /**
     * For each favourite without a stored password, the first history item with the same host
     * replaces it with a new entry. The new entry carries the history's user, password and
     * storePass but keeps the favourite's own reconnect flag. Favourites that already store a
     * password are skipped, and the table is saved after each replacement.
     */
    private void crossCheckWIthHistory(ConnectionHistory hist)
    {
        Enumeration entries = m_favouriteEntries.keys();
        Enumeration e;
        Object key;        
        FavouriteInformation fiInfo;
        HistoryInformation histInfo;
        ISISSkin skin = (ISISSkin)Environment.getCurrentSkinObject();        
        
        while(entries.hasMoreElements())
        {
            key = entries.nextElement();
            fiInfo = (FavouriteInformation)m_favouriteEntries.get(key);
            if(fiInfo.passwordStored())
                continue;
            e = hist.getHistoryItems();
            while(e.hasMoreElements())
            {
                histInfo = (HistoryInformation)e.nextElement();
                if(histInfo.getHostName().equals(fiInfo.getHostName()))
                {
                    m_favouriteEntries.remove(key);
                    m_favouriteEntries.put(histInfo.getHostName(), new FavouriteInformation(histInfo.getHostName(), histInfo.getUserName(),
                                                                                histInfo.getPassword(), histInfo.passwordStored(),
                                                                                fiInfo.isReconnectAtLogon()));
                    UserPreferenceUtility.setUserPreference( FAVOURITES, m_favouriteEntries);
                    break;
                }
            }
        }
    }
    
    /**
     * Inserts or replaces by host name, so adding a host twice leaves one entry, the latest.
     */
    public void addInFavouriteHistory(FavouriteInformation info)
    {
        m_favouriteEntries.put(info.getHostName(), info);
        UserPreferenceUtility.setUserPreference( FAVOURITES, m_favouriteEntries);
    }
    
    public void removeFromFavouriteHistory(String hostName)
    {
        m_favouriteEntries.remove(hostName);
        UserPreferenceUtility.setUserPreference( FAVOURITES, m_favouriteEntries);
    }
    
    /**
     * Removes the table entry first and then the tree node; the child found for the host is cast
     * to FavouriteTreeNode.
     */
    public void removeHostFromFavourite(String hostName)
    {
        removeFromFavouriteHistory(hostName);
        ISISNavigationalView navView = (ISISNavigationalView)(Environment.getCurrentSkinObject().getNavigationalView());
        navView.removeNodeFromParent((FavouriteTreeNode)getHostNode(hostName));
    }
    
    public void updatePopupMenu(JPopupMenu popupMenu)
    {
        
    }
    
    /**
     * Checks the tree's children, not the table, and casts each child to FavouriteTreeNode.
     */
    public boolean isDuplicate(String name)
    {
        int noOfFav = getChildCount();
        for (int i = 0; i < noOfFav ; i++ )
        {
            FavouriteTreeNode node = (FavouriteTreeNode)getChildAt(i);
            if(node.getHostName().equals(name))
            {
                return true;
            }
        }
        
        return false;
    }
}

/*
 * Shows one favourite host in the navigation tree. Its icon changes with whether the database
 * manager reports the host's container as connected. Its popup menu holds the shared
 * implicit-connection item, enabled only while disconnected, a reconnect-at-logon check box and a
 * remove action. Toggling the box looks up the host's FavouriteInformation in the skin's
 * favourites node, sets its flag and stores it back through addInFavouriteHistory, which saves the
 * whole table.
 */
package vrts.ob.gui.isis;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.ImageLoader;

public class FavouriteTreeNode extends HostTreeNode 
{
	/**
	 * Cached here, but read again from the current skin before each use.
	 */
	ISISSkin m_skin;
	FavouritesNode m_favNode;

    public FavouriteTreeNode(String hostID)
    {
        super(hostID);       
                
    }

    public void updatePopupMenu(JPopupMenu popupMenu)
    {        
        // ImplicitConnection is a shared instance, so its mode, server and enabled state are reset
        // each time the popup is built, before it is added.
        ImplicitConnection ic = ImplicitConnection.getImplicitConnection();
        ic.setMode(0);
        ic.setCurrentServer(getHostName());
        
        if(isConnected())
            ic.setEnabled(false);
        else
            ic.setEnabled(true);

        popupMenu.add(ic);
        
        m_skin = (ISISSkin)Environment.getCurrentSkinObject();
        m_favNode = m_skin.getFavouritesNode();
        // Expects an entry for this host in the favourites table; getServerFavouriteInfo returns
        // null when there is none.
        FavouriteInformation fi = m_favNode.getServerFavouriteInfo(getHostName());
        
        JCheckBoxMenuItem reconnectAtLogon = new JCheckBoxMenuItem(ISISUtility.getLocalString( "FAVOURITES.RECONNECTATLOGON"));
        if(fi.isReconnectAtLogon())
            reconnectAtLogon.setSelected(true);
        else
            reconnectAtLogon.setSelected(false);
        
        // The listener keeps only the host name and fetches the current entry when toggled.
        reconnectAtLogon.addItemListener(new ReconnectAtLogonListener(fi.getHostName()));
        
        popupMenu.add(reconnectAtLogon);
        popupMenu.addSeparator();
        popupMenu.add(new RemoveFromFavouritesAction(getHostName()));        
    }
    
    public ImageIcon getIcon()
    {
        ImageIcon node = null;
        if(!isConnected())
        {
            node = ImageLoader.getImageIcon(getClass(), "VIP_disconnectedhost_16.gif");
        }
        else
        {
            node = ImageLoader.getImageIcon(getClass(), "VIP_connectedhost_16.gif");
        }
      return node;
    }
    
    public boolean isConnected()
    {
        return DatabaseManager.getInstance().isContainerConnected(getHostName());
    }
    
    private class ReconnectAtLogonListener implements ItemListener
    {
        String serverName;
        
        public ReconnectAtLogonListener(String serverName)
        {
            this.serverName = serverName;
        }
        
        public void itemStateChanged(ItemEvent e)
        {
        	m_skin = (ISISSkin)Environment.getCurrentSkinObject();
        	m_favNode = m_skin.getFavouritesNode();
            // Looks the entry up again at toggle time, so a change made to the table since the
            // menu was built is not lost.
            FavouriteInformation info = m_favNode.getServerFavouriteInfo(serverName);
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                info.setReconnectAtLogon(true);
            }
            else
            {
                info.setReconnectAtLogon(false);
            }
            m_favNode.addInFavouriteHistory(info);
        }
    }
}

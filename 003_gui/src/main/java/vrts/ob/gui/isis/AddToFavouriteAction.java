/*
 * Adds a server to the favourites of the current skin when the action fires, and does nothing if
 * favourites are turned off. A server that is already a favourite only gets an error dialog.
 * Otherwise its user name, password and remember-password flag are copied from the connection
 * history into a FavouriteInformation record, and a new tree node for it is inserted as the first
 * child of the favourites node.
 */
package vrts.ob.gui.isis;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.ImageLoader;

public class AddToFavouriteAction extends AbstractAction{
	private IData m_object;
	private String serverName;
	
	public AddToFavouriteAction(IData obj)
	{
		super(ISISUtility.getLocalString("FAVOURITES.ADD"));
		m_object = obj;
		// The server name comes from the object's parent container, so obj must have one.
		serverName=m_object.getParentContainer().getServerName();
		
		putValue(Action.SMALL_ICON, ImageLoader.getImageIcon(this.getClass(),"VIP_addtofavorite_16.gif"));
	}
	
	public AddToFavouriteAction(String serv)
	{
		super(ISISUtility.getLocalString("FAVOURITES.ADD"));
		serverName=serv;
		putValue(Action.SMALL_ICON, ImageLoader.getImageIcon(this.getClass(),"VIP_addtofavorite_16.gif"));
		
	}
	
	/**
	 * Lets one action instance be pointed at another server before it fires.
	 */
	public void setServerName(String serv)
	{
		serverName=serv;
	}
	
	public void actionPerformed(ActionEvent event) 
	{
		
		int j=0;
		String username = "";
		String password = "";
		boolean rememberPassword = false;
		
		ISISSkin isisSkin = (ISISSkin)Environment.getCurrentSkinObject();
		if (!( isisSkin.isFavouritesEnabled() ))
		{
			return;
		}
		final ISISNavigationalView navView= (ISISNavigationalView)isisSkin.getNavigationalView();
		
		FavouriteTreeNode node=null; 
		Enumeration historyObjects=isisSkin.getConnectionHistory().getHistoryItems();
		boolean isDuplicate=false;
		isDuplicate=isisSkin.getFavouritesNode().isDuplicate(serverName);
		
		if(!isDuplicate)
		{
			node=new FavouriteTreeNode(serverName);
			// Take the credentials of the matching history entry, if any
			while(historyObjects.hasMoreElements())
			{
				// The loop does not stop at a match, so if several history entries share the host
				// name, the last one enumerated supplies the credentials; the name match is
				// case-sensitive.
				HistoryInformation tmp=(HistoryInformation)historyObjects.nextElement();
				String tmpServName=tmp.getHostName();
				if(tmpServName.equals(serverName))
				{
					username=tmp.getUserName();
					password=tmp.getPassword();
					if(tmp.passwordStored())
					{
						rememberPassword=true;
					}
				}
			}
			
			FavouriteInformation fi=new FavouriteInformation(serverName, username, password, rememberPassword);
			isisSkin.getFavouritesNode().addInFavouriteHistory(fi);	
			// j stays 0, so the newest favourite always appears at the top of the favourites node.
			navView.insertNodeInto(node, isisSkin.getFavouritesNode(), j);
		}
		else
			JOptionPane.showMessageDialog(Environment.parentFrame, ISISUtility.getLocalString("FAVOURITES.ADD.ERROR"), ISISUtility.getLocalString("FAVOURITES") ,JOptionPane.ERROR_MESSAGE);
		return;
		
	}
	
	
}

/*
 * Swing action that removes one server by name from the favourites node of the current skin. It
 * does nothing when favourites are disabled in the skin. The name can be changed later so that one
 * instance serves different servers.
 */
package vrts.ob.gui.isis;

import javax.swing.AbstractAction;
import javax.swing.Action;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.ImageLoader;

public class RemoveFromFavouritesAction extends AbstractAction
{

	private String serverName;

	public RemoveFromFavouritesAction(String serverName)
	{
		super(ISISUtility.getLocalString("FAVOURITES.REMOVE"));
		this.serverName = serverName;
		putValue(Action.SMALL_ICON,ImageLoader.getImageIcon(this.getClass(),"VIP_removefromfavorite_16.gif"));
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		ISISSkin skin = (ISISSkin) Environment.getCurrentSkinObject();
		if (skin.isFavouritesEnabled())
		{
			ISISNavigationalView view = (ISISNavigationalView) skin.getNavigationalView();
			Favourites favNode   = skin.getFavouritesNode();
			favNode.removeHostFromFavourite(serverName);
		}
	}

	/**
	 * The name is read only when the action runs, so changing it affects the next click.
	 */
	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

}

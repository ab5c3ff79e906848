/*
 * Adds node-specific entries to the menu bar and to the context menu. update appends category
 * create and delete items to the first menu, but only in debug mode. It then always points the
 * skin's refresh and rescan actions at the node's parent container. updatePopupMenu builds server
 * actions for system groups and a delete item for category nodes that carry the 0x200000 flag. In
 * debug mode it also adds operation and information items. Both methods cast the current skin to
 * ISISSkin and add its shared action objects.
 */
package vrts.ob.gui.isis.extension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.extension.MenuCustomizerAdapter;
import vrts.ob.gui.isis.AddToFavouriteAction;
import vrts.ob.gui.isis.ISISSkin;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.I18NUtility;

public class ISISExtensionMenuHandler extends MenuCustomizerAdapter
{

	public void update(IData data,JMenuBar menuBar)
	{	
    	if(Environment.debug)
    	{
    	 // this should add an extra Menuitem to the File Menu 
    	
	    	if(data.getType().equals("VRTS_SystemGroup"))
	    	{
	    		// Index 0 is taken to be the File menu, and the action is appended at its end.
	    		JMenu fileMenu = menuBar.getMenu(0);
	    		Action a = ISISExtensionActions.getNewNodeAction(data);
	    		JMenuItem menuItem = fileMenu.add(a);
	    		menuItem.setMnemonic
	    		(
					ISISUtility.getMnemonic
	   				(
	        			"ACTION.ADD_CATEGORY.MNEMONIC"
	        		)
				);
	    	}
	    	// this should add a delete item to the first menu
	    	
	    	
	    	if((data.getFlags() & ISISExtensionActions.NewNodeAction.CATEGORY) != 0)
	    	{
	    		
	    		// Any set CATEGORY bit is enough here, whereas the popup menu also requires the
	    		// 0x200000 flag.
	    		JMenu fileMenu = menuBar.getMenu(0);
    			Action a = ISISExtensionActions.getDeleteGroup(data);
	    		JMenuItem menuItem = fileMenu.add(a);
	    		menuItem.setMnemonic
	    		(
					ISISUtility.getMnemonic
	   				(
	        			"ACTION.DELETE_CATEGORY.MNEMONIC"
	        		)
				);	    		

	    	}	    	
    	}
    	// This sits outside the debug block, so the shared refresh and rescan actions follow the
    	// selected node in every mode.
    	ISISSkin isisSkin = (ISISSkin)Environment.getCurrentSkinObject(); 
    	isisSkin.m_refreshAction.setSelectedServer(data.getParentContainer());
    	isisSkin.m_rescanAction.setSelectedServer(data.getParentContainer());
	}
	
	
	public void updatePopupMenu(IData data, JPopupMenu popupMenu)
    {
    	// The item is created on every call but is added, with its listener, only in debug mode.
    	JMenuItem infoItem = new JMenuItem(I18NUtility.getLocalString("EXTENSION.INFORMATION"));
    	Environment.getParentFrame();
    
    	
    	
    	ISISSkin isisSkin = (ISISSkin)Environment.getCurrentSkinObject(); 
    	
    	// server nodes get refresh, rescan and disconnect items
    	if(data.getType().equals("VRTS_SystemGroup"))
		{
			isisSkin.m_refreshAction.setSelectedServer(data.getParentContainer());
			isisSkin.m_rescanAction.setSelectedServer(data.getParentContainer());

			// The popup holds the same action instances as the skin, so enabling or disabling them
			// in the skin shows up here too.
			popupMenu.add(isisSkin.m_refreshAction);
			popupMenu.add(isisSkin.m_rescanAction);
			popupMenu.addSeparator();
	    	if(Environment.debug)
	    	{
				Action a = ISISExtensionActions.getNewNodeAction(data);
				popupMenu.add(a);
	    	}
			if(isisSkin.isFavouritesEnabled())
			{
				Action a = new AddToFavouriteAction(data);
				popupMenu.add(a);
			}
			Action a = ISISExtensionActions.getImplicitDisconnect(data);
			popupMenu.add(a);
			

		}
    	// Every CATEGORY bit and the 0x200000 bit must all be set. For example, a category node
    	// without 0x200000 gets no delete item.
    	if(   ((data.getFlags() & ISISExtensionActions.NewNodeAction.CATEGORY) == ISISExtensionActions.NewNodeAction.CATEGORY)
       	   		&&((data.getFlags() & 0x200000L) == 0x200000L))  			
		{
			popupMenu.addSeparator();
			Action a = ISISExtensionActions.getDeleteGroup(data);
			popupMenu.add(a);
		}
		
    	if(Environment.getDebug())
    	{
			Action a = ISISExtensionActions.getOperationAction(data);
			popupMenu.add(a);
		
			// The listener keeps the node, so the dialog is built for it only when the item is
			// chosen.
			infoItem.addActionListener(new InfoListener(data));

			popupMenu.add(infoItem);
    	}
    	
    
    	
    	
    }
    
  /**
   * Builds a modal information dialog for its node on each click. The dialog is shown only when it
   * reports that information is available.
   */
  class InfoListener implements ActionListener
  {
  	IData object ;
  	
  	public InfoListener(IData object)
  	{
  		this.object = object;
  	}
  	public void actionPerformed(ActionEvent ae)
  	{
  		ExtensionInfoDialog infoDialog = new ExtensionInfoDialog((JFrame)Environment.getParentFrame(),I18NUtility.getLocalString("EXTENSION.INFORMATION"),true,object);
  		if(infoDialog.isInfoAvaialable())
			infoDialog.setVisible(true);
  		
  	}
  }	
    
	
}

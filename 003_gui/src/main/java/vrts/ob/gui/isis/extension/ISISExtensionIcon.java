/*
 * Chooses a 16-pixel image for the node given to setObject. Separate images are used for system
 * groups, for category nodes that carry the 0x200000 flag, and for tasks. getIcon clears the node
 * after each use, so setObject must come before every getIcon call.
 */
package vrts.ob.gui.isis.extension;

import javax.swing.ImageIcon;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.extension.IconAdapter;
import vrts.ob.gui.utils.ImageLoader;

public class ISISExtensionIcon extends IconAdapter
{
	private IData m_object;
	

	void setObject(IData object)
	{
		m_object = object;
	}

	public ImageIcon getIcon()
	{
		ImageIcon icon = null;
        // The checks are not exclusive and a later match overwrites an earlier one, so a task that
        // also passes the category check gets the task image.
        if(m_object.getType().equals("VRTS_SystemGroup"))
        {
        	icon = ImageLoader.getImageIcon(getClass(),"VIP_connectedhost_16.gif");
        }
        
        // category nodes that are also client group nodes (flag 0x200000)
        if(   ((m_object.getFlags() & ISISExtensionActions.NewNodeAction.CATEGORY) == ISISExtensionActions.NewNodeAction.CATEGORY)
       		&&((m_object.getFlags() & 0x200000L) == 0x200000L))
	    {
        	icon = ImageLoader.getImageIcon(getClass(),"VIP_clientgroupnode_16.gif");
    	}
        
        if(m_object.getType().equals("VRTS_Task"))
        {
            icon = ImageLoader.getImageIcon(getClass(),"VIP_task_view_16.gif");
        }
        
        // After this, calling getIcon again without setObject fails at the first type check.
        m_object = null;
			return icon;
	}
	
	public int getOverlay()
	{
		return 0;
	}
	
	public boolean isOverrideable()
	{
		return false;
	}
}

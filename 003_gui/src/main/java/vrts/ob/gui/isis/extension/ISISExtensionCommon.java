/*
 * Supplies tree nodes with a shared icon handler and a display name. A system group node is named
 * after the server of its parent container's connection. Any other node uses its DisplayName
 * property value, unless that value resolves to another Property.
 */
package vrts.ob.gui.isis.extension;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.gui.core.connection.IConnectionInfo;
import vrts.ob.gui.extension.CommonAdapter;
import vrts.ob.gui.extension.IIcon;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.PropertyUtility;

public class ISISExtensionCommon extends CommonAdapter
{
	private ISISExtensionIcon m_icon;
	
	

	public IIcon getIconHandler(IData object)
	{
		// One icon object is reused for every node. Each call replaces its stored node, so the
		// icon must be read before the next call.
		if(m_icon == null)
			m_icon = new ISISExtensionIcon();
        m_icon.setObject(object);
        return(m_icon);
	}
	
	public String getName(IData object)
	{		
		if(object.isA("VRTS_SystemGroup"))
    	{
    		IConnectionInfo systemInfo = ISISUtility.getConnectionData(object.getParentContainer());

    		if(systemInfo == null)
    			return null;
    		return systemInfo.getServerName();
    	}
		else
		{
			Property displayName = object.getProperty("DisplayName");
			if(displayName != null)
			{
				Object value = PropertyUtility.getPropertyValue(object,displayName);
				// A value that is itself a Property is not used as a name, so such nodes fall
				// through to null.
				if(value != null && !(value instanceof Property))
				{
				    return (String)value;
				}
			}
		}
		return null;
	}
}

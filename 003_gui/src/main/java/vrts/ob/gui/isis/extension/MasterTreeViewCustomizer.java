/*
 * Tree view customizer that holds an ISISTreeComparator. On update it checks whether the current
 * node is a system group without a comparator, and in that case makes no change.
 */
package vrts.ob.gui.isis.extension;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.extension.ICustomize;
import vrts.ob.gui.views.tree.ITreeNode;
import vrts.ob.gui.views.tree.ITreeViewCustomizer;

public class MasterTreeViewCustomizer implements ICustomize
{
	ISISTreeComparator m_comparator = new ISISTreeComparator();
	
	public void update(IData object,Object oInfo)
	{
		ITreeViewCustomizer tInfo = (ITreeViewCustomizer)oInfo;
		
		ITreeNode node = tInfo.getCurrentNode();
		if(node.getComparator() == null)
		if(node.getDataObject().isA("VRTS_SystemGroup"))
		{
		}
		
	}
}

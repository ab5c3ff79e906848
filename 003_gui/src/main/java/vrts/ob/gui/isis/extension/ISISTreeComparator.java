/*
 * Orders tree nodes so that plain nodes come first, then nodes that contain configlets, then event
 * log nodes. compare starts from the default comparator's result and then classifies each
 * ISISTreeNode by its data object. A node counts as a configlet holder when any contained type is
 * VRTS_Configlet. A node counts as a log only when it has no contained types and is an
 * EventLogObject. The base result is then negated or squared so that its sign matches this
 * ordering, and a zero stays zero.
 */
package vrts.ob.gui.isis.extension;

import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.isis.ISISTreeNode;
import vrts.ob.gui.views.tree.DefaultTreeNodeComparator;
import vrts.ob.gui.views.tree.ObTreeNode;

public class ISISTreeComparator extends DefaultTreeNodeComparator
{

	public int compare(Object o1, Object o2)
	{
		boolean o1IsConfiglet = false, o2IsConfiglet = false;
		boolean o1IsLog = false, o2IsLog = false;
		// first invoke the default comparator 
		int compareValue =0; 
		compareValue = super.compare(o1,o2);
		((ObTreeNode)o1).getDisplayName();
		((ObTreeNode)o2).getDisplayName();
				
		if(o1 instanceof ISISTreeNode)
		{
			IData data = ((ISISTreeNode)o1).getDataObject();
			
			Vector containedTypes = data.getContainedTypes();
			
			// A node that lists any contained types is never tested as a log.
			if(containedTypes != null && containedTypes.size() > 0)
			{
				int size = containedTypes.size();
				for(int i =0 ; i < size; i ++)
				{
					Object type = containedTypes.elementAt(i);
					if(type.equals("VRTS_Configlet"))
					{
						o1IsConfiglet = true;
						break;
					}
				}
			}
			else if(data.isA("EventLogObject"))
			{
				o1IsLog = true;
			}
		}
		
		if(o2 instanceof ISISTreeNode)
		{
			IData data = ((ISISTreeNode)o2).getDataObject();
			
			Vector containedTypes = data.getContainedTypes();
			if(containedTypes != null && containedTypes.size() > 0)
			{
				int size = containedTypes.size();
				for(int i =0 ; i < size; i ++)
				{
					Object type = containedTypes.elementAt(i);
					if(type.equals("VRTS_Configlet"))
					{
						o2IsConfiglet = true;
						break;
					}
				}
			}
			else if(data.isA("EventLogObject"))
			{
				o2IsLog = true;
			}
			
			
		}
		
		
		// For example, with o1 a log, o2 plain and a base of -3, the square 9 sorts o1 after o2.
		// With the roles swapped and a base of 3, -3 puts the plain node first.
		if(o1IsLog == true)
		{
			if(o2IsLog == true)
				return compareValue;
			else return compareValue*compareValue;
		}
		else
		if(o2IsLog == true && compareValue > 0)
		{
			return -1*compareValue; 
		}
		
		if(o1IsConfiglet == true)
		{
			if(o2IsConfiglet == true)
				return compareValue;
			else if(o2IsLog == true)
			{
				// put the log at the top ; 
				if(compareValue > 0)
					return -1*compareValue;
				
			}
			else return compareValue*compareValue;
		}
		if(o2IsConfiglet == true)
		{
			if(o1IsLog == true)
				return compareValue*compareValue;
			if(compareValue > 0)
				return -1*compareValue;  
		}
		
		return compareValue;
	}

}

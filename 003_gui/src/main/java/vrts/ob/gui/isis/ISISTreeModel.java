/*
 * Presents container objects as a lazily loaded Swing tree whose children stay sorted, and keeps
 * it in step with change notifications. Sorted inserts find their position by binary search, use
 * the DefaultTreeModel methods, and then register the new subtree in two maps: object id to nodes,
 * and node id to nodes. Removals unregister the nodes. The notification handlers (flag change,
 * child change, change, delete) find the affected nodes through the object-id map and add, remove
 * or refresh them. isLeaf fetches child ids on first use, and expandNode loads the child objects
 * on a background task before inserting them on the event thread and waking threads blocked in
 * hasExpanded. While listening is off, tree events are queued until fireDefferedEvents replays
 * them.
 */
package vrts.ob.gui.isis;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.ICustomize;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.GUIObject;
import vrts.ob.gui.utils.UserPreferenceUtility;
import vrts.ob.gui.utils.XErrorHelper;
import vrts.ob.gui.utils.task.AsynchUtility;
import vrts.ob.gui.utils.task.SchedulableTask;
import vrts.ob.gui.views.tree.DefaultTreeNodeComparator;
import vrts.ob.gui.views.tree.ObTreeNode;

public class ISISTreeModel extends DefaultTreeModel {

	/**
	 * One object can appear under several parents, so each id maps to a Vector of ISISTreeNode.
	 * Ids are added by addNodeInMap, and a key is dropped when removeNodeFromParent(ISISTreeNode)
	 * empties its Vector.
	 */
	HashMap m_objectNodeMap; //Maps VxObjID -> Vector of nodes
	/**
	 * When false, the four fire methods queue events in m_defferedEvents instead of notifying
	 * listeners.
	 */
	boolean m_listen;

	/**
	 * Holds ISISTreeEvent records in the order they were fired; fireDefferedEvents replays and
	 * clears them.
	 */
	Vector m_defferedEvents;
	/**
	 * Sort orders are matched with equals, and any other string makes the binary searches return
	 * -1.
	 */
	public static String ASCENDING_SORT = "ascending";
	public static String DESCENDING_SORT = "descending";

	public static final String SORT_ORDER = "tree.sortOrder";

	/**
	 * Comes from the SORT_ORDER preference, or is ascending when the preference is unset.
	 */
	private String m_sortOrder = ASCENDING_SORT;

	private Integrator m_integrator;
	private ISISTreeViewCustomizer m_customizer;
	/**
	 * Used as the fallback when a parent node has no comparator of its own.
	 */
	private Comparator m_comparator;

	// Maps node id -> Vector of nodes
	private HashMap m_mainMap = new HashMap();

	/**
	  * Constructor.
	  * 
	  * @param tn 		<code>TreeNode</code> the root node of the tree
	  */
	public ISISTreeModel(TreeNode tn) {
		// Passing true makes DefaultTreeModel decide leaf status from getAllowsChildren for nodes
		// that are not ISISTreeNode (see isLeaf).
		super(tn, true);
		m_objectNodeMap = new HashMap();
		m_listen = true;
		m_defferedEvents = new Vector();
		m_integrator = Integrator.getInstance();

		m_customizer = new ISISTreeViewCustomizer(this);
		m_comparator = new DefaultTreeNodeComparator();

		String prefSortOrder = (String) UserPreferenceUtility.getUserPreference(SORT_ORDER);
		if (prefSortOrder == null) {
			m_sortOrder = ASCENDING_SORT;
		} else {
			m_sortOrder = prefSortOrder;
		}
	}

	/**
	 * Blocks the calling thread until the node is marked expanded. The matching notifyAll comes
	 * from InsertIntoTree.run, which runs on the event thread, so callers must be on another
	 * thread while an expansion is pending.
	 */
	void hasExpanded(ISISTreeNode node) {
		synchronized (node.getExpandLock()) {
			try {
				// Loops so that a wakeup before the flag is set goes back to waiting.
				while (!node.hasExpandedBefore()) {
					node.getExpandLock().wait();
				}
			} catch (Throwable th) {
				if (Environment.debug)
					Debug.write("Error in has Expanded Node");
				Debug.write(th);
			}
		}
	}

	/**
	 * A null comparator is ignored and the current default is kept.
	 */
	public void setDefaultTreeNodeComparator(Comparator comparator) {
		if (comparator != null) {
			m_comparator = comparator;
		}
	}

	/**
	 * An index of -1 asks for the sorted position. For example, with ascending children "a" and
	 * "c", inserting "b" compares above "a", below "c", and then below "c" in the range [1,1], so
	 * it is inserted at 1.
	 */
	public void insertNodeInto(ObTreeNode child, ObTreeNode parent, int index) {
		try {
			if (index == -1) {
				int newIndex = getInsertionIndexBinary(child, parent, m_sortOrder);
				if (newIndex < 0) {
					newIndex = 0;
				}

				index = newIndex;
			}

			// Only negative values other than -1 reach this check, and they append the child at
			// the end.
			if (index < 0) {
				index = parent.getChildCount();
			}

			super.insertNodeInto(child, parent, index);

			// The downloading placeholder is neither registered in the maps nor allowed to mark
			// its parent as expanded.
			if (!(child instanceof DummyTreeNode)) {
				// Marking the parent expanded makes resortChildren and onChildChangeNotification
				// treat its children as loaded, and makes a later expansion of it skip fetching.
				if (parent instanceof ISISTreeNode) {
					((ISISTreeNode) parent).setHasExpandedBefore(true);
				}

				addSubTree(child);
			}
		} catch (Exception th) {
			if (Environment.debug)
				Debug.write("Error in TreeNode insertion");
			Debug.write(th);
		}
	}

	/**
	 * Scans back from the last child while the children are utility nodes, and returns where that
	 * trailing run starts. For children [x, u1, u2] where the u nodes are utility nodes, it
	 * returns 1; if there are no children or the last child is not a utility node, it returns -1.
	 */
	int getFirstUtilityIndex(ObTreeNode ctNode) {
		int index = -1;
		if (ctNode == null) {
			return index;
		} else {
			int childCount = ctNode.getChildCount();
			if (childCount > 0) {

				for (int i = childCount - 1; (i >= 0) && ((ObTreeNode) ctNode.getChildAt(i)).isUtilityNode(); --i) {
					index = i;
				}

				return index;
			}
		}

		return index;
	}

	/**
	 * Recurses through the whole subtree, so a node inserted with descendants registers all of
	 * them. A node of both types goes into both maps.
	 */
	private void addSubTree(TreeNode node) {
		if (node instanceof ObTreeNode) {
			addNodeInMainMap((ObTreeNode) node);
		}
		if (node instanceof ISISTreeNode) {
			addNodeInMap((ISISTreeNode) node);
		}

		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			TreeNode tNode = node.getChildAt(i);
			addSubTree(tNode);
		}
	}

	private void addNodeInMainMap(ObTreeNode node) {
		String id = node.getId();
		Vector nodeVector = (Vector) m_mainMap.get(id);

		if (nodeVector == null) {
			nodeVector = new Vector();
			m_mainMap.put(id, nodeVector);
		}

		nodeVector.add(node);
	}

	/**
	 * When the last node goes, the key stays with a null value; getNodeVector(String) returns null
	 * either way.
	 */
	private void removeNodeFromMainMap(ObTreeNode node) {
		String id = node.getId();
		Vector nodeVector = (Vector) m_mainMap.get(id);

		if (nodeVector != null) {
			nodeVector.remove(node);
			if (nodeVector.size() == 0) {
				m_mainMap.put(id, null);
			}
		}
	}

	/**
	 * The user object must be an IData, because its id is the map key.
	 */
	private void addNodeInMap(ISISTreeNode node) {
		if(Environment.debug)
			System.out.println("Going to add " + node.getDisplayName() + " in node Map");

		IData iData = (IData) node.getUserObject();
		VxObjID id = iData.getId();
		Vector nodeVector = (Vector) m_objectNodeMap.get(id);
		if (nodeVector == null) {
			nodeVector = new Vector();
			nodeVector.addElement(node);
			m_objectNodeMap.put(id, nodeVector);
		} else {
			// The same node registered twice is kept only once.
			if (!nodeVector.contains(node)) {
				nodeVector.addElement(node);
			} else {
				if (Environment.debug)
					Debug.write("Node allready present");
			}
		}
	}

	/**
	 * Resorts using the model's current sort order.
	 */
	public void resortChildren(ObTreeNode node, Comparator currentComparator) {
		resortChildren(node, currentComparator, m_sortOrder);
	}

	/**
	 * Nodes not yet expanded are skipped. The comparator used is the one passed in, otherwise the
	 * node's own. That choice is stored on the node, even if null, so later binary inserts under
	 * it use it, with the model default as fallback.
	 */
	public void resortChildren(ObTreeNode node, Comparator currentComparator, String sortOrder) {
		if (node == null)
			return;
		if ((node instanceof ISISTreeNode) && (((ISISTreeNode) node).hasExpandedBefore() == false)) {
			return;
		}

		if (currentComparator == null) {
			currentComparator = node.getComparator();
		}

		node.setComparator(currentComparator);

		if (currentComparator == null) {
			currentComparator = m_comparator;
		}

		node.children();

		ObTreeNode tdNodes[] = null;
		ObTreeNode tNode = null;

		int childCount = node.getChildCount();
		if (childCount > 0) {
			tdNodes = new ObTreeNode[childCount];

			// Removing from last to first keeps the remaining indexes valid, and the array keeps
			// the old order. These removals use the superclass, so both maps keep their entries.
			for (int i = childCount - 1; i >= 0; --i) {
				tNode = (ObTreeNode) node.getChildAt(i);
				tdNodes[i] = tNode;
				tempRemoveNodeFormParent(tNode);
			}

			// Each child is placed by binary search among the children already re-added, so the
			// list ends up sorted. Listeners get one removal and one insertion event per child.
			for (int i = 0; i < childCount; ++i) {
				simpleAddToParent(tdNodes[i], node, -1, sortOrder);
			}
		}

		nodeChanged(node);
	}

	/**
	 * This overload uses the index exactly as given, with no sorting and no update of the expanded
	 * flag, but it still registers the subtree.
	 */
	public void insertNodeInto(
		MutableTreeNode child,
		MutableTreeNode parent,
		int index) {
		super.insertNodeInto(child, parent, index);
		addSubTree(child);
	}

	/**
	 * A linear scan by display name, ignoring case, that stops at the first child which is not an
	 * ISISTreeNode. Equal names go before the existing child. For example, ascending ["alpha",
	 * "delta"] with "Beta" gives 1, and if no child qualifies the result is childCount.
	 */
	public int getInsertionIndex(
		ISISTreeNode node,
		MutableTreeNode parent,
		String sortOrder) {
		IData iData = node.getDataObject();
		String name = m_integrator.getDisplayName(iData);
		int childCount = parent.getChildCount();
		int count = 0;
		int index = childCount;

		for (count = 0; count < childCount; ++count) {
			TreeNode tNode = parent.getChildAt(count);
			if (tNode instanceof ISISTreeNode == false) {
				index = count;
				break;
			}

			ISISTreeNode tdNode = (ISISTreeNode) tNode;

			IData childData = tdNode.getDataObject();
			String childName = m_integrator.getDisplayName(childData);
			if (sortOrder.equals(ASCENDING_SORT)) {
				if (name.compareToIgnoreCase(childName) <= 0) {
					index = count;
					break;
				}
			} else if (sortOrder.equals(DESCENDING_SORT)) {
				if (name.compareToIgnoreCase(childName) >= 0) {
					index = count;
					break;
				}
			}
		}

		if (index < 0) {
			index = 0;
		}
		return index;
	}

	/**
	 * Binary search by display name under the model's sort order. It returns -1 for a parent with
	 * no children or an unknown sort order, and otherwise the search index clamped to the last
	 * child. The prefix check does not change the value returned.
	 */
	int searchForFirstOccurance(String name, ObTreeNode parentNode) {
		int index = -1;
		int left = 0;
		int right = parentNode.getChildCount() - 1;

		if (right == -1)
			return index;

		String sortOrder = m_sortOrder;

		if (sortOrder.equals(ASCENDING_SORT)) {
			index = findIndexBetweenAscending(name, parentNode, left, right);
		} else if (sortOrder.equals(DESCENDING_SORT)) {
			index = findIndexBetweenDecending(name, parentNode, left, right);
		}

		// A name that sorts after every child gives right + 1, which is pulled back onto the last
		// child.
		if (index > right) {
			index = right;
		}

		if (index != -1) {
			int childCount = parentNode.getChildCount();
			if (index < childCount) {

				ObTreeNode tdNode = (ObTreeNode) parentNode.getChildAt(index);
				int count = index;

				if (tdNode.getDisplayName().startsWith(name)) {
					if (count < childCount)
						return count;
				}
			}
		}

		return index;
	}

	// Binary search for the sorted insertion position;
	// utility nodes are kept after the other children.
	public int getInsertionIndexBinary(
		ObTreeNode node,
		ObTreeNode parentNode,
		String sortOrder) {
		// Utility nodes are searched only within the trailing utility run, and are appended when
		// there is none. Other nodes are searched in [0, firstUtility - 1], and go to 0 when every
		// child is a utility node. For example, with [a, b, u] and "c", right becomes 1 and the
		// result is 2, before u.
		int index = -1;
		int childCount = parentNode.getChildCount();
		int left = 0;
		int right = childCount - 1;

		// An empty parent always gets position 0.
		if (childCount > 0) {
			int firstUtilityIndex = getFirstUtilityIndex(parentNode);
			if (node.isUtilityNode()) {
				left = firstUtilityIndex;
				if (left < 0)
					return right + 1;
			} else {
				if (firstUtilityIndex != -1) {
					right = firstUtilityIndex - 1;
					if (right < 0)
						return 0;
				}
			}
			// An unrecognised sort order leaves the result at -1; callers turn that into 0 or an
			// append.
			if (sortOrder.equals(ASCENDING_SORT)) {
				index = findIndexBetweenAscending(node, parentNode, left, right);
			} else if (sortOrder.equals(DESCENDING_SORT)) {
				index = findIndexBetweenDecending(node, parentNode, left, right);
			}
		} else
			index = 0;
		return index;
	}

	/**
	 * Recursive binary search with the parent's comparator, or the model default when it has none.
	 * It returns a position in [left, right + 1]. The checks against both ends return early
	 * whenever the node falls outside the range, so a pivot equal to left always recurses right,
	 * and every range passed on keeps left <= right.
	 */
	private int findIndexBetweenAscending(
		ObTreeNode node,
		ObTreeNode parentNode,
		int left,
		int right) {
		int index = -1;
		int childCount = parentNode.getChildCount();
		if (childCount <= 0)
			return 0;
		// A range that starts and ends at childCount lies past the last child, so the position is
		// simply left.
		if (!((right == childCount) && (left == childCount))) {

		} else
			return left;

		Comparator comparator = parentNode.getComparator();
		if (comparator == null)
			comparator = m_comparator;
		ObTreeNode leftNode = (ObTreeNode) parentNode.getChildAt(left);
		if (comparator.compare(node, leftNode) <= 0)
			return left;

		ObTreeNode rightNode = (ObTreeNode) parentNode.getChildAt(right);
		if (comparator.compare(node, rightNode) >= 0)
			return right + 1;

		// The pivot rounds down; when it equals left, the node already fetched is reused.
		int pivot = (left + right) / 2;

		ObTreeNode pivotNode = null;
		if (pivot == left)
			pivotNode = leftNode;
		else
			pivotNode = (ObTreeNode) parentNode.getChildAt(pivot);
		int compareResult = comparator.compare(node, pivotNode);
		if (compareResult == 0) {
			return pivot;
		}

		if (compareResult < 0) {
			return findIndexBetweenAscending(node, parentNode, left, pivot - 1);
		} else if (compareResult > 0) {
			return findIndexBetweenAscending(
				node,
				parentNode,
				pivot + 1,
				right);
		}
		return index;
	}

	/**
	 * The same search, comparing display names from the integrator without regard to case. The
	 * children in the range must be ISISTreeNode, except that a one-child range holding another
	 * type returns left. Either bound at childCount returns left.
	 */
	private int findIndexBetweenAscending(
		String name,
		MutableTreeNode parentNode,
		int left,
		int right) {
		int index = -1;
		int childCount = parentNode.getChildCount();
		if (!((right == childCount) || (left == childCount))) {
		} else
			return left;

		if (left == right) {
			TreeNode tNode = parentNode.getChildAt(left);
			if (tNode == null)
				return left;

			if (!(tNode instanceof ISISTreeNode)) {
				return left;
			}
		}

		ISISTreeNode tdLeft = (ISISTreeNode) parentNode.getChildAt(left);
		IData childData = tdLeft.getDataObject();
		String leftName = m_integrator.getDisplayName(childData);

		if (name.compareToIgnoreCase(leftName) <= 0)
			return left;

		ISISTreeNode tdRight = (ISISTreeNode) parentNode.getChildAt(right);
		childData = tdRight.getDataObject();
		String rightName = m_integrator.getDisplayName(childData);

		if (name.compareToIgnoreCase(rightName) >= 0)
			return right + 1;

		int pivot = (left + right) / 2;

		String pivotName = null;
		if (pivot == left)
			pivotName = leftName;
		else {
			ISISTreeNode tdPivot = (ISISTreeNode) parentNode.getChildAt(pivot);
			childData = tdPivot.getDataObject();
			pivotName = m_integrator.getDisplayName(childData);
		}

		if (name.compareToIgnoreCase(pivotName) == 0) {
			return pivot;
		}

		if (name.compareToIgnoreCase(pivotName) < 0) {
			return findIndexBetweenAscending(name, parentNode, left, pivot - 1);
		} else if (name.compareToIgnoreCase(pivotName) > 0) {
			return findIndexBetweenAscending(
				name,
				parentNode,
				pivot + 1,
				right);
		}
		return index;
	}

	/**
	 * Mirrors the ascending search with the comparisons reversed. For example, descending
	 * ["delta", "beta"] with "charlie" is below "delta" and above "beta", and the pivot equals
	 * left, so it recurses into [1,1], where "charlie" >= "beta" returns 1.
	 */
	private int findIndexBetweenDecending(
		String name,
		MutableTreeNode parentNode,
		int left,
		int right) {
		int index = -1;
		int childCount = parentNode.getChildCount();
		if (!((right == childCount) || (left == childCount))) {
		} else
			return left;

		if (left == right) {
			if (!(parentNode.getChildAt(left) instanceof ISISTreeNode)) {
				return left;
			}
		}

		ISISTreeNode tdLeft = (ISISTreeNode) parentNode.getChildAt(left);
		IData childData = tdLeft.getDataObject();
		String leftName = m_integrator.getDisplayName(childData);

		if (name.compareToIgnoreCase(leftName) >= 0)
			return left;

		ISISTreeNode tdRight = (ISISTreeNode) parentNode.getChildAt(right);
		childData = tdRight.getDataObject();
		String rightName = m_integrator.getDisplayName(childData);

		if (name.compareToIgnoreCase(rightName) <= 0)
			return right + 1;

		int pivot = (left + right) / 2;

		String pivotName = null;
		if (pivot == left)
			pivotName = leftName;
		else {
			ISISTreeNode tdPivot = (ISISTreeNode) parentNode.getChildAt(pivot);
			childData = tdPivot.getDataObject();
			pivotName = m_integrator.getDisplayName(childData);
		}

		if (name.compareToIgnoreCase(pivotName) == 0) {
			return pivot;
		}

		if (name.compareToIgnoreCase(pivotName) > 0) {
			return findIndexBetweenDecending(name, parentNode, left, pivot - 1);
		} else if (name.compareToIgnoreCase(pivotName) < 0) {
			return findIndexBetweenDecending(
				name,
				parentNode,
				pivot + 1,
				right);
		}
		return index;
	}

	/**
	 * Comparator version of the descending search. A node greater than or equal to the left child
	 * goes at left, and one less than or equal to the right child goes after right.
	 */
	private int findIndexBetweenDecending(
		ObTreeNode node,
		ObTreeNode parentNode,
		int left,
		int right) {
		int index = -1;
		int childCount = parentNode.getChildCount();
		if (!((right == childCount) || (left == childCount))) {

		} else
			return left;

		if (left == right) {
			TreeNode tNode = parentNode.getChildAt(left);
			if (tNode == null)
				return left;

			if (!(tNode instanceof ISISTreeNode)) {
				return left;
			}
		}

		Comparator comparator = parentNode.getComparator();
		if (comparator == null)
			comparator = m_comparator;

		ObTreeNode leftNode = (ObTreeNode) parentNode.getChildAt(left);
		if (comparator.compare(node, leftNode) >= 0)
			return left;

		ObTreeNode rightNode = (ObTreeNode) parentNode.getChildAt(right);
		if (comparator.compare(node, rightNode) <= 0)
			return right + 1;

		int pivot = (left + right) / 2;

		ObTreeNode pivotNode = null;
		if (pivot == left)
			pivotNode = leftNode;
		else
			pivotNode = (ObTreeNode) parentNode.getChildAt(pivot);
		int compareResult = comparator.compare(node, pivotNode);
		if (compareResult == 0) {
			return pivot;
		}

		if (compareResult > 0) {
			return findIndexBetweenDecending(node, parentNode, left, pivot - 1);
		} else if (compareResult < 0) {
			return findIndexBetweenDecending(
				node,
				parentNode,
				pivot + 1,
				right);
		}
		return index;
	}

	/**
	 * Goes straight to the superclass so resortChildren can detach children without touching
	 * either map.
	 */
	private void tempRemoveNodeFormParent(ObTreeNode tdNode) {
		try {
			super.removeNodeFromParent(tdNode);
		} catch (Exception th) {
			if (Environment.debug)
				Debug.write("Temperory remove from parent failed");
			Debug.write(th);
		}
	}

	/**
	 * Inserts through the superclass only, so nothing is registered and no expanded flag changes.
	 * A null sort order means the model's order, and a negative search result appends.
	 */
	private void simpleAddToParent(
		ObTreeNode tdNode,
		ObTreeNode parentNode,
		int index,
		String sortOrder) {
		try {
			if (index < 0) {
				if (sortOrder == null)
					sortOrder = m_sortOrder;
				int newIndex = getInsertionIndexBinary(tdNode,parentNode,sortOrder);

				if (newIndex < 0)
					newIndex = parentNode.getChildCount();

				index = newIndex;
			}
			super.insertNodeInto(tdNode, parentNode, index);
		} catch (Exception th) {
			if (Environment.debug)
				Debug.write("Simple add to parent failed");
			Debug.write(th);
		}
	}

	/**
	 * Detaches the node and removes only that node from the node-id map. Its descendants keep
	 * their node-id entries, and the object-id map is not touched.
	 */
	public void removeNodeFromParent(ObTreeNode treeNode) {
		try {
			super.removeNodeFromParent(treeNode);
			removeNodeFromMainMap(treeNode);
		}
		catch (Throwable th) {
			if (Environment.debug)
				Debug.write("Removal of a node failed");
			Debug.write(th);
		}
	}

	/**
	 * Detaches the node if it is attached and then unregisters it. Child ISISTreeNodes are removed
	 * recursively, which unregisters their subtrees from both maps. Children of other types stay
	 * attached to the removed node.
	 */
	public void removeNodeFromParent(ISISTreeNode treeNode) {
		try {
			if (treeNode.getParent() != null) {
				super.removeNodeFromParent(treeNode);
			}

			removeNodeFromMainMap(treeNode);

			IData iData = (IData) treeNode.getUserObject();
			// If the node was never registered, nodeVector is null. The remove below then throws,
			// and the exception is logged, after the children have already been removed.
			Vector nodeVector = (Vector) m_objectNodeMap.get(iData.getId());

			int count;

			// Goes from last to first because each removal shifts the later children down.
			for (count = treeNode.getChildCount() - 1; count >= 0; --count) {

				TreeNode child = treeNode.getChildAt(count);

				if (child instanceof ISISTreeNode) {
					removeNodeFromParent((ISISTreeNode) child);
				}
			}

			nodeVector.remove(treeNode);

			if (nodeVector.size() == 0) {
				nodeVector = null;
				m_objectNodeMap.remove(iData.getId());
			}

		} catch (Exception th) {
			if (Environment.debug)
				Debug.write("Error in Remove Node from Parent");
			Debug.write(th);
		}
	}

	/**
	 * Returns nodes with this object id associated... 
	 * @param iData object whose id is looked up
	 */
	public Vector getNodeVector(IData iData) {
		return getNodeVector(iData.getId());
	}

	/**
	 * Returns nodes with this object id associated... 
	 * @param id VxObjID to get nodes for
	 */
	public Vector getNodeVector(VxObjID id) {
		// A null id returns null without a lookup; an id that is not registered also gives null.
		if (id == null)
			return null;
		return (Vector) m_objectNodeMap.get(id);
	}

	/**
	 * Returns the nodes registered under this node id (ObTreeNode.getId()).
	 * @param id node id
	 */
	public Vector getNodeVector(String id) {
		if (id == null)
			return null;

		return (Vector) m_mainMap.get(id);
	}

	// attach the new children and remove all deleted dependent objects
	public boolean onFlagChangeNotification(VxObjID parentId, IContainer ctContainer) {

		// Returns false only for a null id or an object missing from the container or failing to
		// load. Otherwise it returns true, even when no node changed.
		if (parentId == null) {
			return false;
		}

		IData iData = null;
		long flags = 0;

		try {
			// The object is read from the container again to get its current flags.
			iData = ctContainer.getObject(parentId);
			if (iData == null) {				
				return false;
			}
			flags = iData.getFlags();

		} catch (XError ex) {

			Debug.write("getObject failed");
			XErrorHelper.processXError("getObject failed ", ex);
			return false;
		}

		// deleted dependent object
		if ((flags & 2L) != 0) {
			// Every node that shows the object is removed together with its subtree.
			Vector nodeVector = getNodeVector(parentId);

			if (nodeVector != null) {

				int count = nodeVector.size();

				// Last to first, since each removal takes its node out of nodeVector.
				for (int i = count - 1; i >= 0; --i) {

					ISISTreeNode node = (ISISTreeNode) nodeVector.elementAt(i);

					removeNodeFromParent(node);
				}
				return true;
			}

		}
		// added new dependent object
		else {
			Vector parents = null;
			try {
				// If getParents fails, parents stays null and the method returns true without
				// adding anything.
				parents = iData.getParents("VRTS_Object");
			} catch (XError ex) {
				Debug.write("getParents failed");
				XErrorHelper.processXError("getParents failed", ex);
			}

			if (parents != null) {
				int parentCount = parents.size();

				Vector parentNodeVector = null;
				MutableTreeNode parentNode = null;

				// A tree node has only one parent, so one new node is made for each node that
				// shows a parent object. For example, a parent shown twice plus another shown once
				// gives three new nodes. Each one is placed in sorted order, and its parent is
				// marked expanded.
				for (int i = 0; i < parentCount; ++i) {
					VxObjID id = (VxObjID) parents.elementAt(i);
					parentNodeVector = getNodeVector(id);

					if (parentNodeVector != null) {

						int count = parentNodeVector.size();
						for (int j = 0; j < count; ++j) {
							parentNode = (MutableTreeNode) parentNodeVector.elementAt(j);
							ISISTreeNode node = new ISISTreeNode(iData);
							insertNodeInto(node, (ObTreeNode) parentNode, -1);
						}
					}
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * Refreshes the given Node
	 */
	public boolean onChildChangeNotification(VxObjID changedChild) {

		// For an expanded node, compares the existing children with the current ones. For example,
		// existing {A, B} and current {B, C} keeps B, removes A and adds C. Nodes that are not
		// expanded just have their child ids fetched again.
		Vector nodeVector = getNodeVector(changedChild);
		if (nodeVector == null)
			return false;

		for (int i = 0; i < nodeVector.size(); i++) {
			ISISTreeNode nodeToRefresh = (ISISTreeNode) nodeVector.elementAt(i);

			boolean hasExpanded = nodeToRefresh.hasExpandedBefore();
			if (hasExpanded == true) {
				// add new children, remove deleted ones

				int parentChildCount = nodeToRefresh.getChildCount();
				Vector existingChildIdVector = new Vector();
				Vector newChildNodesVector = new Vector();
				for (int j = 0; j < parentChildCount; j++) {
					MutableTreeNode childTreeNode =
						(MutableTreeNode) nodeToRefresh.getChildAt(j);

					if (childTreeNode instanceof ISISTreeNode) {
						existingChildIdVector.addElement(
							((ISISTreeNode) childTreeNode).getDataObject().getId());
					}
				}

				IData iData = (IData) nodeToRefresh.getUserObject();
				// The container is what ISISUtility.getObjects resolves the child ids against.
				IContainer container = iData.getParentContainer();
				Vector currentDOChildrenVector =
					m_integrator.getChildren(iData);
				if (currentDOChildrenVector != null) {
					Vector childIDataVector = null;
					if (iData instanceof GUIObject == false) {
						childIDataVector =
							ISISUtility.getObjects(container, currentDOChildrenVector);
					} else {
						//while adding utility node the children will be on GuiObject.
						childIDataVector = ((GUIObject) iData).getChildren();
					}

					int count = childIDataVector.size();
					for (int j = 0; j < count; j++) {
						IData childIData = (IData) childIDataVector.elementAt(j);
						VxObjID diChildId = childIData.getId();

						// Matching relies on VxObjID equality, and each current child crosses off
						// one existing id.
						if (existingChildIdVector.contains(diChildId))
							existingChildIdVector.remove(diChildId);
						else {
							// skip deleted objects
							if ((childIData.getFlags()
								& 2L) == 0) {
								newChildNodesVector.add(
									new ISISTreeNode(childIData));
							}
						}
					}
				}

				//Leftover objects are the ones who does not match with refreshed children info.
				// and hence should be removed from tree if found.
				int count = existingChildIdVector.size();
				// If the integrator returned no child list, no ids were crossed off, so every
				// existing ISIS child is removed here.
				for (int j = 0; j < count; j++) {
					ISISTreeNode tdToDelete =
						nodeToRefresh.getChildByID(
							(VxObjID) existingChildIdVector.elementAt(j));

					if (tdToDelete != null) {
						removeNodeFromParent(tdToDelete);
					}
				}

				// -1 asks insertNodeInto for the sorted position of each new child.
				int pos = -1;
				count = newChildNodesVector.size();
				for (int j = 0; j < count; j++)
					insertNodeInto(
						(ISISTreeNode) newChildNodesVector.elementAt(j),
						nodeToRefresh,
						pos);

			} else {
				if (!hasExpanded) {
					//Since we don't know the status of the node we need to do refresh on node.
					nodeToRefresh.setChildrenFetched(false);
					// Called for its effect: with the children marked unfetched, isLeaf fetches
					// the child ids again and reapplies customization.
					isLeaf(nodeToRefresh);
				}
			}
			// Goes through the overridden fireTreeNodesChanged, so it is queued while listening is
			// off.
			singleNodeWasChanged(nodeToRefresh);

			try {
				if (Environment.debug)
					Debug.write("ChildChangeNotification custmization");
				// A failure here is logged only, and the remaining nodes are still processed.
				applyClientExtensionCustomization(nodeToRefresh);
			} catch (Exception ex) {
				//Eating Exception
				if (Environment.debug) {
					Debug.write("Tree  Node customization failed");
					Debug.write(ex.getMessage());
				}

			}
		}
		return true;
	}

	/**
	 * Synchronized on the model. Each call builds a new ISISTreeViewCustomizer bound to this node
	 * and passes it to the extension for the current navigational view.
	 */
	private synchronized void applyClientExtensionCustomization(
		ISISTreeNode parentNode) {
		if (Environment.debug)
			Debug.write("In CE customization for the node");
		if (parentNode == null) {
			Debug.write("CE customizatoin returns as node was null");
			return;
		}
		IData nodeObject = parentNode.getDataObject();
		if (nodeObject == null) {
			Debug.write("CE customizatoin returns as dataObject was null");
			return;
		}

		IClientExtension clientExtension =
			m_integrator.getClientExtension(nodeObject);

		if (clientExtension != null) {
			ICustomize customizer =
				clientExtension.getViewCustomizerHandler(
					Environment.getCurrentSkinObject().getNavigationalView());

			if (customizer != null) {
				ISISTreeViewCustomizer customizerImp =
					new ISISTreeViewCustomizer(this);
				customizerImp.setCurrentNode(parentNode);
				Debug.write("CE customizatoin calling customizer");
				customizer.update(nodeObject, customizerImp);
			}
		}
	}

	/**
	 * Fires a change event for one node at its index under its parent. A node without a parent,
	 * such as the root, gets no event.
	 */
	private void singleNodeWasChanged(ISISTreeNode nodeToChange) {
		DefaultMutableTreeNode parent =
			(DefaultMutableTreeNode) nodeToChange.getParent();
		if (parent != null) {
			int index = parent.getIndex(nodeToChange);
			int childIndices[] = new int[1];
			childIndices[0] = index;

			Object children[] = new Object[1];
			children[0] = nodeToChange;
			fireTreeNodesChanged(this, parent.getPath(), childIndices, children);
		}
	}

	// did not change object's flags, did not show new dependents;
	// just nodeChanged() the node, to refresh 
	public boolean onChangeNotification(VxObjID changedChild) {
		Vector nodeVector = getNodeVector(changedChild);
		if (nodeVector == null) {
			return false;
		}

		// Only display refresh events fire; children and the maps are unchanged.
		for (int i = 0; i < nodeVector.size(); i++) {
			ISISTreeNode child = (ISISTreeNode) nodeVector.elementAt(i);

			singleNodeWasChanged(child);
		}

		return true;
	}

	public boolean onDeleteNotification(VxObjID id) {
		Vector nodeVector = getNodeVector(id);
		if (nodeVector == null)
			return false;

		// Last to first, since each removal takes its node out of nodeVector.
		for (int i = nodeVector.size() - 1; i >= 0; i--) {
			ISISTreeNode node = (ISISTreeNode) nodeVector.elementAt(i);
			removeNodeFromParent(node);
		}
		// This also drops the id when a removal failed and left its node in the Vector.
		m_objectNodeMap.remove(id);

		return true;
	}

	/**
	 * The four fire overrides share one pattern: they deliver the event while listening is on, and
	 * otherwise record it with a type string that fireDefferedEvents matches exactly. The arrays
	 * are stored as given.
	 */
	protected void fireTreeNodesChanged(
		Object source,
		Object[] path,
		int[] childIndices,
		Object[] children) {
		if (m_listen) {
			super.fireTreeNodesChanged(source, path, childIndices, children);
		} else {
			ISISTreeEvent eventObject =
				new ISISTreeEvent(
					"TreeNodesChanged",
					source,
					path,
					childIndices,
					children);
			m_defferedEvents.add(eventObject);
		}
	}

	protected void fireTreeNodesInserted(
		Object source,
		Object[] path,
		int[] childIndices,
		Object[] children) {
		if (m_listen) {
			super.fireTreeNodesInserted(
				source,
				path,
				childIndices,
				children);
		} else {
			ISISTreeEvent eventObject =
				new ISISTreeEvent(
					"TreeNodesInserted",
					source,
					path,
					childIndices,
					children);
			m_defferedEvents.add(eventObject);
		}
	}

	protected void fireTreeNodesRemoved(
		Object source,
		Object[] path,
		int[] childIndices,
		Object[] children) {
		if (m_listen) {
			super.fireTreeNodesRemoved(source, path, childIndices, children);
		} else {
			ISISTreeEvent eventObject =
				new ISISTreeEvent(
					"TreeNodesRemoved",
					source,
					path,
					childIndices,
					children);
			m_defferedEvents.add(eventObject);
		}
	}

	protected void fireTreeStructureChanged(
		Object source,
		Object[] path,
		int[] childIndices,
		Object[] children) {

		if (m_listen) {
			super.fireTreeStructureChanged(
				source,
				path,
				childIndices,
				children);
		} else {
			ISISTreeEvent eventObject =
				new ISISTreeEvent(
					"TreeStructureChanged",
					source,
					path,
					childIndices,
					children);
			m_defferedEvents.add(eventObject);
		}
	}
	/**
	 * Turning listening back on does not replay queued events; fireDefferedEvents must be called
	 * for that.
	 */
	protected void setListen(boolean status) {
		m_listen = status;
	}

	/**
	 * Replays through the superclass methods, so events are delivered even if listening is still
	 * off. An exception stops the replay, and the queue is cleared anyway, so the events after it
	 * are dropped.
	 */
	protected void fireDefferedEvents() {
		int size = m_defferedEvents.size();
		try {
			for (int i = 0; i < size; i++) {

				ISISTreeEvent eventObject =
					(ISISTreeEvent) m_defferedEvents.elementAt(i);

				String type = eventObject.m_type;
				int[] childIndices = eventObject.m_childIndices;
				Object[] children = eventObject.m_children;
				Object[] path = eventObject.m_path;
				Object source = eventObject.m_source;

				if (type.equals("TreeNodesChanged")) {
					super.fireTreeNodesChanged(
						source,
						path,
						childIndices,
						children);
				} else if (type.equals("TreeNodesInserted")) {
					super.fireTreeNodesInserted(
						source,
						path,
						childIndices,
						children);
				} else if (type.equals("TreeNodesRemoved")) {
					super.fireTreeNodesRemoved(
						source,
						path,
						childIndices,
						children);
				} else if (type.equals("TreeStructureChanged")) {
					super.fireTreeStructureChanged(
						source,
						path,
						childIndices,
						children);
				}
			}
		} catch (Exception th) {
			if (Environment.debug)
				Debug.write("Differed Event Exception");
			Debug.write(th);
		}
		m_defferedEvents.removeAllElements();
	}

	/**
	 * The first call for an ISISTreeNode whose children are unfetched fetches its child ids
	 * synchronously on the calling thread. A null result is stored as an empty Vector, and the
	 * node is marked fetched before customization runs. The node itself then decides leaf status;
	 * other nodes defer to DefaultTreeModel.
	 */
	public boolean isLeaf(Object node) {

		if (node instanceof ISISTreeNode) {

			ISISTreeNode tdNode = (ISISTreeNode) node;
			// Lazy loading: children are only fetched when not already fetched.
			if (tdNode.areChildrenFetched() == false) {
				IData iData = tdNode.getDataObject();

				Vector dapiDataChildrenVector = m_integrator.getChildren(iData);
				if ((dapiDataChildrenVector == null)
					|| (dapiDataChildrenVector.size() == 0)) {
					dapiDataChildrenVector = new Vector();
				} 

        tdNode.setIDataChildren(dapiDataChildrenVector);
        tdNode.setChildrenFetched(true);
        
        try {
          
          applyClientExtensionCustomization(tdNode);
        }  catch (Throwable tr) {
         if(Environment.debug) { 
           Debug.write("Error in CE tree customization");
         }
         Debug.write(tr);
       
      }

			}

			return tdNode.isLeaf();
		}
		return super.isLeaf(node);
	}
	/**
	 * Keeps one deferred event's arguments together with its type string until it is replayed.
	 */
	class ISISTreeEvent {
		String m_type;
		Object m_source;
		Object[] m_path;
		int[] m_childIndices;
		Object[] m_children;

		public ISISTreeEvent(
			String type,
			Object source,
			Object[] path,
			int[] childIndices,
			Object[] children) {

			m_type = type;
			m_source = source;
			m_path = path;
			m_childIndices = childIndices;
			m_children = children;
		}
	}

	/**
	 * The constructor of ExpandTreeNode inserts the placeholder right away on the calling thread,
	 * before the background task is scheduled.
	 */
	public void expandNode(ISISTreeNode nodeToExpand) {
		ExpandTreeNode expand = new ExpandTreeNode(nodeToExpand);
		AsynchUtility.scheduleAsynchronousTask(null, expand);
	}
	
	
	
  /**
   * Background expansion: fetches the child objects off the event thread, then hands them to
   * InsertIntoTree. Each expansion has its own placeholder, since a tree node has a single parent.
   */
  private class ExpandTreeNode extends SchedulableTask {
    /**
     * The node being expanded; the placeholder is made per task and removed by InsertIntoTree.
     */
    ISISTreeNode m_node;
    // placeholder node shown while the children of a node are being downloaded
    private DummyTreeNode m_dummyNode = new DummyTreeNode(ISISUtility.getLocalString("LABEL.DOWNLOADING_OBJECTS")) {
    };

    

    public ExpandTreeNode(ISISTreeNode node) 
    {
      m_node= node;
      // show the downloading placeholder until the children are inserted
      insertNodeInto(m_dummyNode, m_node, -1);
    } 
    
    
    /**
     * Runs on the scheduled background thread. The name resolves to this class's expandNode, not
     * the model's, so no further task is scheduled.
     */
    public void execute() {
      expandNode(m_node);
    }

    
    public void expandNode(
      ISISTreeNode nodeToExpand) {
      
      try {
      
      boolean needToExpand = false;
      
      // The test and startExpansion happen under the node's expand lock, which InsertIntoTree.run
      // also holds while setting the expanded flag.
      synchronized(nodeToExpand.getExpandLock()) {
        if(!nodeToExpand.hasExpandedBefore()) {
          //On current locks no one else will try to set it status now.
          nodeToExpand.startExpansion();
          needToExpand = true;
        }
      }
      
      if(needToExpand) {
        
      
        IData iData = nodeToExpand.getDataObject();
        IContainer container = iData.getParentContainer();
        
        try {
          // These are the child ids stored by isLeaf. After getObjects, the same variable holds
          // the loaded objects, and that is what gets handed on.
          Vector childIdVector = nodeToExpand.getIDataChildVector();
          // No child ids: nothing is fetched, and the expansion ends with no children.
          if(childIdVector != null && childIdVector.size() > 0) {
            childIdVector =
              ISISUtility.getObjects(
                container,
                childIdVector);
        
        
            if (childIdVector != null) {
              int count = childIdVector.size();
              for (int i = 0; i < count; ++i) {
        
                IData child =(IData) childIdVector.elementAt(i);
          
          
                //Caching Displayname on client as well if already not in cache.
                Integrator.getInstance().getDisplayName(child);
              }
            }
          }
          // insert the fetched children, if any, on the event thread
          SwingUtilities.invokeLater(new InsertIntoTree(childIdVector, nodeToExpand, m_dummyNode));
          
      
        } catch (Exception ex) {
          if(Environment.debug) {
            Debug.write("Error Expanding node");
          }
          Debug.write(ex);
          
          // Expansion is ended even on failure, with no children, so the node is not left marked
          // as in progress nor showing the placeholder.
          SwingUtilities.invokeLater(new InsertIntoTree(null, nodeToExpand, m_dummyNode));
        } 
      
      }
      } catch(Exception e) {
        // Failures outside the fetch are only logged, and no InsertIntoTree is queued for them.
        Debug.write(e);
      }
    
    }

    /**
     * Returns no progress image.
     */
    public ImageIcon getProgressImage() {
      return null;
    }

  }

  /**
   * Runs on the event thread through invokeLater, and finishes an expansion that ExpandTreeNode
   * started.
   */
  private class InsertIntoTree implements Runnable {
    private Vector m_children;
    private ISISTreeNode m_node;
    private DummyTreeNode m_dummyNode;

    public InsertIntoTree(Vector children, ISISTreeNode node, DummyTreeNode dummyNode) {
      m_children = children;
      m_node = node;
      m_dummyNode = dummyNode;
    }

    public void run() {
      
        // Holds the expand lock for the whole update, so threads in hasExpanded wake only once the
        // children, the flag and finishExpansion are all in place.
        synchronized(m_node.getExpandLock()) {
          if (m_children != null) {
            int count = m_children.size();
            for (int i = 0; i < count; ++i) {
              IData iData = (IData) m_children.elementAt(i);
              ISISTreeNode node = new ISISTreeNode(iData);
              // Each child goes to its sorted position; a null vector inserts nothing.
              insertNodeInto(node, m_node, -1);
            }
          }
          
          // The placeholder is removed only after the real children are in, so the node never
          // shows up empty in between.
          removeNodeFromParent(m_dummyNode);
          // Replaces the stored child ids with the vector given here: loaded objects after a
          // successful fetch, or null after a failure.
          m_node.setIDataChildren(m_children);
          
          
          m_node.setHasExpandedBefore(true);
          m_node.finishExpansion();
          // Wakes every thread waiting in hasExpanded on this node.
          m_node.getExpandLock().notifyAll();
        }
 
     }
    }
 
}

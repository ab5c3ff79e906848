/*
 * Shows the hosts found on the network as children of one tree node, rebuilt in the background.
 * Calling refreshHostList, which the constructor does, clears the children, shows a "searching"
 * placeholder and starts a Refresh thread unless one is already running. That thread reads the
 * host list from DatabaseManager and sorts it with the comparator in the user's preferred order.
 * It then inserts one HostTreeNode per host on the event thread and finally removes the
 * placeholder, or relabels it when no host was found. The shared refresh action is disabled while
 * the thread runs, and onConnect and onDisconnect later update each host's connected flag.
 */
package vrts.ob.gui.isis;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.utils.Host;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.core.skin.ISkin;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.UserPreferenceUtility;
import vrts.ob.gui.views.tree.ObTreeNode;

public class NetworkTreeNode extends ObTreeNode
{


	/**
	 * Milliseconds handed to enableHostDiscovery, which Refresh calls only while firstTime is
	 * true.
	 */
	private final int TIMEOUT = 10000;
	private ISISTreeModel m_model;
	/**
	 * Placeholder child shown during a refresh; it is removed once hosts are inserted, or stays as
	 * the only child with a "no host" label, and its overridden getAllowsChildren draws it as a
	 * leaf.
	 */
	DummyTreeNode m_fetching;
	/**
	 * Last started refresh; refreshHostList checks isAlive on it so that only one refresh fills
	 * the children at a time.
	 */
	Refresh m_refreshThread;
	private HostTreeComparator m_comp;
	private Integrator m_integrator;
	private ISkin m_skin;
	RefreshNetwork m_refreshAction;
	/**
	 * While true, Refresh enables host discovery with TIMEOUT before it lists the hosts.
	 */
	private boolean firstTime = true;


	public NetworkTreeNode(ISISTreeModel model)
	{
		super("Network");
		m_fetching = new DummyTreeNode(ISISUtility.getLocalString("LABEL.SEARCHING"))
		{
			public boolean getAllowsChildren()
			{
				return false;
			}
		};
		m_model = model;
		m_comp = new HostTreeComparator();
		m_integrator = Integrator.getInstance();
		m_skin = Environment.getCurrentSkinObject();
		m_refreshAction = new RefreshNetwork(this);
		// The first background refresh starts during construction, so the model passed in must
		// already accept nodeStructureChanged calls.
		refreshHostList();
	}


	public synchronized void refreshHostList()
	{
		// A refresh still running makes this call a no-op; the method is synchronized so two
		// callers cannot both pass this check and start two threads.
		if (m_refreshThread != null && m_refreshThread.isAlive())
			return;
		// Children are cleared and the placeholder is put at index 0 before the structure event,
		// so the tree shows only the searching node until hosts arrive.
		removeAllChildren();
		insert(m_fetching, 0);
		m_model.nodeStructureChanged(this);
		m_refreshThread = new Refresh(this);
		m_refreshThread.start();
	}


	/**
	 * Always false, so the node keeps its expand handle even when it has no host children.
	 */
	public boolean isLeaf()
	{
		return false;
	}


	static class RefreshNetwork extends AbstractAction
	{


		private final NetworkTreeNode networkNode;


		public RefreshNetwork(NetworkTreeNode networkNode)
		{
			super(ISISUtility.getLocalString("ACTION.REFRESH"));
			this.networkNode = networkNode;
			this.putValue(Action.SMALL_ICON, ImageLoader.getImageIcon(this.getClass(), "VIP_refresh_16.gif"));
		}


		/**
		 * Host discovery is turned off on the database manager before the list is rebuilt, and the
		 * rebuild does nothing if a refresh is already running.
		 */
		public void actionPerformed(ActionEvent e)
		{
			DatabaseManager dbManager = DatabaseManager.getInstance();
			dbManager.disableHostDiscovery();
			networkNode.refreshHostList();
		}
	}


	// synchonizing methods cf. this object to enable only one instance
	// of this class to be running.
	private static class Refresh extends Thread
	{


		private final NetworkTreeNode networkNode;


		private Refresh(NetworkTreeNode networkNode)
		{
			this.networkNode = networkNode;
		}


		public synchronized void run()
		{
			final boolean enableStatus = false;
			// Disabled here and re-enabled as the last step of run, after both catch blocks, so a
			// failed insert still leaves the action usable.
			networkNode.m_refreshAction.setEnabled(enableStatus);
			if (networkNode.firstTime)
			{
				DatabaseManager.getInstance().enableHostDiscovery(networkNode.TIMEOUT, true);
			}
			networkNode.m_fetching.setName(ISISUtility.getLocalString("LABEL.SEARCHING")); //$NON-NLS-1$
			// The label is changed on this worker thread and nodeChanged is queued to the event
			// thread so the tree repaints the placeholder.
			SwingUtilities.invokeLater(() -> networkNode.m_model.nodeChanged(networkNode.m_fetching));
			DatabaseManager dbManager = DatabaseManager.getInstance();
			Vector hostList = dbManager.enumHosts(0);
			String sortOrder = (String) UserPreferenceUtility.getUserPreference(ISISTreeModel.SORT_ORDER);
			networkNode.m_comp.setOrder(sortOrder);
			HostTreeNode child = null;
			Object[] tempArray = hostList.toArray();
			// The host list is copied to an array and sorted there; the comparator was set to the
			// preference order just before.
			Arrays.sort(tempArray, networkNode.m_comp);
			int tempLength = tempArray.length;
			for (int i = 0; i < tempLength; i++)
			{
				String tempName = ((Host) tempArray[i]).getName();
				child = new HostTreeNode(tempName);
				boolean conn = dbManager.isContainerConnected(tempName);
				if (!conn)
				{
					child.setConnected(false);
				}
				else
				{
					child.setConnected(true);
				}
				try
				{
					// invokeAndWait puts each child in the tree before the next host's connection
					// is checked, so children appear one by one in sorted order.
					SwingUtilities.invokeAndWait(networkNode.new InsertThread(child));
				}
				catch (Exception e)
				{
				}
			}
			try
			{
				// For example, with 3 hosts the placeholder is removed after the third insert;
				// with 0 hosts it stays and only its label changes.
				if (tempLength != 0) // case when there are some hosts ...
				{
					SwingUtilities.invokeAndWait(networkNode.new RemoveThread());
				}
				else
				// case when no hosts are found
				{
					networkNode.m_fetching.setName(ISISUtility.getLocalString("LABEL.NO_HOST"));
					SwingUtilities.invokeLater(() -> networkNode.m_model.nodeChanged(networkNode.m_fetching));
				}
			}
			catch (Exception e)
			{
			}
			networkNode.m_refreshAction.setEnabled(!enableStatus);
		}
	}


	/**
	 * Removes the placeholder through the model rather than the node; Refresh runs it on the event
	 * thread.
	 */
	class RemoveThread implements Runnable
	{


		public void run()
		{
			m_model.removeNodeFromParent(m_fetching);
		}
	}


	class InsertThread implements Runnable
	{
		HostTreeNode m_child;


		public InsertThread(HostTreeNode child)
		{
			m_child = child;
		}


		public void run()
		{
			m_model.insertNodeInto(m_child, NetworkTreeNode.this, -1);
		}
	}


	/**
	 * Marks the first host whose name matches, ignoring case; no match changes nothing. The
	 * placeholder is skipped.
	 */
	public void onConnect(String name)
	{
		int count = this.getChildCount();
		for (int i = 0; i < count; i++)
		{
			if (!(this.getChildAt(i) instanceof HostTreeNode))
				continue;
			HostTreeNode child = (HostTreeNode) this.getChildAt(i);
			if (name.equalsIgnoreCase(child.getHostName()))
			{
				// Only the first match is flagged; no model event is fired here, whereas
				// onDisconnect fires nodeStructureChanged.
				child.setConnected(true);
				break;
			}
		}
	}


	public void updatePopupMenu(javax.swing.JPopupMenu menu)
	{
		// The same action object is used by Refresh, so its enabled state follows any running
		// refresh.
		menu.add(m_refreshAction);
	}


	public String getTooltip()
	{
		return this.getDisplayName();
	}


	public String getDisplayName()
	{
		String name = null;
		// The skin's network label wins; the localized NODE.NETWORK string is used when the skin
		// is not an ISISSkin or gives null.
		if (m_skin instanceof ISISSkin)
		{
			name = ((ISISSkin) m_skin).getNetworkLabel();
		}
		if (name == null)
		{
			name = ISISUtility.getLocalString("NODE.NETWORK");
		}
		return name;
	}


	public ImageIcon getIcon()
	{
		ImageIcon icon = ImageLoader.getImageIcon(this.getClass(), "VIP_network_neighborhood_16.gif");
		return icon;
	}


	public AbstractAction getRefreshAction()
	{
		return this.m_refreshAction;
	}


	/**
	 * Marks the host of that name, ignoring case, disconnected; a host not listed is appended
	 * disconnected. Then signals a full structure change.
	 */
	public void onDisconnect(String hostname)
	{
		for (int i = 0; i < this.getChildCount(); i++)
		{
			if (this.getChildAt(i) instanceof HostTreeNode
				&& hostname.equalsIgnoreCase(((HostTreeNode) this.getChildAt(i)).getHostName()))
			{
				((HostTreeNode) this.getChildAt(i)).setConnected(false);
				m_model.nodeStructureChanged(this);
				return;
			}
		}
		// A host not yet listed is added at the end, outside the sorted order that Refresh builds.
		HostTreeNode child = new HostTreeNode(hostname);
		child.setConnected(false);
		this.add(child);
		m_model.nodeStructureChanged(this);
	}

}

/*
 * Receives notifications from the database layer for the GUI. Change notifications are forwarded
 * through EventHelper along with a running count that deaf notifications raise and listen
 * notifications lower. A broken connection has its connection data cleared and is then reported on
 * the Swing event thread with a disconnect event and a message box. Every change or event
 * notification also advances a garbage-collection counter.
 */
package vrts.ob.gui.isis;

import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.utils.Debug;

public class DatabaseListener implements IDatabaseListener
{
	/**
	 * Static, so the count is shared by every instance of this listener.
	 */
	private static int m_alreadyProcessedCount = 0;
	/**
	 * Plus one per deaf notification and minus one per listen notification; it goes negative if
	 * listen notifications outnumber deaf ones.
	 */
	private int pendingListenCount = 0;

	// Requests a garbage collection after every 26 notifications.
	private static void checkForCleanup()
	{
		m_alreadyProcessedCount++;
		// Calls 1 to 25 only count up; the 26th makes it 26, which resets it to 0 and requests
		// collection.
		if(m_alreadyProcessedCount > 25)
		{
			m_alreadyProcessedCount = 0;
			System.gc();
		}
	}
	
	public void onChange(ChangeNotification change)
	{
		if(Environment.debug)
		{
			long time = System.currentTimeMillis();
			Debug.write("onChange received: " + change + " on: " + new Date(time));
		}
		checkForCleanup();

		processDOMEvent(change);
	}
	
	public void onEvent(EventNotification notification)
	{
		if(Environment.debug)
		{
			long time = System.currentTimeMillis();
			Debug.write("onEvent received: " + notification + " on: " + new Date(time));
		}
		checkForCleanup();
	}
	
	public long getId()
	{
		return 0;
	}
	
	public void onConnectionBreak(IContainer cont)
	{
		IConnectionHandler ich = ISISUtility.getConnectionData(cont);
		// When clearConnectionInfo returns false, no disconnect is reported.
		if(!ISISUtility.clearConnectionInfo(ich)) return;

		ConnectionBreakNotifier cbn = new ConnectionBreakNotifier(this, cont, ich);
		try
		{
			// The notifier is a Thread but is handed to invokeLater as a Runnable, so run executes
			// on the event thread, and the disconnect event fires before the modal message is
			// shown.
			SwingUtilities.invokeLater(cbn);
		}
		catch(Exception ex)
		{
			if(Environment.debug)
			{
				Debug.write("Error in firing connection break");
			}
			Debug.write(ex);
		}
	}
	
	private static class ConnectionBreakNotifier extends Thread
	{
		private IContainer container;
		private IConnectionHandler ich;
		private final DatabaseListener listener;

		ConnectionBreakNotifier(DatabaseListener listener, IContainer container, IConnectionHandler ich)
		{
			this.listener = listener;
			this.container = container;
			this.ich = ich;
		}

		public void run()
		{
			EventHelper.fireContainerDisconnected(this, container, ich.getInitialDataNodes(), ich);
			JOptionPane.showMessageDialog(Environment.getParentFrame(), ISISUtility.getLocalString("ERRMSG.CONNECTION_BREAK1") + " - " + container.getServerName());
		}
	}
	
	private void processDOMEvent(ChangeNotification changeNotification)
	{
		Object notifId = changeNotification.getNotificationId();
		String idString = notifId.toString();
		
		// Identifiers are matched by prefix; any other notification leaves the count unchanged but
		// is still forwarded.
		if(idString.startsWith("event.vrts.dom.cache.deaf"))
		{
			if(Environment.debug)
				Debug.write("Deaf notification in database listener");
			pendingListenCount++;
		}
		else if(idString.startsWith("event.vrts.dom.cache.listen"))
		{
			if(Environment.debug)
				Debug.write("Listen notification in database listener");
			pendingListenCount--;
		}
		
		//fire the DOM event
		EventHelper.fireObjectChanged(this, changeNotification, pendingListenCount);
	}
}

/*
 * Swing action that asks the selected server to refresh. It stays disabled until setSelectedServer
 * gets a non-null container. When triggered it takes the first VRTS_SystemGroup object from that
 * container. It builds an ISISOperation with that object's id, the rescan interface GUID, an empty
 * input property set and flag 1, then dispatches it asynchronously. RefreshCallBack reports any
 * error and fires a refresh event either way.
 */
package vrts.ob.gui.isis;

import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

import vrts.ob.ci.compat30.dom.ISISOperation;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.XErrorHelper;
import vrts.ob.gui.utils.task.AsynchUtility;
import vrts.ob.gui.utils.task.ITaskResultCallback;

public class RefreshAction extends AbstractAction
{



	private IContainer m_container = null;

	public RefreshAction()
	{
		//init action
		super(ISISUtility.getLocalString("ACTION.REFRESH"));
		//load image
		putValue(Action.SMALL_ICON,ImageLoader.getImageIcon(this.getClass(),"VIP_refresh_16.gif"));
		m_container = null;

		//we start off as disabled until the proper objects are selected
		setEnabled(false);
                String mnemonic = ISISUtility.getLocalString("ACTION.REFRESH.MNEMONIC");
                // The mnemonic key is the first character of the localized mnemonic string.
                putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));  

	}

	public  IContainer  getSelectedServer()
	{
		return m_container;
	}

	/**
	 * The enabled state always follows whether a container is set, so passing null disables the
	 * action.
	 */
	public void setSelectedServer(IContainer container)
	{
		m_container = container;
		if (m_container != null)
			setEnabled(true);
		else
			setEnabled(false);
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		RefreshCallBack cb = new RefreshCallBack();

		if (m_container == null)
		{
			return;
		}
		try
		{
			Vector v = m_container.getObjects("VRTS_SystemGroup");
			// With no system group nothing is dispatched, so the callback never runs and no
			// refresh event fires.
			if (v.size() == 0)
				return;

			IData systemgroup = (IData) v.elementAt(0);

			// Built the same way as in RescanAction except for the second constructor argument,
			// which is 1 here and 2 there.
			ISISOperation op = new ISISOperation(0,1);
			op.setOperationValue("ObjectId",systemgroup.getId());
			op.setOperationValue("InterfaceId",ISISSkin.getGUIDObject(systemgroup,ISISSkin.RESCAN_INTERFACE));
			PropertySet p = new PropertySet();
			op.setOperationValue("InputPropertySet",p);
			op.setOperationValue("OperationFlag",new Uint32(1));
			// Returns at once; the outcome arrives later in RefreshCallBack.taskCompleted.
			AsynchUtility.callDispatch(cb,systemgroup,op);
		}
		catch(Exception ex)
		{
			Debug.write(ex);
		}
	}

	private class RefreshCallBack implements ITaskResultCallback
	{

		public void taskCompleted(Object result, Exception exception, Object parameters)
		{
			// The exception is cast to XError for the error dialog helper, and the refresh event
			// below fires whether or not the call failed.
			if (exception != null)
			{
				XError x = (XError) exception;
				XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.REFRESH1"),x);
			}
			// listeners such as the tree react to the refresh event
			vrts.ob.gui.core.event.EventHelper.fireRefresh(RefreshCallBack.this);
		}

		public void statusUpdated(Object task, String status)
		{
		}
	}

}

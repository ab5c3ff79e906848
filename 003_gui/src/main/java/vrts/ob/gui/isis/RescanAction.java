/*
 * Swing action that asks the selected server to rescan. It is enabled only while a container is
 * set. When triggered it finds the first VRTS_SystemGroup object, builds an ISISOperation for the
 * rescan interface with an empty input property set and flag 1, and dispatches it asynchronously.
 * Its callback only reports errors and fires no refresh event.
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

public class RescanAction extends AbstractAction
{

	private IContainer m_container = null;

	public RescanAction()
	{
		//init action
		super(ISISUtility.getLocalString("ACTION.RESCAN"));

		//load image
		putValue(Action.SMALL_ICON,ImageLoader.getImageIcon(this.getClass(),"VIP_rescan_16.gif"));
		m_container = null;

		//we start off as disabled until the proper objects are selected
		setEnabled(false);
                String mnemonic = ISISUtility.getLocalString("ACTION.RESCAN.MNEMONIC");
                putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));  
	}

	public  IContainer  getSelectedServer()
	{
		return m_container;
	}

	/**
	 * Passing null disables the action, and a non-null container enables it.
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
		RescanCallBack cb = new RescanCallBack();

		if (m_container == null)
			return;
		try
		{
			Vector v = m_container.getObjects("VRTS_SystemGroup");
			// An empty group list ends the call quietly, with no operation and no callback.
			if (v.size() == 0)
				return;

			IData systemgroup = (IData) v.elementAt(0);

			// The second argument is 2 here, where RefreshAction passes 1; the other operation
			// values are the same.
			ISISOperation op = new ISISOperation(0,2);
			op.setOperationValue("ObjectId",systemgroup.getId());
			op.setOperationValue("InterfaceId",ISISSkin.getGUIDObject(systemgroup,ISISSkin.RESCAN_INTERFACE));
			PropertySet p = new PropertySet();
			op.setOperationValue("InputPropertySet",p);
			op.setOperationValue("OperationFlag",new Uint32(1));
			// Dispatch is asynchronous, so the result comes back through RescanCallBack.
			AsynchUtility.callDispatch(cb,systemgroup,op);
		}
		catch(Exception ex)
		{
			Debug.write(ex);
		}
	}

	private class RescanCallBack implements ITaskResultCallback
	{

		/**
		 * Only failures are acted on: the exception is cast to XError and shown with the refresh
		 * error message, and success does nothing.
		 */
		public void taskCompleted(Object result, Exception exception, Object parameters)
		{
			if (exception != null)
			{
				XError x = (XError) exception;
				XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.REFRESH1"),x);
			}
		}

		public void statusUpdated(Object task, String status)
		{
		}
	}

}

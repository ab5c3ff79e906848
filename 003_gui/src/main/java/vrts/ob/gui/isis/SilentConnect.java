package vrts.ob.gui.isis;

import java.util.Enumeration;

import javax.swing.ImageIcon;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.task.SchedulableTask;

/**
this task is responsible for carrying out the connection process image : VIP_authentication_progress.gif
*/
public class SilentConnect  extends SchedulableTask
{
	/**
	 * Port used for every connect attempt from this task.
	 */
	int      m_port = ISISConnectionHandler.PORT;
	public ISISSkin m_skin;
	public String m_serverName;
	public String m_passwd;
	private boolean m_passwdStored;
	public String m_userName;
	public ImageIcon m_progressImage;

	/**
	 * Takes credentials from history entries whose host matches serverName, ignoring case. A stored
	 * password ends the search. An unstored one ends it only in debug mode, otherwise a later
	 * match can still supply user and password. No match leaves both null.
	 */
	public SilentConnect(ISISSkin skin, String serverName)
	{
		m_skin = skin;
		String passwd = null;
		String user = null;
		Enumeration hitems = m_skin.m_history.getHistoryItems();
		while(hitems.hasMoreElements())
		{
			HistoryInformation hinfo = (HistoryInformation) hitems.nextElement();
			if(!hinfo.getHostName().equalsIgnoreCase(serverName))
				continue;
			user = hinfo.getUserName();
			m_passwdStored = hinfo.passwordStored();
			if(m_passwdStored)
			{
				passwd = hinfo.getPassword();
				break;
			}
			else
			{
				if (Environment.debug)
				{
					Debug.write("Password was not stored earlier...");
					break;
				}
			}
		}
		m_skin = skin;
		m_serverName = serverName;
		m_passwd = passwd;
		m_userName = user;
	}

	public SilentConnect(ISISSkin skin, String serverName, String passwd, String user,boolean passwdStored)
	{
		m_skin = skin;
		m_serverName = serverName;
		m_passwd = passwd;
		m_userName = user;
		m_passwdStored = passwdStored;
	}

	public String getTaskName()
	{
		return ISISUtility.getLocalString("TITLE_TASK_NAME");
	}

	public javax.swing.ImageIcon getProgressImage()
	{
		m_progressImage = ImageLoader.getImageIcon(this.getClass(),"VIP_authentication_progress.gif");
		return m_progressImage;
	}

	/**
	 * Tries a connect with the history credentials. On failure it falls back to the interactive
	 * connect dialog, and m_taskResult stays null.
	 */
	public void execute()
	{

		postStatus((new StringBuffer()).append(ISISUtility.getLocalString("STATUS_TASK_NAME")).append(" ").append(m_serverName).append("...").toString());

		ISISConnectAction cAction = (ISISConnectAction) m_skin.getConnectAction();

		IConnectionHandler ch = cAction.connect(m_serverName,
												m_port,
												m_userName,
												m_passwd,
												true,
												0);

		if(ch!=null)
		{
			// Gets the password and its stored flag so post-connect handling sees the same
			// credentials used here.
			cAction.postConnect(ch,
								m_passwd,m_passwdStored);
			m_taskResult = ch;
		}
		else
		{
			if (ch == null)
			{   //silent connect has failed here. So its time to do as a normal connect
				ISISConnectAction connectAction = new ISISConnectAction(m_skin);
				connectAction.setConnectAs(m_serverName);
				// Passed a null event because nothing in this path supplies one.
				connectAction.actionPerformed(null); //popup the dialog
			}
			m_taskResult = ch;
		}
	}

}

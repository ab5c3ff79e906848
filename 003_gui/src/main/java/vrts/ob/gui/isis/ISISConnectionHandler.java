package vrts.ob.gui.isis;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.TypeObject;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.XErrorHelper;

public class ISISConnectionHandler implements IConnectionHandler{

	/**
	 * Set only when getContainer returns normally; stays null after a failed first attempt and is
	 * cleared by cleanup.
	 */
	private IContainer m_databaseForServer;
    private boolean  m_isConnected;
    /**
     * Becomes true only when actOnError runs the IGNORE_ERROR action.
     */
    private boolean m_connectionComplete;
    private DatabaseListener m_currentConnectionListener;
    /**
     * System-group objects cached by getInitialDataNodes' fetch and copied out by
     * getDefaultDataNodes.
     */
    private Vector 		objects;

    private String 	m_serverName;
    private String  m_domain;
    private String	m_userName;
    private String   m_userNameWithoutDomain;
    private String	m_password;
    /**
     * DCOM retries left; each DCOM retry in actOnError passes one less, and processError stops
     * retrying at zero.
     */
    private int		m_retryCount;
    private int     m_port;
    private boolean m_dcom;
    private IData[] m_initialDataNodes;
    /**
     * Code of the last XError passed to processError, read through lastKnownError.
     */
    private int     m_lastKnownError;

    public static final int PORT                 = 2148;
    public static final int RETRYCOUNT           = 0;

    public static final int CONNECTION_ERROR    = 0;
    public static final int DCOM_ERROR            =  1;
    /**
     * actOnError switches on these four action values, while processError only ever returns
     * RETRY_DCOM, IGNORE_ERROR or DISPLAY_ERROR.
     */
    public static final int RETRY_DCOM           = 0;
    public static final int RETRY_NON_DCOM        = 1;
    public static final int IGNORE_ERROR          = 2;
    public static final int DISPLAY_ERROR         = 4;


    public ISISConnectionHandler(String servername, int port, String username, String passwd)
    {
        this(servername, port, username, passwd, RETRYCOUNT);
    }

    public ISISConnectionHandler(String servername, int port, String username, String passwd, int retryCount)
    {
        m_connectionComplete = false;
        m_serverName = servername;
        m_password = passwd;
        m_port = port;
        m_userName = username;
        // A null user name leaves m_userNameWithoutDomain and m_domain null, and connect then
        // hands null to the authorization.
        if(m_userName == null) {
            return;
        }

        // Without a backslash, the whole name is the user and m_domain stays null.
        if(m_userName.indexOf("\\") == -1)
        {
            // there is no slash - there is no domain.
            m_userNameWithoutDomain = m_userName;
        }
        else
        {
            // Preset so that every error return below leaves the full name here with m_domain
            // null. The dialog is shown, but construction still completes.
            m_userNameWithoutDomain = m_userName;
            // but if there are multiple slashes, return an error message.
            StringTokenizer slashTokens = new StringTokenizer(m_userNameWithoutDomain,"\\", true);
            if(slashTokens.countTokens() > 3) {
                String fmt = ISISUtility.getLocalString("ERRMSG.CONNECTDLG2");
                JOptionPane.showMessageDialog(Environment.getParentComponent(), fmt, ISISUtility.getLocalString("TITLE.ERROR"), JOptionPane.ERROR_MESSAGE );
                return;
            }
            slashTokens = new StringTokenizer(m_userNameWithoutDomain, "\\");
            if(slashTokens.countTokens() <= 1) {
                String fmt = ISISUtility.getLocalString("ERRMSG.CONNECTDLG2");
                JOptionPane.showMessageDialog(Environment.getParentComponent(), fmt, ISISUtility.getLocalString("TITLE.ERROR"), JOptionPane.ERROR_MESSAGE );
                return;
            }
            // Get the domain and username, if possible...
            if(slashTokens != null) {
                String dom = slashTokens.nextToken();
                String unm = slashTokens.nextToken();
                if (dom.length() < 1 || unm.length() < 1){
                    String fmt = ISISUtility.getLocalString("ERRMSG.CONNECTDLG2");
                    JOptionPane.showMessageDialog(Environment.getParentComponent(), fmt, ISISUtility.getLocalString("TITLE.ERROR"), JOptionPane.ERROR_MESSAGE );
                    return;
                } else {
                    m_userNameWithoutDomain = unm;
                    m_domain = dom;
                }
            }
        }
    }


	/**
	 * Reads "DCOM" (Boolean) and "RETRY_COUNT" (Integer) from hash. A null hash or a missing key
	 * means false and RETRYCOUNT; a DCOM retry from actOnError passes one retry less. Refuses, with
	 * an error dialog, when DatabaseManager already holds a container for this server.
	 */
	public void connect(HashMap hash) throws Exception
    {
		boolean dcomDefault = false;
		if(hash != null) {
			Boolean dcomHashValue = (Boolean)hash.get("DCOM");
			if(dcomHashValue != null)
				dcomDefault = dcomHashValue.booleanValue();
		}
		// processError reads m_dcom later to decide whether a DCOM retry is allowed.
		m_dcom = dcomDefault;

        int rcDefault = RETRYCOUNT;
        if(hash != null) {
            Integer rcHashValue = (Integer)hash.get("RETRY_COUNT");
            if(rcHashValue != null)
                rcDefault = rcHashValue.intValue();
        }
        m_retryCount = rcDefault;
		m_isConnected = false;
        DatabaseManager dmgr = DatabaseManager.getInstance();
        // Checked before a listener or authorization is built, so a duplicate connect only resets
        // m_dcom, m_retryCount and m_isConnected.
        if(dmgr.isContainerConnected(m_serverName))
        {
            JOptionPane.showMessageDialog(Environment.getParentFrame(),
                                          ISISUtility.getLocalString("ERRMSG.CONNECTHANDLER1") + " " + m_serverName,
                                          ISISUtility.getLocalString("TITLE.ERROR"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
		// A new listener is made per attempt, including retries, so the listener getters return
		// the one from the latest attempt.
		m_currentConnectionListener = new DatabaseListener();

		ISISAuthorization authorization = new ISISAuthorization();
        // An empty user name without DCOM ends the attempt with no dialog and no error action; a
        // null name passes this check.
        if(m_userNameWithoutDomain != null && m_userNameWithoutDomain.length() == 0 && !m_dcom) {
            m_isConnected = false;
            return;
        }
		authorization.setUserName(m_userNameWithoutDomain);
		authorization.setPassword(m_password);
		authorization.setPort(m_port);
  		authorization.setDomain(m_domain);
		authorization.setRetryCount(m_retryCount);
		authorization.setDCOMAuthorization(m_dcom);

		try
        {
			// A container from an earlier attempt is not cleared if this call throws.
			m_databaseForServer = dmgr.getContainer(m_serverName,
                                          				m_currentConnectionListener,
                                         				authorization);
			m_isConnected = true;
		}
        catch(XError error)
        //
        // If getContainer fails, it will throw an XError.  This
        // is mapped to an action by processError and handled by actOnError.
        //
        {
            if(Environment.debug) Debug.write("Connection failed...");
            m_isConnected = false;
            // processError runs first so m_lastKnownError is set before any retry. A retry calls
            // connect recursively, so the final outcome is known when this returns.
            actOnError(processError(error.getErrorCode(), error), error);
		}

    }


    /**
     * Both retry cases call connect with the DCOM key set, the DCOM retry with one retry less, and
     * discard any exception from it.
     */
    protected void actOnError(int action, Object xerror ) {
        HashMap reconnectAttributes = null;
		switch(action) {

			case RETRY_DCOM:
                reconnectAttributes = new HashMap();
                reconnectAttributes.put("DCOM", new Boolean(true));
                // Example: a DCOM connect with RETRY_COUNT 2 failing with code -805371901 retries
                // with 1, then 0. At 0, processError returns DISPLAY_ERROR if a password was
                // given, else IGNORE_ERROR, which ends the recursion.
                reconnectAttributes.put("RETRY_COUNT", new Integer(m_retryCount - 1));
                try{
                	connect(reconnectAttributes);
                } catch (Exception e) {
                        //
                        // -not tracking anything here at this time...
                }
				break;

			case RETRY_NON_DCOM:
				if(Environment.debug)
					Debug.write("Retrying with saved username/password");
                reconnectAttributes = new HashMap();
                // No RETRY_COUNT key is given here, so connect resets m_retryCount to RETRYCOUNT.
                reconnectAttributes.put("DCOM", new Boolean(false));
                try{
                	connect(reconnectAttributes);
                } catch (Exception e) {
                		//
                		// -not tracking anything here at this time...
                }
                break;

			case IGNORE_ERROR:
                m_connectionComplete = true;
				return;

			case DISPLAY_ERROR:

				// The server name is appended to the localized message before XErrorHelper reports
				// the error.
				XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.CONNECTHANDLER2") + "  " + m_serverName,
                                          (XError)xerror);
				return;

        }
	}




	public void disconnect() throws Exception
    {
		// Needs a container from a successful connect; before that or after cleanup this throws
		// NullPointerException, which shutdown catches and logs.
		m_databaseForServer.disconnect(m_currentConnectionListener);
	}

	public void shutdown() throws Exception
    {

        try {
            disconnect();

        } catch (Exception e) {
            if(Environment.debug)  Debug.write("Disconnection failed");
            // The exception is passed to Debug.write even when Environment.debug is off.
            Debug.write(e);
        }

	}

    public String getDomain() {
        return m_domain;
    }

  	public void setInitialDataNodes(IData[] initialDataNodes) {
		m_initialDataNodes = initialDataNodes;
	}
	/**
	 * Nodes supplied through setInitialDataNodes win. Only when none are set, or the array is
	 * empty, are VRTS_SystemGroup objects fetched and cached here and in objects. A null fetch
	 * result or an XError leaves the previous value to be returned.
	 */
	public IData[] getInitialDataNodes(){
		if(m_initialDataNodes == null || m_initialDataNodes.length == 0)
        {
			try{
				objects = m_databaseForServer.getObjects("VRTS_SystemGroup");

				if(objects != null) {
					int vectorSize = objects.size();
					m_initialDataNodes = new IData[vectorSize];
					for (int i = 0; i < vectorSize; i++){
						m_initialDataNodes[i] = (IData)objects.elementAt(i);
					}
				}

			} catch (XError error) {
				XErrorHelper.processXError("Error fetching objects", error);
			}
		}

		return m_initialDataNodes;
	}

    /**
     * Copies into a new array from objects, which only getInitialDataNodes' fetch fills. Returns
     * null if no fetch happened, the fetch was empty, nodes were supplied by setInitialDataNodes,
     * or cleanup ran.
     */
    public IData[] getDefaultDataNodes()
    {
        if(objects == null || objects.size() == 0)
        {
            return null;
        }
        else
        {
            IData items[] = new IData[objects.size()];
            for(int i = 0; i < (objects).size(); i++)
                items[i] = (IData)objects.elementAt(i);

            return items;
        }
    }

    public boolean isConnected()
    {
        return m_isConnected;
    }

	public IContainer getDatabase() {
		return m_databaseForServer;
	}

	public IContainer getContainer() {
		return m_databaseForServer;
	}

	public IDatabaseListener getDatabaseListener() {
		return m_currentConnectionListener;
	}

	public DatabaseListener getConnectionListener() {
		return m_currentConnectionListener;
	}

    public String getServerName() {
        return m_serverName;
    }

    public String getUserName() {
        return m_userName;
    }

    /**
     * Stores the code for lastKnownError, then maps it to an action. For -805371901 it retries
     * over DCOM if DCOM was used and retries are left; otherwise it shows the error only when a
     * password was given. The other listed codes show the error, and unlisted ones are ignored.
     */
    public int processError(int xerrorID, Object xerrorObject) {

        m_lastKnownError = xerrorID;

       	switch(xerrorID) {
			case -805371901:
				if(m_dcom && m_retryCount > 0) {
                    // DCOM authorization was used: retry over DCOM
					return RETRY_DCOM;
				}

				if(m_password != null) {
					return DISPLAY_ERROR;
				} else {
				        return IGNORE_ERROR;
				}


			case -805371903:
				return DISPLAY_ERROR;

            case -805371902:
				return DISPLAY_ERROR;

            case -805371897:
				return DISPLAY_ERROR;

            case -805371898:
				return DISPLAY_ERROR;

            case -805371895:
				return DISPLAY_ERROR;

            case -805371894:
				return DISPLAY_ERROR;

			default:
				return IGNORE_ERROR;
       	}
	}

    public Vector getTypes() {
		// Keeps a type name only when neither of the two lowest flag bits is set: flags 4 is kept,
		// 5 or 6 is skipped. After an XError is reported, the names gathered so far are returned,
		// none if the fetch failed.
		Vector tmpVector = new Vector();
        try {
            Vector types = m_databaseForServer.getObjects("VRTS_Type");

            for(int i = 0; i < types.size(); i++) {
                TypeObject type_object = (TypeObject)types.elementAt(i);
                String type_name = type_object.getTypeName();
                long flags = type_object.getFlags();
                if ((flags & 2L) != 0L || (flags & 1L) != 0L)
                    // skip types with flag bit 1 or 2 set
                    continue;
                tmpVector.addElement(type_name);
            }

        } catch(XError error) {
            XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.CONNECTHANDLER3"), error);
        }
		return tmpVector;
	}

    /**
     * The fetch always runs, but type names are written only when Environment.debug is on.
     */
    public void dumpTypes() {
        try {
            Vector types = m_databaseForServer.getObjects("VRTS_Type");


            for(int i = 0; i < types.size(); i++) {
                TypeObject type_object = (TypeObject)types.elementAt(i);
                if(Environment.debug)
            	    	Debug.write("Server " + m_serverName + " has [type]: " + type_object.getTypeName());
            }
        } catch (XError error) {
            XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.CONNECTHANDLER3"), error);
        }
    }

    public String toString() {
        return(m_serverName + " [ " + m_userName + " ] ");
    }

  /**
   * Drops the container, listener and cached nodes, but not the names or the m_isConnected flag.
   * ISISDisconnectAction calls it last, after disconnect and the disconnected event.
   */
  public void cleanup()
  {
	m_databaseForServer = null;
	m_currentConnectionListener = null;
	objects = null;
	m_initialDataNodes = null;
	
  }

    public boolean isConnectionCompleted() {
        return m_connectionComplete;
    }

    public int lastKnownError() {
        return m_lastKnownError;
    }

}

/*
 * Modal dialog that asks for a machine to connect to and, in an expandable panel, the user name
 * and password to use. The machine list is built from the connection history, leaving out servers
 * that are already connected. Picking a listed machine fills in its stored credentials and opens
 * or closes the credential panel. OK, Enter, Cancel, Escape and the window close button set
 * m_dialogSuccess before the dialog goes away, and the caller then reads okPressed and the
 * getters. Whether the credential panel is open decides what isDCOMAuthentication returns.
 */
package vrts.ob.gui.isis;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import vrts.common.ui.util.DialogUtility;
import vrts.ob.ci.dom.DatabaseManager;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.OS;
import vrts.ob.gui.widgets.ActionPanel;

public class AdvancedDCOMDialog extends JDialog implements IConnectionDialog
{
	ActionPanel ap;
	private JLabel lbl_serverName;
	private JLabel lbl_userName;
	private JLabel lbl_password;
	
	/**
	 * Set true only by OK or Enter with a non-empty machine name; Cancel, Escape and closing the
	 * window set it false.
	 */
	private boolean m_dialogSuccess = false;
	
	private JComboBox m_serverName;
	private JTextField m_userName;
	private JPasswordField m_password;
	private JTextField m_portNumber;
	private JCheckBox m_rememberPassword;
	private JButton m_advancedButton;
	private ConnectionHistory history;
	/**
	 * Maps each history host name to its HistoryInformation; the item listener looks keys up by
	 * the lower-cased selected text, so it finds only keys stored in lower case.
	 */
	private Hashtable prevConnections;
	/**
	 * Combo box model; its first element is an empty string so the box starts blank, which OK then
	 * rejects.
	 */
	private Vector hostList;
	
	/**
	 * True while the credential panel is shown; isDCOMAuthentication returns the opposite.
	 */
	private boolean isAdvancedMode;
	
	
	
	private String advancedString = ISISUtility.getLocalString("LABEL.CONNECTAS");
	
	
	
	private JPanel m_advancedPanel;
	private JTabbedPane m_advancedTabs;
	private int stHeight,adWidth,adHeight;
	
	
	
	private EnterKeyListener enterListener;
	
	public AdvancedDCOMDialog(ConnectionHistory ch) 
	{
		super(Environment.getParentFrame(), true);
		this.isAdvancedMode = false;
		// The dialog can be resized only on Linux.
		if(OS.isLinux())
		{
			setResizable(true);
		}
		else
		{
			setResizable(false);
		}
		enterListener = new EnterKeyListener();
		
		Enumeration hist = ch.getHistoryItems();
		prevConnections = new Hashtable();
		hostList = new Vector();
		hostList.addElement("");
		HistoryInformation item;
		while(hist.hasMoreElements())
		{
			item = (HistoryInformation)hist.nextElement();
			// Do not list servers as choices here if they are already connected.
			if(DatabaseManager.getInstance().isContainerConnected(item.getHostName())) continue;
			
			// A later history entry with the same host name replaces the earlier one in the map,
			// but the host is added to the list a second time.
			prevConnections.put(item.getHostName(), item);
			hostList.addElement(item.getHostName());
		}
		
		// Must come after the history loop, because the combo box is built from hostList.
		layoutComponents();
		
		this.setTitle(ISISUtility.getLocalString("TITLE.REMOTE_CONNECTION"));
		setLocationRelativeTo(Environment.getParentComponent());
		
		DialogUtility.ensureFitToScreen(this);

		this.addWindowListener(new CloseDialogListener(this));
	}
	
	/**
	 * Selecting the server fires the item listener, which may fill the user name and toggle the
	 * panel; the lines after it then clear the password and the remember box and force the
	 * credential panel open regardless.
	 */
	public void setSelectedServer(String serv)
	{
		this.m_serverName.setSelectedItem(serv);
		this.m_userName.requestFocus();
		this.m_password.setText("");
		this.m_rememberPassword.setSelected(false);
		this.isAdvancedMode = true;
		this.m_advancedButton.setText("<< " + this.advancedString);
		this.getContentPane().add(m_advancedPanel, BorderLayout.CENTER);
    	this.setAdvancedSize();
    	
	}
	
	/**
	 * Like setSelectedServer, but it also clears the user name and disables both the machine box
	 * and the toggle button, so the panel stays open for new credentials on a fixed server.
	 */
	public void setConnectAs(String serv)
	{
		this.m_serverName.setSelectedItem(serv);
		this.m_serverName.setEnabled(false);
		this.m_userName.setText("");
		this.m_password.setText("");
		this.m_rememberPassword.setSelected(false);
		this.isAdvancedMode = true;
		this.m_advancedButton.setText("<< " + this.advancedString);
		this.getContentPane().add(m_advancedPanel, BorderLayout.CENTER);
    	this.setAdvancedSize();
		this.m_advancedButton.setEnabled(false);
	}
	
	private void layoutComponents()
	{
	
		getContentPane().setLayout(new BorderLayout());

		ap = new ActionPanel(true, false, false, true, false);
		
		OKActionEvent okList = new OKActionEvent();
		
		CancelActionEvent cancelList = new CancelActionEvent();
		
		ap.addOkActionListener(okList);
		ap.addCancelActionListener(cancelList);
		

		final JPanel basicPanel = new JPanel (new BorderLayout());
	    
		//	    **********************************************	Basic Panel **************************
		lbl_serverName = new JLabel(ISISUtility.getLocalString("LABEL.MACHINE") + ": ");
		
		basicPanel.add(lbl_serverName, BorderLayout.WEST);

		m_serverName = new JComboBox(this.hostList);
		// Editable, so a machine not in the history can be typed; its editor gets the Enter/Escape
		// listener.
		m_serverName.setEditable(true);
		JTextField serverNameTextField = (JTextField) (m_serverName.getEditor().getEditorComponent());
		serverNameTextField.addKeyListener(enterListener);
			
		m_serverName.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
				
					Object selectedServerName = m_serverName.getSelectedItem();
					if(selectedServerName == null) return ;	
					// An unknown or typed name has no entry and leaves the fields as they are.
					HistoryInformation	item = (HistoryInformation)prevConnections.get(selectedServerName.toString().toLowerCase());
					if(item == null) return ;	
					m_userName.setText(item.getUserName());
					
					
					// A history entry without a user name closes the credential panel; one with a
					// user name opens it.
					if(item.getUserName() == null || item.getUserName().length() < 1)
					{
				 			isAdvancedMode = false ;
			            	m_advancedButton.setText(advancedString + " >>");
			            	getContentPane().remove(m_advancedPanel);
			            	setStandardSize();
			            	
			        }
			        else
			        {
			        	
		        			isAdvancedMode = true ;
			            	m_advancedButton.setText("<< " + advancedString);
			            	getContentPane().add(m_advancedPanel, BorderLayout.CENTER);
			            	setAdvancedSize();
			        }
			        
			        boolean passwordStored = item.passwordStored();
			        
			        if(passwordStored)
			        {
			        	m_password.setText(item.getPassword());
			        	// Placeholder so that a stored empty password still shows as filled in
			        	if(item.getPassword().length() < 1)
			        	{
			        		m_password.setText("||||||");
			        	}
			        }
			        else
			        	m_password.setText("");
			        	
					// The remember box follows passwordStored whether or not a password was filled
					// in.
					m_rememberPassword.setSelected(passwordStored);
				
				}
			});
		
		
		basicPanel.add(m_serverName, BorderLayout.CENTER);
		basicPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_advancedButton = new JButton(advancedString + " >>");
		
		final JPanel boxPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		boxPanel.add(m_advancedButton);
		basicPanel.add(boxPanel, BorderLayout.SOUTH);
		// This border replaces the earlier 5-pixel border.
		basicPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		
		m_advancedButton.addActionListener(new AdvancedToggler());
	    
		
		//-------------------------------------- Advanced Panel -----------------------------------
	    m_advancedPanel = new JPanel(new BorderLayout());
	    m_advancedTabs = new JTabbedPane();
	    
	    JPanel dcomCredentialPanel = new JPanel(new GridLayout(2, 1));
	    dcomCredentialPanel.setBorder(new TitledBorder(ISISUtility.getLocalString("TITLE.USER_DATA")));
		final JPanel namePanel = new JPanel();
	    lbl_userName = new JLabel(ISISUtility.getLocalString("LABEL.USER_NAME")  + ": ");
	    lbl_userName.setDisplayedMnemonic(ISISUtility.getMnemonic("LABEL.USER_NAME.MNEMONIC"));
	    namePanel.add(lbl_userName);
	    
	    m_userName = new JTextField(20);
	    
	    m_userName.addKeyListener(enterListener);
		
		namePanel.add(m_userName);
		lbl_userName.setLabelFor(m_userName);
		lbl_userName.setRequestFocusEnabled(true);
		lbl_userName.setNextFocusableComponent(m_userName);

		final JPanel passwordPanel = new JPanel();
		lbl_password = new JLabel(ISISUtility.getLocalString("LABEL.PASSWORD")  + ": ");
		lbl_password.setDisplayedMnemonic(ISISUtility.getMnemonic("LABEL.PASSWORD.MNEMONIC"));
		passwordPanel.add(lbl_password);

		m_password = new JPasswordField(20);
		
		m_password.addKeyListener(enterListener);
		
		passwordPanel.add(m_password);
		lbl_password.setLabelFor(m_password);
		lbl_password.setRequestFocusEnabled(true);
		lbl_password.setNextFocusableComponent(m_password);

		dcomCredentialPanel.add(namePanel);
		dcomCredentialPanel.add(passwordPanel);

		
		m_rememberPassword = new JCheckBox(ISISUtility.getLocalString("CHECK.REMEMBER_PASSWORD"));
		
		m_rememberPassword.addKeyListener(enterListener);
		
		m_rememberPassword.setMnemonic(ISISUtility.getMnemonic("CHECK.REMEMBER_PASSWORD.MNEMONIC"));
		final JPanel rememberPasswordPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		rememberPasswordPanel.add(m_rememberPassword);

		JPanel dcomMasterPanel = new JPanel(new BorderLayout());
		dcomMasterPanel.add(dcomCredentialPanel, BorderLayout.NORTH);
		dcomMasterPanel.add(rememberPasswordPanel, BorderLayout.SOUTH);
		
		// The name is not used; the panel is added straight into m_advancedPanel, which stays
		// outside the content pane until the toggle adds it.
		addAdvancedTab("User", dcomMasterPanel);

		//-----------------------------------------------------------------------------------------------------
	    getContentPane().add(basicPanel, BorderLayout.NORTH);
		getContentPane().add(ap, BorderLayout.SOUTH);
		
		// The first pack sizes the dialog without the credential panel, so it opens in its
		// collapsed state.
		this.pack();
		m_serverName.requestFocus();
		this.adWidth = 320;
		setStandardSize();
		
	}
	
	private void setAdvancedSize()
	{
		// Packs to the preferred size, then widens to at least 320 pixels: a packed width of 280
		// becomes 320, while 400 is kept; the height stays as packed.
		this.pack();
		Dimension dim = this.getSize();
		Dimension newDim = new Dimension((320 > dim.width)?320:dim.width,dim.height);
		this.setSize(newDim);
	}
	private void setStandardSize()
	{
		// Same sizing as setAdvancedSize, applied after the credential panel has been removed.
		this.pack();
		Dimension dim = this.getSize();
		Dimension newDim = new Dimension((320 > dim.width)?320:dim.width,dim.height);
		this.setSize(newDim);
	}
	
	private void addAdvancedTab(String name, JPanel tab)
	{
		m_advancedPanel.add(tab);
	}
	
	private class AdvancedToggler implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
	    {
	        // Each press flips between the two states, updating the button text, adding or
	        // removing the credential panel and re-packing.
	        if (!isAdvancedMode)
	        {
	        	isAdvancedMode = true ;
            	m_advancedButton.setText("<< " + advancedString);
            	getContentPane().add(m_advancedPanel, BorderLayout.CENTER);
            	setAdvancedSize();
            	
	        }
	        else
	        {
	        	isAdvancedMode = false ;
            	m_advancedButton.setText(advancedString + " >>");
            	getContentPane().remove(m_advancedPanel);
            	setStandardSize();
            	
	        }
	    }
	}
	
	
	
	private void setTabOrder()
	{
	}

	private class OKActionEvent implements ActionListener
	{
		
		public void actionPerformed(ActionEvent ae)
		{
			// The empty first entry, or a blank typed name, shows an error and keeps the dialog
			// open.
			if (m_serverName.getSelectedItem().toString().length() < 1)
			{
				JOptionPane.showMessageDialog(AdvancedDCOMDialog.this, ISISUtility.getLocalString("ERRMSG.CONNECTDLG1"), ISISUtility.getLocalString("TITLE.ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				m_dialogSuccess = true;
				AdvancedDCOMDialog.this.dispose();
			}
		}
	}

	private class CancelActionEvent implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			m_dialogSuccess = false;
			AdvancedDCOMDialog.this.dispose();
		}
	}

	public boolean okPressed()
	{
		return m_dialogSuccess;
	}
	
	public String getServerName()
	{
		// Returns the selected or typed text as is, with no trimming or case change.
		return m_serverName.getSelectedItem().toString();
	}
	
	public String getUserName()
	{
		return m_userName.getText();
	}
	
	public String getPassword()
	{
		String pass = new String(m_password.getPassword());
		// Turns the placeholder shown for a stored empty password back into an empty string; a
		// password typed as exactly that text is also returned empty.
		if(pass.equals("||||||"))
			pass = "";
		return pass;
	}

	public boolean shouldRememberPassword()
	{
		return m_rememberPassword.isSelected();
	}
	
	public int getPort()
	{
		// Always the fixed port constant, independent of any field in the dialog.
		return ISISConnectionHandler.PORT;
	}
	
	public void reset()
	{
		// Clears only the password and its remember box; the machine and user name stay.
		m_rememberPassword.setSelected(false);
		m_password.setText("");
	}

	public boolean isDCOMAuthentication()
	{
		return !isAdvancedMode;
	}
	
	private static class CloseDialogListener extends WindowAdapter
	{
		private final AdvancedDCOMDialog dialog;
		private CloseDialogListener(AdvancedDCOMDialog dialog)
		{
			this.dialog = dialog;
		}
		
		public void windowClosing(WindowEvent e)
		{
			// Marks the dialog as not confirmed when its window is closed.
			dialog.m_dialogSuccess = false;
		}
	}
	
	/**
	 * Attached to the machine editor, user name, password and remember box, so Enter acts like OK,
	 * with the same empty-name check, and Escape acts like Cancel; both are matched on the typed
	 * character.
	 */
	private class EnterKeyListener implements KeyListener
	{	
		EnterKeyListener()
		{}
		
		public void keyPressed(KeyEvent e) {}
		public void keyReleased(KeyEvent e) {}
		public void keyTyped(KeyEvent e) 
		{
			if(e.getKeyChar() == KeyEvent.VK_ENTER)
			{
				if (m_serverName.getSelectedItem().toString().length() < 1)
				{
					JOptionPane.showMessageDialog(AdvancedDCOMDialog.this, ISISUtility.getLocalString("ERRMSG.CONNECTDLG1"), ISISUtility.getLocalString("TITLE.ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					m_dialogSuccess = true;
					AdvancedDCOMDialog.this.dispose();
				}
			}
			
			if(e.getKeyChar() == KeyEvent.VK_ESCAPE)
			{
				m_dialogSuccess = false;
				AdvancedDCOMDialog.this.dispose();
			}
		}
	}
}

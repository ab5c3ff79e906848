package vrts.ob.gui.help;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import vrts.common.ui.VScrollPane;
import vrts.common.ui.panel.ImageStretchPanel;
import vrts.common.ui.util.DialogUtility;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.skin.ISkin;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.OS;
import vrts.ob.gui.utils.SystemProperties;

/**
 * This dialog box indicates the product having the name of the product, logo,
 * version, and copyright information. This would be used in the Help About
 * ... page. This class is a singleton class.
 */

public class AboutHelpDialog extends JDialog 
{

/**
 * There is only one instance, and most content fields are static, so every setter below changes
 * what later showings of the dialog display.
 */
private static AboutHelpDialog m_ahDlg = null;
private static String m_brandLogo;
private static String m_corporateLogo;
private static String m_productLogo;
private static String m_productName;
private static String m_productVersion;
private static String m_copyrightMessage;
private static String m_thirdPartyCopyrightMessage;
private static ImageIcon m_brandLogoIcon;
private static ImageIcon m_corporateLogoIcon;
private static ImageIcon m_productLogoIcon;
private static JLabel m_productNameLabel;
private static JLabel m_productVersionLabel;
private static JLabel m_corporateLogoLabel;
private JPanel m_southPanel;
private JPanel m_productNamePanel;
private JPanel m_productVersionPanel;
private JPanel m_copyrightMessagePanel;
private JPanel m_thirdPartyCopyrightMessagePanel;
private ImageStretchPanel m_topLeftPanel;
private JPanel m_corporateLogoPanel;
private JButton m_southOKButton;
private JTextArea m_copyrightArea;
private JTextArea m_thirdPartyCopyrightArea;
private JEditorPane m_productEditorPane;

private JScrollPane m_copyrightAreaPane;
private JScrollPane m_thirdPartyCopyrightAreaPane;
Container m_dialogContentPane;
private JLabel m_productIcon;
private JPanel m_rightPanel1;
private JPanel m_rightPanel2;
private JPanel m_rightPanel3;
private JPanel m_rightPanel4;
Border m_copyrightLineBorder;
Border m_thirdPartyCopyrightLineBorder;
Border m_rightPanelBorder;
private static ISkin m_currentSkin;
private static JPanel m_skinAboutBox;
Frame m_parentFrame;
boolean m_isPacked = false;
private static Font m_productNameFont;
/**
 * Constructor
 */ 
private AboutHelpDialog (Frame parent, String helpTitle, boolean modal)
{
    super (parent, helpTitle, modal);
		
    // The dialog is resizable only on Linux
    if (OS.isLinux())
        setResizable(true);
    else
    	setResizable(false);
	
    m_parentFrame = parent;
    m_dialogContentPane = getContentPane();
    m_dialogContentPane.setLayout(new BorderLayout());
    addKeyListener(new KeyHandler(this));
    addWindowListener(new WindowHandler(this));

    // Buttons southPanel
    m_southPanel = new JPanel();
    m_southOKButton = new JButton(I18NUtility.getLocalString("BTN.OK"));
    m_southOKButton.setMnemonic( I18NUtility.getMnemonic("BTN.OK.MNEMONIC"));
    m_southOKButton.addActionListener(new OkHandler());
    // Escape hides the dialog whichever of its components has the focus.
    m_southOKButton.registerKeyboardAction(new OkHandler(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                                           JComponent.WHEN_IN_FOCUSED_WINDOW);

    m_southPanel.add(m_southOKButton);
    m_dialogContentPane.add(m_southPanel, BorderLayout.SOUTH);

    m_productName = I18NUtility.getLocalString("PRODUCT.NAME");
    m_copyrightMessage = I18NUtility.getLocalString("COPYRIGHT.MESSAGE") +
						 "\n" + I18NUtility.getLocalString("RIGHTS.RESERVED");
    // Besides the third-party notice, this text also ends with the product version line.
    m_thirdPartyCopyrightMessage = 
				I18NUtility.getLocalString("THIRDPARTY.COPYRIGHT.MESSAGE")
				+ " " 
				+ I18NUtility.getLocalString("THIRDPARTY.COPYRIGHT.MESSAGE.SOFTWARE")
				+ "\n"
				+ I18NUtility.getLocalString("PRODUCT.VERSION")
				+ ": " + Environment.getCurrentVersion();
    m_productVersion = I18NUtility.getLocalString("PRODUCT.VERSION") + ": "
					   + Environment.getCurrentVersion();
    
	m_brandLogo = "VIP_watermark115x314.gif";

    m_brandLogoIcon = ImageLoader.getImageIcon (getClass(), m_brandLogo);

    m_corporateLogo = "VIP_Veritas_help_logo_about.gif";
    m_corporateLogoIcon = ImageLoader.getImageIcon(getClass(), m_corporateLogo); 
    
    m_productLogo = "VIP_producticon_32.gif";
    m_productLogoIcon = 
        ImageLoader.getImageIcon(getClass(), m_productLogo);
    m_productNameFont = new Font("Ariel", Font.BOLD, 14);
    
	m_currentSkin = Environment.getCurrentSkinObject();

    // Create components.
    createComponents(this.m_parentFrame);
    layComponents();
}

public static AboutHelpDialog getInstance ()
{
    if (m_ahDlg == null) {
        m_ahDlg = new AboutHelpDialog(Environment.parentFrame, 
            I18NUtility.getLocalString ("DLG.HELP_ABOUT"), true);
			// This must follow the constructor, because the constructor is what sets
			// m_currentSkin. It runs only once, when the single instance is first created.
			m_skinAboutBox = m_currentSkin.getAboutBox();
    }
    return m_ahDlg;
}

/**
 * Create components
 */ 
private void createComponents(Frame parent)
{
	// Initialize components.
    m_copyrightLineBorder = new TitledBorder(new LineBorder(this.getBackground()),
										"Copyright : ");
    m_thirdPartyCopyrightLineBorder = new TitledBorder(new LineBorder(this.getBackground()),
										"Third Party Copyright : ");
    m_rightPanelBorder = BorderFactory.createEmptyBorder(0, 4, 0, 0);
    m_rightPanel1 = new JPanel();
    m_rightPanel1.setLayout(new BorderLayout());
    m_rightPanel1.setBorder(m_rightPanelBorder);
    m_rightPanel2 = new JPanel();
    m_rightPanel2.setLayout(new BorderLayout());
    m_rightPanel3 = new JPanel();
    m_rightPanel3.setLayout(new BorderLayout());
    m_rightPanel4 = new JPanel();
    m_rightPanel4.setLayout(new GridLayout(2,1));
    m_productEditorPane = new JEditorPane();
    m_productEditorPane.setEditable(false);
    m_productEditorPane.setContentType("text/html");
    
	SystemProperties sp = SystemProperties.getSystemProperties();
	String productNameText = null;
	// If the OS is windows check
	// if HighContrast is set
	if(OS.isWindows()) {
		if(sp.isHighConstrastFlagSet()) {
			Color wbkcolor = sp.getWindowBkColor();
			// Under Windows high contrast, a background with every channel below 20 gets white
			// product-name text. For example, (10,10,10) gives white text, while (10,30,10) falls
			// through to the default markup.
			if((wbkcolor.getRed() < 20) && (wbkcolor.getGreen() < 20)
				&& (wbkcolor.getBlue() < 20)) {
					productNameText = "<HTML><BODY><FONT COLOR=#FFFFFF><B>" + m_productName + "<SUP>"
							+ "<FONT SIZE=1> " + I18NUtility.getLocalString("TRADEMARK") + "</FONT></SUP></FONT></B></BODY></HTML>";
			}	
		}	
	} 

	// Default markup, used off Windows, without high contrast, or with a lighter background.
	if(productNameText == null) {
		productNameText = "<HTML><BODY><B>" + m_productName + "<SUP>"
							+ "<FONT SIZE=1> " + I18NUtility.getLocalString("TRADEMARK") + "</FONT></SUP></B></BODY></HTML>";
	}

    m_productEditorPane.setText(productNameText);
    
    m_productNamePanel = new JPanel();
    m_productNamePanel.setLayout(new BorderLayout());
    m_productNamePanel.setFont(new Font("Ariel", Font.BOLD, 14));

    m_productVersionPanel = new JPanel();

    m_corporateLogoPanel = new JPanel();
    m_corporateLogoPanel.setLayout(new BorderLayout ());

    m_copyrightMessagePanel = new JPanel();
    m_copyrightMessagePanel.setPreferredSize(new Dimension(250, 106));
    m_copyrightMessagePanel.setLayout(new BorderLayout());
    m_copyrightMessagePanel.add(new JLabel("      ", JLabel.LEFT), "North");
    
    m_thirdPartyCopyrightMessagePanel = new JPanel();
    m_thirdPartyCopyrightMessagePanel.setLayout(new BorderLayout());
    m_thirdPartyCopyrightMessagePanel.setPreferredSize(new Dimension(250, 106));
    m_thirdPartyCopyrightMessagePanel.add(new JLabel("          ", JLabel.LEFT), "North");

    m_copyrightArea = new JTextArea("", 3, 20);
    m_copyrightAreaPane = new VScrollPane(m_copyrightArea);
    m_copyrightAreaPane.setHorizontalScrollBarPolicy
           (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    m_copyrightAreaPane.setVerticalScrollBarPolicy
              (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    m_thirdPartyCopyrightArea = new JTextArea("", 3, 20);
    m_thirdPartyCopyrightAreaPane = new VScrollPane(m_thirdPartyCopyrightArea);
    m_thirdPartyCopyrightAreaPane.setHorizontalScrollBarPolicy
           (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    m_thirdPartyCopyrightAreaPane.setVerticalScrollBarPolicy
              (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    m_copyrightAreaPane.setVerticalScrollBarPolicy
           (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    m_copyrightAreaPane.setHorizontalScrollBarPolicy
           (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    m_copyrightArea.setEditable(false);
    // The area is disabled so it cannot be edited or focused. The disabled text colour is then set
    // to the normal foreground so the text does not look greyed out.
    m_copyrightArea.setEnabled(false);
    m_copyrightArea.setDisabledTextColor(
    m_copyrightArea.getForeground());
    m_copyrightArea.setLineWrap(true);
    m_copyrightArea.setWrapStyleWord(true);

    m_thirdPartyCopyrightAreaPane.setVerticalScrollBarPolicy
				(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	m_thirdPartyCopyrightAreaPane.setHorizontalScrollBarPolicy
				(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    m_thirdPartyCopyrightArea.setEditable(false);
    m_thirdPartyCopyrightArea.setEnabled(false);
    m_thirdPartyCopyrightArea.setDisabledTextColor(
				m_thirdPartyCopyrightArea.getForeground());
    m_thirdPartyCopyrightArea.setLineWrap(true); 
    m_thirdPartyCopyrightArea.setWrapStyleWord(true);
}
	
/**
 * Layout the components
 */ 
private void layComponents()
{
    // Lay out the components.
    m_productNameLabel = new JLabel(I18NUtility.getLocalString("PRODUCT.NAME"));
    m_productIcon = new JLabel(getProductLogo());
    m_productIcon.setVerticalAlignment(SwingConstants.CENTER);
    m_productVersionLabel = new JLabel(getProductVersion());
    m_topLeftPanel = new ImageStretchPanel(getVeritasBrandLogo());
    m_corporateLogoLabel = new JLabel(getVeritasCorporateLogo());
    m_corporateLogoPanel.add(m_corporateLogoLabel);

    m_copyrightArea.setText(getCopyrightMessage());
    m_thirdPartyCopyrightArea.setText(getThirdPartyCopyrightMessage());
    m_dialogContentPane.add(m_topLeftPanel, BorderLayout.WEST);
    m_rightPanel1.add(m_corporateLogoPanel, BorderLayout.NORTH);
    m_productNamePanel.add(m_productIcon, BorderLayout.WEST);
	m_productEditorPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
    m_productNamePanel.add(m_productEditorPane);
    m_rightPanel2.add(m_productNamePanel, BorderLayout.NORTH);
    m_productVersionPanel.add(m_productVersionLabel);
    m_rightPanel3.add(m_productVersionPanel, BorderLayout.NORTH);
    m_copyrightMessagePanel.add(m_copyrightAreaPane);
    m_thirdPartyCopyrightMessagePanel.add(m_thirdPartyCopyrightAreaPane);
    m_rightPanel4.add(m_copyrightMessagePanel);
    m_rightPanel4.add(m_thirdPartyCopyrightMessagePanel);
    m_rightPanel3.add(m_rightPanel4, BorderLayout.CENTER);
    m_rightPanel2.add(m_rightPanel3, BorderLayout.CENTER);
    m_rightPanel1.add(m_rightPanel2, BorderLayout.CENTER);
    m_dialogContentPane.add(m_rightPanel1, BorderLayout.CENTER);
    pack();

    // The dialog is centred on the parent component and then adjusted to fit on screen, so a large
    // packed size cannot leave it partly off screen.
    setLocationRelativeTo (Environment.getParentComponent());
	DialogUtility.ensureFitToScreen(this);
}

/**
 * Return the brand logo.
 * @return the brand logo.
 */ 
private ImageIcon getVeritasBrandLogo()
{
    return m_brandLogoIcon;
}

/**
 * Return the corporate logo
 * @return corporate logo.
 */ 
private ImageIcon getVeritasCorporateLogo()
{
    return m_corporateLogoIcon;
}

/**
 * Return the product logo.
 * @return the product logo.
 */ 
private ImageIcon getProductLogo()
{
    return m_productLogoIcon;
}

/**
 * Return the OB name.
 * @return the OB name.
 */ 
public String getProductName()
{
    return m_productName;
}

/**
 * Return the OB GUI Product Version.
 * @return the OB Version.
 */
public String getProductVersion()
{
	return m_productVersion;
}

/**
 * Return the OB Copyright message.
 * @return the OB Copyright Message
 */
public String getCopyrightMessage()
{
    return m_copyrightMessage;
}

/**
 * Return the Third Party Software Copyright message.
 * @return the Third Party Software Copyright message.
 */
public String getThirdPartyCopyrightMessage()
{
	return m_thirdPartyCopyrightMessage;
}

/**
 * Set an optional product name to be displayed.
 * @param name name of product
 */
public void setProductName(String name)
{
    // Replaces the HTML set in createComponents with the given text, so the bold style and
    // trademark suffix are no longer shown.
    m_productName = name;
	m_productEditorPane.setText(m_productName);
}

/**
 * Set the product version in the label.
 * @param version 	version of the product.
 */
public void setProductVersion(String version)
{
    m_productVersion = I18NUtility.getLocalString("PRODUCT.VERSION") + ": " + version;
    m_productVersionLabel.setText (m_productVersion);
}

/**
 * set the product logo
 * @param name 		file name of the logo
 */
public void setProductLogo(String name)
{
    m_productLogo = name;
    //get rid of the old one and replace
    m_productLogoIcon = 
        ImageLoader.getImageIcon(getClass(), m_productLogo);
    m_productIcon.setIcon (m_productLogoIcon);
}

/**
 * Set the product logo as an Icon.
 * @param icon 		logo icon
 */
public void setProductLogo(ImageIcon icon)
{
    m_productLogoIcon = icon;

    //get rid of the old one and replace
    m_productIcon.setIcon (m_productLogoIcon);
}

/**
 * Set the optional showing copyright message. If this field is not set, just a
 * copyright message is displayed.
 * @param message 		message to be shown in the dialog
 */ 
public void setCopyrightMessage(String message)
{
    // Appends rather than replaces. Each call adds another line to the text built in the
    // constructor.
    m_copyrightMessage += "\n" + message;
    m_copyrightArea.setText(m_copyrightMessage);
}

/**
 * Set the optional showing copyright message. If this field is not set, just a
 * Third Party Software Copyright message is displayed.
 * @param message message to be shown in the dialog
 */ 
public void setThirdPartyCopyrightMessage(String message)
{
	// Appends as well, after the version line that the constructor already put in this message.
	m_thirdPartyCopyrightMessage += "\n" + message;
	m_thirdPartyCopyrightArea.setText(m_thirdPartyCopyrightMessage);
}

/**
 * set an optional left mounted top logo.
 * @param brandLogoFileName 		logo to be shown.
 */
public void setVeritasBrandLogo(String brandLogoFileName)
{
    m_brandLogo = brandLogoFileName;
    
    //get rid of the old one and replace
    m_brandLogoIcon = 
        ImageLoader.getImageIcon (getClass(), m_brandLogo);

    // The old panel is removed before the new one is added, so the WEST region holds only the new
    // logo panel.
    m_dialogContentPane.remove(m_topLeftPanel);
    m_topLeftPanel = new ImageStretchPanel(m_brandLogoIcon);
    m_dialogContentPane.add(m_topLeftPanel, BorderLayout.WEST);
}

public void setVeritasBrandLogo(ImageIcon brandLogoIcon)
{
    m_brandLogoIcon = brandLogoIcon;

    //get rid of the old one and replace
    m_dialogContentPane.remove(m_topLeftPanel);
    m_topLeftPanel = new ImageStretchPanel(m_brandLogoIcon);
    m_dialogContentPane.add(m_topLeftPanel, BorderLayout.WEST);
}

/**
 * set an optional corporate logo
 */
public void setVeritasCorporateLogo(String corporateLogoFileName)
{
    m_corporateLogo = corporateLogoFileName;

    //get rid of the old one and replace
    m_corporateLogoIcon = 
        ImageLoader.getImageIcon (getClass(), m_corporateLogo);
    // The old label is removed before the new one is added, so the panel holds a single logo
    // label.
    m_corporateLogoPanel.remove (m_corporateLogoLabel);
    m_corporateLogoLabel = new JLabel (m_corporateLogoIcon);
    m_corporateLogoPanel.add (m_corporateLogoLabel);
    m_rightPanel1.add(m_corporateLogoPanel, BorderLayout.NORTH);
}

public void setVeritasCorporateLogo(ImageIcon corporateLogoIcon)
{
    m_corporateLogoIcon = corporateLogoIcon;

    //get rid of the old one and replace
    m_corporateLogoPanel.remove (m_corporateLogoLabel);
    m_corporateLogoLabel = new JLabel (m_corporateLogoIcon);
    m_corporateLogoPanel.add (m_corporateLogoLabel);
    m_rightPanel1.add(m_corporateLogoPanel, BorderLayout.NORTH);
}


/**
 * Set the font of the product name
 */
public void setProductNameFont(Font font)
{
	m_productNameFont = font;
	m_productEditorPane.setFont(m_productNameFont);
}

public Font getProductNameFont()
{
	return m_productNameFont;
}
/**
 * Ok handler; hide the dialog if ok invoked
 */ 
private class OkHandler implements ActionListener 
{
    public void actionPerformed(ActionEvent event)
    {
        // The dialog is only hidden, never disposed, so the single instance can be shown again.
        setVisible(false);
    }
}

/**
 * WindowHandler to hide the dialog if close invoked
 */
private static class WindowHandler extends WindowAdapter 
{
	/** Owner is the instance of the AboutHelpDialog. */
    private final AboutHelpDialog owner;
   
	/** Cnstr. 
	 * @param dialog AboutHelpDialog instance reference
	 */
    private WindowHandler (AboutHelpDialog dialog) 
    {
        super();
        owner = dialog;
    }
    
    /** Hide the dialog when the window is closing
	 * @param event window event
	 */
    public void windowClosing (WindowEvent event) 
    {
        owner.setVisible (false);
    }
}

/**
 * KeyHandler to hide the dialog if esc invoked
 */
private static class KeyHandler extends KeyAdapter 
{
	/** Owner is the instance of the AboutHelpDialog. */
    private final AboutHelpDialog owner;
    
	/** Cnstr.
	 * @param dialog AboutHelpDialog instance reference
	 */
    private KeyHandler (AboutHelpDialog dialog) 
    {
        super();
        owner = dialog;
    }

    /** Handle the key listener. Just look for the cancel operation to
     * be run.
     * @param event key event object
     */
    public void keyReleased (KeyEvent event) 
    {
		// Escape is checked on key release and hides the dialog just like OK.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) 
        {
            owner.setVisible (false);
        }
    }
}

/** Add the skin's about box, if any, and call show
 */
public void show()
{
    // The skin's box is added with no constraint, so it takes the BorderLayout centre slot, the
    // same slot that m_rightPanel1 was given. This runs on every show.
    if (m_skinAboutBox != null) {

        m_dialogContentPane.add (m_skinAboutBox);
    }

    super.show();
}

} //end of AboutHelpDialog

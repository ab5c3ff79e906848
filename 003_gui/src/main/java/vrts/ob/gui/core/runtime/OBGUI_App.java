package vrts.ob.gui.core.runtime;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import vrts.common.ui.frame.VBaseFrame;
import vrts.ob.gui.core.Controller;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.ToolBarStore;
import vrts.ob.gui.core.VIPToolBar;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.plaf.VLookAndFeel;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.utils.UserPreferenceUtility;
import vrts.ob.gui.utils.WaitCursorUtility;

/** Class OBGUI_App runs the OB GUI as an application. It extends VBaseFrame,
 * and is controlled by the Controller class. The Environment class has a
 * reference to an instance of OBGUI_App. The Controller class should always
 * access OBGUI_App methods using this instance.
 */

public class OBGUI_App extends VBaseFrame implements RuntimeContainer {
    /** The menubar for the panel. */
    private JMenuBar m_appMenuBar;
    /** The toolbars for the panel. */
    private JToolBar m_appToolBar; 
    
    private static final String APP_LOCATION = "AppLocation";
    private static String LF_PREF = "LookF";

    /** Create a new OBGUI_App */
    public OBGUI_App() {
        // Set the title of the window
        setTitle("Example OB GUI"); // NOTE: not localized
        
        // Set the default Look and Feel.
        VLookAndFeel.setDefaultLookAndFeel();
        
        // Do initialization
        if (Environment.debug) Debug.write("Initializing the Application");
        
        // Create the menubar, but defer adding the menus to the controller
        m_appMenuBar = new JMenuBar();
        // The bar starts empty; the controller adds the menus.
        setJMenuBar(m_appMenuBar);
        
        // Create the toolbars - none by default
        getContentPane().setLayout(new BorderLayout());
        m_appToolBar = new VIPToolBar();
        getContentPane().add(m_appToolBar, BorderLayout.NORTH);
        
        // Put an instance of this class into the environment
        Environment.setRuntimeContainer(this);
        
        // Create the controller instance
        Controller.initializeController();
        
        // Pack the window
        pack();
        
        // Override default closing operations
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                PreferenceManager.getPreferenceManager().getUserPreferences().put(
                    APP_LOCATION, getBounds());
                
                // Bounds are saved before shutdown is asked, so they are stored even when shutdown
                // returns false and the window stays open.
                if (Controller.getController().shutdown(0))
                {
                    OBGUI_App.this.dispose();
                    System.exit(0);
                }
            }
        });
        
        // Get the user preferences and set the window properties
        PreferenceManager pm = PreferenceManager.getPreferenceManager();
        Rectangle rect = (Rectangle) pm.getUserPreferences().get(APP_LOCATION);
        if (rect != null) {
            setBounds(rect);
        } else {
            // Fallback when no bounds were saved: use the packed size, trim each side that exceeds
            // the screen to 20 pixels less than the screen, then centre. For example, on a
            // 1024x768 screen a 1200x700 window becomes 1004x700 at (10, 34).
            Dimension windowSize = getSize();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            if (screenSize.width < windowSize.width) {
                windowSize.width = screenSize.width - 20;
            }
            if (screenSize.height < windowSize.height) {
                windowSize.height = screenSize.height - 20;
            }
            setSize(windowSize);
            setLocation((screenSize.width - windowSize.width) / 2, 
                (screenSize.height - windowSize.height) / 2);
        }
    
    	// Hide the Wait Cursor
    	WaitCursorUtility.hideWaitCursor(this);
        
        // The look and feel is stored as a LookAndFeel object. If it cannot be installed, the
        // exception is dropped and the default set earlier stays.
        LookAndFeel lf =
            (LookAndFeel) UserPreferenceUtility.getUserPreference(LF_PREF);
        if (lf != null) {
            try {
                UIManager.setLookAndFeel(lf);
            } catch (Exception e) {
            }
        }
        pm.setUIKeys();
        // The components already exist, so they must be refreshed for a look and feel switched
        // above to take effect on them.
        SwingUtilities.updateComponentTreeUI(this);

        // Make the window visible
        setVisible(true);

        // Runs only after the frame is visible, so the controller can rely on a shown window.
        Controller.getController().postInitialize();
    }

    /** Set the window text.
     * @param titleText text to be displayed in title bar
     */
    public void setTitleText(String titleText) {
        setTitle(titleText);
    }

    /** The OBGUI_App has no status bar, so this method does nothing.
     * @param secStatus status text; ignored
     */
    public void setStatusText(String secStatus) {
        // No status bar
        if (Environment.debug) {
            Debug.write("Application does not support text status");
            Debug.write("Status: " + secStatus);
        }
    }

    /** Set the icon for the panel
     * @param icon the new icon
     */
    public void setContainerIcon(Image icon) {
        setIconImage(icon);
    }

    /** Return the menubar for the application
     * @return the menubar
     */
    public JMenuBar getAppMenuBar() {
        return m_appMenuBar;
    }

    /** Return the toolbars for the application
     * @return the toolbars
     */
    public ToolBarStore getAppToolbars() {
        return new ToolBarStore(m_appToolBar);
    }

    /** All components in the OBGUI_App have this as a parent, so
     *  simply return the current object
     * @return The parent container (this)
     */
    public Container getParentContainer() {
        return this;
    }

    /** All components in the OBGUI_App have this as a parent frame,
     *  so simply return the current object
     * @return The parent frame
     */
    public Frame getParentFrame() {
        return this;
    }

    /** Parse the command line arguments and initialize the application.
     * This method is called when OBGUI_App is run as an application.
     *
     * @param args command line arguments
     */
    public static void main(String args[]) {
        // Create a single string
        String args_string = "OBGUI_App ";
        // Arguments are joined with single spaces after a leading program name, so an argument
        // that contains spaces cannot be told apart from several arguments.
        for (int i = 0; i < args.length; i++)
            args_string += args[i] + " ";
        // Parse the command line args.
        CommandLineParser parser = new CommandLineParser(args_string);
        try
        {
            parser.parse();
        }
        catch (Exception e)
        {
            if (Environment.debug)
                Debug.write("Parsing Error: " + e.toString());

            // Any parse failure prints usage and exits with status 2. The exception text is
            // written only in debug mode.
            dumpUsage();
            System.exit(2);
        }
        // Initiate the application
        new OBGUI_App();
    }

    public static void dumpUsage()
    {
        System.out.println(I18NUtility.getLocalString("MSG.USAGE"));
        System.out.println(I18NUtility.getLocalString("MSG.OPTION.V"));
        System.out.println(I18NUtility.getLocalString("MSG.OPTION.S"));
        System.out.println(I18NUtility.getLocalString("MSG.SKIN.NAME"));
        System.out.println(I18NUtility.getLocalString("MSG.OPTION.D"));
        System.out.println(I18NUtility.getLocalString("MSG.OPTION.C"));
        System.out.println(I18NUtility.getLocalString("MSG.CONFIG.FILE"));
        System.out.println(I18NUtility.getLocalString("MSG.OPTION.P"));
    }
}

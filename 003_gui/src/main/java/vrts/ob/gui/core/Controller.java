package vrts.ob.gui.core;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.core.runtime.RuntimeContainer;
import vrts.ob.gui.core.skin.ISkin;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.IMenuCustomizer;
import vrts.ob.gui.help.AboutHelpDialog;
import vrts.ob.gui.utils.I18NUtility;

/**
 * Builds the application in the runtime container: it creates the skin named by the -s option,
 * the File menu (at index 0, with Exit) and the Help menu, lets the skin install its menus,
 * toolbar buttons and views, and then follows the selection: the File menu gets the selected
 * object's items and a double-click opens the object's property pages.
 */
public class Controller
{
    private static Controller s_controller = null;
    private RuntimeContainer m_rc;
    private ISkin m_skin;
    private JMenu m_fileMenu;
    /** The items of the File menu before any object added its own. */
    private Component[] m_fileItems;

    private Controller()
    {
    }

    /**
     * Create the controller and the application in the runtime container of Environment.
     */
    public static void initializeController()
    {
        s_controller = new Controller();
        s_controller.initialize();
    }

    /**
     * @return the controller
     */
    public static Controller getController()
    {
        return s_controller;
    }

    private void initialize()
    {
        m_rc = Environment.getRuntimeContainer();
        try
        {
            m_skin = (ISkin) Class.forName(Environment.skinName).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("The skin " + Environment.skinName
                                            + " cannot be created", e);
        }
        Environment.setCurrentSkinObject(m_skin);

        JMenuBar menuBar = m_rc.getAppMenuBar();
        m_fileMenu = new JMenu(I18NUtility.getLocalString("MENU.FILE"));
        JMenuItem exit = m_fileMenu.add(I18NUtility.getLocalString("MENU.EXIT"));
        exit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The window's closing handler saves its bounds, shuts down and exits.
                Frame frame = m_rc.getParentFrame();
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        menuBar.add(m_fileMenu);

        m_skin.install(m_rc);
        m_fileItems = m_fileMenu.getMenuComponents();

        JMenu help = new JMenu(I18NUtility.getLocalString("MENU.HELP"));
        JMenuItem about = help.add(I18NUtility.getLocalString("MENU.ABOUT"));
        about.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AboutHelpDialog.getInstance().setVisible(true);
            }
        });
        menuBar.add(help);

        EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(new SelectionListener());
    }

    /**
     * Called once the main window is visible; the skin then reconnects what it reconnects at
     * logon.
     */
    public void postInitialize()
    {
        m_skin.postInitialize();
    }

    /**
     * Disconnect every connection through the skin and write the preferences.
     * @param status the exit status the program ends with
     * @return true when the program may exit
     */
    public boolean shutdown(int status)
    {
        if (!m_skin.shutdown())
            return false;
        PreferenceManager.getPreferenceManager().savePreferences();
        return true;
    }

    /**
     * Gives the File menu the selected object's items and opens the property pages of a
     * double-clicked object.
     */
    private class SelectionListener implements OBGUIEventListener
    {
        public void objectSelected(OBGUIViewEvent event)
        {
            m_fileMenu.removeAll();
            for (int i = 0; i < m_fileItems.length; i++)
                m_fileMenu.add(m_fileItems[i]);
            IData data = event.getDataObject();
            if (data == null)
                return;
            IClientExtension ext = Integrator.getInstance().getClientExtension(data);
            IMenuCustomizer menu = (ext == null) ? null : ext.getMenuHandler(data);
            if (menu != null)
                menu.update(data, m_rc.getAppMenuBar());
        }

        public void objectDoubleClicked(OBGUIViewEvent event)
        {
            if (event.getDataObject() != null)
                new PropertyPagesDialog(Environment.getParentFrame(), event.getDataObject())
                    .setVisible(true);
        }

        public void objectChanged(OBGUIChangeEvent event)
        {
        }

        public void refresh()
        {
        }

        public void onConnect(OBGUIConnectionEvent event)
        {
        }

        public void onDisconnect(OBGUIConnectionEvent event)
        {
        }
    }
}

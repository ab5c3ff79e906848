package vrts.ob.gui.core.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import vrts.ob.ci.custom.dom.CustomDatabase;
import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.Controller;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.PropertyPagesDialog;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.isis.DefaultPropertyPage;
import vrts.ob.gui.utils.I18NUtility;

/** The program started as its main method starts it, under a display. */
public class OBGUI_AppTest
{
    /**
     * The temporary folder used as user.home; shutdownWritesThePreferences looks for the saved
     * preferences file under it.
     */
    private static File s_home;
    private static OBGUI_App s_app;

    @BeforeClass
    public static void start() throws Exception
    {
        // A failed assumption in @BeforeClass marks the whole class as skipped rather than failed,
        // and s_app then stays null.
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        s_home = Files.createTempDirectory("obgui-home").toFile();
        // This is set before the preference manager and the program are created, so everything
        // they write under the home folder goes to s_home.
        System.setProperty("user.home", s_home.getPath());
        System.setProperty("vrts.ob.ci.discovery.address", "127.0.0.1");
        // Bounds saved at an earlier close, smaller than the packed window, as at a restart.
        PreferenceManager.getPreferenceManager().getUserPreferences().put("AppLocation",
                                                                          new Rectangle(0, 0, 500, 400));
        // The constructor runs on the test thread, and the first test expects the frame to be
        // visible with no further call, so the constructor must show it.
        s_app = new OBGUI_App();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // @AfterClass also runs when the start was skipped, so the null check avoids disposing a
        // program that was never built.
        if (s_app != null)
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    s_app.dispose();
                }
            });
    }

    @Test
    public void theWindowComesUpWithFileFirstHelpLastTheToolbarAndTheSkinsViews() throws Exception
    {
        // Component sizes and menus are read in a single event-thread task, so layout cannot
        // change between the reads.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                assertTrue(s_app.isVisible());
                JMenuBar bar = s_app.getJMenuBar();
                JMenu file = bar.getMenu(0);
                assertEquals(I18NUtility.getLocalString("MENU.FILE"), file.getText());
                boolean exit = false;
                // JMenu.getItem returns null for a separator, so the null check keeps the scan for
                // Exit from throwing.
                for (int i = 0; i < file.getItemCount(); i++)
                    exit |= file.getItem(i) != null
                        && I18NUtility.getLocalString("MENU.EXIT").equals(file.getItem(i).getText());
                assertTrue(exit);
                assertEquals(I18NUtility.getLocalString("MENU.HELP"),
                             bar.getMenu(bar.getMenuCount() - 1).getText());
                // The tool bar is found as the NORTH child of the content pane's BorderLayout; any
                // other layout or component type makes the cast throw.
                JToolBar toolBar = (JToolBar) ((BorderLayout) s_app.getContentPane().getLayout())
                    .getLayoutComponent(BorderLayout.NORTH);
                assertTrue(toolBar.getComponentCount() > 0);
                JComponent tree = Environment.getCurrentSkinObject().getNavigationalView().getViewComponent();
                assertTrue(SwingUtilities.isDescendingFrom(tree, s_app));
                // This assumes the tree's view component sits two levels below the split pane
                // whose bottom half holds the objects; a different nesting makes the cast throw.
                JSplitPane views = (JSplitPane) tree.getParent().getParent();
                // The restored window squashes neither the tree nor the objects under the console.
                assertTrue(tree.getHeight() > views.getBottomComponent().getHeight());
                // For example, with a split pane 800 pixels wide the tree must be wider than 200
                // pixels.
                assertTrue(tree.getWidth() > views.getWidth() / 4);
            }
        });
    }

    @Test
    public void aSelectionResetsFileAndADoubleClickOpensThePropertyPages() throws Exception
    {
        CustomDatabase db = new CustomDatabase();
        // A local object of type VRTS_Object under the provider "system" is enough to serve as the
        // subject of the selection and double-click events.
        final IData data = db.createObject("VRTS_Object", db.getProviderByName("system"));
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JMenu file = s_app.getJMenuBar().getMenu(0);
                // getMenuComponentCount counts separators as well as items, so the count taken
                // before the extra item must be matched exactly after the selection rebuilds File.
                int items = file.getMenuComponentCount();
                file.add("left over from the last selection");
                EventHelper.fireObjectSelected(this, data);
                assertEquals(items, file.getMenuComponentCount());

                EventHelper.fireObjectDoubleClicked(this, data);
                Window[] windows = Window.getWindows();
                // If no visible PropertyPagesDialog appears, dialog stays null and the next line
                // throws, which fails the test.
                PropertyPagesDialog dialog = null;
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof PropertyPagesDialog && windows[i].isVisible())
                        dialog = (PropertyPagesDialog) windows[i];
                assertTrue(dialog.getPropertyPages().nextElement() instanceof DefaultPropertyPage);
                // The dialog is disposed so it does not stay among the showing windows for later
                // tests.
                dialog.dispose();
            }
        });
    }

    @Test
    public void shutdownWritesThePreferences() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                assertTrue(Controller.getController().shutdown(0));
            }
        });
        // The file is checked only after invokeAndWait returns, so it must have been written by
        // the time shutdown returns on the event thread.
        assertTrue(new File(s_home, ".VRTSob/OBGUIPrefs.ser").exists());
    }
}

package vrts.ob.gui.isis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vrts.ob.gui.isis.GUITestSupport.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import vrts.ob.gui.core.Controller;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.utils.UserPreferenceUtility;
import vrts.ob.gui.views.tree.ObTreeNode;
import vrts.ob.stubs.isis.ISISServerStandIn;

/**
 * The ISIS skin's host lists, as a user uses them against the stand-in server: the hosts found
 * on the network, the history of the servers connected to, the favourites and their reconnection
 * at the next start. In name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ISISSkinHostsTest
{
    /**
     * The labels are looked up once at class load, so node names and menu texts are compared in
     * whatever locale the program uses.
     */
    private static final String NETWORK = ISISUtility.getLocalString("NODE.NETWORK");
    private static final String HISTORY = ISISUtility.getLocalString("NODE.HISTORY");
    private static final String FAVOURITES = ISISUtility.getLocalString("FAVOURITES");
    private static final String CONNECT = ISISUtility.getLocalString("ACTION.IMPLICITCONNECT");
    private static final String DISCONNECT = ISISUtility.getLocalString("ACTION.IMPLICITDISCONNECT");
    private static final String ADD = ISISUtility.getLocalString("FAVOURITES.ADD");

    @BeforeClass
    public static void startAll() throws Exception
    {
        // Besides starting the server and the program, start() skips the whole class on a headless
        // JVM.
        start();
    }

    @AfterClass
    public static void stopAll() throws Exception
    {
        stop();
    }

    /** @return the child of the tree's root (a server, Network, History or Favourites) of that name, or null */
    private static ObTreeNode top(String name)
    {
        // Call this on the event thread; the cast assumes every child of the root is an
        // ObTreeNode.
        Object root = tree().getModel().getRoot();
        for (int i = 0; i < tree().getModel().getChildCount(root); i++)
            if (name.equals(((ObTreeNode) tree().getModel().getChild(root, i)).getDisplayName()))
                return (ObTreeNode) tree().getModel().getChild(root, i);
        return null;
    }

    /** @return the child of that name of a top node, or null */
    private static ObTreeNode child(String top, String name) throws Exception
    {
        // This returns the first child with a matching name; the top node must already exist, or
        // top(top) yields null and the enumeration call throws.
        return edt(() -> {
            for (Enumeration e = top(top).children(); e.hasMoreElements();)
            {
                ObTreeNode node = (ObTreeNode) e.nextElement();
                if (name.equals(node.getDisplayName()))
                    return node;
            }
            return null;
        });
    }

    /** @return the names of the children of a top node, as "[a, b]" */
    private static String children(String top) throws Exception
    {
        return edt(() -> {
            // The names are joined with ", " inside brackets: children a and b give "[a, b]", and
            // no children give "[]", which is the form the waits compare against.
            StringBuffer names = new StringBuffer();
            for (Enumeration e = top(top).children(); e.hasMoreElements();)
                names.append(names.length() == 0 ? "" : ", ").append(((ObTreeNode) e.nextElement()).getDisplayName());
            return "[" + names + "]";
        });
    }

    /** @return whether Connect, the first item of the host's popup menu, is enabled */
    private static boolean connectEnabled(String top, String host) throws Exception
    {
        // A host that is not yet in the tree counts as Connect disabled.
        ObTreeNode node = child(top, host);
        return node != null && edt(() -> {
            // The popup is filled off-screen through updatePopupMenu instead of a right-click, so
            // nothing is shown. The result relies on Connect being component 0.
            JPopupMenu menu = new JPopupMenu();
            node.updatePopupMenu(menu);
            return ((JMenuItem) menu.getComponent(0)).isEnabled();
        });
    }

    /** Disconnects the server from its popup menu, with the confirmation. */
    private static void disconnect(ObTreeNode server) throws Exception
    {
        // First the Disconnect item is pressed, then the Yes button of the warning dialog that
        // follows.
        press(popup(server), DISCONNECT);
        press(dialogWith(ISISUtility.getLocalString("WARNING.IMPLICITDISCONNECT")), UIManager.getString("OptionPane.yesButtonText"));
        // The node has left the tree once its parent is null.
        waitFor("the server gone", () -> server.getParent() == null);
    }

    /** Connect from the host's popup under Network, with no history: the Connect dialog asks for the account. */
    private static void connectFromNetwork() throws Exception
    {
        press(popup(child(NETWORK, "127.0.0.1")), CONNECT);
        AdvancedDCOMDialog dialog = window(AdvancedDCOMDialog.class, null);
        edt(() -> {
            // Index 1 skips the editable machine combo's text field, which comes first in the
            // dialog.
            find(dialog, JTextField.class, 1).setText("admin");
            find(dialog, JPasswordField.class, 0).setText("secret");
            // Remember password is turned on so the history stores the password; step02 later
            // connects from the history without any Connect dialog.
            find(dialog, JCheckBox.class, 0).setSelected(true);
            return null;
        });
        press(dialog, I18NUtility.getLocalString("BTN.OK"));
        waitFor("the server", () -> top("127.0.0.1") != null);
    }

    private static FavouriteInformation favourite(String host)
    {
        // The favourites preference is a Hashtable keyed by host name, so a host with no favourite
        // gives null.
        return (FavouriteInformation) ((Hashtable) UserPreferenceUtility.getUserPreference(FavouritesNode.FAVOURITES)).get(host);
    }

    @Test
    public void step01NetworkShowsTheHostsFoundSearchesAgainOnRefreshAndConnectsFromAHost() throws Exception
    {
        assertTrue(edt(() -> tree().isVisible(new TreePath(top(NETWORK).getPath()))));
        // Discovery runs asynchronously, so the host is waited for rather than expected right
        // away.
        waitFor("the host under Network", () -> child(NETWORK, "127.0.0.1") != null);
        // The tree redraws a node that it is told has changed.
        Vector changed = new Vector();
        // The listener is added on the event thread and records every node reported as changed.
        // The No host wait below uses it to check that the placeholder was announced to the tree,
        // not only put into the model.
        edt(() -> {
            tree().getModel().addTreeModelListener(new TreeModelListener()
            {
                public void treeNodesChanged(TreeModelEvent e)
                {
                    changed.addAll(Arrays.asList(e.getChildren()));
                }

                public void treeNodesInserted(TreeModelEvent e)
                {
                }

                public void treeNodesRemoved(TreeModelEvent e)
                {
                }

                public void treeStructureChanged(TreeModelEvent e)
                {
                }
            });
            return null;
        });
        // With the server stopped, the next Refresh search finds no host.
        s_server.stop();
        press(popup(edt(() -> top(NETWORK))), ISISUtility.getLocalString("ACTION.REFRESH"));
        // Refresh first replaces the hosts with a single Searching placeholder, then with No host
        // when nothing answers.
        waitFor("Searching...", () -> children(NETWORK).equals("[" + ISISUtility.getLocalString("LABEL.SEARCHING") + "]"));
        waitFor("No host", () -> children(NETWORK).equals("[" + ISISUtility.getLocalString("LABEL.NO_HOST") + "]")
                && changed.contains(top(NETWORK).getChildAt(0)));
        s_server = new ISISServerStandIn(new String[0]);
        press(popup(edt(() -> top(NETWORK))), ISISUtility.getLocalString("ACTION.REFRESH"));
        waitFor("the host found again", () -> children(NETWORK).equals("[127.0.0.1]"));

        assertTrue(connectEnabled(NETWORK, "127.0.0.1"));
        connectFromNetwork();
        // Once the host is connected, its Connect item under Network turns off.
        waitFor("no Connect for a connected host", () -> !connectEnabled(NETWORK, "127.0.0.1"));
    }

    @Test
    public void step02HistoryListsTheServersConnectedToRemovesThemAndConnectsWithTheirAccount() throws Exception
    {
        // The host from step01 is in the history and still connected, so its Connect item is off.
        waitFor("127.0.0.1 in the history, connected", () -> children(HISTORY).equals("[127.0.0.1]")
                && !connectEnabled(HISTORY, "127.0.0.1"));
        press(popup(child(HISTORY, "127.0.0.1")), ISISUtility.getLocalString("ACTION.REMOVE"));
        waitFor("no history", () -> children(HISTORY).equals("[]"));
        // Remove clears the skin's history list as well as the tree node.
        assertFalse(skin().m_history.getHistoryItems().hasMoreElements());
        // The server is disconnected and connected again from Network to put it back into the
        // history with its account.
        disconnect(edt(() -> top("127.0.0.1")));
        connectFromNetwork();
        waitFor("127.0.0.1 in the history again", () -> children(HISTORY).equals("[127.0.0.1]"));

        disconnect(edt(() -> top("127.0.0.1")));
        // After the disconnect, the history host's Connect item becomes enabled again.
        waitFor("Connect on", () -> connectEnabled(HISTORY, "127.0.0.1"));
        press(popup(child(HISTORY, "127.0.0.1")), CONNECT);
        waitFor("the server", () -> top("127.0.0.1") != null);
        // The connection from History reused the stored account and password, so no Connect dialog
        // was opened.
        assertNull(findWindow(AdvancedDCOMDialog.class, null));
    }

    @Test
    public void step03FavouritesAreAddedFromAHistoryHostOrAServerAndRemoved() throws Exception
    {
        press(popup(child(HISTORY, "127.0.0.1")), ADD);
        waitFor("the favourite", () -> children(FAVOURITES).equals("[127.0.0.1]"));
        // A favourite added from a history host takes the history's user name and starts with
        // reconnect at logon on.
        assertEquals("admin", favourite("127.0.0.1").getUserName());
        assertTrue(favourite("127.0.0.1").isReconnectAtLogon());
        // Adding a host that is already a favourite, this time from its server node, shows an
        // error that is confirmed with OK.
        press(popup(edt(() -> top("127.0.0.1"))), ADD);
        press(dialogWith(ISISUtility.getLocalString("FAVOURITES.ADD.ERROR")), I18NUtility.getLocalString("BTN.OK"));

        // This item toggles reconnect at logon off for the favourite.
        press(popup(child(FAVOURITES, "127.0.0.1")), ISISUtility.getLocalString("FAVOURITES.RECONNECTATLOGON"));
        waitFor("no reconnection at logon", () -> !favourite("127.0.0.1").isReconnectAtLogon());
        press(popup(child(FAVOURITES, "127.0.0.1")), ISISUtility.getLocalString("FAVOURITES.REMOVE"));
        waitFor("no favourite", () -> children(FAVOURITES).equals("[]"));
        // Removing the favourite also removes its entry from the favourites preference.
        assertNull(favourite("127.0.0.1"));

        // The favourite is added again from the server node with reconnect on, which step04
        // depends on.
        press(popup(edt(() -> top("127.0.0.1"))), ADD);
        waitFor("the favourite again", () -> children(FAVOURITES).equals("[127.0.0.1]"));
        assertTrue(favourite("127.0.0.1").isReconnectAtLogon());
    }

    @Test
    public void step04TheNextStartKeepsHistoryAndFavouritesAndReconnectsTheFavourite() throws Exception
    {
        // A host of the history whose favourite keeps no password and is not to reconnect.
        skin().m_history.addHistoryItem("localhost", "admin", "secret", false);
        skin().getFavouritesNode().addInFavouriteHistory(new FavouriteInformation("localhost", "admin", "", false, false));
        edt(() -> {
            // Shutdown saves the history and favourites to the preferences before the frame is
            // disposed.
            Controller.getController().shutdown(0);
            s_app.dispose();
            return null;
        });
        // The next start reads the preferences that the shutdown saved.
        Field instance = PreferenceManager.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        // The private static s_instance of PreferenceManager is set to null by reflection, so the
        // restarted program does not get the first run's manager object from that field.
        instance.set(null, null);
        // With no options the command line is "OBGUI_App -s ISIS", and s_app is replaced while the
        // server keeps running.
        startProgram();
        waitFor("the favourite reconnected", () -> top("127.0.0.1") != null);
        assertEquals("[127.0.0.1, localhost]", children(HISTORY));
        assertEquals("[127.0.0.1, localhost]", children(FAVOURITES));
        assertFalse(favourite("localhost").isReconnectAtLogon());
    }
}

package vrts.ob.gui.isis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vrts.ob.gui.isis.GUITestSupport.*;

import java.awt.Dialog;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.gui.core.PropertyPagesDialog;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.isis.extension.ISISExtensionActions;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.widgets.NonEditableTable;

/**
 * The ISIS skin's servers, used as a user uses them against the stand-in server:
 * connect, browse, live updates, refresh and rescan, disconnect, errors. In name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ISISSkinJobsTest
{
    /**
     * These interface ids are passed to operate. HARNESS_IF operation 1 creates objects from a
     * TypeName and a Name, BULB_IF operation 1 sets Brightness, and step06 tries HARNESS_IF
     * operation 3.
     */
    private static final String HARNESS_IF = "{130CF037-E7CC-4F4F-8AED-86EE093D58C4}";
    private static final String BULB_IF = "{9F0FC173-7830-486E-8853-433DED077728}";
    /**
     * The server's objects in the order the tree shows them; step02 compares child i with entry i.
     */
    private static final String[] OBJECTS = {"AlertLog", "Tube1", "Type1-A", "Type1-B", "Type2-A"};

    @BeforeClass
    public static void startAll() throws Exception
    {
        start();
    }

    @AfterClass
    public static void stopAll() throws Exception
    {
        stop();
    }

    /** @return the first server node of the tree, or null */
    private static ISISTreeNode firstServer() throws Exception
    {
        // The first root child that is an ISISTreeNode is returned, and the other top nodes are
        // passed over.
        return edt(() -> {
            Object root = tree().getModel().getRoot();
            for (int i = 0; i < tree().getModel().getChildCount(root); i++)
                if (tree().getModel().getChild(root, i) instanceof ISISTreeNode)
                    return (ISISTreeNode) tree().getModel().getChild(root, i);
            return null;
        });
    }

    /** @return a server node, connected to 127.0.0.1 if there is none, expanded and selected */
    private static ISISTreeNode server() throws Exception
    {
        // Expanding the node makes the server download its objects, and selecting it makes it the
        // server that Refresh and Rescan act on.
        ISISTreeNode server = firstServer() != null ? firstServer() : connect("127.0.0.1");
        edt(() -> {
            tree().expandPath(new TreePath(server.getPath()));
            tree().setSelectionPath(new TreePath(server.getPath()));
            return null;
        });
        waitFor("the objects", () -> showsObjects(server));
        return server;
    }

    /** @return whether the server node shows its objects, not the placeholder; call on the event thread */
    private static boolean showsObjects(ISISTreeNode server)
    {
        // At least OBJECTS.length children are required, so objects created in step03 still count,
        // and the first child must no longer be the DummyTreeNode placeholder.
        return server.getChildCount() >= OBJECTS.length && !(server.getChildAt(0) instanceof DummyTreeNode);
    }

    /** The table view's table: the first table of the window, before the alert console's. */
    private static JTable table() throws Exception
    {
        // find searches depth first, so this depends on the table view coming before the alert
        // console inside the content pane.
        return edt(() -> find(s_app.getContentPane(), JTable.class, 0));
    }

    /** @return the rows the tree shows below node, counted from the model; call on the event thread */
    private static int rows(TreeNode node)
    {
        // Each child counts as one row, plus its own rows when it is expanded. For example, two
        // expanded servers with five collapsed objects each give 2 + 5 + 5 = 12 rows.
        int rows = 0;
        for (int i = 0; i < node.getChildCount(); i++)
        {
            TreeNode child = node.getChildAt(i);
            rows += 1 + (tree().isExpanded(new TreePath(((DefaultMutableTreeNode) child).getPath())) ? rows(child) : 0);
        }
        return rows;
    }

    private static boolean noServerAndActionsOff() throws Exception
    {
        return firstServer() == null && !skin().m_disconnectAction.isEnabled()
            && !skin().m_refreshAction.isEnabled() && !skin().m_rescanAction.isEnabled();
    }

    @Test
    public void step01ConnectFromTheDialogShowsTheServerOrItsError() throws Exception
    {
        // A failed connection shows this text followed by the host, so the host name tells the two
        // error dialogs apart.
        String failed = ISISUtility.getLocalString("ERRMSG.CONNECTHANDLER2") + "  ";
        // A wrong password and an unresolvable host must each end in an error dialog and leave no
        // server node.
        connectByDialog("127.0.0.1", "admin", "wrong", false);
        press(dialogWith(failed + "127.0.0.1"), ok());
        connectByDialog("nosuchhost.invalid", "admin", "secret", false);
        press(dialogWith(failed + "nosuchhost.invalid"), ok());
        assertNull(firstServer());

        connectByDialog("127.0.0.1", "WORKGROUP\\admin", "secret", true);
        waitFor("the server node", () -> firstServer() != null);
        assertEquals("127.0.0.1", firstServer().getDisplayName());
        assertTrue(edt(() -> tree().isVisible(new TreePath(firstServer().getPath()))));
        assertTrue(edt(() -> skin().m_disconnectAction.isEnabled()));
        // The home folder is new for this class, so the first history item is the connection just
        // made.
        Enumeration items = skin().m_history.getHistoryItems();
        HistoryInformation item = (HistoryInformation) items.nextElement();
        assertEquals("127.0.0.1", item.getHostName());
        assertEquals("WORKGROUP\\admin", item.getUserName());
        assertTrue(item.passwordStored());
        assertEquals("secret", item.getPassword());
    }

    @Test
    public void step02ExpandingAServerShowsItsObjectsSortedAndTheTableTheirState() throws Exception
    {
        ISISTreeNode server = firstServer() != null ? firstServer() : connect("127.0.0.1");
        String placeholder = edt(() -> {
            tree().expandPath(new TreePath(server.getPath()));
            // The placeholder is read in the same event-thread task as the expansion, before the
            // download can replace it.
            return ((DummyTreeNode) server.getChildAt(0)).getDisplayName();
        });
        assertEquals(ISISUtility.getLocalString("LABEL.DOWNLOADING_OBJECTS"), placeholder);
        server();
        edt(() -> {
            assertNotNull(server.getIcon());
            for (int i = 0; i < OBJECTS.length; i++)
            {
                ISISTreeNode node = (ISISTreeNode) server.getChildAt(i);
                assertEquals(OBJECTS[i], node.getDisplayName());
                assertEquals(OBJECTS[i], node.getTooltip());
            }
            return null;
        });
        JTable table = table();
        // The table fills asynchronously after the tree, so its row count is waited for.
        waitFor("the table", () -> table.getRowCount() == OBJECTS.length);
        edt(() -> {
            int state = table.getColumnModel().getColumnIndex("State");
            for (int row = 0; row < table.getRowCount(); row++)
                assertEquals(I18NUtility.getLocalString("STATE.HEALTHY"),
                             ((JLabel) table.prepareRenderer(table.getCellRenderer(row, state), row, state)).getText());
            return null;
        });
    }

    @Test
    public void step03AChangeOnTheServerChangesTheTreeTheTableAndAnOpenPropertyPage() throws Exception
    {
        ISISTreeNode server = server();
        IData tube = edt(() -> ((ISISTreeNode) node("Tube1")).getDataObject());
        edt(() -> {
            // Firing the double-click event opens the property pages of Tube1.
            EventHelper.fireObjectDoubleClicked(this, tube);
            return null;
        });
        PropertyPagesDialog pages = window(PropertyPagesDialog.class, null);
        // The properties table holds property names in column 0 and values in column 1.
        NonEditableTable properties = edt(() -> find(pages, NonEditableTable.class, 0));

        // Per operate, a Uint32 input becomes a property of type 3.
        operate(tube, BULB_IF, 1, "Brightness", new Uint32(7));
        waitFor("the brightness on the page", () -> {
            for (int row = 0; row < properties.getRowCount(); row++)
                if ("Brightness".equals(properties.getValueAt(row, 0)))
                    return "7".equals(properties.getValueAt(row, 1).toString());
            return false;
        });
        edt(() -> {
            pages.dispose();
            return null;
        });

        // Operation 1 on the server's system object creates an object named Created, which must
        // appear both as a tree node and as one more table row.
        operate(server.getDataObject(), HARNESS_IF, 1, "TypeName", new UnicodeString("vrts:isis:harness:type1"),
                "Name", new UnicodeString("Created"));
        waitForNode("Created");
        JTable table = table();
        waitFor("the new row", () -> table.getRowCount() == OBJECTS.length + 1);

        // An object with an empty name shows the no-name text, however often it is drawn.
        operate(server.getDataObject(), HARNESS_IF, 1, "TypeName", new UnicodeString("vrts:isis:harness:type1"),
                "Name", new UnicodeString(""));
        // Waiting for the no-name text shows that an empty name is displayed with NAME.NONAME.
        waitForNode(I18NUtility.getLocalString("NAME.NONAME"));
    }

    /** Counts the refresh events. */
    private static class RefreshCounter implements OBGUIEventListener
    {
        /**
         * This is incremented by refresh() on each refresh event and read by the step's wait.
         */
        int m_count;

        public void refresh()
        {
            m_count++;
        }

        public void objectSelected(OBGUIViewEvent e)
        {
        }

        public void objectDoubleClicked(OBGUIViewEvent e)
        {
        }

        public void objectChanged(OBGUIChangeEvent e)
        {
        }

        public void onConnect(OBGUIConnectionEvent e)
        {
        }

        public void onDisconnect(OBGUIConnectionEvent e)
        {
        }
    }

    @Test
    public void step04RefreshAndRescanFromTheViewMenuAndTheServersPopup() throws Exception
    {
        ISISTreeNode server = server();
        RefreshCounter counter = new RefreshCounter();
        // The counter stays registered for the later steps as well.
        EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(counter);
        String refresh = ISISUtility.getLocalString("ACTION.REFRESH");
        String rescan = ISISUtility.getLocalString("ACTION.RESCAN");
        press(popup(server), rescan);
        press(popup(server), refresh);
        JMenu view = edt(() -> s_app.getJMenuBar().getMenu(1));
        assertEquals(ISISUtility.getLocalString("MENU.VIEW"), view.getText());
        // The refresh action's selected server is the container of the node that server()
        // selected.
        assertTrue(edt(() -> skin().m_refreshAction.getSelectedServer() == server.getDataObject().getParentContainer()));
        edt(() -> {
            // These clicks run directly on the event thread: item 1 is Rescan, as the last
            // assertion checks, and then item 0.
            view.getItem(1).doClick();
            view.getItem(0).doClick();
            return null;
        });
        // Over the four actions above, the counter must reach exactly 2.
        waitFor("two refresh events", () -> counter.m_count == 2);
        // A refresh error dialog must not have appeared.
        assertNull(edt(() -> findDialogWith(ISISUtility.getLocalString("ERRMSG.REFRESH1"))));
        assertEquals(rescan, view.getItem(1).getText());
    }

    @Test
    public void step05DisconnectFromTheDialogAndFromTheServersPopup() throws Exception
    {
        server();
        // Connecting by the name localhost gives a second server node for the same server.
        connect("localhost");
        edt(() -> {
            // With no tree selection, the Disconnect action opens a dialog that lists both
            // servers.
            tree().clearSelection();
            return null;
        });
        // The dialog is modal, so the action is queued with later instead of run through edt,
        // which would block.
        later(() -> skin().m_disconnectAction.actionPerformed(null));
        ISISDisconnectDialog dialog = window(ISISDisconnectDialog.class, null);
        edt(() -> {
            JList list = find(dialog, JList.class, 0);
            assertEquals(2, list.getModel().getSize());
            // Both rows are selected so that OK disconnects both servers at once.
            list.setSelectionInterval(0, 1);
            return null;
        });
        press(dialog, I18NUtility.getLocalString("BTN.OK"));
        waitFor("both servers gone, Disconnect, Refresh and Rescan off", () -> noServerAndActionsOff());

        ISISTreeNode server = connect("127.0.0.1");
        ISISTreeNode other = connect("localhost");
        // Both expanded before either has its objects: the tree shows each server's objects, and
        // only them.
        edt(() -> {
            tree().expandPath(new TreePath(server.getPath()));
            tree().expandPath(new TreePath(other.getPath()));
            return null;
        });
        waitFor("the objects of both", () -> showsObjects(server) && showsObjects(other));
        // The model-based count must equal JTree's row count, so neither server shows the other's
        // objects or leftover rows.
        assertEquals((int) edt(() -> rows((TreeNode) tree().getModel().getRoot())), (int) edt(() -> tree().getRowCount()));
        press(popup(server), ISISUtility.getLocalString("ACTION.IMPLICITDISCONNECT"));
        press(dialogWith(ISISUtility.getLocalString("WARNING.IMPLICITDISCONNECT")), UIManager.getString("OptionPane.yesButtonText"));
        waitFor("one server left", () -> firstServer() != null && firstServer() != server);
        // Disconnect stays enabled while one server is still connected.
        assertTrue(edt(() -> skin().m_disconnectAction.isEnabled()));
        press(popup(firstServer()), ISISUtility.getLocalString("ACTION.IMPLICITDISCONNECT"));
        press(dialogWith(ISISUtility.getLocalString("WARNING.IMPLICITDISCONNECT")), UIManager.getString("OptionPane.yesButtonText"));
        waitFor("no server, Disconnect, Refresh and Rescan off", () -> noServerAndActionsOff());
    }

    @Test
    public void step06AServerErrorShowsItsDialogAndALostConnectionItsNotice() throws Exception
    {
        IData system = server().getDataObject();
        // The operation action asks for an interface, an operation number and inputs in text
        // fields 0, 1 and 2.
        later(() -> ISISExtensionActions.getOperationAction(system).actionPerformed(null));
        Dialog ask = dialogWith(ISISUtility.getLocalString("LABEL.INTERFACE"));
        edt(() -> {
            find(ask, JTextField.class, 0).setText(HARNESS_IF);
            find(ask, JTextField.class, 1).setText("3");
            // An ObjectId input that is not an id makes the server fail the operation, and the
            // failure is shown as ERRMSG.OPERATION1.
            find(ask, JTextField.class, 2).setText("ObjectId=not an id");
            return null;
        });
        press(ask, ok());
        press(dialogWith(ISISUtility.getLocalString("ERRMSG.OPERATION1")), ok());

        s_server.stop();
        press(dialogWith(ISISUtility.getLocalString("ERRMSG.CONNECTION_BREAK1") + " - 127.0.0.1"), ok());
        waitFor("the server gone, Disconnect, Refresh and Rescan off", () -> noServerAndActionsOff());
    }
}

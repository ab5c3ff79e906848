package vrts.ob.gui.isis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static vrts.ob.gui.isis.GUITestSupport.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.gui.core.PropertyPagesDialog;
import vrts.ob.gui.help.AboutHelpDialog;
import vrts.ob.gui.isis.alert.ActiveAlertView;
import vrts.ob.gui.isis.extension.SystemPropertyPage;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.views.tree.ObTreeNode;

/**
 * The ISIS skin's views, in debug mode (-d), against the stand-in server: the alert
 * console, the property pages of a server and of an object, Help > About, and the debug items of
 * the popup menus. In name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ISISSkinViewsTest
{
    /**
     * Tree node of the connected server, set once by startAll and read by every step and helper;
     * the helpers build tree paths from its path.
     */
    private static ISISTreeNode s_server;

    @BeforeClass
    public static void startAll() throws Exception
    {
        // Connecting needs the started application, so the order of these two calls matters.
        start("-d");
        s_server = connect("127.0.0.1");
    }

    @AfterClass
    public static void stopAll() throws Exception
    {
        // Runs once after the last step and shuts down what startAll started.
        stop();
    }

    /** @return the node of an object under the server, which is expanded */
    private static ObTreeNode object(String name) throws Exception
    {
        // Expanding the server node lets its children load; the lambda returns null only because
        // edt expects a value.
        edt(() -> {
            tree().expandPath(new TreePath(s_server.getPath()));
            return null;
        });
        // The children may arrive after the expansion returns, so the node is looked up by name
        // with waitForNode rather than read at once.
        return waitForNode(name);
    }

    /** Double-clicks the node in the tree, later on the event thread. */
    private static void doubleClick(ObTreeNode node) throws Exception
    {
        // The click lands 2 pixels right of and below the row's top left corner. For bounds at x
        // 20, y 40 it goes to (22, 42), inside the node's label. The click count of 2 makes it a
        // double-click.
        Rectangle r = edt(() -> tree().getPathBounds(new TreePath(node.getPath())));
        later(() -> tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false,
                                                         MouseEvent.BUTTON1)));
    }

    /**
     * @return the page of the first tab of the property pages that a double-click on the node
     *         opens, which say text
     */
    private static Component firstPage(ObTreeNode node, String text) throws Exception
    {
        // A double-click on a server or object node opens its property pages.
        doubleClick(node);
        PropertyPagesDialog pages = window(PropertyPagesDialog.class, null);
        // The dialog found by type must be the same one that shows the expected text, which ties
        // the pages to this node.
        assertSame(pages, dialogWith(text));
        // The first tab must also be the selected one, so the pages open on it. The dialog is
        // disposed before the page is returned so it does not stay open into later steps.
        return edt(() -> {
            JTabbedPane tabs = find(pages, JTabbedPane.class, 0);
            assertSame(tabs.getComponentAt(0), tabs.getSelectedComponent());
            pages.dispose();
            return tabs.getComponentAt(0);
        });
    }

    /**
     * Scans the dialog's buttons by index until find returns null, and reports the enabled state
     * of the first one whose text matches. When no button matches it returns false, so a missing
     * button reads the same as a disabled one.
     */
    private static boolean enabled(Dialog dialog, String button) throws Exception
    {
        return edt(() -> {
            for (int i = 0; find(dialog, AbstractButton.class, i) != null; i++)
                if (button.equals(find(dialog, AbstractButton.class, i).getText()))
                    return find(dialog, AbstractButton.class, i).isEnabled();
            return false;
        });
    }

    /** Adds a category of type1 objects from the server's popup and expands it; returns its node. */
    private static ObTreeNode category(String name) throws Exception
    {
        // Flow: the server's Add Category item, then the name dialog, where the name is typed and
        // the type1 type is picked, then OK, then a wait for the node, which is checked and
        // expanded.
        press(popup(s_server), ISISUtility.getLocalString("ACTION.ADD_CATEGORY"));
        Dialog ask = dialogWith(ISISUtility.getLocalString("MSG.CATEGORY_NAME"));
        edt(() -> {
            find(ask, JTextField.class, 0).setText(name);
            // The list is matched on the type string itself; false means the list is not scrolled
            // to the selection.
            find(ask, JList.class, 0).setSelectedValue("vrts:isis:harness:type1", false);
            return null;
        });
        press(ask, ok());
        ObTreeNode category = waitForNode(name);
        // The new category must sit directly under the server node.
        assertSame(s_server, category.getParent());
        // ANDing the flags with the mask and comparing the result to the same mask passes only
        // when every bit of 0x7f200000 is set; other bits are ignored.
        assertEquals(0x7f200000L, ((ISISTreeNode) category).getDataObject().getFlags() & 0x7f200000L);
        edt(() -> {
            tree().expandPath(new TreePath(category.getPath()));
            return null;
        });
        // Two objects must show and the first must be Type1-A. step04 relies on this when it takes
        // child 1 as Type1-B.
        waitFor("the objects of the category", () -> category.getChildCount() == 2
                && "Type1-A".equals(((ObTreeNode) category.getChildAt(0)).getDisplayName()));
        return category;
    }

    @Test
    public void step01TheConsoleListsTheNewestAlertsWithTheirDetails() throws Exception
    {
        // The alert log is the first alertlog object in the container that holds the server's data
        // object.
        IData log = (IData) s_server.getDataObject().getParentContainer().getObjects("vrts:isis:harness:alertlog").firstElement();
        String[] alerts = {"Disk almost full", "Fan stopped", "Power lost"};
        // Each call raises one alert, in array order, so "Power lost" is the newest.
        for (int i = 0; i < alerts.length; i++)
            operate(log, "{6CD11DA6-4606-4696-BC13-21686463A3A5}", 1, "AlertMsg", new UnicodeString(alerts[i]));
        ActiveAlertView console = edt(() -> find(s_app.getContentPane(), ActiveAlertView.class, 0));
        // The rows fill in after the operations return, so the count is polled.
        waitFor("three alerts", () -> console.getRowCount() == 3);
        // Row 0 holds the newest alert: "Power lost" was raised last. Column 3 holds the message
        // and column 0 the source host.
        assertEquals("Power lost", edt(() -> console.getModel().getValueAt(0, 3)));
        assertEquals("127.0.0.1", edt(() -> console.getModel().getValueAt(0, 0)));

        // Row 1 is "Fan stopped", the middle alert, so the details can move both ways from it.
        Rectangle row = edt(() -> console.getCellRect(1, 0, true));
        // Right button with popupTrigger true, so the console opens its popup menu for that row.
        later(() -> console.dispatchEvent(new MouseEvent(console, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK,
                                                         row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3)));
        waitFor("the popup menu", () -> find(s_app, JPopupMenu.class, 0) != null);
        press(edt(() -> find(s_app, JPopupMenu.class, 0)), ISISUtility.getLocalString("LABEL.DETAILS"));
        Dialog details = dialogWith("Fan stopped");
        String next = ISISUtility.getLocalString("BTN.NEXT");
        String previous = ISISUtility.getLocalString("BTN.PREVIOUS");
        // Next moves to an older alert. From "Fan stopped" it reaches "Disk almost full", the
        // oldest, where Next turns disabled.
        press(details, next);
        assertSame(details, dialogWith("Disk almost full"));
        assertFalse(enabled(details, next));
        // Previous moves toward newer alerts: two presses lead back to "Power lost", the newest,
        // where Previous turns disabled.
        press(details, previous);
        dialogWith("Fan stopped");
        press(details, previous);
        dialogWith("Power lost");
        assertFalse(enabled(details, previous));
        press(details, ISISUtility.getLocalString("LABEL.CLOSE"));
        // The dialog closes after the call returns, so the test polls for it.
        waitFor("the details closed", () -> !details.isShowing());
    }

    @Test
    public void step02PropertiesOfAServerStartWithItsServerPageAndOfAnObjectWithItsOwn() throws Exception
    {
        assertTrue(firstPage(s_server, ISISUtility.getLocalString("LABEL.SERVER") + ": 127.0.0.1") instanceof SystemPropertyPage);
        // object expands the server and waits for Tube1; an object's pages must start with a
        // DefaultPropertyPage.
        assertTrue(firstPage(object("Tube1"), "Tube1") instanceof DefaultPropertyPage);
    }

    @Test
    public void step03HelpAboutShowsTheProduct() throws Exception
    {
        // The help menu is taken as the last menu of the bar, and About as its first item.
        JMenu help = edt(() -> s_app.getJMenuBar().getMenu(s_app.getJMenuBar().getMenuCount() - 1));
        later(() -> help.getItem(0).doClick());
        AboutHelpDialog about = window(AboutHelpDialog.class, null);
        assertSame(about, dialogWith(I18NUtility.getLocalString("PRODUCT.NAME")));
        press(about, I18NUtility.getLocalString("BTN.OK"));
        waitFor("About closed", () -> !about.isShowing());
    }

    @Test
    public void step04DebugModeExtensionInformationCategoriesAndOperations() throws Exception
    {
        // The Extension Information item on the server's popup opens a dialog titled with the same
        // string.
        press(popup(s_server), I18NUtility.getLocalString("EXTENSION.INFORMATION"));
        JDialog info = window(JDialog.class, I18NUtility.getLocalString("EXTENSION.INFORMATION"));
        // The first tab carries the name of the extension that supplies the objects, "harness".
        assertEquals("harness", edt(() -> find(info, JTabbedPane.class, 0).getTitleAt(0)));
        edt(() -> {
            info.dispose();
            return null;
        });

        // Expanding the server through object loads its children before categories are added to
        // it.
        object("Tube1");
        ObTreeNode category = category("Ones");
        // An object shown in two categories goes from both when it is deleted.
        ObTreeNode other = category("Ones too");
        // Child 1 is Type1-B, since category waited for Type1-A at index 0.
        IData typeB = edt(() -> ((ISISTreeNode) category.getChildAt(1)).getDataObject());
        // The object is deleted through an operation on the server's data object that takes its id
        // as ObjectId.
        operate(s_server.getDataObject(), "{130CF037-E7CC-4F4F-8AED-86EE093D58C4}", 2, "ObjectId", typeB.getId());
        // Each category falls from two objects to one.
        waitFor("Type1-B gone", () -> category.getChildCount() == 1 && other.getChildCount() == 1);
        press(popup(category), ISISUtility.getLocalString("ACTION.DELETE_CATEGORY"));
        // Deleting asks for confirmation, answered with the look and feel's own Yes text. Only
        // "Ones" goes; "Ones too" stays in the tree.
        press(dialogWith(ISISUtility.getLocalString("WARNING.DELETE_CATEGORY")), UIManager.getString("OptionPane.yesButtonText"));
        waitFor("the category gone", () -> node("Ones") == null);

        press(popup(object("Tube1")), ISISUtility.getLocalString("ACTION.OPERATION"));
        Dialog operation = dialogWith(ISISUtility.getLocalString("LABEL.INTERFACE"));
        edt(() -> {
            // The three fields take, in order, the interface id, the operation number and the
            // arguments as name=value.
            find(operation, JTextField.class, 0).setText("{9F0FC173-7830-486E-8853-433DED077728}");
            find(operation, JTextField.class, 1).setText("1");
            find(operation, JTextField.class, 2).setText("Brightness=5");
            return null;
        });
        press(operation, ok());
        // The result dialog lists the argument back as "Brightness = 5", with spaces around the
        // equals sign.
        press(dialogWith("Brightness = 5"), ok());
    }
}

package vrts.ob.gui.isis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;

import vrts.ob.ci.compat30.dom.ISISOperation;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.gui.core.Controller;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.runtime.CommandLineParser;
import vrts.ob.gui.core.runtime.OBGUI_App;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.views.tree.ObTreeNode;
import vrts.ob.stubs.isis.ISISServerStandIn;

/**
 * The desktop program with the ISIS skin against the stand-in ISIS server, both in this JVM:
 * user.home is a fresh temporary folder (preferences, history, favourites) and discovery asks
 * 127.0.0.1. Each test class runs in its own JVM, so one start per class.
 */
public class GUITestSupport
{
    public static final long TIMEOUT_MS = 20000;
    public static File s_home;
    public static ISISServerStandIn s_server;
    public static OBGUI_App s_app;

    static
    {
        try
        {
            s_home = Files.createTempDirectory("obgui-home").toFile();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        System.setProperty("user.home", s_home.getPath());
        System.setProperty("vrts.ob.ci.discovery.address", "127.0.0.1");
    }

    /** Starts the stand-in (admin/secret, 127.0.0.1, TCP and UDP 2148) and the program. */
    public static void start(String... options) throws Exception
    {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        s_server = new ISISServerStandIn(new String[0]);
        startProgram(options);
    }

    /** Starts the program the way OBGUI_App.main does, with these options (e.g. "-d"). */
    public static void startProgram(String... options) throws Exception
    {
        String line = "OBGUI_App ";
        for (int i = 0; i < options.length; i++)
            line += options[i] + " ";
        new CommandLineParser(line + "-s ISIS ").parse();
        s_app = new OBGUI_App();
    }

    /** Exits the program as File > Exit does, without leaving the JVM, and stops the stand-in. */
    public static void stop() throws Exception
    {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing())
                edt(() -> { w.dispose(); return null; });
        if (s_app != null)
            edt(() -> { Controller.getController().shutdown(0); s_app.dispose(); return null; });
        if (s_server != null)
            s_server.stop();
    }

    public static ISISSkin skin()
    {
        return (ISISSkin) Environment.getCurrentSkinObject();
    }

    /** @return the text of the OK button of the option panes */
    public static String ok()
    {
        return UIManager.getString("OptionPane.okButtonText");
    }

    /**
     * Runs an operation of an interface on the object, as another client program would, and checks
     * that it succeeds.
     * @param operation the id of the operation
     * @param input the input properties as key, value pairs; a Uint32 value makes a property of type 3, a VxObjID
     *        of type 11, others of type 7
     */
    public static void operate(IData data, String iface, int operation, Object... input) throws Exception
    {
        ISISOperation op = new ISISOperation(0, operation);
        op.setOperationValue("ObjectId", data.getId());
        op.setOperationValue("InterfaceId", new GUID(iface));
        PropertySet set = new PropertySet();
        for (int i = 0; i < input.length; i += 2)
            set.insert(new Property(input[i + 1] instanceof Uint32 ? 3 : input[i + 1] instanceof VxObjID ? 11 : 7, 0L,
                                    (String) input[i], input[i + 1]));
        op.setOperationValue("InputPropertySet", set);
        assertTrue(data.callDispatch(op).isOperationSuccess());
    }

    /** Runs on the event thread and returns the result; rethrows what it throws. */
    public static <T> T edt(Callable<T> call) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
            return call.call();
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = call.call();
            }
            catch (Throwable t)
            {
                result[1] = t;
            }
        });
        if (result[1] instanceof Exception)
            throw (Exception) result[1];
        if (result[1] instanceof Error)
            throw (Error) result[1];
        return (T) result[0];
    }

    /** Runs on the event thread later: for what opens a modal dialog. */
    public static void later(Runnable r)
    {
        SwingUtilities.invokeLater(r);
    }

    /** Waits until the condition, checked on the event thread, holds; fails after TIMEOUT_MS. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!Boolean.TRUE.equals(edt(condition)))
        {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** @return a showing window of the class (or a subclass) whose title starts with title (null: any), or null */
    public static <T extends Window> T findWindow(Class<T> type, String title)
    {
        for (Window w : Window.getWindows())
        {
            String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
            if (type.isInstance(w) && w.isShowing() && (title == null || (t != null && t.startsWith(title))))
                return type.cast(w);
        }
        return null;
    }

    /** Waits for a showing window, as findWindow. */
    public static <T extends Window> T window(Class<T> type, String title) throws Exception
    {
        waitFor(type.getSimpleName() + " " + title, () -> findWindow(type, title) != null);
        return edt(() -> findWindow(type, title));
    }

    /** @return the index-th showing component of the class inside c, depth first, or null */
    public static <T extends Component> T find(Container c, Class<T> type, int index)
    {
        int[] left = {index};
        return find(c, type, left);
    }

    private static <T extends Component> T find(Container c, Class<T> type, int[] left)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child) && child.isShowing() && left[0]-- == 0)
                return type.cast(child);
            if (child instanceof Container)
            {
                T found = find((Container) child, type, left);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Clicks the showing button with this text inside c, later on the event thread. */
    public static void press(Container c, String text) throws Exception
    {
        AbstractButton button = edt(() -> {
            for (int i = 0; find(c, AbstractButton.class, i) != null; i++)
                if (text.equals(find(c, AbstractButton.class, i).getText()))
                    return find(c, AbstractButton.class, i);
            return null;
        });
        assertNotNull("button " + text, button);
        later(button::doClick);
    }

    /** Waits for a showing dialog with a label or text area whose text contains text; returns it. */
    public static Dialog dialogWith(String text) throws Exception
    {
        waitFor("a dialog saying " + text, () -> findDialogWith(text) != null);
        return edt(() -> findDialogWith(text));
    }

    /** @return a showing dialog as dialogWith, or null */
    public static Dialog findDialogWith(String text)
    {
        for (Window w : Window.getWindows())
            for (int i = 0; w instanceof Dialog && w.isShowing() && find(w, JComponent.class, i) != null; i++)
            {
                JComponent c = find(w, JComponent.class, i);
                String t = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
                if (t != null && t.contains(text))
                    return (Dialog) w;
            }
        return null;
    }

    /**
     * Right-clicks a tree node, made visible first, and returns the popup menu that the tree shows
     * for it. Press its items with press.
     */
    public static JPopupMenu popup(ObTreeNode node) throws Exception
    {
        return edt(() -> {
            TreePath path = new TreePath(node.getPath());
            tree().setSelectionPath(path);
            Rectangle r = tree().getPathBounds(path);
            tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                                                r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        });
    }

    /** @return the JTree of the navigational view */
    public static JTree tree()
    {
        return (JTree) ((JScrollPane) skin().getNavigationalView().getViewComponent()).getViewport().getView();
    }

    /** @return the first tree node, depth first, whose display name is name, or null; call on the event thread */
    public static ObTreeNode node(String name)
    {
        Enumeration e = ((DefaultMutableTreeNode) tree().getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements())
        {
            Object node = e.nextElement();
            if (node instanceof ObTreeNode && name.equals(((ObTreeNode) node).getDisplayName()))
                return (ObTreeNode) node;
        }
        return null;
    }

    /** Waits for the tree node with this display name. */
    public static ObTreeNode waitForNode(String name) throws Exception
    {
        waitFor("tree node " + name, () -> node(name) != null);
        return edt(() -> node(name));
    }

    /**
     * Fills in and confirms the Connect dialog that File > Connect opens: the machine, and when
     * user is not null (user or domain\\user) "Connect as" with user, password and remember password.
     */
    public static void connectByDialog(String host, String user, String password, boolean remember) throws Exception
    {
        later(() -> skin().getConnectAction().actionPerformed(null));
        AdvancedDCOMDialog dialog = window(AdvancedDCOMDialog.class, null);
        edt(() -> { find(dialog, JComboBox.class, 0).setSelectedItem(host); return null; });
        if (user != null)
        {
            if (edt(() -> find(dialog, JPasswordField.class, 0) == null))
                press(dialog, ISISUtility.getLocalString("LABEL.CONNECTAS") + " >>");
            waitFor("Connect as", () -> find(dialog, JPasswordField.class, 0) != null);
            edt(() -> {
                // The machine combo's editor is the first text field.
                find(dialog, JTextField.class, 1).setText(user);
                find(dialog, JPasswordField.class, 0).setText(password);
                find(dialog, JCheckBox.class, 0).setSelected(remember);
                return null;
            });
        }
        press(dialog, I18NUtility.getLocalString("BTN.OK"));
    }

    /**
     * Connects as admin/secret the way SilentConnect does, through ISISConnectAction.connect and
     * postConnect, and waits for the server's node.
     * @return the server's node
     */
    public static ISISTreeNode connect(String host) throws Exception
    {
        ISISConnectAction action = (ISISConnectAction) skin().getConnectAction();
        IConnectionHandler handler = action.connect(host, ISISConnectionHandler.PORT, "admin", "secret", true, 0);
        assertNotNull("connected to " + host, handler);
        action.postConnect(handler, "secret", false);
        waitFor("the node of " + host, () -> serverNode(handler.getContainer()) != null);
        return edt(() -> serverNode(handler.getContainer()));
    }

    /** @return the top node of a server object of the container, or null; call on the event thread */
    public static ISISTreeNode serverNode(IContainer c)
    {
        Object root = tree().getModel().getRoot();
        for (int i = 0; i < tree().getModel().getChildCount(root); i++)
        {
            Object node = tree().getModel().getChild(root, i);
            if (node instanceof ISISTreeNode && ((ISISTreeNode) node).getDataObject().getParentContainer() == c)
                return (ISISTreeNode) node;
        }
        return null;
    }
}

/*
 * Builds a root node whose test extension supplies a blank 32x32 icon and a popup of Open then
 * Delete. It wraps the node in an anonymous LargeIconButton and checks the button's text and icon,
 * then which menu actions Enter and mouse clicks run; m_run collects the name of each action that
 * runs, in order. A second test paints a button made from a label and a solid red icon into a
 * transparent image. It then checks, pixel by pixel, where painted pixels fall relative to the
 * icon's location.
 */
package vrts.ob.gui.views.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.junit.Test;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.gui.extension.ClientExtensionAdapter;
import vrts.ob.gui.extension.CommonAdapter;
import vrts.ob.gui.extension.ICommon;
import vrts.ob.gui.extension.IIcon;
import vrts.ob.gui.extension.IMenuCustomizer;
import vrts.ob.gui.extension.IconAdapter;
import vrts.ob.gui.extension.MenuCustomizerAdapter;
import vrts.ob.gui.utils.DatabaseUtility;
import vrts.ob.gui.utils.GUIObject;

/**
 * The large-icon item an extension shows for an object of its own, here its private root
 * node: the object's icon and label, and Enter or a double-click runs the first item of the
 * object's popup menu.
 */
public class LargeIconButtonTest
{
    /**
     * A blank image; the test compares the Image object by identity, not by its pixels.
     */
    private final ImageIcon m_icon = new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB));
    /**
     * Names of the menu actions that have run, in order. Its toString gives the "[Open, Open]"
     * form that the assertions compare against.
     */
    private final Vector m_run = new Vector();

    /** The extension of the root node: its icon, and a popup menu of Open and Delete. */
    private class Extension extends ClientExtensionAdapter
    {
        /**
         * Every data object gets a handler whose icon is m_icon.
         */
        public ICommon getCommonHandler()
        {
            return new CommonAdapter()
            {
                public IIcon getIconHandler(IData data)
                {
                    return new IconAdapter()
                    {
                        public ImageIcon getIcon()
                        {
                            return m_icon;
                        }
                    };
                }
            };
        }

        /**
         * Open is added before Delete, so Open is the first item. The assertions expect only Open
         * to run.
         */
        public IMenuCustomizer getMenuHandler(IData data)
        {
            return new MenuCustomizerAdapter()
            {
                public void updatePopupMenu(IData data, JPopupMenu menu)
                {
                    menu.add(new Item("Open"));
                    menu.add(new Item("Delete"));
                }
            };
        }

        public String getId()
        {
            return "test";
        }
    }

    /**
     * A menu action that records its NAME in m_run when it is performed, so the test can see which
     * item ran.
     */
    private class Item extends AbstractAction
    {
        Item(String name)
        {
            super(name);
        }

        public void actionPerformed(ActionEvent e)
        {
            m_run.addElement(getValue(NAME));
        }
    }

    @Test
    public void showsTheObjectAndRunsTheFirstItemOfItsPopupOnEnterOrDoubleClick() throws Exception
    {
        // A root node under a fixed GUID, labelled "My servers". It is cast to GUIObject so that
        // the extension can be attached to it.
        GUIObject root = (GUIObject) DatabaseUtility._getRootNode(new GUID("{0C9A51E4-7D1B-4F63-A2B8-3E5D6F7A8B90}"), "My servers");
        root.setClientExtension(new Extension());
        LargeIconButton button = new LargeIconButton(root)
        {
        };
        assertEquals("My servers", button.getText());
        // Only the Image is compared, by identity, so the check still holds if the button's icon
        // is a different ImageIcon over the same Image.
        assertSame(m_icon.getImage(), ((ImageIcon) button.getIcon()).getImage());

        // A key goes to the focus owner, so it is handed to the button's own key listener.
        KeyEvent enter = new KeyEvent(button, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n');
        // Only the button's own KeyboardListener gets the Enter event, so the test exercises just
        // the button's key handling.
        for (KeyListener listener : button.getKeyListeners())
            if (listener instanceof LargeIconButton.KeyboardListener)
                listener.keyTyped(enter);
        // Enter ran the first popup item once.
        assertEquals("[Open]", m_run.toString());
        // A click count of 2 is a double-click and runs Open again. The single click after it
        // (count 1) must run nothing, as the list of exactly two entries shows.
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 2, false, MouseEvent.BUTTON1));
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertEquals("[Open, Open]", m_run.toString());
    }

    /** An unfocused item draws its label under its icon, not across it. */
    @Test
    public void drawsTheLabelUnderTheIcon()
    {
        // A fully opaque red icon, so its pixels stand out from the transparent background.
        BufferedImage solid = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics ig = solid.getGraphics();
        ig.setColor(Color.RED);
        ig.fillRect(0, 0, 32, 32);
        LargeIconButton button = new LargeIconButton("Short label", new ImageIcon(solid), null, null)
        {
        };
        // The button is sized to its preferred size before painting, so the image covers the whole
        // button.
        Dimension size = button.getPreferredSize();
        button.setSize(size);
        // A new ARGB image starts fully transparent, so any pixel with nonzero alpha was painted
        // by the button.
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        button.paint(g);
        g.dispose();

        // The icon covers rows icon.y through icon.y + 31 and the same 32 columns from icon.x.
        Point icon = button.getIconLocation();
        boolean below = false;
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
            {
                // The top byte is the alpha; nonzero means the pixel was painted.
                boolean painted = (image.getRGB(x, y) >>> 24) != 0;
                boolean inIconRows = y >= icon.y && y < icon.y + 32;
                // In the icon's rows, painted pixels left or right of the icon's 32 columns would
                // be label beside the icon. For example, with icon.x = 10, columns 0 to 9 and from
                // 42 on must stay clear in those rows.
                if (inIconRows && (x < icon.x || x >= icon.x + 32))
                    assertFalse("label pixel beside the icon at " + x + "," + y, painted);
                // Any painted pixel from row icon.y + 32 down counts as label under the icon.
                below |= painted && y >= icon.y + 32;
            }
        assertTrue("no label under the icon", below);
    }
}

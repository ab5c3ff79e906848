package vrts.ob.gui.views.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import vrts.common.ui.VPopupMenu;
import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.core.preferences.PreferencesEventListener;
import vrts.ob.gui.extension.IMenuCustomizer;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.widgets.imagetools.ImageTools;

/**
 * Shows an icon with up to two lines of text below it. When focused, it paints a tinted icon and
 * hides the text. Double-click or Enter runs the first item of its popup menu.
 */
public class LargeIconButton extends JComponent 
{
	// default size of the icon image
	private static final Dimension DEFAULT_ICON_SIZE = new Dimension( 32, 32);

	// default max number of chars per line
	protected static int DEFAULT_CHARS_PER_LINE = 9;
	// vertical space between the Icon and text
	protected static int DEFAULT_GAP = 3;
	/** default space in pixels between the text and the side of component */
	protected static int TEXT_SIDE_GAP = 6;
	
	/** the variable for the generic data object displaed by the component */
	IData m_dataObject;
	
	/** space in pixels between the text and the sides of this component */
	int m_textSideGap;

	/** the variable for the icon displayed with text in the component */
	ImageIcon m_icon = null;

	ImageIcon m_focusedIcon = null;
	
	/** the variable for the description text displayed with the icon */
	String m_text = null;
	// text for the tooltip
	String m_tooltip = null;
	/** the variable for the popup menu activated when right button mouse clicked */
	JPopupMenu m_popup = null;

	Color mFilteredImageColor = null;

	PreferenceManager mPrefManager = null;

	PreferencesEventListener m_listener = null;

	/**
	 * Construct the component with data object.
	 * 
	 * @param dataObject
	 *            is the IData data object associated with the button
	 */
	protected LargeIconButton( IData dataObject )
	{
		// This constructor leaves m_popup null, so getPopupMenu builds the menu from the data
		// object's extension.
		m_dataObject = dataObject;
		m_textSideGap = TEXT_SIDE_GAP;
		// get the text
		m_text = Integrator.getInstance().getDisplayName( m_dataObject );
		// get the icon
		m_icon = Integrator.getInstance().getDisplayIcon( m_dataObject );
		// get the tooltip
		m_tooltip = Integrator.getInstance().getTooltip( m_dataObject );
		// Must run after the fields are set, because init fills in the defaults only for values
		// that are still null.
		init();
	}


	/**
	 * Construct the component.
	 * 
	 * @param text
	 *            is the <code>String</code> text displayed by the component
	 * @param icon
	 *            is the <code>ImageIcon</code> icon displayed by the component
	 *            this icon is displayed above the text
	 * @param tooltip
	 *            is the <code>String</code> tooltip text of the component
	 * @param popup
	 *            is the <code>JPopupMenu</code> to activate when right button
	 *            mounse clickes
	 */
	protected LargeIconButton( String text, ImageIcon icon, String tooltip,
		JPopupMenu popup )
	{
		m_icon = icon;
		m_text = text;
		m_tooltip = tooltip;
		m_popup = popup;
		// Sets no data object. getPopupMenu returns the given popup before it looks at
		// m_dataObject.
		init();
	}

	/**
	 * Overrides <code>JComponent.isOpaque()</code>. Returns false so the
	 * component is treated as transparent by the repaint manager.
	 * 
	 * @return false
	 */
	public boolean isOpaque()
	{
		return false;
	}

	/**
	 * Overrides <code>JComponent.paintComponent</code> to draw the icon and then paint the text
	 * @param g The <code>Graphics</code> context used for painting
	 */
	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		ImageIcon imageIcon;
		// A focused button paints the tinted icon and skips the text.
		if ( hasFocus() )
		{
			// For lazy init
			if ( m_focusedIcon == null )
				m_focusedIcon = createFocusedIcon();
			
			imageIcon = m_focusedIcon;
		}
		else
		{
			imageIcon = m_icon;
		}
		
		Insets insets = getInsets();
		Point iconLoc = getIconLocation();
		imageIcon.paintIcon( this, g, iconLoc.x, iconLoc.y );

		if(!hasFocus())
		{
			// draw text only if the icon is not in focus
			Font font = getFont();
			FontMetrics fm = getFontMetrics( font );
			// The text width is what is left inside the insets minus the side gap.
			int maxWidth = getSize().width - insets.left - insets.right
					- m_textSideGap;
			Enumeration e = LabelMetrics.splitString( getText(), maxWidth, fm, 2 )
													.elements();
			// output location is first line of text
			int yStart;
			// First line position. With an icon at y 2, icon height 32, gap 3, font height 16 and
			// ascent 12, it is 2 + 32 + 3 - 16 + 12 = 33.
			yStart = iconLoc.y + imageIcon.getIconHeight() + DEFAULT_GAP
					- fm.getHeight() + fm.getAscent();
			g.setColor( this.getForeground() );
			g.setFont( font );
			while ( e.hasMoreElements() )
			{
				String str = (String) e.nextElement();
				Point p = LabelMetrics.getCenteredTextLocation( str, fm, yStart,
														insets, getSize() );
				g.drawString( str, p.x, p.y );
				// Each following line moves down one font height.
				yStart = yStart + fm.getHeight();
			}			
		}
	}

	public Dimension getPreferredSize()
	{
		// Fits nine 'm' widths and two text lines. With an 'm' width of 8 and a font height of 15,
		// the size is max(32, 72) by 32 + 30 + 6, which is 72 x 68.
		int minw = DEFAULT_CHARS_PER_LINE * getFontMetrics( getFont() )
															.charWidth( 'm' );
		int minh = 2 * getFontMetrics( getFont() ).getHeight();
		return new Dimension( Math.max( DEFAULT_ICON_SIZE.width, minw ),
			DEFAULT_ICON_SIZE.height + minh + 2 * DEFAULT_GAP );
	}

	public int getTextSideGap()
	{
		return m_textSideGap;
	}
	
	public Point getIconLocation()
	{
		Point p = new Point();
		
		Icon icon = this.getIcon();
		p.x = LabelMetrics.centerAndGetX( this.getInsets(), this.getSize().width,
											icon.getIconWidth() );
		
		// The icon sits at the top inset, which is 2 pixels from the border set in init.
		p.y = this.getInsets().top;
		
		return p;
	}
	
	public Rectangle getTextRectangle()
	{
		// getLocationOnScreen throws when the component is not showing, so an empty rectangle is
		// returned instead.
		if (!isShowing())
			return new Rectangle(0,0,0,0);

		// get the screen coordinates of our top left corner
		Point p = this.getLocationOnScreen();
		Insets ins = this.getInsets();

		Icon icon = this.getIcon();

		int x = p.x + ins.left;
		// In screen coordinates, the text area starts below the icon and the gap.
		int y = p.y + ins.top + icon.getIconHeight() + DEFAULT_GAP;
		int width = this.getSize().width - ins.left - ins.right;
		int height = this.getSize().height - ins.bottom
										- ins.top
										- icon.getIconHeight()
										- DEFAULT_GAP;

		return new Rectangle(x, y, width, height);
	}
	
	/**
	 * @return <code>true</code> so that the button can take the focus
	 */
	public boolean isFocusTraversable()
	{
		return true;
	}
	
	/**
	 * @return <code>Icon</code> returned for the icon associated with this button
	 */
	public Icon getIcon()
	{
		return m_icon;
	}

	/**
	 * @return <code>String</code> returned for the button text
	 */
	public String getText()
	{
		return m_text;
	}

	/**
	 * @return <code>IData</code> returned for the data object associated with this button
	 */
	public IData getDataObject()
	{
		return m_dataObject;
	}
	
	/**
	 * Needs a non-null m_icon, which init guarantees by loading a default icon.
	 */
	protected ImageIcon createFocusedIcon()
	{
		Color filterColor = PreferenceManager.getPreferenceManager()
															.getSelectionColor();

		Image img = ImageTools.applyColorFilter(this.m_icon.getImage(),
															filterColor);
		ImageIcon result = new ImageIcon( img );
		// Remembers which selection colour the current focused icon was built with.
		mFilteredImageColor = filterColor;
		return result;
	}

	/** Initialize the component. Read from <code>PreferenceManager</code> by user preferences. Install the input listeners. */
	protected void init()
	{
		// set the defaut icon
		if ( m_icon == null )
		{
			m_icon = ImageLoader.getImageIcon( this.getClass(), "VIP_folder-closed.gif" );
		}
		// set default text
		if ( m_text == null )
			m_text = "Noname";

		// set the default tooltip text
		if ( m_tooltip == null )
			m_tooltip = "";

		// Must be set before applyUserPreferences, which reads fonts and colours from it.
		mPrefManager = PreferenceManager.getPreferenceManager();
		// Runs after the icon default, because it builds the focused icon from m_icon.
		applyUserPreferences();
		// Later preference changes reapply the font and colours and rebuild the focused icon.
		m_listener = new ButtonPreferencesEventListener();
		PreferenceManager.getPreferenceManager().addPreferencesListener(m_listener);
		// set the border
		this.setBorder( new EmptyBorder( 2, 0, 0, 0 ) );

		// set the tooltip if needed
		if ( m_tooltip != null )
		{
			this.setToolTipText( m_tooltip );

		}

		// add the listeners
		this.addMouseListener(new ButtonMouseListener(this));

		// Focus changes switch between the tinted icon and the icon with text, so both cases
		// repaint.
		this.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent theEvent)
			{
				LargeIconButton.this.repaint();
			}

			public void focusLost(FocusEvent theEvent)
			{
				LargeIconButton.this.setBackground(mPrefManager
						.getViewColor());
				LargeIconButton.this.repaint();
			}
		});

		addKeyListener(new KeyboardListener(this));
	}

	private class ButtonPreferencesEventListener implements PreferencesEventListener
	{
		public void preferencesChanged()
		{
			// Rebuilds the focused icon so that a new selection colour takes effect. The lazy
			// creation in paintComponent only covers a null icon.
			applyUserPreferences();
		}
	}


	/**
	 * Get popup menu from the extension for the data object. Also, update the
	 * menu items if the extension has a menu handler that implements the
	 * <code>IMenuCustomizer</code> interface.
	 * 
	 * @return <code>JPopupMenu</code>
	 * @see IMenuCustomizer
	 */
	protected JPopupMenu getPopupMenu()
	{
		// A supplied popup takes precedence. Otherwise a new menu is built on every call.
		if ( m_popup != null )
			return m_popup;
		IMenuCustomizer custom = Integrator.getInstance().getClientExtension(
							m_dataObject ).getMenuHandler( m_dataObject );
		// Return no menu if the extension does not have a menu handler
		// implementing the IMenuCustomizer interface
		if ( custom == null )
			return null;
		// there is user defined menu handler, using it to solicite for
		// customized menus
		JPopupMenu retMenu = new VPopupMenu();
		custom.updatePopupMenu( m_dataObject, retMenu );
		return retMenu;
	}

	private void applyUserPreferences()
	{
		Font font = mPrefManager.getViewFont();
		Color bgColor = mPrefManager.getViewColor();
		Color textColor = mPrefManager.getViewTextColor();
		mPrefManager.getSelectionColor();

		this.setFont( font );
		this.setBackground( bgColor );
		this.setForeground( textColor );
		m_focusedIcon = createFocusedIcon();
		repaint();
	}

	private void executeFirstMenuItem()
	{
		Component comp = null;
		JPopupMenu fromMenu = null;

		fromMenu = getPopupMenu();
		// Does nothing when there is no menu or it is empty. Only a JMenuItem in the first
		// position is clicked.
		if ( fromMenu != null && fromMenu.getComponentCount() > 0 )
		{
			// just execute the first menu item and return
			comp = fromMenu.getComponent( 0 );
			if ( comp instanceof javax.swing.JMenuItem )
				( ( JMenuItem ) comp ).doClick();
			return;
		}
	}

	protected static class ButtonMouseListener extends MouseAdapter
	{
		private final LargeIconButton owner;

		protected ButtonMouseListener(LargeIconButton owner)
		{
			super();
			this.owner = owner;
		}

		public void mouseClicked( MouseEvent e )
		{
			// Only a left-button double-click runs the first menu item.
			if ( e.getClickCount() == 2
					&& SwingUtilities.isLeftMouseButton( e ) )
			{
				owner.executeFirstMenuItem();
			}
		}

		public void mousePressed( MouseEvent e )
		{
			// Every press takes focus, so the tinted icon is shown.
			owner.requestFocus();
			// outside Windows the popup is shown on mouse press
			if ( ( System.getProperty( "os.name" ).indexOf( "Windows" ) == -1 )
					&& ( ( e.getModifiers() & InputEvent.BUTTON3_MASK )
							== InputEvent.BUTTON3_MASK && e.isPopupTrigger() ))
				processRightClick( e );
		}

		public void mouseReleased( MouseEvent e )
		{
			// on Windows the popup is shown on mouse release
			if ( ( System.getProperty( "os.name" ).indexOf( "Windows" ) != -1 )
					&& ( ( e.getModifiers() & InputEvent.BUTTON3_MASK )
							== InputEvent.BUTTON3_MASK && e.isPopupTrigger() ))
				processRightClick( e );
		}

		public void processRightClick( MouseEvent e )
		{
			// Shows the menu only if it has items.
			if ( e.isPopupTrigger() )
			{
				JPopupMenu menu = owner.getPopupMenu();

				if ( menu != null && menu.getComponentCount() > 0 )
					menu.show( e.getComponent(), e.getX(), e.getY() );
			}
		}
	}

	static protected class KeyboardListener extends KeyAdapter
	{
		private final LargeIconButton owner;

		protected KeyboardListener(LargeIconButton owner)
		{
			super();
			this.owner = owner;
		}

	    public void keyTyped(KeyEvent keyEvent)
		{
			// VK_ENTER has the same value as the '\n' char that keyTyped reports for the Enter
			// key.
			if (keyEvent.getKeyChar() == KeyEvent.VK_ENTER)
			{
				owner.executeFirstMenuItem();
			}
		}
	}
}

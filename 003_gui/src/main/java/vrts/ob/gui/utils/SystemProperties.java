package vrts.ob.gui.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * JNI wrapper whose native methods come from the SysPro library loaded in the constructor.
 */
public class SystemProperties {

    public native String getWindowsFont(int flag);
    public native int getFontSize(int flag);
    public native boolean getFontStyle(int font,int style);
    public native int getMenuBarDimensions(int flag);
    public native int getMaxDistanceForDoubleClick(int flag);
    public native int getMaxDistanceForDrag(int flag);
    public native int getScrollBarDimensions(int flag);
    public native int getCaretBlinkRate();
    public native boolean isHighContrastTheme();
    public native int getWindowBackgroundColor();
    public native boolean isTaskbarAutoHidden();
    public native int getTaskbarRect(int flag);

    private static Rectangle taskBarRect;
    private static SystemProperties m_sysProperties;

    // Font constants
    public static final int F_MENU = 1 ;
    public static final int F_CAPTION = 2 ;
    public static final int F_MESSAGEBOX = 3 ;
    public static final int F_STATUSBAR = 4 ;
    public static final int F_TOOLTIP = 5;

    // some other constants
    public static final int F_BOLD = 1;
    public static final int F_ITALIC = 0;
    public static final int MB_HEIGHT = 1;
    public static final int MB_WIDTH = 2;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static SystemProperties getSystemProperties() {
        if (m_sysProperties != null)
        return m_sysProperties;
        m_sysProperties = new SystemProperties();
        return m_sysProperties;
    }

    private SystemProperties() {
        try {
            // A load failure is only logged and the object is still built. Any later native call
            // then throws UnsatisfiedLinkError.
            System.loadLibrary("SysPro");
        } catch (Error err) {
            Debug.write("Error while loading dll");
        }
    }

    /**
     * getCaretRate - Returns the rate at which the caret blinks.
     * @return int
     */
    public int getCaretRate() {
        return getCaretBlinkRate();
    }

    /**
     * getMenuFont
     *
     * @return Font
     */
    public Font getMenuFont() {
        String strFontName = getWindowsFont(F_MENU);
        int nFontSize = getFontSize(F_MENU);
        int nFontStyle = Font.PLAIN;
        // BOLD is assigned and ITALIC OR-ed in, so both can combine into BOLD|ITALIC. Swapping
        // these two lines would let the assignment drop ITALIC.
        if(getFontStyle(F_MENU,F_BOLD)) nFontStyle = Font.BOLD;
        if(getFontStyle(F_MENU,F_ITALIC)) nFontStyle |= Font.ITALIC;
        return new Font(strFontName,nFontStyle,nFontSize);
    }

    /**
     * getCaptionFont
     *
     * @return Font
     */
    public Font getCaptionFont() {
        String strFontName = getWindowsFont(F_CAPTION);
        int nFontSize = getFontSize(F_CAPTION);
        int nFontStyle = Font.PLAIN;
        if(getFontStyle(F_CAPTION,F_BOLD)) nFontStyle = Font.BOLD;
        if(getFontStyle(F_CAPTION,F_ITALIC)) nFontStyle |= Font.ITALIC;
        return new Font(strFontName,nFontStyle,nFontSize);
    }

    /**
     * getMessageBoxFont
     *
     * @return Font
     */
    public Font getMessageBoxFont() {
        String strFontName = getWindowsFont(F_MESSAGEBOX);
        int nFontSize = getFontSize(F_MESSAGEBOX);
        int nFontStyle = Font.PLAIN;
        if(getFontStyle(F_MESSAGEBOX,F_BOLD)) nFontStyle = Font.BOLD;
        if(getFontStyle(F_MESSAGEBOX,F_ITALIC)) nFontStyle |= Font.ITALIC;
        return new Font(strFontName,nFontStyle,nFontSize);
    }

    /**
     * getStatusBarFont
     *
     * @return Font
     */
    public Font getStatusBarFont() {
        String strFontName = getWindowsFont(F_STATUSBAR);
        int nFontSize = getFontSize(F_STATUSBAR);
        int nFontStyle = Font.PLAIN;
        if(getFontStyle(F_STATUSBAR,F_BOLD)) nFontStyle = Font.BOLD;
        if(getFontStyle(F_STATUSBAR,F_ITALIC)) nFontStyle |= Font.ITALIC;
        return new Font(strFontName,nFontStyle,nFontSize);
    }

    /**
     * getToolTipFont
     *
     * @return Font
     */
    public Font getToolTipFont() {
        String strFontName = getWindowsFont(F_TOOLTIP);
        int nFontStyle = Font.PLAIN;
        if(getFontStyle(F_TOOLTIP,F_BOLD)) nFontStyle = Font.BOLD;
        if(getFontStyle(F_TOOLTIP,F_ITALIC)) nFontStyle |= Font.ITALIC;
        int nFontSize = getFontSize(F_TOOLTIP);
        return new Font(strFontName,nFontStyle,nFontSize);
    }

    /**
     * isTaskBarHidden - This method returns whether taskbar is auto hidden
     * or not.
     */
    public boolean isTaskBarHidden() {
        return isTaskbarAutoHidden();
    }

    /**
     * getTaskBarRect - Get the position of task bar rect
     */
    public Rectangle getTaskBarRect() {
        // Computed once and kept in a static field, so a moved or resized taskbar is not seen for
        // the rest of the process.
        if (taskBarRect == null) {
            int nLeft = getTaskbarRect(0);
            int nTop = getTaskbarRect(1);
            int nRight = getTaskbarRect(2);
            int nBottom = getTaskbarRect(3);
            // Native indices 0-3 return edges, and width and height are their differences: left 0
            // and right 1920 give width 1920.
            taskBarRect = new Rectangle(nLeft,nTop,nRight-nLeft,nBottom-nTop);
        }
        return taskBarRect;
    }

    /**
     * getPixelPoint - Returns the given task bar rect value scaled by 1.3,
     * rounded up.
     * @param nDirection
     * @return int
     */
    public int getPixelPoint(int nDirection) {
        // Scaled then rounded up: 40 gives 52.0 and stays 52, while 41 gives 53.3 and becomes 54.
        return (int)Math.ceil(getTaskbarRect(nDirection)*1.3);
    }

    /**
     * getMenuBarDimensions - Returns the menu bar height and width
     * @return Dimension
     */
    public Dimension getMenuBarDimensions() {
        return new Dimension(getMenuBarDimensions(MB_HEIGHT),getMenuBarDimensions(MB_WIDTH));
    }

    /**
     * getMouseMovementForDoubleClick - Retrieves the mouse's maximum horizontal and vertical
     * distance for registering a double-click
     * @return Dimension
     */
    public Dimension getMouseMovementForDoubleClick() {
        return new Dimension(getMaxDistanceForDoubleClick(HORIZONTAL),getMaxDistanceForDoubleClick(VERTICAL));
    }

    /**
     * getMouseMovementForDrag - Determines the mouse's horizontal and vertical distance for
     * starting drag operations
     * @return Dimension
     */
    public Dimension getMouseMovementForDrag() {
        return new Dimension(getMaxDistanceForDrag(HORIZONTAL),getMaxDistanceForDrag(VERTICAL));
    }

    /**
     * getScrollBarDimensions - Retrieves the horizontal and vertical
     * dimensions for scroll bars
     * @return Dimension
     */
    public Dimension getScrollBarDimensions() {
        return new Dimension(getScrollBarDimensions(HORIZONTAL),getScrollBarDimensions(VERTICAL));
    }

    /**
     * getWindowBkColor - Retrieve the window back groung color
     * @return Color
     */
    public Color getWindowBkColor() {
    Color color;
    int colorCode = getWindowBackgroundColor();
    // Zero goes straight to black, the same result the parse below would give for "000000".
    if(colorCode != 0) {
        // pad to six digits so the blue/green/red byte positions stay fixed
        String hexString = String.format("%06x", colorCode);
        // The native value holds red in the low byte and blue in the high byte. 0x0000ff becomes
        // "0000ff", which gives red 255, green 0, blue 0.
        color = new Color(Integer.parseInt(hexString.substring(4),16),
                          Integer.parseInt(hexString.substring(2,4),16),
                              Integer.parseInt(hexString.substring(0,2),16));
    } else {
        //Black
        color = new Color(0,0,0);
    }
    return color;
    }

    /**
     * isHighConstrastFlagSet - checks if the the high-contrast accessibility feature
     * is turned on
     * @return boolean
     */
    public boolean isHighConstrastFlagSet() {
        return isHighContrastTheme();
    }
}

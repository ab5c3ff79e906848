package vrts.ob.gui.core;

import java.awt.Component;
import java.awt.Frame;
import java.util.Locale;

import vrts.ob.gui.core.runtime.CommandLineParser;
import vrts.ob.gui.core.runtime.RuntimeContainer;
import vrts.ob.gui.core.skin.ISkin;

/**
 * The state of the running application that every part reads: the runtime container, its
 * frame, the current skin and the options given on the command line.
 */
public class Environment
{
    /** True when the program runs in debug mode (option -d). */
    public static boolean debug = false;
    /** The frame of the runtime container; set by setRuntimeContainer. */
    public static Frame parentFrame = null;
    /** Class name of the skin to create (option -s). */
    public static String skinName = CommandLineParser.ISIS_SKIN;
    /** The file the preferences are kept in (option -c); null for the default file. */
    public static String configFile = null;

    private static RuntimeContainer m_runtimeContainer = null;
    private static ISkin m_currentSkin = null;
    private static final String VERSION = "3.0.0.108";

    /**
     * @return whether the program runs in debug mode
     */
    public static boolean getDebug()
    {
        return debug;
    }

    /**
     * Keep the runtime container and take its frame as the parent of every dialog.
     * @param rc the runtime container
     */
    public static void setRuntimeContainer(RuntimeContainer rc)
    {
        m_runtimeContainer = rc;
        parentFrame = rc.getParentFrame();
    }

    /**
     * @return the runtime container, null before it is set
     */
    public static RuntimeContainer getRuntimeContainer()
    {
        return m_runtimeContainer;
    }

    /**
     * @return the frame of the runtime container, null before it is set
     */
    public static Frame getParentFrame()
    {
        return m_runtimeContainer == null ? null : m_runtimeContainer.getParentFrame();
    }

    /**
     * @return the container of the runtime container, null before it is set
     */
    public static Component getParentComponent()
    {
        return m_runtimeContainer == null ? null : m_runtimeContainer.getParentContainer();
    }

    /**
     * @param skin the skin the Controller created
     */
    public static void setCurrentSkinObject(ISkin skin)
    {
        m_currentSkin = skin;
    }

    /**
     * @return the skin the Controller created
     */
    public static ISkin getCurrentSkinObject()
    {
        return m_currentSkin;
    }

    /**
     * @return the locale of the messages and dates
     */
    public static Locale getCurrentLocale()
    {
        return Locale.getDefault();
    }

    /**
     * @return the version of the program
     */
    public static String getCurrentVersion()
    {
        return VERSION;
    }
}

package vrts.ob.gui.core.runtime;

import java.util.StringTokenizer;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.skin.ISkin;

/**
 * Parses the command line of the program into Environment. The first word is the program's
 * name. The options are:
 * -s &lt;skin&gt; the skin, "ISIS" or the name of a skin class;
 * -d debug mode;
 * -c &lt;config file&gt; the file the preferences are kept in;
 * -v print the version and exit;
 * -p accepted; the port is always 2148.
 */
public class CommandLineParser
{
    /** The skin that "-s ISIS" names, and the default skin. */
    public static final String ISIS_SKIN = "vrts.ob.gui.isis.ISISSkin";

    private String m_commandLine;

    /**
     * @param commandLine the program's name and its arguments, separated by spaces
     */
    public CommandLineParser(String commandLine)
    {
        m_commandLine = commandLine;
    }

    /**
     * Set the options in Environment.
     * @throws Exception on an unknown option, a missing argument or a skin that is no ISkin
     */
    public void parse() throws Exception
    {
        StringTokenizer st = new StringTokenizer(m_commandLine);
        if (st.hasMoreTokens())
            st.nextToken();
        while (st.hasMoreTokens())
        {
            String option = st.nextToken();
            if (option.equals("-s"))
            {
                String skin = argument(st, option);
                if (skin.equalsIgnoreCase("ISIS"))
                    skin = ISIS_SKIN;
                if (!ISkin.class.isAssignableFrom(
                        Class.forName(skin, false, CommandLineParser.class.getClassLoader())))
                    throw new Exception(skin + " is not a skin");
                Environment.skinName = skin;
            }
            else if (option.equals("-d"))
            {
                Environment.debug = true;
                vrts.ob.ci.utils.Debug.initDebug(true);
            }
            else if (option.equals("-c"))
            {
                Environment.configFile = argument(st, option);
            }
            else if (option.equals("-v"))
            {
                System.out.println(Environment.getCurrentVersion());
                System.exit(0);
            }
            else if (!option.equals("-p"))
            {
                throw new Exception("Unknown option " + option);
            }
        }
    }

    private static String argument(StringTokenizer st, String option) throws Exception
    {
        if (!st.hasMoreTokens())
            throw new Exception("Option " + option + " needs an argument");
        return st.nextToken();
    }
}

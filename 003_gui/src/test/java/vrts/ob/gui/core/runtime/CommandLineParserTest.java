/*
 * Tests CommandLineParser, which reads the whole command line as one string starting with the
 * program name, and how OBGUI_App exits. Options set static fields of Environment, so reset
 * restores them after each test. A bad option makes parse throw. The last test starts the program
 * in a separate JVM to see its output and exit code.
 */
package vrts.ob.gui.core.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vrts.ob.gui.core.Environment;
import vrts.ob.gui.utils.I18NUtility;

public class CommandLineParserTest
{
    @Rule
    public TemporaryFolder m_home = new TemporaryFolder();

    @After
    public void reset()
    {
        Environment.debug = false;
        Environment.configFile = null;
        // The skin value that reset restores.
        Environment.skinName = CommandLineParser.ISIS_SKIN;
    }

    private static void assertRejected(String commandLine)
    {
        try
        {
            // Any exception from parse counts as rejection.
            new CommandLineParser(commandLine).parse();
            fail("accepted: " + commandLine);
        }
        catch (Exception expected)
        {
        }
    }

    @Test
    public void optionsSetTheEnvironment() throws Exception
    {
        String home = System.getProperty("user.home");
        // -d creates a debug log under the user's home, so the home is pointed at the temporary
        // folder first.
        System.setProperty("user.home", m_home.getRoot().getPath());
        try
        {
            new CommandLineParser("OBGUI_App -p -c /tmp/prefs.ser -s ISIS -d ").parse();
        }
        finally
        {
            System.setProperty("user.home", home);
        }
        assertEquals("/tmp/prefs.ser", Environment.configFile);
        // The short name ISIS is turned into the skin's class name.
        assertEquals("vrts.ob.gui.isis.ISISSkin", Environment.skinName);
        assertTrue(Environment.debug);
        assertTrue(vrts.ob.ci.utils.Debug.debug);
        assertTrue(new File(m_home.getRoot(), ".VRTSob/log/DebugLog.txt").exists());

        // A skin given by its constant is also accepted.
        new CommandLineParser("OBGUI_App -s " + CommandLineParser.ISIS_SKIN + " ").parse();
        assertEquals(CommandLineParser.ISIS_SKIN, Environment.skinName);
    }

    @Test
    public void badOptionsAreRejected()
    {
        assertRejected("OBGUI_App -x ");
        // -c without a file name; the next two name a class that is not a skin and a name that
        // resolves to nothing.
        assertRejected("OBGUI_App -c ");
        assertRejected("OBGUI_App -s java.lang.String ");
        assertRejected("OBGUI_App -s NoSuchSkin ");
    }

    private static Process run(String option) throws Exception
    {
        // A separate JVM with the same classpath, because the program ends its process; headless
        // so no display is needed.
        ProcessBuilder pb = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
            OBGUI_App.class.getName(), option);
        // Merges error output, so the usage text is captured wherever it is printed.
        pb.redirectErrorStream(true);
        return pb.start();
    }

    private static String output(Process p) throws Exception
    {
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    public void theProgramPrintsTheUsageAndExits2OnABadOptionAndItsVersionOnV() throws Exception
    {
        Process p = run("-x");
        String out = output(p);
        // A bad option gives exit code 2 and output that starts with the usage text and includes
        // the -p description.
        assertEquals(2, p.exitValue());
        assertTrue(out, out.startsWith(I18NUtility.getLocalString("MSG.USAGE")));
        assertTrue(out, out.contains(I18NUtility.getLocalString("MSG.OPTION.P")));

        p = run("-v");
        out = output(p);
        assertEquals(0, p.exitValue());
        // -v prints only the version and exits with 0.
        assertEquals(Environment.getCurrentVersion(), out.trim());
    }
}

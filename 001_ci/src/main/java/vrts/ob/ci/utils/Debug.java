/*
 * Static debug logging and assertion helpers shared across the process. initDebug must be called
 * first with true: it creates a per-user log folder, opens DebugLog.txt and writes a start line.
 * Any failure during that step turns file logging off for the rest of the run. The write overloads
 * prefix each message with the caller's class name, append it as a CRLF-ended line to the open
 * stream and flush it. The assert methods do nothing unless the debug flag is set, and otherwise
 * route failures through fail, which logs a stack trace and throws.
 */
package vrts.ob.ci.utils;

import java.awt.TextArea;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public final class Debug
{
    /**
     * Global switch read by every write and assert method here and by callers elsewhere; initDebug
     * sets it.
     */
    public static boolean debug = false;
    public static boolean recvdBytesLog = false;
    /**
     * Starts true and is cleared when the log cannot be opened or written at initialisation;
     * nothing in this class sets it back, so a later successful initDebug still leaves file writes
     * off.
     */
    private static boolean m_logToFile = true;
    /**
     * Open log stream, null until initDebug succeeds with debug on; write(Object, String) returns
     * early while it is null.
     */
    private static FileOutputStream m_log;
    private static TextArea m_msg;

    /**
     * When debug is false this only stores the flag, so a log opened by an earlier call stays
     * open.
     */
    public static void initDebug(boolean debug)
    {
        Debug.debug = debug;
        String logFile = null;
        if (debug)
        {
            try
            {
                String userHome = System.getProperty("user.home");
                String sep = System.getProperty("file.separator");

                // Without a home directory or separator no path can be built, so file logging is
                // disabled and the method returns before touching the file system.
                if (userHome == null || sep == null)
                {
                    System.out.println("Error creating Debug log.");
                    System.out.println("Debug log will not be generated.");
                    System.out.println("System properties are not found.");

                    m_logToFile = false;
                    return;
                }

                String osname = System.getProperty("os.name");
                // Any os.name without "Windows" takes the first branch, which nests the log two
                // levels under the home directory; the Windows branch nests it five levels under
                // an application data folder.
                if (osname.indexOf("Windows") == -1)
                {
                    //LINUX
                    File cfgFile = new File(userHome, ".VRTSob");
                    // Each level is created separately because mkdir makes a single directory; its
                    // result is not checked, so a failure shows up later when the FileOutputStream
                    // cannot open the path.
                    if (!cfgFile.exists())
                    {
                        cfgFile.mkdir();
                    }
                    cfgFile = new File(cfgFile, "log");
                    if (!cfgFile.exists())
                    {
                        cfgFile.mkdir();
                    }
                    // The path string repeats the directories just created, joined with the
                    // platform separator and ending in DebugLog.txt.
                    logFile = new StringBuffer().append(userHome).append(sep).append(".VRTSob").append(sep).append("log").append(sep).append("DebugLog.txt").toString();
                }
                else
                {
                    //WINDOWS
                    File cfgFile = new File(userHome, "Application Data");
                    if (!cfgFile.exists())
                    {
                        cfgFile.mkdir();
                    }
                    cfgFile = new File(cfgFile, "VERITAS");
                    if (!cfgFile.exists())
                    {
                        cfgFile.mkdir();
                    }
                    cfgFile = new File(cfgFile, "VRTSBus");
                    if (!cfgFile.exists())
                    {
                        cfgFile.mkdir();
                    }
                    cfgFile = new File(cfgFile, "Temp");
                    if (!cfgFile.exists())
                    {
                        cfgFile.mkdir();
                    }
                    cfgFile = new File(cfgFile, "log");
                    if (!cfgFile.exists())
                    {
                        cfgFile.mkdir();
                    }

                    logFile = new StringBuffer().append(userHome).append(sep).append("Application Data").append(sep).append("VERITAS").append(sep).append("VRTSBus").append(sep).append("Temp").append(sep).append("log").append(sep).append("DebugLog.txt").toString();
                }
                String time = new String(new StringBuffer().append("Debug log initialised at ").append(new Date()).toString());
                // Calling initDebug again closes the earlier stream before replacing it, so only
                // one handle is held.
                if (m_log != null)
                {
                    m_log.close();
                }
                // Without the append flag FileOutputStream truncates an existing file, so each
                // initialisation starts a fresh log whose first line is the timestamp.
                m_log = new FileOutputStream(logFile);
                m_log.write(new StringBuffer().append(time).append("\r\n").toString().getBytes());               
            }
            catch (IOException e)
            {
                System.out.println(new StringBuffer().append("Error creating Debug log : ").append(logFile).toString());
                System.out.println("Debug log will not be generated.");
                System.out.println(e);
                m_logToFile = false;
            }
            catch (Exception e)
            {
                // Other failures, such as a runtime exception from the property lookups above,
                // also disable file logging instead of propagating to the caller.
                System.out.println("Error creating Debug log.");
                System.out.println("Debug log will not be generated.");
                System.out.println(e);
                m_logToFile = false;
            }
        }
    }

    /**
     * Unlike the other two overloads this one never prints to the console, and it writes only when
     * the log is open, debug is on and file logging is enabled. For a caller of class a.b.C and
     * message "x" the line is "a.b.C: x" followed by CRLF. caller must be non-null because its
     * class name starts the line.
     */
    public static void write(Object caller, String message)
    {
        if (m_log == null)
        {
            return;
        }
        String msg = new String(new StringBuffer().append(caller.getClass().getName()).append(": ").append(message).toString());
        if (Debug.debug == true)
        {
            if (m_logToFile)
            {
                try
                {
                    m_log.write(new StringBuffer().append(msg).append("\r\n").toString().getBytes());
                    // Flushing after every line keeps the file complete up to the last message if
                    // the process stops abruptly.
                    m_log.flush();
                }
                catch (IOException e)
                {
                    System.out.println("IOException during debug file write.");
                }
                catch (Exception e)
                {
                    System.out.println("Exception during debug file write.");
                }
            }
        }
    }

    /**
     * Prints to the console when debug is on. It then writes "Variable: <message> Value: <value>"
     * to the file whenever the log is open and file logging has not been switched off.
     */
    public static void write(Object caller, String message, Object value)
    {
        // With message "count" and value 5 this builds "a.b.C: Variable: count Value: 5"; a null
        // value appears as the text null.
        String msg = new String(new StringBuffer().append(caller.getClass().getName()).append(": ").append("Variable: ").append(message).append(" Value: ").append(value).toString());
        if (Debug.debug == true)
        {
            System.out.println(msg);
        }
        if (m_logToFile && m_log != null)
        {
            try
            {
                m_log.write(new StringBuffer().append(msg).append("\r\n").toString().getBytes());
                m_log.flush();
            }
            catch (IOException e)
            {
                System.out.println("IOException during debug file write.");
            }
            catch (Exception e)
            {
                System.out.println("Exception during debug file write.");
            }
        }
    }

    public static void write(Object caller, Throwable error)
    {
        // Only the throwable's message is logged, not its type or stack; a throwable without a
        // message yields "a.b.C: null".
        String msg = new String(new StringBuffer().append(caller.getClass().getName()).append(": ").append(error.getMessage()).toString());
        if (Debug.debug == true)
        {
            System.out.println(msg);
        }
        if (m_logToFile && m_log != null)
        {
            try
            {
                m_log.write(new StringBuffer().append(msg).append("\r\n").toString().getBytes());
                m_log.flush();
            }
            catch (IOException ex)
            {
                System.out.println("IOException during debug file write.");
            }
            catch (Exception ex)
            {
                System.out.println("Exception during debug file write.");
            }
        }
    }

    /**
     * Shared by every assertion: prints the stack trace to the console, copies it into the log
     * when file logging is on, then throws the same exception so the caller's flow stops.
     */
    private static void fail(String message)
    {
        RuntimeException cause = new RuntimeException(new StringBuffer().append("assertion failed:").append(message).toString());
        cause.printStackTrace();
        if (m_logToFile)
        {
            cause.printStackTrace(new PrintWriter(m_log, true));
        }
        throw cause;
    }

    /**
     * Every assertion here checks only while debug is true, so with debug off even a false
     * condition passes silently.
     */
    public static void assert_(boolean cond, String message)
    {
        if (debug && (cond == false))
        {
            fail(message);
        }
    }

    /**
     * Zero is the failing value, so any non-zero long, negative included, passes.
     */
    public static void assertLong(long longVal, String message)
    {
        if (debug && (longVal == 0))
        {
            fail(message);
        }
    }

    /**
     * Uses exact equality, so -0.0 also fails while any tiny non-zero value passes.
     */
    public static void assertDouble(double doubleVal, String message)
    {
        if (debug && (doubleVal == 0.0))
        {
            fail(message);
        }
    }

    public static void assertNotNull(Object candidate, String message)
    {
        if (debug && (candidate == null))
        {
            fail(message);
        }
    }

    public static void assertCondition(boolean cond)
    {
        if (debug && (cond == false))
        {
            fail("condition = false");
        }
    }

    public static void assertLongValue(long longVal)
    {
        if (debug && (longVal == 0L))
        {
            fail("longVal = 0L");
        }
    }

    public static void assertDoubleValue(double doubleVal)
    {
        if (debug && (doubleVal == 0.0))
        {
            fail("doubleVal = 0.0");
        }
    }

    public static void assertObject(Object candidate)
    {
        if (debug && (candidate == null))
        {
            fail("Unexpected null reference encountered");
        }
    }
}

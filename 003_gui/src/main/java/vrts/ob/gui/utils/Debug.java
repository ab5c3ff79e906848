package vrts.ob.gui.utils;

import vrts.ob.gui.core.Environment;

/**
 * Debug log of the desktop program. It is silent unless Environment.debug is set; then it
 * prints to the console and hands the line to the client library's log file, which is written
 * once vrts.ob.ci.utils.Debug.initDebug(true) has opened it.
 */
public final class Debug
{
    /** the caller named in the lines of the client library's log */
    private static final Debug s_caller = new Debug();

    private Debug()
    {
    }

    /**
     * @param message the line to log
     */
    public static void write( String message )
    {
        if ( !Environment.debug )
            return;
        System.out.println( message );
        vrts.ob.ci.utils.Debug.write( s_caller, message );
    }

    /**
     * Logs the throwable with its stack trace.
     *
     * @param t the throwable to log
     */
    public static void write( Throwable t )
    {
        if ( !Environment.debug )
            return;
        t.printStackTrace( System.out );
        vrts.ob.ci.utils.Debug.write( s_caller, String.valueOf( t ) );
    }
}

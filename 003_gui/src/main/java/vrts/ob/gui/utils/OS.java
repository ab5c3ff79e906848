/*
 * Reads os.name once at class load, lowercased, and answers each platform test by substring match,
 * so an os.name of "Linux" makes only isLinux true.
 */
package vrts.ob.gui.utils;

public class OS {

   private static String m_OSName = System.getProperty( "os.name" ).toLowerCase();

   // Exclusive checkers
   public static boolean isWindows() { return m_OSName.indexOf( "windows" )  != -1 ? true : false; }
   public static boolean isSolaris() { return m_OSName.indexOf( "solaris" )  != -1 ? true : false; }
   public static boolean isLinux()   { return m_OSName.indexOf( "linux"   )  != -1 ? true : false; }
   public static boolean isAIX()     { return m_OSName.indexOf( "aix"     )  != -1 ? true : false; }
   public static boolean isHP()      { return m_OSName.indexOf( "hp-ux"   )  != -1 ? true : false; }

}

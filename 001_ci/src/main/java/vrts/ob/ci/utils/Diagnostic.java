package vrts.ob.ci.utils;

/**
 * Writes diagnostic lines, such as a dump of the bytes received, to the console.
 */
public class Diagnostic {

    /**
     * Writes one line.
     */
    public static void write(String message) {
        System.out.println(message);
    }
}

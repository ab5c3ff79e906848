package vrts.ob.ci.io;

/**
 * Thrown when an object cannot be written to or read from its wire form.
 */
public class DataMarshallException extends Exception {

    /**
     * Creates the exception with a message that tells what failed.
     */
    public DataMarshallException(String message) {
        super(message);
    }
}

package vrts.ob.ci.utils.encryption;

/**
 * Encrypts blocks of bytes, such as the log-on data sent to a server.
 */
public interface IEncryptor {

    /**
     * Returns the encrypted form of data.
     */
    byte[] encrypt(byte[] data);
}

package vrts.ob.ci.utils.encryption.des;

import java.nio.charset.StandardCharsets;

/**
 * A DES key of 8 bytes made from a string: its first 8 bytes in UTF-8, padded with zero bytes
 * when it is shorter.
 */
public class DESKey {

    private byte[] m_keyBytes = new byte[8];

    /**
     * Creates the key from a string.
     */
    public DESKey(String key) {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, m_keyBytes, 0, Math.min(bytes.length, m_keyBytes.length));
    }

    /**
     * Returns the 8 bytes of the key.
     */
    public byte[] getKeyBytes() {
        return m_keyBytes.clone();
    }
}

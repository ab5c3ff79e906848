package vrts.ob.ci.utils.encryption;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import vrts.ob.ci.utils.encryption.des.DESKey;

/**
 * Encrypts and decrypts with DES, in ECB mode with PKCS#5 padding, so decrypt gives back exactly
 * the bytes that were encrypted, whatever their length.
 */
public class DESEncryptor implements IEncryptor {

    private int m_mode;
    private DESKey m_key;

    /**
     * Creates an encryptor.
     * @param mode kept with the encryptor; callers pass 1
     * @param key the key
     */
    public DESEncryptor(int mode, DESKey key) {
        m_mode = mode;
        m_key = key;
    }

    /**
     * Returns the encrypted form of data; its length is the next multiple of 8 above data's.
     * @exception IllegalArgumentException if the cipher cannot be used
     */
    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /**
     * Returns the bytes that encrypt turned into data.
     * @exception IllegalArgumentException if data is not something encrypt gave with this key
     */
    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int cipherMode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(cipherMode, new SecretKeySpec(m_key.getKeyBytes(), "DES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("DES failed: " + e);
        }
    }
}

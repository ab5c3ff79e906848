/*
 * Checks that DESEncryptor round-trips strings of several lengths and that the stored bytes never
 * begin with the plain text.
 */
package vrts.ob.ci.utils.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import vrts.ob.ci.utils.encryption.des.DESKey;

public class DESEncryptorTest {

    /** Passwords of history and favourites are stored encrypted and read back this way. */
    @Test
    public void passwordsRoundTripForAnyLength() {
        DESEncryptor de = new DESEncryptor(1, new DESKey("PLACEHOLDER_KEY"));
        // Lengths 0, 1, 7, 8 and 21 cover the empty case and lengths below, at and above eight
        // bytes.
        for (String pw : new String[] {"", "a", "1234567", "12345678", "a longer pass phrase!"}) {
            byte[] stored = de.encrypt(pw.getBytes());
            assertEquals(pw, new String(de.decrypt(stored)));
            if (pw.length() > 0) {
                // The empty string is skipped because there are no leading bytes to compare.
                assertFalse(pw, Arrays.equals(pw.getBytes(), Arrays.copyOf(stored, pw.length())));
            }
        }
    }
}

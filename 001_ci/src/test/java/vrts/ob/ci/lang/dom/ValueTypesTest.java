package vrts.ob.ci.lang.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import vrts.ob.ci.dom.notify.EventNotification;

public class ValueTypesTest {

    /** A non-DOM event's flags arrive as a negative int and must read back as 32 unsigned bits. */
    @Test
    public void uint32KeepsThirtyTwoUnsignedBits() {
        EventNotification n = new EventNotification(null, new SimpleString("x"), 0xf0010000, null);
        assertEquals(0xF0010000L, n.getFlags());
        // A ping reply is read from 4 big-endian bytes and compared with the token by value.
        Uint32 token = new Uint32(0xCAFEBABEL);
        assertEquals(token, new Uint32(token.toByteArray()));
        assertEquals(0xCA, token.toByteArray()[0] & 0xFF);
        assertNotEquals(token, new Uint32(0xCAFEBABFL));
    }

    /** Signed values order by sign first: a negative value is less than a positive one. */
    @Test
    public void signedValuesCompareBySign() {
        assertEquals(-1, new Int32(-1).compareTo(new Int32(1)));
        assertEquals(1, new Int32(256).compareTo(new Int32(-256)));
        assertEquals(-1, new Int64(-1L).compareTo(new Int64(1L)));
        assertEquals(1, new Int64(1L << 40).compareTo(new Int64(Long.MIN_VALUE)));
        assertEquals(-1, new Int64(-2L).compareTo(new Int64(-1L)));
    }

    /** I18N compares and clones through its Uint32 and SimpleString parts. */
    @Test
    public void messagesCompareByValue() throws Exception {
        GUID catalog = new GUID("{12345678-9ABC-DEF0-1122-334455667788}");
        I18N a = new I18N(catalog, new Uint32(7), new SimpleString("msg"));
        assertEquals(a, new I18N((GUID) catalog.clone(), new Uint32(7), new SimpleString("msg")));
        assertEquals(a, a.clone());
        assertNotEquals(a, new I18N(catalog, new Uint32(8), new SimpleString("msg")));
        assertEquals(new UnicodeString("group"), new UnicodeString("group"));
    }

    /** A GUID built from its parts puts the two unsigned shorts in big-endian order. */
    @Test
    public void guidFromPartsUsesTwoByteShorts() {
        GUID g = new GUID(new Uint32(0x12345678), new DOMUnsignedShort(0x9ABC),
            new DOMUnsignedShort(0xDEF0), new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88});
        assertEquals("{12345678-9ABC-DEF0-1122-334455667788}", g.toString());
    }
}

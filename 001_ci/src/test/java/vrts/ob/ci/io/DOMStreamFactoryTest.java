/*
 * Checks that the stream factory loads registered class names only when a stream is requested.
 * Registering a name that cannot load succeeds, and the failure shows up only at the request. A
 * test stream is then registered under the same code to confirm that the factory passes the given
 * input stream to its constructor. Last, the plug-in's default input type is restored, because the
 * factory's settings are static and shared with the other test classes.
 */
package vrts.ob.ci.io;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

import vrts.ob.ci.compat30.dom.ISISPlugin;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.lang.dom.DOMDWord;
import vrts.ob.ci.lang.dom.DOMString;
import vrts.ob.ci.lang.dom.DOMUnsignedLong;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.utils.XError;

public class DOMStreamFactoryTest {

    /** A plugin registers names that may not load; only asking for a stream loads the class. */
    @Test
    public void classesLoadOnlyWhenAStreamIsAskedFor() throws Exception {
        DOMStreamFactory.registerClass(1, "no.such.Stream");
        DOMStreamFactory.setDefaultDOMInputStreamType(1);
        try {
            DOMStreamFactory.getDefaultDOMInputStream(new ByteArrayInputStream(new byte[0]));
            fail();
        } catch (XError expected) {
        }
        // Registering code 1 again replaces the name that could not load.
        DOMStreamFactory.registerClass(1, TestStream.class.getName());
        InputStream in = new ByteArrayInputStream(new byte[0]);
        assertSame(in, ((TestStream) DOMStreamFactory.getDefaultDOMInputStream(in)).source());
        DOMStreamFactory.unRegisterClass(1);
        // the default the ISIS plug-in sets, which the other test classes of this JVM read with
        DOMStreamFactory.setDefaultDOMInputStreamType(ISISPlugin.ISIS_INPUT_STREAM);
    }

    /**
     * Minimal subclass whose readers return null; source exposes the wrapped stream so the test
     * can see which stream the factory passed in.
     */
    public static class TestStream extends DOMInputStream {
        public TestStream(InputStream in) { super(in); }
        InputStream source() { return in; }
        public PropertySet readPropertySet() { return null; }
        public GUID readGUID() { return null; }
        public DOMString readString() { return null; }
        public DOMUnsignedLong readUnsignedLong() { return null; }
        public DOMDWord readDWord() { return null; }
        public byte[] readBytes(int count) { return null; }
    }
}

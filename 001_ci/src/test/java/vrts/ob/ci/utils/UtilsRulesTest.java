/*
 * Checks small shared utilities. Lock must be reentrant within a thread and exclude other threads,
 * and XError must take its severity from the code and build its description from its parameters.
 * Host equality must follow the name read from a property set, Debug must write nothing before its
 * log is opened and record failed assertions once it is, and CITimer must stop ticking after kill.
 * Tests that swap standard output or the user.home property restore them in finally blocks.
 */
package vrts.ob.ci.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.utils.scheduler.CITimer;

public class UtilsRulesTest {

    @Test
    public void lockIsReentrantAndExclusive() throws Exception {
        Lock.lock();
        // Locked twice and unlocked once, so this thread still holds the lock when the other
        // thread asks for it.
        Lock.lock();
        Lock.unLock();
        final CountDownLatch taken = new CountDownLatch(1);
        Thread other = new Thread(() -> { Lock.lock(); taken.countDown(); Lock.unLock(); });
        other.start();
        // No countdown within 200 ms shows the other thread is blocked; the second unLock below
        // releases it.
        assertFalse(taken.await(200, TimeUnit.MILLISECONDS));
        Lock.unLock();
        assertTrue(taken.await(5, TimeUnit.SECONDS));
    }

    /** Callers add to the parameters of any XError; the severity comes from the code. */
    @Test
    public void xErrorParametersAndSeverity() {
        XError e = new XError(-805371871, false);
        e.getErrorParameters().addElement("VRTS_Disk");
        // Severity 3 for this negative code and 1 for 0x40000001, each taken from the code alone.
        assertEquals(3, e.getSeverity());
        assertEquals(1, new XError(0x40000001, null, false).getSeverity());
        // The parameter added after construction appears in the description, so parameters are
        // read when the text is built.
        assertTrue(e.getErrorDescription(java.util.Locale.ENGLISH).contains("VRTS_Disk"));
        // A code with no known description gives null rather than a default text.
        assertEquals(null, new XError(0x12345, false).getErrorDescription(java.util.Locale.ENGLISH));
    }

    /** Duplicate discovery replies are dropped by Host equality; a reply without a name is refused. */
    @Test
    public void hostsFromRepliesCompareByName() throws Exception {
        Host a = host("alpha"), b = host("alpha");
        assertEquals(a, b);
        assertFalse(a.equals(host("beta")));
        try {
            // An empty set has no Name, so unmarshall must throw; reaching the next line fails the
            // test.
            new Host().unmarshall(new PropertySet());
            assertTrue(false);
        } catch (DataMarshallException expected) {
        }
    }

    private static Host host(String name) throws Exception {
        PropertySet ps = new PropertySet();
        ps.insert(new Property(7, 0L, "Name", new UnicodeString(name)));
        Host h = new Host();
        h.unmarshall(ps);
        return h;
    }

    /** With the log never opened the value and error writes are silent; once open, a failed
     * assertion's stack trace reaches the file. */
    @Test
    public void debugLogWritesOnlyWhenOpen() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured to prove nothing is printed, and restored in finally even if Debug
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Debug.write(this, "count", Integer.valueOf(1));
            Debug.write(this, new Exception("lost"));
        } finally {
            System.setOut(console);
        }
        assertEquals("", printed.toString());

        String home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("home").toFile();
        // The log file is placed under user.home, as the path read below shows, so user.home is
        // pointed at a temporary directory.
        System.setProperty("user.home", dir.getPath());
        try {
            Debug.initDebug(true);
            try {
                // A false condition must throw a RuntimeException; assertTrue(false) catches the
                // case where it returns.
                Debug.assert_(false, "broken");
                assertTrue(false);
            } catch (RuntimeException expected) {
            }
        } finally {
            // Debug is turned off and user.home restored even if the check above fails.
            Debug.initDebug(false);
            System.setProperty("user.home", home);
        }
        String log = new String(Files.readAllBytes(new File(dir, ".VRTSob/log/DebugLog.txt").toPath()));
        assertTrue(log, log.contains("assertion failed:broken") && log.contains("at vrts.ob.ci.utils.Debug"));
    }

    @Test
    public void timerTicksUntilKilled() throws Exception {
        final AtomicInteger ticks = new AtomicInteger();
        final CountDownLatch two = new CountDownLatch(2);
        // 10 ms period; waiting for two ticks shows the timer repeats.
        CITimer timer = new CITimer(10, () -> { ticks.incrementAndGet(); two.countDown(); });
        assertTrue(two.await(5, TimeUnit.SECONDS));
        timer.kill();
        // The first pause lets a tick already running finish; the count must then stay the same
        // over the next 100 ms.
        Thread.sleep(50);
        int after = ticks.get();
        Thread.sleep(100);
        assertEquals(after, ticks.get());
    }
}

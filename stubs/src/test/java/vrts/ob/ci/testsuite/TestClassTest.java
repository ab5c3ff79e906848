package vrts.ob.ci.testsuite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import vrts.ob.stubs.isis.ISISServerStandIn;

/**
 * Runs the console program as a user does, against a stand-in server started for this class:
 * each test starts TestClass in a JVM of its own, types the answers of a menu item, then 15
 * (exit), and reads what it printed.
 */
public class TestClassTest {
    private static ISISServerStandIn s_server;

    /**
     * The answers to the server, port, user and password prompts.
     */
    private static String s_login;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = new ISISServerStandIn(new String[] {"--tcp-port", "0"});
        s_login = "127.0.0.1\n" + s_server.getTcpPort() + "\nadmin\nsecret\n";
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    /**
     * Runs the console with the answers followed by 15, checks that it exits by 15 and that no
     * item failed, unless one is expected to.
     * @return what the console printed
     */
    private static String run(String answers, boolean mayFail) throws Exception {
        File output = File.createTempFile("console", ".txt");
        output.deleteOnExit();
        String classes = Paths.get(TestClass.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            .toString();
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                                             "-Dvrts.ob.ci.discovery.address=127.0.0.1", "-cp", classes,
                                             TestClass.class.getName())
            .redirectErrorStream(true).redirectOutput(output).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((answers + "15\n").getBytes("ISO-8859-1"));
        }
        boolean exited = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        String text = new String(Files.readAllBytes(output.toPath()), "ISO-8859-1");
        assertTrue(text, exited && process.exitValue() == 0);
        assertTrue(text, mayFail || !text.contains("CI activity failed."));
        return text;
    }

    private static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue("no " + part + " in:\n" + text, text.contains(part));
        }
    }

    @Test
    public void fetchesTheObjectsOfAType() throws Exception {
        assertHas(run("1\n" + s_login + "vrts:isis:harness:type1\n", false),
                  "objects of type vrts:isis:harness:type1:", "Name = Type1-A", "Name = Type1-B");
    }

    /** Input that ends inside an item (15 is taken as the server) ends the program. */
    @Test
    public void endsWhenTheInputEnds() throws Exception {
        assertHas(run("1\n", true), "Enter Server Port");
    }

    @Test
    public void createsAnObject() throws Exception {
        assertHas(run("2\n" + s_login, false), "The harness provider hands out the object id {",
                  "Notification event.vrts.dom.object.vrts:isis:harness:type1.object.add.{",
                  "Created:\nObject {", "Name = TestObject");
    }

    @Test
    public void deletesAnObject() throws Exception {
        assertHas(run("3\n" + s_login, false),
                  "Notification event.vrts.dom.object.vrts:isis:harness:type1.object.delete.{", "Deleted {");
    }

    @Test
    public void createsAnObjectAndModifiesIt() throws Exception {
        String text = run("4\n" + s_login + "set by the console\n", false);
        assertHas(text.substring(text.indexOf("Modified:")), "StringProp = set by the console");
    }

    @Test
    public void setsTheBrightnessOfTheTubeAndIsRefusedTooBright() throws Exception {
        String text = run("5\n" + s_login + "7\n5\n" + s_login + "11\n", true);
        assertHas(text, "Tube1 now: 7", "XError 0xCFFFFFFE");
        assertFalse(text, text.contains("now: 11"));
    }

    @Test
    public void listsTheExtensionsAndFetchesTheirFiles() throws Exception {
        assertHas(run("6\n" + s_login, false), "FileName = harness.jar",
                  "Provider harness {", "extension {3E29F3F0-18B6-4843-9E33-79FDB12D362F}",
                  "File harness.jar: ", "Extension-Name: harness");
    }

    @Test
    public void linksAndUnlinksAChild() throws Exception {
        assertHas(run("7\n" + s_login, false), ".relation.child.{", ".relation.parent.{",
                  " is a child of {", " is no longer a child of {");
    }

    @Test
    public void registersAndDeregistersAnInterface() throws Exception {
        assertHas(run("8\n" + s_login, false), ".interface.change.{",
                  "{1C4A03A7-5562-4932-946D-E05BE6A44D8B} served by harness",
                  "{1C4A03A7-5562-4932-946D-E05BE6A44D8B} served by null");
    }

    @Test
    public void returnsFromAnAsynchronousOperationBeforeItsTaskEnds() throws Exception {
        assertHas(run("9\n" + s_login, false), "The operation returned after",
                  "Notification event.vrts.dom.object.VRTS_Task.object.add.{", "The task completed after");
    }

    @Test
    public void fetchesObjectsByQuery() throws Exception {
        String text = run("10\n" + s_login + "Type=vrts:isis:harness:type2 AND Name=Type2-A\n", false);
        assertHas(text, "1 objects match", "Name = Type2-A");
    }

    @Test
    public void fetchesObjectsByInterface() throws Exception {
        String text = run("11\n" + s_login + "{9F0FC173-7830-486E-8853-433DED077728}\nvrts:isis:harness:tube\n", false);
        assertHas(text, "1 objects of type vrts:isis:harness:tube support", "Name = Tube1");
    }

    @Test
    public void makesAGroupNodeAndRefusesItsNameTwice() throws Exception {
        assertHas(run("12\n" + s_login + "Harness\nvrts:isis:harness:type1\nvrts:isis:harness:type2\nn\n", false),
                  "member Type1-A of type vrts:isis:harness:type1", "member Type2-A of type vrts:isis:harness:type2",
                  "A second group named Harness is refused: XError 0xCFFF0061");
    }

    @Test
    public void discoversTheServerOnLoopback() throws Exception {
        assertHas(run("13\n10000\n\n", false), "host 127.0.0.1");
    }

    @Test
    public void raisesAnAlertAndReadsTheLog() throws Exception {
        String text = run("14\n" + s_login, false);
        assertHas(text, "Notification event.alert.harness", "Alert from AlertProvider: [",
                  "AlertMsg=Test alert");
        assertHas(text.substring(text.indexOf("Logged alert")), "AlertMsg=Test alert");
    }
}

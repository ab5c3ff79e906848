/*
 * Runs an interactive console menu that drives the client infrastructure test scenarios. test()
 * prints a numbered menu, reads a choice through readFromConsole and calls one private helper per
 * option. Each helper prompts for its inputs, applies defaults to empty answers and then
 * constructs the matching Test* object without keeping it. Most helpers print a failure line and
 * stack trace and then rethrow, so test() catches the exception, reports it again and redraws the
 * menu. The constructor sets the debug mode through Debug.initDebug, so it must run before test()
 * starts any scenario.
 */
package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.utils.Debug;

/**
 * This class acts as the UI for the CI test suites.
 */
public class TestClass {
    
    /**
     * Port used whenever the port answer is empty; every server prompt shows it as the default.
     */
    private static final int ISIS_PORT_NUMBER = 2148;

    /**
     * Reads one line byte by byte, with each byte becoming one char, so only single-byte
     * characters come through unchanged. CR and LF are dropped. An I/O error returns "", which
     * every caller treats as "take the default". The end of the input ends the program, as 15
     * does, since no further answer can come.
     */
    private String readFromConsole(String msg) {
        // Declared outside the loop because the while condition reads the last character; the
        // catch returns, so it is always assigned when the condition is tested.
        char readChar;
        StringBuffer strBuf = new StringBuffer();
        System.out.print("Enter " + msg + ": ");
        do {
            try {
                // read returns one byte as a value from 0 to 255, or -1 at the end of the input.
                int read = System.in.read();
                if(read == -1) {
                    System.exit(0);
                }
                readChar = (char)read;
                // A CR is skipped and reading goes on. An LF also skips the append but then fails
                // the loop condition, which ends the line, so abc followed by CR and LF yields
                // abc.
                if(readChar == '\r' ||
                   readChar == '\n') {
                    continue;
                }
                strBuf.append(readChar);
            } catch (Exception excp) {
                System.out.println("Exception while reading input.");
                // Every prompt treats this empty answer as its default, and an empty answer at the
                // choice prompt just redraws the menu.
                return "";
            }
        } while (readChar != '\n');
        return strBuf.toString();
    }

    /**
     * Gathers server, port, credentials and an object type, then runs the fetch scenario. A
     * non-numeric port makes Integer.parseInt throw NumberFormatException before any connection is
     * tried, and that exception reaches the catch in test().
     */
    private void testFetchObjects() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        // Example: an empty answer keeps 2148, while 9000 replaces it; a negative number is passed
        // through without any check here.
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        // Taken as typed with no trimming, so leading or trailing spaces are passed on to the
        // scenario.
        String objType = readFromConsole("Object Type");

        System.out.println("\n\n");
        try {
            // The scenario object is created and dropped; this helper learns of a failure only
            // through an exception.
            new TestObjectsFetch(serverName,
                                 port,
                                 userName,
                                 userPasswd,
                                 objType);
        } catch (Exception excp) {
            // Because the exception is rethrown after this message, test() prints its own message
            // and the stack trace a second time.
            System.out.println("Fetch objects failed.");
            excp.printStackTrace();
            throw excp;
        }
    }

    /**
     * Logs in with one set of server details and credentials, then creates group nodes in a loop,
     * each with a name and exactly two object types.
     */
    private void testGroupNode() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        // Server and credentials are asked for once, outside the loop, and reused for every group
        // created in it.
        boolean shouldRun = true;
        while (shouldRun) {
            String groupName = readFromConsole("Group Name");
            String objType1 = readFromConsole("Object Type 1");
            String objType2 = readFromConsole("Object Type 2");

            // Capacity 2 matches the two types; their order in the Vector follows the prompts,
            // type 1 first.
            Vector v = new Vector(2);
            v.addElement(objType1);
            v.addElement(objType2);

            System.out.println("\n\n");
            try {
                new TestGroupNode(serverName,
                                  port,
                                  userName,
                                  userPasswd,
                                  groupName,
                                  v);
            } catch (Exception excp) {
                System.out.println("Group node testing failed.");
                excp.printStackTrace();
                // Rethrowing leaves the loop at once, so no further group is offered after a
                // failure.
                throw excp;
            }
            System.out.println("\n\n");
            String str = readFromConsole("Do you want to create one more" + 
                                         " group node");
            // Only an answer starting with a lowercase n stops the loop; N, an empty answer, or an
            // I/O error, which yields an empty string, runs another round.
            if (str.startsWith("n")) {
                shouldRun = false;
            }
        }
    }

    /**
     * Runs the tube scenario with a brightness that falls back to 5 on an empty answer; the value
     * is not range-checked here.
     */
    private void testBulbTubeOperation() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        String brightnessStr = readFromConsole("Brightness" + 
                                               "of the tube [5]");
        int brightness = 5;
        if (brightnessStr.length() != 0) {
            brightness = Integer.parseInt(brightnessStr);
        }

        System.out.println("\n\n");
        try {
            new TestBulbTubeOperation(serverName,
                                      port,
                                      userName,
                                      userPasswd,
                                      brightness); 
        } catch (Exception excp) {
            System.out.println("Tube operation failed.");
            excp.printStackTrace();
            throw excp;
        }
    }
    

    /**
     * Alert scenario: asks only for server, port and credentials.
     */
    private void testAlertOperation() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");

        System.out.println("\n\n");
        try {
            new TestAlertOperation(serverName,
                                   port,
                                   userName,
                                   userPasswd); 
        } catch (Exception excp) {
            System.out.println("Alert operation failed.");
            excp.printStackTrace();
            throw excp;
        }
    }
    
    private void testCreateObjectOperation() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        // The object type is fixed rather than asked for; the message below only tells the user
        // which type is used.
        String objType = "vrts:isis:harness:type1";
        System.out.println("Object is being created of type [" + 
                           objType + "]");

        System.out.println("\n\n");
        try {
            new TestCreateObjectOperation(serverName,
                                          port,
                                          userName,
                                          userPasswd, 
                                          objType);
        } catch (Exception excp) {
            System.out.println("Object create operation failed.");
            excp.printStackTrace();
            throw excp;
        }
    }
    
    /**
     * Asynchronous scenario with the same inputs and failure handling as the alert helper.
     */
    private void testAsynchOperation() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");

        System.out.println("\n\n");
        try {
            new TestAsynchOperation(serverName,
                                    port,
                                    userName,
                                    userPasswd);
        } catch (Exception excp) {
            System.out.println("Asynch operation failed.");
            excp.printStackTrace();
            throw excp;
        }
    }
    
    /**
     * The delete scenario takes no object type or id from the console; only the connection inputs
     * are asked for.
     */
    private void testDeleteObjectOperation() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        
        System.out.println("\n\n");
        try {
            new TestDeleteObjectOperation(serverName,
                                          port,
                                          userName,
                                          userPasswd);
        } catch (Exception excp) {
            System.out.println("Object delete operation failed.");
            excp.printStackTrace();
            throw excp;
        }
    }
    
    private void testCreateModifyObjectOperation() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        
        // Fixed type, different from the one used by the create-only scenario. The property string
        // is read after it and passed on as typed, empty allowed.
        String objType = "vrts:isis:harness:type2";
        System.out.println("Type of the object to create [" + objType + "]");

        String propData = readFromConsole("Property String to be set");
        System.out.println("\n\n");
        try {
            new TestCreateModifyObjectOperation(serverName,
                                                port,
                                                userName,
                                                userPasswd,
                                                objType,
                                                propData);
        } catch (Exception excp) {
            System.out.println("Object create/modify operation failed.");
            excp.printStackTrace();
            throw excp;
        }
    }
    

    /**
     * Test host discovery
     */
    public void testHostDiscovery() {
        // Unlike the other helpers this one is public, asks for no server and catches nothing
        // itself, so parse errors and failures from TestHostDiscovery reach test() directly.
        String timeOutStr;
        // 20000 matches the prompt's 20 seconds, so the value is taken in milliseconds.
        int timeOut = 20000;
        long flags = 0;
        timeOutStr = readFromConsole("Timeout [Default 20 seconds]");
        String flagsStr = readFromConsole("Flags [Default 0]");
        // Both answers are read before either is parsed, so a bad timeout is reported only after
        // the flags prompt has been answered; flags go through Long.parseLong and may exceed the
        // int range.
        if (timeOutStr.length() != 0) {
            timeOut = Integer.parseInt(timeOutStr);
        }
        if (flagsStr.length() != 0) {
            flags = Long.parseLong(flagsStr);
        }
        new TestHostDiscovery(timeOut, flags);
    }
    
    /**
     * Extensions scenario; unlike most helpers it prints the stack trace before its failure
     * message.
     */
    private void testExtensions() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");

        System.out.println("\n");
        try {
            new TestExtensions(serverName,
                               port,
                               userName,
                               userPasswd);
        } catch (Exception excp) {
            excp.printStackTrace();
            System.out.println("Extensions loading failed.");
            throw excp;
        }
    }

    /**
     * Same input sequence as the alert helper, feeding the parent/child change notification
     * scenario.
     */
    private void testParentChildChangeNotification() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");

        System.out.println("\n");
        try {
            new TestParentChildChangeNotification(serverName,
                                                  port,
                                                  userName,
                                                  userPasswd);
        } catch (Exception excp) {
            System.out.println("Parent/child change notification test failed.");
            excp.printStackTrace();
            throw excp;
        }
    }
    
    private void testInterfaceChangeNotification() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        
        System.out.println("\n");
        try {
            new TestInterfaceChangeNotification(serverName,
                                                port,
                                                userName,
                                                userPasswd); 
        } catch (Exception excp) {
            excp.printStackTrace();
            System.out.println("Interface change notification test failed.");
            throw excp;
        }
    }

    /**
     * Reads a query after the credentials and passes it on unchanged, so an empty answer reaches
     * TestObjectsFetchByQuery as an empty string.
     */
    private void testFetchObjectsByQuery() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        String query = readFromConsole("Query");

        System.out.println("\n");
        try {
            new TestObjectsFetchByQuery(serverName,
                                        port,
                                        userName,
                                        userPasswd,
                                        query); 
        } catch (Exception excp) {
            excp.printStackTrace();
            System.out.println("Interface change notification test failed.");
            throw excp;
        }
    }

    /**
     * The interface id is read before the object type but passed after it, converted to a GUID.
     */
    private void testFetchObjectsByInterface() throws Exception {
        String serverName = readFromConsole("Server Name");
        String portStr = readFromConsole("Server Port [Default:" +
                                         ISIS_PORT_NUMBER + "]");
        int port = ISIS_PORT_NUMBER;
        if (portStr.length() != 0) {
            port = Integer.parseInt(portStr);
        }

        String userName = readFromConsole("User Name");
        String userPasswd = readFromConsole("User Passwd");
        // interface id format: {xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}
        String interfaceIdStr = readFromConsole("Interface id");
        String objectType = readFromConsole("Object Type");
        System.out.println("\n");
        try {
            // The GUID is built inside the try, so any Exception thrown while parsing the id is
            // reported and rethrown like a scenario failure.
            new TestObjectsFetchByInterface(serverName,
                                            port,
                                            userName,
                                            userPasswd,
                                            objectType,
                                            new GUID(interfaceIdStr)); 
        } catch (Exception excp) {
            excp.printStackTrace();
            System.out.println("Interface change notification test failed.");
            throw excp;
        }
    }

    /**
     * constructor
     *
     * @param args command line arguments
     */
    public TestClass(String[] args) {
        // A null array, an empty array, or a first argument other than exactly debug
        // (case-sensitive) turns debugging off; arguments after the first are ignored.
        if(args == null) {
            Debug.initDebug(false);
        } else {
            if (args.length >= 1) {
                if (args[0].equals("debug")) {
                    Debug.initDebug(true);
                } else {
                    Debug.initDebug(false);
                }
            } else {
                Debug.initDebug(false);
            }
        }
    }
    
    /**
     * starts the test.
     */
    public void test() {
        // Runs until option 15 or the end of the input. Any Exception from a test is caught
        // below, so the menu always comes back.
        while(true) {
            System.out.println("\n\n\nDemoing Client Infrastructure.");
            System.out.println("\n1. Objects Fetch.");
            System.out.println("\n2. Create Object Operation.");
            System.out.println("\n3. Delete Object Operation.");
            System.out.println("\n4. Create-Modify Object Operation.");
            System.out.println("\n5. BulbProvider Operation.");
            System.out.println("\n6. Fetch Extensions.");
            System.out.println("\n7. Parent/Child change notification.");
            System.out.println("\n8. Interface change notification.");
            System.out.println("\n9. Asynchrnous operation.");
            System.out.println("\n10. Fetch objects by query.");
            System.out.println("\n11. Fetch objects by interface.");
            System.out.println("\n12. Test Groupnode.");
            System.out.println("\n13. Test Host Discovery.");
            System.out.println("\n14. Test Alert Operation.");
            System.out.println("\n15. Exit\n");
            try {
                // 99999 stands for no answer: it matches no case, so an empty line, like any
                // number outside 1 to 15, just redraws the menu.
                int choice = 99999;
                String str = readFromConsole("Choice");
                if (str.length() != 0) {
                    // Non-numeric input throws NumberFormatException, which the catch below
                    // reports before the menu comes back.
                    choice = Integer.parseInt(str);
                }
                switch(choice) {
                case 1:
                    testFetchObjects();
                    break;
                case 2:
                    testCreateObjectOperation();
                    break;
                case 3:
                    testDeleteObjectOperation();
                    break;
                case 4:
                    testCreateModifyObjectOperation();
                    break;
                case 5:
                    testBulbTubeOperation();
                    break;
                case 6:
                    testExtensions();
                    break;
                case 7:
                    testParentChildChangeNotification();
                    break;
                case 8:
                    testInterfaceChangeNotification();
                    break;
                case 9:
                    testAsynchOperation();
                    break;
                case 10:
                    testFetchObjectsByQuery();
                    break;
                case 11:
                    testFetchObjectsByInterface();
                    break;
                case 12:
                    testGroupNode();
                    break;
                // Host discovery does no reporting of its own, so its failures show only the
                // message printed by the catch below.
                case 13: 
                    testHostDiscovery();
                    break;
                case 14: 
                    testAlertOperation();
                    break;    
                // No break follows because System.exit does not return.
                case 15:
                    // Ends the JVM; with the end of the input, the only normal way out of the
                    // loop.
                    System.exit(0);
                }
            } catch (Exception excp) {
                // Only Exception is caught, not Throwable, so an Error thrown by a scenario
                // escapes the loop and ends the program.
                System.out.println("CI activity failed.");
                excp.printStackTrace();
            }
        }
    }

    
    /**
     * main function
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // The constructor sets the debug mode before test() runs, and test() does not return,
        // since the program ends through System.exit.
        TestClass testCls = new TestClass(args);
        testCls.test();  
    }
}

package vrts.ob.ci.testsuite;

import java.util.Vector;

import vrts.ob.ci.dom.DatabaseManager;

/**
 * Discovers the servers on the network and prints their names.
 */
public class TestHostDiscovery {

    /**
     * Enables host discovery, prints the hosts found and disables it again.
     * @param timeOut how long to listen for answers, in milliseconds (at least 10 seconds)
     * @param flags passed on to enumHosts
     */
    public TestHostDiscovery(int timeOut, long flags) {
        DatabaseManager manager = DatabaseManager.getInstance();
        manager.enableHostDiscovery(timeOut, true);
        try {
            Vector hosts = manager.enumHosts((int) flags);
            System.out.println(hosts.size() + " hosts found:");
            for (int i = 0; i < hosts.size(); i++) {
                System.out.println("    host " + hosts.elementAt(i));
            }
        } finally {
            manager.disableHostDiscovery();
        }
    }
}

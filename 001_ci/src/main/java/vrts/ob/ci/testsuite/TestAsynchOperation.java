package vrts.ob.ci.testsuite;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;

/**
 * Runs an operation asynchronously and follows the task it starts.
 */
public class TestAsynchOperation {
    /**
     * How long the harness sleeps, in milliseconds.
     */
    private static final long DELAY = 2000;

    /**
     * Connects, has the harness sleep asynchronously, checks that the call returns before the
     * sleep ends with the id of a task, waits for the task to appear and to complete, printing
     * the times, and disconnects.
     * @exception Exception if the call waits for the task, or the task does not complete in time
     */
    public TestAsynchOperation(String server, int port, String user, String passwd)
        throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            long start = System.currentTimeMillis();
            VxObjID taskId = session.dispatch(session.getFirstObject("VRTS_SystemGroup"),
                                              ServerSession.HARNESS_IF, 8,
                                              ServerSession.put(new PropertySet(), 3, "DelayMs", new Uint32(DELAY)),
                                              1).getTaskId();
            long returned = System.currentTimeMillis() - start;
            System.out.println("The operation returned after " + returned + " ms with task " + taskId + ".");
            if (returned >= DELAY || taskId == null || taskId.equals(new VxObjID())) {
                throw new Exception("The operation did not run asynchronously.");
            }
            session.waitFor("object.add", taskId);
            IData task = session.getContainer().getObject(taskId);
            ServerSession.print(task);
            Property completed = task.getProperty("Completed");
            while (completed == null || !completed.getValue().equals(new Uint32(1))) {
                session.waitFor("data.change", taskId);
                task = session.getContainer().getObject(taskId);
                completed = task.getProperty("Completed");
            }
            System.out.println("The task completed after " + (System.currentTimeMillis() - start) + " ms.");
            ServerSession.print(task);
        } finally {
            session.disconnect();
        }
    }
}

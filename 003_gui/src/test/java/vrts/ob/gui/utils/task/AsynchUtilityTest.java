/*
 * Checks the asynchronous task helpers. callDispatch runs the dispatch of a data object and hands
 * the callback its result, its exception and the operation, in that argument order, on a thread
 * other than the caller's. A failing dispatch yields a null result and the thrown XError.
 * SchedulableTask.schedule passes its parameters to the callback. The proxy helper builds
 * interface instances whose methods all return a fixed answer, or throw it when it is an XError.
 */
package vrts.ob.gui.utils.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IOperation;
import vrts.ob.ci.dom.OperationResponse;
import vrts.ob.ci.utils.XError;

public class AsynchUtilityTest
{
    /** Refresh and Rescan read the exception from the second argument, as SchedulableTask passes it. */
    @Test
    public void callDispatchReportsResultExceptionAndOperationInThatOrder() throws Exception
    {
        final OperationResponse response = new OperationResponse();
        // The error code is only a value to compare against later.
        final XError error = new XError( -805371801, false );
        // With no answer, every call on this operation returns null; it is only passed through and
        // compared by identity.
        IOperation op = (IOperation) proxy( IOperation.class, null );
        // Each dispatch adds one outcome; poll waits up to 10 seconds for it, which gives the
        // other thread time to finish.
        final BlockingQueue outcomes = new ArrayBlockingQueue( 2 );
        ITaskResultCallback callback = new ITaskResultCallback()
        {
            public void taskCompleted( Object result, Exception exception, Object parameters )
            {
                // The thread is recorded so the test can show the callback did not run on the
                // caller's thread.
                outcomes.add( new Object[] { result, exception, parameters, Thread.currentThread() } );
            }

            public void statusUpdated( Object task, String status )
            {
            }
        };

        // This proxy returns the response from callDispatch, so the callback should get it as its
        // result.
        AsynchUtility.callDispatch( callback, (IData) proxy( IData.class, response ), op );
        Object[] ok = (Object[]) outcomes.poll( 10, TimeUnit.SECONDS );
        assertSame( response, ok[0] );
        assertNull( ok[1] );
        assertSame( op, ok[2] );
        // The callback ran on a different thread, so the dispatch was not made inline.
        assertTrue( ok[3] != Thread.currentThread() );

        // This proxy throws the error from callDispatch, so the callback should get it as the
        // exception with no result.
        AsynchUtility.callDispatch( callback, (IData) proxy( IData.class, error ), op );
        Object[] failed = (Object[]) outcomes.poll( 10, TimeUnit.SECONDS );
        assertNull( failed[0] );
        assertEquals( error, failed[1] );
        assertSame( op, failed[2] );
    }

    /** A task hands the parameters it was scheduled with to its callback. */
    @Test
    public void aTaskReportsItsParameters()
    {
        // A one-element array lets the anonymous callback store a value the test method can read.
        final Object[] reported = new Object[1];
        SchedulableTask task = new SchedulableTask()
        {
            public void execute()
            {
            }
        };
        task.setCallbackHandler( new ITaskResultCallback()
        {
            public void taskCompleted( Object result, Exception exception, Object parameters )
            {
                reported[0] = parameters;
            }

            public void statusUpdated( Object task, String status )
            {
            }
        } );
        // The assertion reads the value right after schedule returns, so the callback must have
        // run before schedule returned.
        task.schedule( "parameters" );
        assertEquals( "parameters", reported[0] );
    }

    /** An object whose callDispatch returns the answer, or throws it when it is an XError. */
    private static Object proxy( Class type, final Object answer )
    {
        // The handler ignores which method is called and its arguments, so every method of the
        // interface behaves the same way.
        return Proxy.newProxyInstance( type.getClassLoader(), new Class[] { type }, new InvocationHandler()
        {
            public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
            {
                // An XError answer is thrown rather than returned, which makes dispatch fail.
                if ( answer instanceof XError )
                    throw (XError) answer;
                return answer;
            }
        } );
    }
}

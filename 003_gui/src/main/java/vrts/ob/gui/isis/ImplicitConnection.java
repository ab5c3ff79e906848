package vrts.ob.gui.isis;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import vrts.ob.gui.utils.task.AsynchUtility;

/**
 * The Connect item of a host's popup menu. One instance serves every popup and is pointed at the
 * host each time a popup is built.
 */
public class ImplicitConnection extends AbstractAction
{
    private static ImplicitConnection s_instance;
    private String m_server;

    private ImplicitConnection()
    {
        super(ISISUtility.getLocalString("ACTION.IMPLICITCONNECT"));
    }

    public static synchronized ImplicitConnection getImplicitConnection()
    {
        if(s_instance == null)
            s_instance = new ImplicitConnection();
        return s_instance;
    }

    /**
     * Mode 0, the only one, connects with the credentials of the history, so the mode changes
     * nothing.
     */
    public void setMode(int mode)
    {
    }

    public void setCurrentServer(String server)
    {
        m_server = server;
    }

    /**
     * Connects in the background with the history's credentials; SilentConnect falls back to the
     * connect dialog when they fail.
     */
    public void actionPerformed(ActionEvent event)
    {
        AsynchUtility.scheduleAsynchronousTask(null, new SilentConnect(ISISEnvironment.currentSkin, m_server));
    }
}

package vrts.ob.gui.core.skin;

import java.util.Vector;

import javax.swing.JPanel;

import vrts.ob.gui.core.IView;
import vrts.ob.gui.core.runtime.RuntimeContainer;
import vrts.ob.gui.extension.IClientExtension;

/**
 * A skin gives the application its menus, toolbar buttons, views and connections. The
 * Controller creates it from the -s option and drives it through this interface.
 */
public interface ISkin
{
    /**
     * Add the skin's menus (after the Controller's File menu at index 0), toolbar buttons and
     * views to the runtime container.
     * @param rc the runtime container
     */
    public void install(RuntimeContainer rc);

    /**
     * Called once the main window is visible.
     */
    public void postInitialize();

    /**
     * Disconnect every active connection and save what the skin keeps.
     * @return true when the application may exit
     */
    public boolean shutdown();

    /**
     * @return the view that holds the navigation tree
     */
    public IView getNavigationalView();

    /**
     * @return the extension that serves every object, or null
     */
    public IClientExtension getMasterExtension();

    /**
     * @return the connection handlers of the active connections
     */
    public Vector getActiveConnections();

    /**
     * @return the skin's part of the About box, or null
     */
    public JPanel getAboutBox();
}

package vrts.ob.gui.core.skin;

import javax.swing.Action;

/**
 * The action of a skin that disconnects servers.
 */
public interface DisconnectAction extends Action
{
}

package vrts.ob.ci.compatx.net;

import vrts.ob.ci.compat30.net.UCLSocketConnection;
import vrts.ob.ci.net.IConnectionListener;

/**
 * The UCLSocketConnection under the code of the ISISPluginX protocol.
 */
public class UCLSocketConnectionX extends UCLSocketConnection {

    public UCLSocketConnectionX(IConnectionListener connectionListener, String serverName) {
        super(connectionListener, serverName);
    }
}

package vrts.ob.ci.dom;

import vrts.ob.ci.lang.dom.Uint32;

/**
 * What a server told about itself when the connection was made.
 */
public abstract class Capabilities {

    /**
     * @return the token the server answers a UDP ping with; 0 if it is not to be pinged
     */
    public abstract Uint32 getPingToken();
}

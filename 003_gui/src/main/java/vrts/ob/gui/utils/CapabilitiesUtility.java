package vrts.ob.gui.utils;

import vrts.ob.gui.extension.IClientExtension;

/**
 * Tells which extensions of an object's interfaces take part in its integration.
 */
public class CapabilitiesUtility
{
    /**
     * @param extension the extension found for one interface of an object, or null
     * @return true when there is an extension for the interface
     */
    public static boolean isInterfaceEnabled( IClientExtension extension )
    {
        return extension != null;
    }
}

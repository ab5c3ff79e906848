package vrts.ob.gui.isis;

import java.util.Vector;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.skin.ISkin;
import vrts.ob.gui.utils.DatabaseUtility;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.utils.PropertyUtility;

/**
 * Strings of the ISIS skin and helpers on its connections.
 */
public class ISISUtility
{
    /** base name of the skin's string bundle, vrts/ob/gui/isis/resources/ISIS.properties */
    private static final String BUNDLE = "vrts.ob.gui.isis.resources.ISIS";

    /**
     * @param key the key of a string of the skin
     * @return the localized string, or the key itself when the bundle lacks it
     */
    public static String getLocalString(String key)
    {
        return I18NUtility.getString(BUNDLE, key);
    }

    /**
     * @param key the key of a mnemonic
     * @return the first character of its localized string
     */
    public static char getMnemonic(String key)
    {
        return getLocalString(key).charAt(0);
    }

    /**
     * @return the object, or null when it cannot be had
     */
    public static IData getObject(IContainer container, VxObjID id)
    {
        return DatabaseUtility.getObject(container, id);
    }

    /**
     * @return the displayable objects of the ids; never null
     */
    public static Vector getObjects(IContainer container, Vector ids)
    {
        return DatabaseUtility.getObjects(container, ids);
    }

    /**
     * @return the handler among the current skin's active connections that holds the container,
     *         or null
     */
    public static IConnectionHandler getConnectionData(IContainer container)
    {
        ISkin skin = Environment.getCurrentSkinObject();
        Object[] handlers = skin.getActiveConnections().toArray();
        for(int i = 0; i < handlers.length; i++)
        {
            IConnectionHandler handler = (IConnectionHandler) handlers[i];
            if(handler.getContainer() == container)
                return handler;
        }
        return null;
    }

    /**
     * Drops the handler from the active connections. Only the first of several callers for one
     * lost connection gets true, so only that one reports the disconnection. The handler is not
     * cleaned up: its nodes are still read after this.
     * @return whether the handler was an active connection
     */
    public static boolean clearConnectionInfo(IConnectionHandler handler)
    {
        return handler != null && Environment.getCurrentSkinObject().getActiveConnections().removeElement(handler);
    }

    /**
     * @return the localized state of the object: healthy when its State is 0
     */
    public static String getState(IData data)
    {
        return PropertyUtility.getState(data);
    }
}

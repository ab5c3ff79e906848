package vrts.ob.gui.utils;

import vrts.ob.ci.dom.IData;

/**
 * Remembers the object selected last in a view, for actions that work on the selection.
 */
public class ObjectUtility
{
    private static IData s_selectedObject;

    /**
     * @return the selected object, or null when nothing is selected
     */
    public static IData getSelectedObject()
    {
        return s_selectedObject;
    }

    /**
     * Called when a view selects an object (EventHelper.fireObjectSelected).
     *
     * @param data the selected object, or null when the selection is cleared
     */
    public static void setSelectedObject( IData data )
    {
        s_selectedObject = data;
    }
}

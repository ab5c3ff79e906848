package vrts.ob.gui.core.event;

import java.util.EventObject;

import vrts.ob.ci.dom.IData;

/**
 * An object was selected or double-clicked in a view.
 */
public class OBGUIViewEvent extends EventObject
{
    private IData m_data;

    /**
     * @param source the view
     * @param data the object, or null when no object is selected
     */
    public OBGUIViewEvent(Object source, IData data)
    {
        super(source);
        m_data = data;
    }

    /**
     * @return the object, or null when no object is selected
     */
    public IData getDataObject()
    {
        return m_data;
    }
}

/*
 * A custom DOM node that carries GUI-only data beside its server properties: an optional client
 * extension, a free-form key/value map, a reference count and its own list of child nodes, all
 * held only in this object.
 */
package vrts.ob.gui.utils;

import java.util.HashMap;
import java.util.Vector;

import vrts.ob.ci.custom.dom.CustomNode;
import vrts.ob.ci.dom.IData;
import vrts.ob.gui.extension.IClientExtension;

public class GUIObject extends CustomNode
{
    public static final String GUI_ID = "GUI_ID";
    public static final String ID_HISTORY = "History";
    private IClientExtension m_clientExtension;
    private HashMap m_properties = new HashMap();
    /**
     * Starts at zero and is raised or lowered by one per call under the object's lock.
     */
    private int m_refCount = 0;
    private Vector m_guiChildren;

    public GUIObject ()
    {
        super();
        m_guiChildren = new Vector();
    }

    public GUIObject (IClientExtension ext)
    {
        this();
        m_clientExtension = ext;
    }
    public synchronized void incrementRefCount()
    {
        m_refCount++;
    }

    public synchronized void resetRefCount()
    {
        m_refCount = 0;
    }

    public synchronized void decrementRefCount()
    {
        m_refCount--;
    }

    public int getRefCount()
    {
        return m_refCount;
    }

    public IClientExtension getClientExtension()
    {
        return m_clientExtension;
    }

    public void setClientExtension(IClientExtension extension)
    {
        m_clientExtension = extension;
    }

    public Object getGUIProperty(Object key)
    {
        return m_properties.get(key);
    }

    public void setGUIProperty(Object key, Object value)
    {
        m_properties.put(key, value);
    }
    public void addChild(IData child)
    {
        // Null children are ignored; the same child may be added more than once.
        if (child == null)
            return;
        m_guiChildren.add(child);

    }

    public void removeChild(IData child)
    {
        if (child == null)
            return;
        m_guiChildren.remove(child);
    }

    public Vector getChildren()
    {
        // Returns the live internal vector, so changes a caller makes affect this node.
        return m_guiChildren;
    }
}

package vrts.ob.gui.core.integration;

import java.util.Vector;

import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.gui.extension.IClientExtension;

/**
 * The extensions that serve one object, in their order: the creator's, those of its
 * interfaces, the persistent ones and the master extension last. Null and anything that is not
 * an IClientExtension are not added, and an extension is added once, so the same extension
 * reached through several providers does not add its menu items twice.
 */
public class ExtensionArray extends Vector
{
    private boolean m_hasMasterExtension = false;
    private IClientExtension m_masterExtension = null;

    /**
     * Add an extension unless it is null, no IClientExtension or already held (the same object,
     * or one with the same id).
     * @param o the extension
     */
    public synchronized void addElement(Object o)
    {
        if (!(o instanceof IClientExtension))
            return;
        String id = ((IClientExtension) o).getId();
        for (int i = 0; i < size(); i++)
        {
            IClientExtension e = (IClientExtension) elementAt(i);
            if (e == o || (id != null && id.equals(e.getId())))
                return;
        }
        super.addElement(o);
    }

    /**
     * Add the extension of an interface of the object when the interface is enabled.
     * @param extension the extension, may be null
     * @param g the interface
     * @param enabled whether the interface is enabled
     */
    public void addElement(IClientExtension extension, GUID g, boolean enabled)
    {
        if (enabled)
            addElement(extension);
    }

    /**
     * @param b whether the skin's master extension is in the array
     */
    public void setHasMasterExtension(boolean b)
    {
        m_hasMasterExtension = b;
    }

    /**
     * @param extension the skin's master extension, or null
     */
    public void setMasterExtension(IClientExtension extension)
    {
        m_masterExtension = extension;
    }
}

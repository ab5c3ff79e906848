package vrts.ob.gui.core.integration;

import java.util.Hashtable;
import java.util.Vector;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.Provider;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.system.ISystemExtension;
import vrts.ob.gui.utils.Debug;

/**
 * Finds the extensions of a server. A provider names its extension by an id; the server holds
 * one VRTS_Extension object per extension, whose "Id" property is that id. The extension is
 * downloaded and created by the ExtensionStore once per container, and kept until the container
 * is disconnected. Where a server has no extension for a provider, the lookups give null.
 */
public class ExtensionRegistry
{
    private static ExtensionRegistry s_registry = null;
    /** Marks an extension id whose extension could not be had, so it is not tried again. */
    private static final Object NONE = new Object();
    /** IContainer to Vector of its VRTS_Extension objects. */
    private Hashtable m_entries = new Hashtable();
    /** IContainer to Hashtable of extension id to the extension created, or NONE. */
    private Hashtable m_extensions = new Hashtable();
    private ExtensionStore m_store = new ExtensionStore();

    private ExtensionRegistry()
    {
        EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(new DisconnectListener());
    }

    /**
     * @return the one registry, created on the first call
     */
    public static synchronized ExtensionRegistry getExtensionRegistry()
    {
        if (s_registry == null)
        {
            s_registry = new ExtensionRegistry();
        }
        return s_registry;
    }

    /**
     * @return the store that downloads and reads the extension files
     */
    public ExtensionStore getExtensionStore()
    {
        return m_store;
    }

    /**
     * @return the VRTS_Extension objects fetched so far, by container, for getExtensionObject
     */
    public Hashtable getRegistryEntries()
    {
        return m_entries;
    }

    /**
     * Find the VRTS_Extension object of an extension.
     * @param container the container of the server
     * @param extensionId the id of the extension
     * @param entries the objects fetched so far by container; the container's objects are
     *        fetched and added when they are not there
     * @return the VRTS_Extension object whose "Id" is extensionId, or null
     */
    public static IData getExtensionObject(IContainer container, String extensionId,
                                           Hashtable entries)
    {
        Vector objects = getExtensionObjects(container, entries);
        for (int i = 0; extensionId != null && i < objects.size(); i++)
        {
            IData o = (IData) objects.elementAt(i);
            if (extensionId.equals(valueOf(o, "Id")))
                return o;
        }
        return null;
    }

    private static Vector getExtensionObjects(IContainer container, Hashtable entries)
    {
        Vector objects = (Vector) entries.get(container);
        if (objects == null)
        {
            try
            {
                objects = container.getObjects("VRTS_Extension");
            }
            catch (Exception e)
            {
                if (Environment.debug)
                    Debug.write("No extension objects: " + e);
            }
            if (objects == null)
                objects = new Vector();
            entries.put(container, objects);
        }
        return objects;
    }

    private static String valueOf(IData o, String key)
    {
        Property p = o.getProperty(key);
        return (p == null || p.getValue() == null) ? null : p.getValue().toString();
    }

    /**
     * The extension of a provider.
     * @param provider the provider, may be null
     * @param container the container of the object
     * @param data the object
     * @return the provider's IClientExtension, or null when it has none
     */
    public Object getExtension(Provider provider, IContainer container, IData data)
    {
        if (provider == null)
            return null;
        Object ext = load(container, provider.getExtensionId());
        return (ext instanceof IClientExtension) ? ext : null;
    }

    private synchronized Object load(IContainer container, String extensionId)
    {
        if (container == null || extensionId == null || extensionId.length() == 0)
            return null;
        Hashtable loaded = (Hashtable) m_extensions.get(container);
        if (loaded == null)
        {
            loaded = new Hashtable();
            m_extensions.put(container, loaded);
        }
        Object ext = loaded.get(extensionId);
        if (ext == null)
        {
            ext = NONE;
            try
            {
                IData o = getExtensionObject(container, extensionId, m_entries);
                Object created = (o == null) ? null : m_store.loadExtension(o);
                if (created != null)
                    ext = created;
            }
            catch (Exception e)
            {
                Debug.write(e);
            }
            loaded.put(extensionId, ext);
        }
        return (ext == NONE) ? null : ext;
    }

    /**
     * The persistent extensions, which serve every object of a container: those of the
     * VRTS_Extension objects whose "Flags" is "1".
     * @param data the object, may be null
     * @return the extensions, or null without an object
     */
    public Vector getPersistentExtensions(IData data)
    {
        if (data == null)
            return null;
        return getBootstrapExtensions(data.getParentContainer());
    }

    /**
     * Download and create the persistent extensions of a container when it connects.
     * @param container the container
     * @return its persistent extensions
     */
    public synchronized Vector getBootstrapExtensions(IContainer container)
    {
        Vector result = new Vector();
        Vector objects = getExtensionObjects(container, m_entries);
        for (int i = 0; i < objects.size(); i++)
        {
            IData o = (IData) objects.elementAt(i);
            if ("1".equals(valueOf(o, "Flags")))
            {
                Object ext = load(container, valueOf(o, "Id"));
                if (ext instanceof IClientExtension)
                    result.addElement(ext);
            }
        }
        return result;
    }

    /**
     * The extension of the container's "system" provider.
     * @param container the container
     * @return the system extension, or null when the server has none or it cannot be loaded
     */
    public ISystemExtension getSystemExtension(IContainer container)
    {
        Provider system = container.getProviderByName("system");
        Object ext = (system == null) ? null : load(container, system.getExtensionId());
        return (ext instanceof ISystemExtension) ? (ISystemExtension) ext : null;
    }

    /**
     * Forget the extensions and extension objects of a container.
     * @param container the container that went away
     */
    public synchronized void onDisconnect(IContainer container)
    {
        if (container == null)
            return;
        m_entries.remove(container);
        m_extensions.remove(container);
    }

    /**
     * Drops the caches of a container when it is disconnected.
     */
    private class DisconnectListener implements OBGUIEventListener
    {
        public void objectSelected(OBGUIViewEvent event)
        {
        }

        public void objectDoubleClicked(OBGUIViewEvent event)
        {
        }

        public void objectChanged(OBGUIChangeEvent event)
        {
        }

        public void refresh()
        {
        }

        public void onConnect(OBGUIConnectionEvent event)
        {
        }

        public void onDisconnect(OBGUIConnectionEvent event)
        {
            ExtensionRegistry.this.onDisconnect(event.getContainer());
        }
    }
}

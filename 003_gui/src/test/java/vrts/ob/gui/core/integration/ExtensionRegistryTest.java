/*
 * Exercises ExtensionRegistry and Integrator against an in-memory CustomDatabase that stands in
 * for a server. The database holds VRTS_Extension objects with an id, a file name and flags, and
 * serves one jar that has only a manifest naming TestExtension as its entry point. The tests
 * expect an extension to be fetched once and cached until a disconnect event. Providers that
 * cannot be resolved give null, and flagged extensions are listed as persistent. An object's
 * client extension combines its provider's extension with the master extension of the current
 * skin.
 */
package vrts.ob.gui.core.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.junit.Before;
import org.junit.Test;

import vrts.ob.ci.custom.dom.CustomDatabase;
import vrts.ob.ci.custom.dom.CustomNode;
import vrts.ob.ci.custom.dom.CustomProvider;
import vrts.ob.ci.custom.dom.CustomTypeObject;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.IView;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.runtime.RuntimeContainer;
import vrts.ob.gui.core.skin.ISkin;
import vrts.ob.gui.extension.ClientExtensionAdapter;
import vrts.ob.gui.extension.CommonAdapter;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.ICommon;
import vrts.ob.gui.extension.IMenuCustomizer;
import vrts.ob.gui.extension.MenuCustomizerAdapter;

public class ExtensionRegistryTest
{
    /**
     * The id shared by the extension object and the provider that names it.
     */
    static final String EXT_ID = "{3E29F3F0-18B6-4843-9E33-79FDB12D362F}";

    /** An extension with a tooltip and a popup item; a jar's entry point names it. */
    public static class TestExtension extends ClientExtensionAdapter
    {
        /**
         * Tells "master" from the provider's extension in the combined results.
         */
        String m_id;

        /**
         * The form the jar's entry point yields, with id "test", which the assertions on tips and
         * menu items expect.
         */
        public TestExtension()
        {
            this("test");
        }

        TestExtension(String id)
        {
            m_id = id;
        }

        public String getId()
        {
            return m_id;
        }

        public ICommon getCommonHandler()
        {
            return new CommonAdapter()
            {
                public String getName(IData data)
                {
                    // Only the master answers with a name, so a combined name must come from the
                    // master.
                    return m_id.equals("master") ? "master name" : null;
                }

                public String getToolTip(IData data)
                {
                    // Each extension answers with a tip; the combined handler is expected to
                    // return the provider's one.
                    return m_id + " tip";
                }
            };
        }

        public IMenuCustomizer getMenuHandler(IData data)
        {
            return new MenuCustomizerAdapter()
            {
                public void updatePopupMenu(IData data, JPopupMenu menu)
                {
                    // One item labelled with the id, so the menu's order shows which extension ran
                    // first.
                    menu.add(new JMenuItem(m_id));
                }
            };
        }
    }

    /** An in-memory database that serves one jar file, as a server does. */
    static class ServingDatabase extends CustomDatabase
    {
        /**
         * Counts how often test.jar is served; the cache check relies on it staying at 1.
         */
        int m_downloads = 0;
        byte[] m_jar;

        ServingDatabase() throws Exception
        {
            Manifest m = new Manifest();
            Attributes a = m.getMainAttributes();
            a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
            a.putValue(ExtensionInfo.ENTRY_POINT, TestExtension.class.getName());
            a.putValue(ExtensionInfo.NAME, "Test");
            a.putValue(ExtensionInfo.VERSION, "1.2");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Closing the stream with no entries leaves a jar that holds only the manifest.
            new JarOutputStream(b, m).close();
            m_jar = b.toByteArray();
            // Registers the type that addExtension creates objects of.
            insert(new CustomTypeObject("VRTS_Extension"));
        }

        public InputStream getFileStream(UnicodeString name)
        {
            // Only test.jar can be served; any other name, such as missing.jar, gets null.
            if (!name.toString().equals("test.jar"))
                return null;
            m_downloads++;
            // A new stream for each request, since a stream can be read only once.
            return new ByteArrayInputStream(m_jar);
        }

        IData addExtension(String id, String file, long flags) throws XError
        {
            CustomNode o = (CustomNode) createObject("VRTS_Extension", getProviderByName("system"));
            // Id, FileName and Flags are what the registry reads from an extension object; the
            // test uses flag 1 for a persistent extension.
            o.setProperty(new Property(7, 0L, "Id", new UnicodeString(id)));
            o.setProperty(new Property(7, 0L, "FileName", new UnicodeString(file)));
            o.setProperty(new Property(3, 0L, "Flags", new Uint32(flags)));
            return o;
        }
    }

    /** A provider that names an extension. */
    static class ExtensionProvider extends CustomProvider
    {
        /**
         * Gives the provider the extension id, a fresh id and a place in the database, so it can
         * be looked up.
         */
        ExtensionProvider(CustomDatabase db, String extensionId)
        {
            super(db);
            setExtensionId(extensionId);
            setId(db.getNextId());
            db.addProvider(this);
        }
    }

    private ServingDatabase m_db;
    /**
     * The registry is shared by all tests; the disconnect event empties its cache for a database.
     */
    private ExtensionRegistry m_registry = ExtensionRegistry.getExtensionRegistry();

    @Before
    public void setUp() throws Exception
    {
        // A fresh database for each test, so the download count starts at zero.
        m_db = new ServingDatabase();
    }

    @Test
    public void aProvidersExtensionIsDownloadedOnceAndKeptUntilDisconnect() throws Exception
    {
        IData ext = m_db.addExtension(EXT_ID, "test.jar", 0);
        // Named by an object but not served, so resolving it fails.
        m_db.addExtension("{missing}", "missing.jar", 0);
        // Flag 1, same jar: the one extension expected among the persistent ones.
        m_db.addExtension("{persistent}", "test.jar", 1);
        Provider provider = new ExtensionProvider(m_db, EXT_ID);

        Object first = m_registry.getExtension(provider, m_db, null);
        assertTrue(first instanceof TestExtension);
        // Same instance and still one download: the second call is answered from the cache.
        assertSame(first, m_registry.getExtension(provider, m_db, null));
        assertEquals(1, m_db.m_downloads);

        // no extension object, a file the server cannot serve, no extension id: no extension
        assertNull(m_registry.getExtension(new ExtensionProvider(m_db, "{none}"), m_db, null));
        assertNull(m_registry.getExtension(new ExtensionProvider(m_db, "{missing}"), m_db, null));
        // The system provider names no extension id.
        assertNull(m_registry.getExtension(m_db.getProviderByName("system"), m_db, null));
        assertNull(m_registry.getSystemExtension(m_db));
        Vector persistent = m_registry.getPersistentExtensions(ext);
        assertEquals(1, persistent.size());
        assertTrue(persistent.elementAt(0) instanceof TestExtension);

        // The info comes from the manifest attributes written in ServingDatabase.
        ExtensionInfo info = m_registry.getExtensionStore().getExtensionInfo(ext);
        assertEquals("Test", info.getExtensionName());
        assertEquals("1.2", info.getExtensionVersion());
        assertEquals(TestExtension.class.getName(), info.getExtensionEntryPoint());
        // The manifest sets no description attribute.
        assertNull(info.getExtensionDescription());

        EventHelper.fireContainerDisconnected(this, m_db, null, null);
        // After the disconnect the cache is empty, so a new instance is made.
        Object again = m_registry.getExtension(provider, m_db, null);
        assertTrue(again instanceof TestExtension);
        assertNotSame(first, again);
    }

    @Test
    public void anObjectIsServedByItsProvidersExtensionOnceBeforeTheMaster()
        throws Exception
    {
        final IClientExtension master = new TestExtension("master");
        // A skin stub that only supplies the master extension; the rest does nothing or returns
        // null.
        Environment.setCurrentSkinObject(new ISkin()
        {
            public void install(RuntimeContainer rc) {}
            public void postInitialize() {}
            public boolean shutdown() { return true; }
            public IView getNavigationalView() { return null; }
            public IClientExtension getMasterExtension() { return master; }
            public Vector getActiveConnections() { return null; }
            public JPanel getAboutBox() { return null; }
        });
        m_db.addExtension(EXT_ID, "test.jar", 0);
        Provider provider = new ExtensionProvider(m_db, EXT_ID);
        CustomNode data = (CustomNode) m_db.createObject("VRTS_Object", provider);
        data.registerInterface(new GUID("{130CF037-E7CC-4F4F-8AED-86EE093D58C4}"), provider.getId());

        IClientExtension ext = Integrator.getInstance().getClientExtension(data);
        // The provider's handler returns null for the name, so the master's name is used.
        assertEquals("master name", ext.getCommonHandler().getName(data));
        // The provider's tip is used and the master's "master tip" is not.
        assertEquals("test tip", ext.getCommonHandler().getToolTip(data));
        JPopupMenu menu = new JPopupMenu();
        ext.getMenuHandler(data).updatePopupMenu(data, menu);
        // Each extension adds one item, the provider's extension before the master.
        assertEquals(2, menu.getComponentCount());
        assertEquals("test", ((JMenuItem) menu.getComponent(0)).getText());
        assertEquals("master", ((JMenuItem) menu.getComponent(1)).getText());
    }
}

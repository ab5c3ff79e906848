/*
 * Prints the extensions a server offers and its providers, then downloads each extension's file
 * through the session's database and, for a jar, lists the manifest's main attributes. One
 * ServerSession opened in the constructor carries every call, and the finally block disconnects it
 * even when a lookup or download throws. The extension vector is fetched once and walked twice:
 * first to print properties, then to fetch files.
 */
package vrts.ob.ci.testsuite;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * Lists the extensions a server offers and fetches the file of each.
 */
public class TestExtensions {
    /**
     * Properties printed for each extension, in this order; a property an extension lacks prints
     * as null.
     */
    private static final String[] KEYS = {"Id", "Flags", "Skin", "Locale", "SymbolicName",
        "DependsOn", "StrictDependsOn", "FileName"};

    /**
     * Connects, prints each VRTS_Extension object and the extension id of each provider,
     * fetches the file of each extension and prints its size and, for a jar, its manifest, and
     * disconnects.
     */
    public TestExtensions(String server, int port, String user, String passwd) throws Exception {
        ServerSession session = new ServerSession(server, port, user, passwd);
        try {
            Vector extensions = session.getContainer().getObjects("VRTS_Extension");
            System.out.println(extensions.size() + " extensions:");
            for (int i = 0; i < extensions.size(); i++) {
                IData extension = (IData) extensions.elementAt(i);
                for (int k = 0; k < KEYS.length; k++) {
                    Property property = extension.getProperty(KEYS[k]);
                    System.out.println("    " + KEYS[k] + " = " + (property == null ? null : property.getValue()));
                }
            }
            Vector providers = session.getContainer().getObjects("VRTS_Provider");
            for (int i = 0; i < providers.size(); i++) {
                ServerSession.print(providers.elementAt(i));
            }
            for (int i = 0; i < extensions.size(); i++) {
                // Every extension must carry FileName here, because this loop reads it without the
                // null check the printing loop uses.
                String fileName = ((IData) extensions.elementAt(i)).getProperty("FileName").getValue().toString();
                InputStream in = session.getDatabase().getFileStream(new UnicodeString(fileName));
                // The whole file is held in memory so that its length can be printed and a jar can
                // be parsed again from the byte array.
                byte[] file = in.readAllBytes();
                in.close();
                System.out.println("File " + fileName + ": " + file.length + " bytes");
                if (fileName.endsWith(".jar")) {
                    // The jar is parsed from the bytes already read, so the server is not asked
                    // for the file a second time.
                    Manifest manifest = new JarInputStream(new ByteArrayInputStream(file)).getManifest();
                    Iterator entries = manifest.getMainAttributes().entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry) entries.next();
                        System.out.println("    " + entry.getKey() + ": " + entry.getValue());
                    }
                }
            }
        } finally {
            session.disconnect();
        }
    }
}

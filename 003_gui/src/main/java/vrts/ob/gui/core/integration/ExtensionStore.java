package vrts.ob.gui.core.integration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.lang.dom.UnicodeString;

/**
 * Downloads the jar file of an extension object (a VRTS_Extension object, whose "FileName"
 * property names the file on the server) through its container into a temporary file, reads
 * its manifest and creates the extension from its entry point.
 */
public class ExtensionStore
{
    /**
     * Download the extension's file and read its manifest.
     * @param extensionObject a VRTS_Extension object
     * @return what the manifest says of the extension
     * @throws Exception when the file cannot be downloaded or read
     */
    public ExtensionInfo getExtensionInfo(IData extensionObject) throws Exception
    {
        Property p = extensionObject.getProperty("FileName");
        IContainer c = extensionObject.getParentContainer();
        InputStream in = null;
        if (p != null && p.getValue() != null && c instanceof Database)
        {
            in = ((Database) c).getFileStream(new UnicodeString(p.getValue().toString()));
        }
        if (in == null)
        {
            throw new LoadExtensionException("No extension file for " + extensionObject.getId());
        }
        File file = File.createTempFile("obgui-extension", ".jar");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try
        {
            in.transferTo(out);
        }
        finally
        {
            out.close();
            in.close();
        }
        JarFile jar = new JarFile(file);
        try
        {
            Manifest m = jar.getManifest();
            if (m == null)
            {
                throw new LoadExtensionException("No manifest in " + p.getValue());
            }
            return new ExtensionInfo(m.getMainAttributes(), file);
        }
        finally
        {
            jar.close();
        }
    }

    /**
     * Create the extension of an extension object from its entry point, a class of the
     * downloaded jar file or of the program's own class path.
     * @param extensionObject a VRTS_Extension object
     * @return the extension, or null when the manifest names no entry point
     * @throws Exception when the extension cannot be downloaded or created
     */
    Object loadExtension(IData extensionObject) throws Exception
    {
        ExtensionInfo info = getExtensionInfo(extensionObject);
        String entryPoint = info.getExtensionEntryPoint();
        if (entryPoint == null)
            return null;
        ClassLoader loader = new URLClassLoader(new URL[] { info.getFile().toURI().toURL() },
                                                getClass().getClassLoader());
        return loader.loadClass(entryPoint).getDeclaredConstructor().newInstance();
    }
}

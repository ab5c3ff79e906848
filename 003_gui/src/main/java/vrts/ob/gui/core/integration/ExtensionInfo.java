package vrts.ob.gui.core.integration;

import java.io.File;
import java.util.jar.Attributes;

/**
 * What the manifest of an extension's jar file says of the extension. The main attributes read
 * are the constants below; a missing attribute gives null.
 */
public class ExtensionInfo
{
    /** Manifest attribute: the class the extension is created from. */
    public static final String ENTRY_POINT = "Extension-Entry-Point";
    /** Manifest attribute: the name of the extension. */
    public static final String NAME = "Extension-Name";
    /** Manifest attribute: the version of the extension. */
    public static final String VERSION = "Extension-Version";
    /** Manifest attribute: what the extension does. */
    public static final String DESCRIPTION = "Extension-Description";
    /** Manifest attribute: the Java version the extension needs. */
    public static final String JAVA_VERSION = "Java-Version";
    /** Manifest attribute: the version of this program the extension needs. */
    public static final String OBGUI_VERSION = "OBGUI-Version";

    private Attributes m_attributes;
    private File m_file;

    /**
     * @param attributes the main attributes of the manifest
     * @param file the local copy of the jar file
     */
    ExtensionInfo(Attributes attributes, File file)
    {
        m_attributes = attributes;
        m_file = file;
    }

    /**
     * @return the local copy of the jar file
     */
    File getFile()
    {
        return m_file;
    }

    /**
     * @return the class the extension is created from, or null when it has none
     */
    public String getExtensionEntryPoint()
    {
        return m_attributes.getValue(ENTRY_POINT);
    }

    /**
     * @return the name of the extension
     */
    public String getExtensionName()
    {
        return m_attributes.getValue(NAME);
    }

    /**
     * @return the version of the extension
     */
    public String getExtensionVersion()
    {
        return m_attributes.getValue(VERSION);
    }

    /**
     * @return what the extension does
     */
    public String getExtensionDescription()
    {
        return m_attributes.getValue(DESCRIPTION);
    }

    /**
     * @return the Java version the extension needs
     */
    public String getJavaVersion()
    {
        return m_attributes.getValue(JAVA_VERSION);
    }

    /**
     * @return the version of this program the extension needs
     */
    public String getOBGUIVersion()
    {
        return m_attributes.getValue(OBGUI_VERSION);
    }
}

package vrts.ob.ci.dom;

import vrts.ob.ci.lang.dom.VxObjID;

/**
 * A provider: the part of a server that owns objects and serves their interfaces.
 */
public abstract class Provider {
    private IContainer m_parentContainer;
    private VxObjID m_id;
    private String m_name;
    private String m_extensionId;
    private String m_messageCatalogId;

    public Provider() {
    }

    /**
     * @param parentDatabase the database the provider belongs to
     */
    public Provider(Database parentDatabase) {
        m_parentContainer = parentDatabase;
    }

    public IContainer getParentContainer() {
        return m_parentContainer;
    }

    public void setParentContainer(IContainer parentContainer) {
        m_parentContainer = parentContainer;
    }

    public VxObjID getId() {
        return m_id;
    }

    public void setId(VxObjID id) {
        m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    /**
     * @return the id of the client extension that goes with this provider
     */
    public String getExtensionId() {
        return m_extensionId;
    }

    protected void setExtensionId(String extensionId) {
        m_extensionId = extensionId;
    }

    /**
     * @return the id of the provider's message catalog
     */
    public String getMessageCatalogId() {
        return m_messageCatalogId;
    }

    protected void setMessageCatalogId(String messageCatalogId) {
        m_messageCatalogId = messageCatalogId;
    }
}

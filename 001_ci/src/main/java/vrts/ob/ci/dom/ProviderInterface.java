package vrts.ob.ci.dom;

import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.VxObjID;

/**
 * An interface an object supports, with the id of the provider that serves it. Two of them are
 * equal when their interface ids are, whatever the provider.
 */
public class ProviderInterface {
    private GUID m_interfaceId;
    private VxObjID m_providerId;

    public ProviderInterface(GUID interfaceId, VxObjID providerId) {
        m_interfaceId = interfaceId;
        m_providerId = providerId;
    }

    public GUID getInterfaceId() {
        return m_interfaceId;
    }

    public VxObjID getProviderId() {
        return m_providerId;
    }

    public boolean equals(Object o) {
        return (o instanceof ProviderInterface)
            && m_interfaceId.equals(((ProviderInterface) o).m_interfaceId);
    }

    public int hashCode() {
        return m_interfaceId.hashCode();
    }

    public String toString() {
        return m_interfaceId + " (provider " + m_providerId + ")";
    }
}

package vrts.ob.ci.dom;

import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;

/**
 * The reply to an operation dispatched on an object: its result code, the provider that ran it,
 * the resulting properties and, for an asynchronous operation, the task id.
 */
public class OperationResponse {
    private Database m_parentDatabase;
    private Uint32 m_result;
    private VxObjID m_providerId;
    private PropertySet m_propertySet;
    private VxObjID m_taskId;

    public OperationResponse() {
    }

    /**
     * @param parentDatabase the database whose providers getProvider looks in
     */
    public OperationResponse(Database parentDatabase) {
        m_parentDatabase = parentDatabase;
    }

    public Uint32 getResult() {
        return m_result;
    }

    protected void setResult(Uint32 result) {
        m_result = result;
    }

    /**
     * @return true if the result code is 0
     */
    public boolean isOperationSuccess() {
        return m_result != null && m_result.longValue() == 0L;
    }

    /**
     * @return the provider that ran the operation, or null if the database does not know it
     */
    public Provider getProvider() {
        if (m_parentDatabase == null || m_providerId == null) {
            return null;
        }
        return m_parentDatabase.getProviderById(m_providerId);
    }

    protected void setProviderId(VxObjID providerId) {
        m_providerId = providerId;
    }

    public PropertySet getPropertySet() {
        return m_propertySet;
    }

    protected void setPropertySet(PropertySet propertySet) {
        m_propertySet = propertySet;
    }

    public VxObjID getTaskId() {
        return m_taskId;
    }

    protected void setTaskId(VxObjID taskId) {
        m_taskId = taskId;
    }
}

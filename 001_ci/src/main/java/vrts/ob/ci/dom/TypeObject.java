package vrts.ob.ci.dom;

import java.util.Vector;

/**
 * An object type of a database: its name, flags and place in the type hierarchy.
 */
public abstract class TypeObject {
    private String m_typeName;
    private long m_flags;
    private boolean m_preFetched;
    private Database m_parentDatabase;
    private Vector m_superTypeNames;
    private Vector m_superTypeObjects;
    private Vector m_derivedTypeObjects;

    protected TypeObject() {
    }

    public String getTypeName() {
        return m_typeName;
    }

    protected void setTypeName(String typeName) {
        m_typeName = typeName;
    }

    /**
     * @return the type flags; 0x1 and 0x2 keep the type out of type lists
     */
    public long getFlags() {
        return m_flags;
    }

    protected void setFlags(long flags) {
        m_flags = flags;
    }

    /**
     * @return true once the objects of this type are held by the database
     */
    public boolean isPreFetched() {
        return m_preFetched;
    }

    protected void setPreFetched() {
        m_preFetched = true;
    }

    protected Database getParentDatabase() {
        return m_parentDatabase;
    }

    public void setParentDatabase(Database parentDatabase) {
        m_parentDatabase = parentDatabase;
    }

    /**
     * @return the names of the types this type derives from
     */
    public Vector getSuperTypeNames() {
        return m_superTypeNames;
    }

    protected void setSuperTypeNames(Vector superTypeNames) {
        m_superTypeNames = superTypeNames;
    }

    /**
     * @return the TypeObjects this type derives from
     */
    public Vector getSuperTypeObjects() {
        return m_superTypeObjects;
    }

    protected void setSuperTypeObjects(Vector superTypeObjects) {
        m_superTypeObjects = superTypeObjects;
    }

    /**
     * @return the TypeObjects that derive from this type
     */
    public Vector getDerivedTypeObjects() {
        return m_derivedTypeObjects;
    }

    protected void setDerivedTypeObjects(Vector derivedTypeObjects) {
        m_derivedTypeObjects = derivedTypeObjects;
    }
}

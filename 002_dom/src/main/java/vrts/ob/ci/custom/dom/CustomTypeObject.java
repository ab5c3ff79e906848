package vrts.ob.ci.custom.dom;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import vrts.ob.ci.custom.utils.CustomLock;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.ProviderInterface;
import vrts.ob.ci.dom.TypeObject;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.XError;

/**
 * Defines the TYPE of the object This could be a user defined type like
 * Application, File system etc. It is used to categorize the log types or
 * object collections in the user class These could be related to some object
 * params too.
 *
 *@see vrts.ob.ci.dom.TypeObject
 */

public class CustomTypeObject extends TypeObject {
    /**
     * Cache marker meaning "known not to be this type". It is compared by reference only.
     */
    private final Object OBJECT_NOT_ISA = "";
    private PropertySet  m_data;             // data associated with a type.
    private Vector       m_superTypeObjects; // vector of super types.
    private Vector       m_derivedTypeObjects;
    private Vector       m_superTypes;       // cached names of super type objects.
    private Vector       m_derivedTypes;
    private Vector       m_interfaces;
    private Vector       m_dataObjects;      // data objects of this type.
    // type name -> matching type object, or OBJECT_NOT_ISA if not a super type.
    private HashMap      m_isAMap;

    /**
     * Build the objects needed by this TypeObject from the classification
     */
    protected Vector buildObjects(){
        Vector         retVal = null;
        CustomNode         n;
        CustomTypeObject   t;
        // Nested lock calls here and in the recursive calls require CustomLock to let the holding
        // thread lock again.
        CustomLock.lock();
        if(m_dataObjects != null) // get the data objects that came with the provider.
            retVal = (Vector)m_dataObjects.clone();
        else
            retVal = new Vector();

        if(Debug.debug) Debug.write(this,getTypeName() + ": Collecting the objects.");
        // get all the nodes that are associated with this particular type
        // from the lower level.
        for(Enumeration e = m_derivedTypeObjects.elements();e.hasMoreElements();){
            t = (CustomTypeObject)e.nextElement();
            // Recurses down the derived types, so the hierarchy must be acyclic. Duplicates from
            // several paths are dropped, but duplicates already in this type's own list are kept.
            for(Enumeration en = t.buildObjects().elements();en.hasMoreElements();){
                n = (CustomNode)en.nextElement();
                if(!retVal.contains(n)) retVal.addElement(n);
            }
        }
        CustomLock.unLock();
        return retVal;
    }


    /**
     * Build the properties needed by this TypeObject from the classification
     * tree
     */
    protected PropertySet buildProperties(){
        PropertySet retVal = null;
        PropertySet set    = null;
        CustomLock.lock();
        if(m_data != null)
            retVal = (PropertySet)m_data.clone();
        else
            retVal = new PropertySet();

        if(Debug.debug) Debug.write(this,getTypeName() + ": Collecting the properties.");

        // Super types are merged from last to first, so the first super type is merged last. A
        // merge that throws is skipped and the rest continue.
        for(int i = m_superTypeObjects.size()-1;i>=0;i--){
            set = ((CustomTypeObject)m_superTypeObjects.elementAt(i)).buildProperties();
            try{
                retVal.merge(set);
            } catch(XError x){}
        }
        CustomLock.unLock();
        return retVal;
    }

    /**
     * Build the list of interfaces which will support the node, each of which
     * can uniquely identify the runtime characteristics.
     */
    protected Vector buildInterfaces(){
        Vector               retVal = null;
        CustomTypeObject         t;
        ProviderInterface    pi;
        CustomLock.lock();
        if(m_interfaces != null) // get the interfaces that came with the provider.
            retVal = (Vector)m_interfaces.clone();
        else
            retVal = new Vector();

        if(Debug.debug) Debug.write(this,getTypeName() + ": Collecting the interfaces.");

        // Own interfaces come first, then super types in order; only the first occurrence of an
        // equal interface is kept.
        for(int i = 0;i<m_superTypeObjects.size();i++){
            // add the interfaces of each super type that are not present yet.
            t = (CustomTypeObject)m_superTypeObjects.elementAt(i);
            for(Enumeration e = t.buildInterfaces().elements();e.hasMoreElements();){
                pi = (ProviderInterface)e.nextElement();
                if(!retVal.contains(pi)){
                    if(Debug.debug) Debug.write(this,"Using interface from " + t.getTypeName() + " In " + getTypeName());
                    retVal.addElement(pi);
                }
            }
        }
        CustomLock.unLock();
        return retVal;
    }

    // Establish the parent/child relationship between the derived types and the super types.

    protected void buildHierarchy(){
        CustomLock.lock();
        // Run only after the super types have been added. It links this type into each super
        // type's derived list, which buildObjects walks.
        for(Enumeration e = m_superTypeObjects.elements();e.hasMoreElements();){
            ((CustomTypeObject)e.nextElement()).addDerivedTypeObject(this);
        }
        if(Debug.debug) Debug.write(this,getTypeName() + " :Built the hierarchy.");
        CustomLock.unLock();
    }

    // Break the parent - child relationship.

    protected void breakHierarchy(){
        CustomLock.lock();
        for(Enumeration e = m_superTypeObjects.elements();e.hasMoreElements();){
            ((CustomTypeObject)e.nextElement()).removeDerivedTypeObject(this);
        }
        if(Debug.debug) Debug.write(this,getTypeName() + " :Broke the hierarchy.");
        CustomLock.unLock();
    }

    // add this to the derived type object list.

    protected void addDerivedTypeObject(CustomTypeObject child){
        if(child == null) return;
        CustomLock.lock();
        // contains uses equals, which compares type names, so a second object with the same name
        // is not added. The object and name vectors stay parallel.
        if(!m_derivedTypeObjects.contains(child)){
            m_derivedTypeObjects.addElement(child);
            m_derivedTypes.addElement(child.getTypeName());
        }
        if(Debug.debug) Debug.write(this,getTypeName() + " :Added the derived type.");
        CustomLock.unLock();
    }

    // add passed type to supertype

    protected void addSuperTypeObject(CustomTypeObject superType){
        if(superType == null) return;
        CustomLock.lock();
        if(!m_superTypeObjects.contains(superType)){
            m_superTypeObjects.addElement(superType);
            m_superTypes.addElement(superType.getTypeName());
        }
        if(Debug.debug) Debug.write(this,getTypeName() + " :Added the derived type.");
        CustomLock.unLock();
    }

    // delete this from the derived type object list.

    protected void removeDerivedTypeObject(CustomTypeObject child){
        if(child == null) return;
        CustomLock.lock();
        if(m_derivedTypeObjects.contains(child)){
            m_derivedTypeObjects.removeElement(child);
            // Removes the first entry with this name, keeping the name vector in step with the
            // object vector.
            m_derivedTypes.removeElement(child.getTypeName());
        }
        if(Debug.debug) Debug.write(this,getTypeName() + " :Deleted the derived type.");
        CustomLock.unLock();
    }

    /**
     * Constructor which will initialize the type Name
     */

    public CustomTypeObject(String typeName){
        // Type name is set first because later lookups and equality depend on it.
        setTypeName(typeName);
        m_dataObjects = new Vector();
        setPreFetched();
        m_superTypeObjects = new Vector();
        m_superTypes = new Vector();
        m_derivedTypeObjects = new Vector();
        m_derivedTypes = new Vector();
        m_isAMap = new HashMap();
        // Hierarchy lists live in this class's own fields; the base-class copies are cleared and
        // the getters here are overridden.
        super.setSuperTypeObjects(null);
        super.setSuperTypeNames(null);
        super.setDerivedTypeObjects(null);
    }

    public CustomTypeObject(){
        super();
        setTypeName("");
        m_dataObjects = new Vector();
        setPreFetched();
        m_superTypeObjects = new Vector();
        m_superTypes = new Vector();
        m_derivedTypeObjects = new Vector();
        m_derivedTypes = new Vector();
        m_isAMap = new HashMap();
        super.setSuperTypeObjects(null);
        super.setSuperTypeNames(null);
        super.setDerivedTypeObjects(null);
    }

    /**
     * Checks whether this type is the given type or derived from it.
     */

    public boolean isA(CustomTypeObject t){
        if(t == null) return false;
        Object o = null;
        CustomLock.lock();
        // Same name counts as the same type, matching equals.
        if(t.getTypeName().equals(getTypeName())){
            CustomLock.unLock();
            return true;
        }

        // Cached result keyed by type name: either the matching type object or OBJECT_NOT_ISA.
        o = m_isAMap.get(t.getTypeName());
        if(o != null){
            if(o == OBJECT_NOT_ISA){
                CustomLock.unLock();
                return false;
            }
            else if(o.equals(t)){
                CustomLock.unLock();
                return true;
            }
        }

        // Depth-first search through the super types; the result is cached either way.
        for(Enumeration e = m_superTypeObjects.elements();e.hasMoreElements();){
            if(((CustomTypeObject)e.nextElement()).isA(t)){
                m_isAMap.put(t.getTypeName(),t);
                CustomLock.unLock();
                return true;
            }
        }
        m_isAMap.put(t.getTypeName(),OBJECT_NOT_ISA);
        CustomLock.unLock();
        return false;
    }

    /**
     * interface implementation, get the properties.
     */

    public PropertySet getProperties(){
        PropertySet retVal = null;
        CustomLock.lock();
        retVal = buildProperties();
        CustomLock.unLock();
        return retVal;
    }
    /**
     * interface implementation, set the properties
     */

    protected void setProperties(PropertySet properties){
        CustomLock.lock();
        m_data = properties;
        CustomLock.unLock();
    }

    public Vector getSuperTypeNames(){
        // Returns a copy, or null only after setSuperTypeNames(null).
        if(m_superTypes != null)
            return (Vector)m_superTypes.clone();
        return null;
    }

    protected void setSuperTypeNames(Vector superTypes){
        // Stores the caller's vector itself, so later changes by the caller are seen here.
        m_superTypes = superTypes;
    }

    /**
     * Get the type objects that are super types of current objects
     */

    public Vector getSuperTypeObjects(){
        return (Vector)m_superTypeObjects.clone();
    }

    protected void setSuperTypeObjects(Vector superTypes){
        m_superTypeObjects = superTypes;
    }

    /**
     * Get the names of the types that are sub types of current objects
     */

    public Vector getDerivedTypeNames(){
        if(m_derivedTypes != null)
            return (Vector)m_derivedTypes.clone();
        return null;
    }

    /**
     * Get the type objects that are sub types of current objects
     */

    public Vector getDerivedTypeObjects(){
        return (Vector)m_derivedTypeObjects.clone();
    }

    protected void setDerivedTypeObjects(Vector derivedTypes){
        m_derivedTypeObjects = derivedTypes;
    }

    public Vector getInterfaces(){
        Vector retVal = null;
        CustomLock.lock();
        retVal = buildInterfaces();
        CustomLock.unLock();
        return retVal;
    }

    protected void setInterfaces(Vector interfaces){
        CustomLock.lock();
        m_interfaces = interfaces;
        CustomLock.unLock();
    }
    /**
     * Get the data objects of this type and of its sub types
     */

    public Vector getObjects(){
        Vector retVal = null;
        CustomLock.lock();
        retVal = buildObjects();
        CustomLock.unLock();
        return retVal;
    }

    protected void setObjects(Vector objects){
        CustomLock.lock();
        m_dataObjects = objects;
        CustomLock.unLock();
    }

    /**
     * Inserts the node.
     * @param n The object to be inserted.
     */

    public void insert(CustomNode n){
        if(n == null) return ;
        CustomLock.lock();
        // Only nodes whose type equals this type name are stored; other nodes are ignored.
        if(n.getType().equals(getTypeName()))
            m_dataObjects.addElement(n);
        CustomLock.unLock();
    }

    /**
     * Deletes the node.
     * @param n The object to be deleted.
     */

    public void delete(CustomNode n){
        if(n == null) return ;
        CustomLock.lock();
        // Removes the first equal node, and only if its type matches this type.
        if(n.getType().equals(getTypeName()))
            m_dataObjects.removeElement(n);
        CustomLock.unLock();
    }

    public boolean equals(Object t){
        if(t == null) return false;
        if(this == t) return true;
        // Equality is by type name alone, so Vector contains and removeElement treat same-named
        // types as one.
        if((t instanceof CustomTypeObject) && ((CustomTypeObject)t).getTypeName().equals(getTypeName())) return true;
        return false;
    }

}

package vrts.ob.ci.custom.dom;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import vrts.ob.ci.custom.utils.CustomLock;
import vrts.ob.ci.custom.utils.GUIDGenerator;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.XError;

/**
 * This class depicts the whole DOM structure and also provides some convenient methods allowing the users
 * of this DOM to create different objects in this DOM. From this object one can get all objects available in 
 * this DOM.
 */
public class CustomDatabase extends Database {

    /**
     * 2097152 is 2^21. That lies above the 16 client flag bits, so it never overlaps OBJECT_HIDDEN
     * (bit 0) or OBJECT_NON_DISPLAYABLE (bit 1).
     */
    protected static final long NONPERSISTENT_GROUP     = 2097152;// 0x200000
    protected static final long OBJECT_HIDDEN           = 0x00000001;
    protected static final long OBJECT_NON_DISPLAYABLE  = 0x00000002;
    protected static final long USER_FLAG_BASE          = 0x0000FFFF; /* Client flags are only bottom 16 bits */

    protected static final String SYSTEM_PROVIDER_NAME  = "system";
    protected static final String CUSTOM_TYPE_NAME      = "VRTS_CustomType";
    protected static final String GROUP_TYPE_NAME       = "VRTS_Group";
    protected static final String TYPEOBJECT_TYPE_NAME  = "VRTS_Type";
    protected static final String DATABASE_TYPE_NAME    = "VRTS_Database";
	
    /**
	 * Rescan interface, registered on the system group node.
	 */
	public static final String RESCAN_INTERFACE_GUID = "{e89e2fd0-07fb-11d2-a7c4-00a0c9249029}";

    /**	
	 * An interface that registers with the 'system' provider on the system group node.
	 */
	public static final String SYSTEM_INTERFACE_GUID = "{3A998F90-0AF5-11d4-ABB5-00C04F87C098}";

    /**
     * Type objects are keyed by type name and nodes by VxObjID. insert and delete keep both tables
     * and m_groupNodes in step.
     */
    private Hashtable m_hashedTypeObjects;
    private Hashtable m_hashedObjectsOnId;
    private Vector m_providers;
	private Vector m_groupNodes;

    //Variables and structures required for sending the events optimally
    private int  m_notificationSemaphore;
    //Queue of Notificaiton objects
    private Vector m_updateSequenceQueue;
    /**
     * When this is true, addToUpdateSequence merges notifications already queued for the same
     * object.
     */
    private boolean m_optimizeNotifications;
    
    //variable indicating if the database is invalid
    private boolean m_isInvalid;

    /**
     * Default constructor for CustomDatabase.
     */
    public CustomDatabase() throws XError {
        super("");
        // With this constructor the server name is empty, so the system group node's Name ends up
        // as an empty string.
        setServerName("");
        
        // The collections are created before startup() because startup inserts types, the system
        // provider and the system group into them. m_notificationSemaphore relies on the Java
        // default of 0.
        m_hashedTypeObjects = new Hashtable();
        m_hashedObjectsOnId = new Hashtable();
        m_providers = new Vector();
        m_updateSequenceQueue = new Vector();
        m_optimizeNotifications = true;
		m_groupNodes = new Vector();
        m_isInvalid = false;
        
        startup();
    }

    /**
     * This constructor takes an argument as ServerName.
     * @param serverName Name of the server.
     */
    public CustomDatabase(String serverName) throws XError {
        super("");
        setServerName(serverName);
        
        m_hashedTypeObjects = new Hashtable();
        m_hashedObjectsOnId = new Hashtable();
        m_providers = new Vector();
		m_groupNodes = new Vector();
        m_updateSequenceQueue = new Vector();
        m_optimizeNotifications = true;
        m_isInvalid = false;
        
        startup();
    }

    /**
     * This method initializes the CustomDatabase instance.
     */
    protected void initialize() {
        // This resets the collections and the notification counter and drops any queued
        // notifications. m_isInvalid and m_optimizeNotifications are left as they were.
        m_hashedTypeObjects = new Hashtable();
        m_hashedObjectsOnId = new Hashtable();
        m_providers = new Vector();
		m_groupNodes = new Vector();
        m_updateSequenceQueue = new Vector();
        m_notificationSemaphore = 0;
    }

    /**
     * This method does whatever initialization is required for the database object 
     * 1. Creation of the base type objects.
     * 2. Creation of the system provider and its group node.
     */
    protected void startup() throws XError {
        try {
            
            //Creation of Root Object which all type objects inherit from
            // Create a Type Object for VRTS Object,typeName
            CustomTypeObject customTypeObject = null;
            
            CIObjectFactory factory = CIObjectFactory.getInstance();
            // VRTS_Object is the root type. Its Name and State defaults are inherited through the
            // type hierarchy.
            customTypeObject = createCustomTypeObject("VRTS_Object");

	    //Adding in 2 default properties, one for name and one for state
            //for every object.
            PropertySet ps = customTypeObject.getProperties();
            ps.merge(new Property(7,0L,"Name",
                                  new UnicodeString("NONAME"))); 
            ps.merge(new Property(3,0L,
                                  "State", new Uint32(0)));
            //insert the this custom type object into the repository
            insert(customTypeObject); 

            //Creating a CustomTypeObject for Type VRTS_Type
            Vector typeNames = new Vector();
            // The order of the inserts below matters. VRTS_Object must be registered before the
            // types that name it as a super type, or their hierarchy is built without it.
            typeNames.addElement("VRTS_Object");
            customTypeObject = createCustomTypeObject(TYPEOBJECT_TYPE_NAME);
            
            // Each type gets its own copy, because typeNames is cleared and reused for the
            // VRTS_Group subtypes.
            customTypeObject.setSuperTypeNames((Vector) typeNames.clone());
            insert(customTypeObject); 

            //Creating a CustomTypeObject for Type VRTS_Database
            customTypeObject = createCustomTypeObject(DATABASE_TYPE_NAME);
            customTypeObject.setSuperTypeNames((Vector) typeNames.clone());
            insert(customTypeObject); 
            
            //Creating a CustomTypeObject for Type VRTS_Provider
            customTypeObject = createCustomTypeObject("VRTS_Provider");
            customTypeObject.setSuperTypeNames((Vector) typeNames.clone());
            insert(customTypeObject); 
	    
	    //Creating a CustomTypeObject for Type VRTS_CustomType
            customTypeObject = createCustomTypeObject(CUSTOM_TYPE_NAME);
            customTypeObject.setSuperTypeNames((Vector) typeNames.clone());
            insert(customTypeObject); 

            //Creating a CustomTypeObject for Type VRTS_Group
            customTypeObject = createCustomTypeObject(GROUP_TYPE_NAME);
            customTypeObject.setSuperTypeNames((Vector) typeNames.clone());
            insert(customTypeObject); 

            // VRTS_Group was inserted above, so the two group types below can resolve it as their
            // super type.
            typeNames.clear();
            typeNames.addElement(GROUP_TYPE_NAME);
            
            customTypeObject = createCustomTypeObject("VRTS_SystemGroup");
            customTypeObject.setSuperTypeNames((Vector) typeNames.clone());
            insert(customTypeObject); 

            customTypeObject = createCustomTypeObject("VRTS_GenericGroup");
            customTypeObject.setSuperTypeNames((Vector) typeNames.clone());
            insert(customTypeObject); 
	    
            //Create a CustomProvider Object
            CustomProvider systemProvider = null;
            Class providerClass = null;
                        
            // The provider class comes from the factory and must have a public constructor taking
            // a CustomDatabase.
            providerClass = factory.getClassForType(CustomDOMConstants.CUSTOM_PROVIDER_OBJECT);
            
            Constructor providerConstructor = providerClass.getConstructor(
                                                  new Class[]
                                                  {
                                                      CustomDatabase.class 
                                                  });
                                      
            systemProvider = (CustomProvider) providerConstructor.newInstance(
                                                       new Object[] 
                                                       {
                                                           this
                                                       });

            systemProvider.setName(SYSTEM_PROVIDER_NAME);
            
            // The id is set before addProvider because handleCreateObject looks the provider up by
            // id.
            systemProvider.setId(getNextId());
            
            // The provider must be registered before createObject below, which rejects providers
            // not found in m_providers.
            addProvider(systemProvider );
            
            //Creation of Group Node for the system provider
            CustomNode groupNode = (CustomNode)createObject("VRTS_SystemGroup",
                                                          systemProvider);

            // Both interfaces are registered under the system provider's id on the system group
            // node.
            groupNode.registerInterface(
                          new GUID(RESCAN_INTERFACE_GUID), 
                          systemProvider.getId() );
			 
            groupNode.registerInterface(
                          new GUID(SYSTEM_INTERFACE_GUID), 
                          systemProvider.getId() );

            System.out.println("Server Name is :"+getServerName());
            // Set the name of the group node to the server name
            groupNode.setProperty(new Property
                                  (7,0L, 
                                   "Name",new UnicodeString(getServerName())));        
		 
        } catch (Exception e) {
            e.printStackTrace(); 
            if (Debug.debug) {
                Debug.write(this, "CustomDatabase startup failed.");
            }

            // Any failure, including reflection errors, is rethrown as one XError with the cause
            // attached.
            throw new XError(-805306369, false, e);
        }
    }
    
    /**
     * This method creates a CustomTypeObject with the type name as
     * the parameter.
     * @return created CustomTypeObject.
     */
    private CustomTypeObject createCustomTypeObject(String typeName) 
                              throws Exception {
        Class typeObjectClass = null;

        CIObjectFactory factory = CIObjectFactory.getInstance();
        
        // The type object class comes from the factory and must have a public constructor taking
        // the type name.
        typeObjectClass = factory.getClassForType(CustomDOMConstants.CUSTOM_TYPE_OBJECT);
                
        Constructor typeObjectConstructor = typeObjectClass.getConstructor(
                                                new Class[]
                                                {
                                                    String.class 
                                                });
                                      
        return (CustomTypeObject) typeObjectConstructor.newInstance(
                                                           new Object[] 
                                                           {
                                                               typeName 
                                                           });
    }

    /**
     * This method creates a Group Node with the specified name.
     * A group is a collection of virtual objects of which
     * a user tries to be interested.
     * @param name Name of the group.
     * @param types Vector of Type names related to the group.
     * @return IData DOM object.
     */    
    public IData createGroupNode(UnicodeString name, Vector types )
                 throws XError {
        CustomNode groupNode = null;

        // check the arguments
        if(name == null || types == null || types.size() == 0) {
            if (Debug.debug){
                Debug.write(this,"Invalid argument while creating group node.");
            }
            throw new XError(-805306370, false);
        }
        if(validateTypesForGroupNode(types) != true) {
            if (Debug.debug){
                Debug.write(this,
                            "Invalid types given while creating group node.");
            }
            throw new XError(-805371802, false);
        }

        // check if the group node is already created
        groupNode = (CustomNode)getGroupNode(name);
        // Group names are unique: a second group with the same Name value is refused.
        if(groupNode != null) {
            if (Debug.debug){
                Debug.write(this,"Group: " + name +
                            "is already created.");
            }
            throw new XError(
                             -805371807, false);
        }        
        
        /* Lock this DOM */
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"createGroupNode: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        //start update sequence
        updateSequenceStart();
        //call the internal function (protected) to create the group node
        //with the default flags.
        try {
            // By default the group node is non persistent
            long flags = NONPERSISTENT_GROUP ;
            getProviderByName(CustomDatabase.SYSTEM_PROVIDER_NAME);
            // Groups made here always get exactly NONPERSISTENT_GROUP as their flags.
            groupNode = handleCreateGroupNode(name, types,flags);
                        
        }catch(XError xe) {
            // Every failure path ends the update sequence and unlocks before rethrowing, so the
            // counter and the lock stay balanced.
            updateSequenceEnd(false);
            CustomLock.unLock();
            //we just want to rethrow the error after cleanup
            //so don't log it
            throw xe;
            
        } catch (Exception e) {
            updateSequenceEnd(false);
            CustomLock.unLock();            
            //wrap any other failure
            throw new XError(-805371805, false, e);
        }
        
        //end update sequence
        updateSequenceEnd(false);
        //unlock the dom
        CustomLock.unLock();

        return groupNode;
    }

    /**
     * This method creates a Group Node with the specified name and flags.
     * A group is a collection of virtual objects of which
     * a user tries to be interested.
     * @param name Name of the group.
     * @param types Vector of Type names related to the group.
     * @param flags Flags related to the group node.
     * @return IData DOM object.
     */    
    public IData createGroupNodeEx(UnicodeString name, Vector types,
                                   long flags) throws XError {
        CustomNode groupNode = null;

        // check the arguments
        if(name == null || types == null || types.size() == 0) {
            if (Debug.debug){
                Debug.write(this,"Invalid argument while creating group node.");
            }
            throw new XError(-805306370, false);
        }
        if(validateTypesForGroupNode(types) != true) {
            if (Debug.debug){
                Debug.write(this,
                            "Invalid types given while creating group node.");
            }
            throw new XError(-805371802, false);
        }

        // check if the group node is already created
        groupNode = (CustomNode)getGroupNode(name);
        if(groupNode != null) {
            if (Debug.debug){
                Debug.write(this,"Group: " + name +
                            "is already created.");
            }
            throw new XError(-805371807, false);
        }
        // Check for correct flags
        if(((flags & USER_FLAG_BASE) & OBJECT_HIDDEN) == 0 &&
           ((flags & USER_FLAG_BASE) & OBJECT_NON_DISPLAYABLE) == 0 &&
           flags != 0 ) {
            // This is reached when flags is nonzero but has neither OBJECT_HIDDEN nor
            // OBJECT_NON_DISPLAYABLE in its low 16 bits. Example: 0x200000 alone is rejected,
            // because NONPERSISTENT_GROUP is only added further down, while 0x200001 passes. The
            // lock is not yet held, so no unLock is needed.
            throw new XError(-805306370, false);
        }
        
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"createGroupNodeEx: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        
        
        //start update sequence
        updateSequenceStart();
        try {
            // group nodes are always made non persistent
            long groupFlags = flags | NONPERSISTENT_GROUP;   
            getProviderByName(CustomDatabase.SYSTEM_PROVIDER_NAME);
            // groupFlags always includes NONPERSISTENT_GROUP, whatever the caller passed.
            groupNode = handleCreateGroupNode(name, types,groupFlags);
        }catch(XError xe) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //we just want to rethrow the error after cleanup
            //so don't log it
            throw xe;
        } catch (Exception e) {
            updateSequenceEnd(false); 
            CustomLock.unLock();
            //wrap any other failure
            throw new XError(-805371805, false);
        }
        updateSequenceEnd(false);
        CustomLock.unLock();
        return groupNode;   
    }

	
	
       
    /**
     * This method returns the group node with the specified name.
     * @param name Name of the group.
     * @return IData DOM object.
     */    
    public IData getGroupNode(UnicodeString name) {
        CustomNode groupNode = null;
        
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getGroupNode: Database is invalid.");
            }
            CustomLock.unLock();
            return null;
        }       
        try {
            // Traverse through the vector of group nodes and get one 
            // with the required name
            Enumeration groupNodes = m_groupNodes.elements();

            while (groupNodes.hasMoreElements()) {
                Property nameProperty = null;
               
                groupNode = (CustomNode)
                    groupNodes.nextElement();
                
                 // Get the 'Name' property and compare it
                nameProperty = groupNode.getProperty("Name");
                
                // The first group whose Name value equals name wins. Groups with no Name property
                // are skipped.
                if((nameProperty != null) &&
                   (nameProperty.getValue()).equals(name))
                    break;
                else
                    groupNode = null;
            }

        } catch (Exception e) {
            // Any failure during the scan gives null, the same result as not found.
            groupNode = null;
            if (Debug.debug){
                Debug.write(this,"Failed to get group node.");
            }
        }
        CustomLock.unLock();
        return groupNode;
    }

    /**
     * This method returns all groups with given type and flags
     * @param typeName Name of type
     * @param flags group flags
     * @return IData objects
     */
    public Vector getAllGroupNodes(String typeName,long flags) {
        
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getAllGroupNodes: Database is invalid.");
            }
            CustomLock.unLock();
            // When the database is invalid this returns null, not an empty Vector.
            return null;
        }

        Vector result = new Vector();
        try {
            Enumeration groupNodes = m_groupNodes.elements();

            while (groupNodes.hasMoreElements()) {
                CustomNode groupNode = null;
                
                // When flags is nonzero, a group is kept only if it has every bit of flags.
                // Example: flags 0x200001 matches a group with 0x200003 but not one with 0x200000.
                groupNode = (CustomNode)groupNodes.nextElement();
		
                //If flags does not match skip this node
                if(flags!=0 && ((groupNode.getFlags() & flags) != flags)) continue;

                Vector contained = groupNode.getContainedTypes();
                //Now if this group contains the type we are looking
                //add it to the result vector
                Enumeration ctypes = contained.elements();
                while(ctypes.hasMoreElements()) {
                    String type = (String) ctypes.nextElement();
                    if(typeIsA(typeName,type) == true) {
                        result.addElement(groupNode);
                        // The group is added at most once, even if several contained types match.
                        break;
                    }
                }
            }
        } catch(Exception e) {
            if(Debug.debug) {
                Debug.write(this,"Failed to get all group nodes for given type and flags.");
            }
        }
        CustomLock.unLock();
        return result;
    }
    



    /**
     * This method deletes the group node with the specified name.
     * @param name Name of the group.
     * @return IData DOM object.
     */    
    public IData deleteGroupNode(UnicodeString name) throws XError {
        CustomNode groupNode = null;

        // check the arguments
        if(name == null) {
            if (Debug.debug){
                Debug.write(this,"Invalid argument while creating group node.");
            }
            throw new XError(-805306370, false);
        }

	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"deleteGroupNode: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }

        
        // First get the Group node using the getGroupNode function
        groupNode = (CustomNode)getGroupNode(name);

        // getGroupNode took the lock again while it was already held here, so the lock is taken
        // nested.
        if(groupNode == null) {
            if (Debug.debug){
                Debug.write(this,"Group: " + name +
                            "is not present");
            }
            CustomLock.unLock();
            throw new XError(-805371803, false);
        }
        //start update sequence
        updateSequenceStart();
        // The properties are captured before delete() so the delete notification can still carry
        // them.
        try {        
            //Get all properties of this group node
            PropertySet properties = groupNode.getProperties();
            //Now Delete the group node
            delete(groupNode);
            //notify
            Vector data = new Vector(1);
            data.addElement(properties);
            notifyToClients("event.vrts.dom.object.*.object.delete",
                            groupNode,data);
        }catch(XError xe) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //we just want to rethrow the error after cleanup
            //so don't log it
            throw xe;
        } catch (Exception e) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //wrap any other failure
            throw new XError(-805371804, false, e);
        }
        updateSequenceEnd(false);
        CustomLock.unLock();
        return groupNode;
    }


    /** 
     * This method is used to validate if the types are good
     *  to be added to a group node.
     * @param types Vector of types.
     */
    protected boolean validateTypesForGroupNode(Vector types) {
        //types vector is valid only if it doesnt
        // 1. Contain empty vector of types
        // 2. Contain the following types
        //    VRTS_Object 
        //    VRTS_Group
        //    VRTS_Type
        //    VRTS_Database
        //    VRTS_Provider
        //    VRTS_SystemGroup
        //    VRTS_GenericGroup
        //    VRTS_Extension
        if(types == null || types.size() == 0) return false;
        // Names are compared exactly, so only these literal strings are refused.
        if(types.contains("VRTS_Object")) return false;
        if(types.contains("VRTS_Group")) return false;
        if(types.contains("VRTS_Type")) return false;
        if(types.contains("VRTS_Database")) return false;
        if(types.contains("VRTS_Provider")) return false;
        if(types.contains("VRTS_SystemGroup")) return false;
        if(types.contains("VRTS_GenericGroup")) return false;
        if(types.contains("VRTS_Extension")) return false;
        return true;
    }


    /**
     * This method creates a virtual object of the specified type
     * in the DOM. One can specify the provider to which this
     * object corresponds and thus to which this object is created.
     * @param typeName Name of the type.
     * @param provider OAM provider for whom this object is created.
     * @return Reference to the IData object.     
     */
    public IData createObject( String typeName,
                               Provider provider ) throws XError {
        CustomNode object = null;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"createObject: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        
        //start update sequence
        updateSequenceStart();
        
        //creates a Custom Node Object to which this 
        // CustomTypeObject Object corresponds.
        try {
            // Objects created through createObject always get flags 0.
            object = handleCreateObject(typeName,provider,0);
        }catch(XError xe) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //we just want to rethrow the error after cleanup
            //so don't log it
            throw xe;
        } catch (Exception e) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //wrap any other failure
            throw new XError(-805371805, false);
        }
                
        //end update sequence
        updateSequenceEnd(false);
        CustomLock.unLock();
        return object;
    }

    /**
     * This method does the actual object creation done for
     * both createObject and createObjectEx
     */
     protected CustomNode handleCreateObject(String typeName, 
                                            Provider provider,long flags)
                                             throws XError {

        if (typeName == null || typeName.length() == 0 || provider == null) {
            throw new XError(-805306370, false);
	} 

        
        // XXX - Need to raise error if the object already exists
        CustomTypeObject typeObject = null;
        // Only registered type names can be instantiated.
        typeObject = getCustomTypeObject(typeName);

        // If the type is not there then throw an XError: 	CI_E_DB_BADTYPE
        if( typeObject == null) {
            if (Debug.debug){
                Debug.write(this,"Specified type does not exist.");
            }
            throw new XError(-805371789, false);
        }

        // Check whether the Provider exists
        if (getProviderById(provider.getId()) == null) {
            if (Debug.debug){
                Debug.write(this,"Specified provider does not exist.");
            }
            throw new XError(-805371800, false);
        }

        CustomNode object = null;
        Class nodeClass = null;
        
        try {
            CIObjectFactory factory = CIObjectFactory.getInstance();
            
            nodeClass = factory.getClassForType(CustomDOMConstants.CUSTOM_OBJECT);

            // The node class needs a public no-argument constructor.
            Constructor nodeConstructor = nodeClass.getConstructor(new Class[0]);
                
            object = (CustomNode) nodeConstructor.newInstance(
                                         new Object[] {});

            /* ALL objects belong to the database for the moment */
            object.setParentContainer(this);
                
            // generate an ID for this object usign the guidGenerator
            object.setID(getNextId());
            
            object.setType(typeName);
            object.setFlags(flags);
            object.setCreatorProvider((CustomProvider)provider);
        } catch (Exception e) {
            e.printStackTrace();
            if (Debug.debug){
                Debug.write(this,"Creation of client side object failed");
            }
            throw new XError(-805371805, false);
        }
            
        // The type object's properties are merged in first, then Name defaults to "NONAME" and
        // State to 0.
        PropertySet ps = object.getProperties();
        ps.merge(typeObject.getProperties());
            
        //Adding in 2 default properties, one for name and one for state
        //for every object.
        ps.merge(new Property(7,0L, 
                              "Name",new UnicodeString("NONAME"))); 
        ps.merge(new Property(3,0L,
                              "State", new Uint32(0)));
        //insert it into the this DB
        insert(object); 

        //notify addition of new object
        Vector data = new Vector();
         // A failed add notification is only logged; the object stays inserted.
         try {             
             notifyToClients("event.vrts.dom.object.*.object.add",
                             object,data);
        } catch(Exception e) {
           if (Debug.debug){
                Debug.write(this,"Unable to notify Clients on object add");
           }
        }
        // The new object becomes a child of every group whose contained types include its type or
        // a super type of it, since typeIsA(typeName, containedType) is tested. Flags 0 turns off
        // the group flag filter.
        Vector groupNodes = null;
	//To include the newly created object into all group nodes with 
	//the same type as the object.
        groupNodes = getAllGroupNodes(typeName,0);
        if(Debug.debug) {
            Debug.write(this,"Parent groups for new client side objects: " + groupNodes);
        }
        Enumeration gnodes = groupNodes.elements();
        while(gnodes.hasMoreElements()) {
            CustomNode groupNode = (CustomNode) gnodes.nextElement();
            if(Debug.debug) {
                Debug.write(this,"Adding newly created object as child of group node " +
                            groupNode.getId());
            }
            object.addParent(groupNode.getId());
        }
	//Finally return the object created
	return object;
    }
    
    /**
     * This method does the actual group node creation done for
     * both createGroupNode and createGroupNodeEx
     */
    protected CustomNode handleCreateGroupNode(UnicodeString name, Vector types,long flags)
                                             throws XError {

	//if name or types are null then throw invalidarg
	if(types == null || name == null) {
            throw new XError(-805306370, false);
	} 

        
        // XXX - Need to raise error if the object already exists
        CustomTypeObject typeObject = null;
	// A group node is always of type VRTS_GenericGroup. The caller's types are stored only as the
	// group's contained types.
	String typeName = "VRTS_GenericGroup";

        typeObject = getCustomTypeObject(typeName);

        // If the type is not there then throw an XError: 	CI_E_DB_BADTYPE
        if( typeObject == null) {
            if (Debug.debug){
                Debug.write(this,"Specified type does not exist.");
            }
            throw new XError(-805371789, false);
        }

        // Get the system provider
	Provider provider = getProviderByName(CustomDatabase.SYSTEM_PROVIDER_NAME);

        CustomNode object = null;
        Class nodeClass = null;
        
        try {
            CIObjectFactory factory = CIObjectFactory.getInstance();
            
            nodeClass = factory.getClassForType(CustomDOMConstants.CUSTOM_OBJECT);

            Constructor nodeConstructor = nodeClass.getConstructor(new Class[0]);
                
            object = (CustomNode) nodeConstructor.newInstance(
                                         new Object[] {});

            /* ALL objects belong to the database for the moment */
            object.setParentContainer(this);
                
            // generate an ID for this object usign the guidGenerator
            object.setID(getNextId());

            
            object.setType(typeName);
            object.setFlags(flags);
            object.setCreatorProvider((CustomProvider)provider);
        } catch (Exception e) {
            e.printStackTrace();
            if (Debug.debug){
                Debug.write(this,"Creation of client side object failed");
            }
            throw new XError(-805371805, false);
        }
            
        PropertySet ps = object.getProperties();
        ps.merge(typeObject.getProperties());
            
        //Adding in 2 default properties, one for name and one for state
        //for every object.
        ps.merge(new Property(7, 0L, "Name",name)); 
        // The Name property carries the caller's name, which getGroupNode later matches.
        ps.merge(new Property(3,0L,
                              "State", new Uint32(0)));
	//Setting the types for the group
	object.setContainedTypes(types);
        // Every contained type must exist before the group is inserted (CI_E_DB_BADTYPE).
        if(getTypeObjects(types).size() != types.size()) throw new XError(-805371789, false);
        //insert it into the this DB
        insert(object); 

        //notify addition of new object
        Vector data = new Vector();
         try {             
             notifyToClients("event.vrts.dom.object.*.object.add",
                             object,data);
        } catch(Exception e) {
           if (Debug.debug){
                Debug.write(this,"Unable to notify Clients on object add");
           }
        }
        
        //Add all the objects that are there
        Enumeration enumTypes = types.elements();
	// Every existing object of each contained type becomes a child of the new group.
	// getObjects(String) special-cases VRTS_Provider and VRTS_Type; validateTypesForGroupNode
	// keeps both names out for groups made through the public methods.
	while(enumTypes.hasMoreElements()) {
	    String type = (String) enumTypes.nextElement();
	    Vector objects = getObjects(type);
	    Enumeration enumObjects = objects.elements();
	    while(enumObjects.hasMoreElements()) {
		CustomNode member = (CustomNode) enumObjects.nextElement();
		object.addChild(member.getId());
	    }
	}
	
	
        // The group itself is linked under groups that contain its type, in the same way as
        // handleCreateObject.
        Vector groupNodes = null;
	//To include the newly created object into all group nodes with 
	//the same type as the object.
        groupNodes = getAllGroupNodes(typeName,0);
        if(Debug.debug) {
            Debug.write(this,"Parent groups for new client side objects: " + groupNodes);
        }
        Enumeration gnodes = groupNodes.elements();
        while(gnodes.hasMoreElements()) {
            CustomNode groupNode = (CustomNode) gnodes.nextElement();
            if(Debug.debug) {
                Debug.write(this,"Adding newly created object as child of group node " +
                            groupNode.getId());
            }
            object.addParent(groupNode.getId());
        }

	//Finally return the object created
	return object;
    }

    
    /**
     * This is a variation of the createObject method which provides
     * for specification of flags when creating the virtual object
     * @param typeName Name of the type.
     * @param provider OAM provider for whom this object is created.
     * @param flags Flags.
     * @return Reference to the IData object.
     */
    public IData createObjectEx( String typeName,
                                 Provider provider,
                                 long flags ) throws XError {
        CustomNode object = null;

	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"createObjectEx: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        // Check for correct flags
        if(((flags & USER_FLAG_BASE) & OBJECT_HIDDEN) == 0 &&
           ((flags & USER_FLAG_BASE) & OBJECT_NON_DISPLAYABLE) == 0 &&
           flags != 0 ) {
            // This check runs after the lock is taken, so it must unlock before throwing. The
            // accepted flags follow the same rule as in createGroupNodeEx: 0, or at least one of
            // the two low display bits.
            CustomLock.unLock();
            throw new XError(-805306370, false);
        }
        
        //start update sequence
        updateSequenceStart();
        
        //creates a Custom Node Object to which this 
        // CustomTypeObject Object corresponds.
        try {
            object = handleCreateObject(typeName,provider,flags);
        }catch(XError xe) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //we just want to rethrow the error after cleanup
            //so don't log it
            throw xe;
        } catch (Exception e) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //wrap any other failure
            throw new XError(-805371805, false);
        }
                
        //end update sequence
        updateSequenceEnd(false);
        //unlock the dom
        CustomLock.unLock();
        return object;
    }


    /**
     * This method deletes the object corresponding to
     * the specified object id.
     * @param objectId Object id of the object to be deleted.
     */
    public void deleteObject(VxObjID objectId) throws XError {
        CustomNode object = null;

	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"deleteObject: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        
        //start update sequence
        updateSequenceStart();
        try {
            if (objectId == null) {
                throw new XError(-805306370, false);
            }

            // Checking existence first means a missing id ends in the not-found error below
            // instead of being thrown by getObject.
            if (existsObject(objectId)) {
                object = (CustomNode) getObject(objectId);
            }

            if(object == null) {
                throw new XError(-805371871, false);
            }
            
            //Get all properties of this object
            PropertySet properties = object.getProperties();
            
            //Now Delete the object
            delete(object);
            
            //Send the notifications to the clients
            //wrap it in a vector
            Vector data = new Vector(1);
            // The properties were captured before delete(), which also breaks the object's
            // relationships.
            data.addElement(properties);
            // A failed delete notification is only logged; the deletion stands.
            try {             
                notifyToClients("event.vrts.dom.object.*.object.delete",
                                object,data);
            } catch(Exception e) {
                if (Debug.debug){
                    Debug.write(this,"Unable to Notify Clients on object delete");
                }
            }
        }catch(XError xe) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //we just want to rethrow the error after cleanup
            //so don't log it
            throw xe;
        } catch (Exception e) {
            updateSequenceEnd(false);
            CustomLock.unLock();
            //wrap any other failure
            throw new XError(-805371804, false);
        }
        
        updateSequenceEnd(false);
        CustomLock.unLock();
    }

    /**
     * This method gets the provider by the specified Name.
     * Returns null if no such provider exists.
     * @param name Name of the Provider.
     * @return Provider object corresponding to the name.
     */
    public Provider getProviderByName(String name) {
        Provider provider = null;
        if (name == null) 
            return null;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getProviderByName: Database is invalid.");
            }
            CustomLock.unLock();
            return null;
        }
        // Traverse through the vector of internal Providers and get one 
        // with this name
        Enumeration providers = m_providers.elements();

        while (providers.hasMoreElements()) {
            provider = (Provider) providers.nextElement();
                
            // The first provider with an exactly equal name (String.equals, case-sensitive) is
            // returned.
            if(provider.getName().equals(name))
                break;
            else
                provider = null;
        }
        CustomLock.unLock();
        return provider;
    }


    /**
     * This method returns the next unique id to be used to
     * uniquely identify a object.
     * @return VxObjID for the next object id
     */
    public VxObjID getNextId() {
        // Each call makes a new GUID, so every object and provider id is fresh.
        return new VxObjID(GUIDGenerator.getInstance().generateGUID());
    }


    /**
     * This method gets the provider by the specified id.
     * Returns null if no such provider exists.
     * @param id Object id to return the reference of the Provider for.
     * @return Provider object corresponding to the id.
     */
    public Provider getProviderById(VxObjID id) {
        Provider provider = null;
        if (id == null) 
            return null;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getProviderById: Database is invalid.");
            }
            CustomLock.unLock();
            return null;
        }
        // Traverse through the vector of internal Providers and get one 
        // corresponding to this id
        Enumeration providers = m_providers.elements();

        while (providers.hasMoreElements()) {
            provider = (Provider) providers.nextElement();
                
            if(provider.getId().equals(id))
                break;
            else
                provider = null;
        }
        CustomLock.unLock();
        return provider;
    }

    /**
     * This method adds the specified Provider to the list of providers currently
     * operating.
     * @param provider Provider object which needs to be added.
     */
    public void addProvider(CustomProvider provider) {
	if(provider == null) return;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"addProvider: Database is invalid.");
            }
            CustomLock.unLock();
            return;
        }

	provider.setParentContainer(this);
	// Nothing prevents the same provider from being stored twice. removeProvider then removes only
	// its first occurrence.
	m_providers.addElement(provider);
        CustomLock.unLock();
    }

    /**
     * This method removes the specified Provider from the list of providers currently
     * operating.
     * @param provider Provider object which needs to be removed.
     */
    public void removeProvider(CustomProvider provider) {
	if(provider == null) return;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"removeProvider: Database is invalid.");
            }
            CustomLock.unLock();
            return;
        }

	m_providers.removeElement(provider);
        CustomLock.unLock();
    }

    /**
     * This method creates a notification string and returns the 
     * same back 
     * @param notificationType Type of the notification.
     * @param id Object id. This is an optional Parameter. Can be null.
     * @param objectType Type of the object. This is an optional Parameter. 
     *                   Can be null.
     */
    private SimpleString createEventString(String notificationType,
                                           VxObjID id,String objectType) {
        if (notificationType == null) return null;
	// Any name outside the "event.vrts.dom" prefix, and any name not listed below, yields null.
	if (notificationType.startsWith("event.vrts.dom") == false) {
	    return null;
	}
        StringBuffer eventName = new StringBuffer();
	
	// A null object type becomes "*", the same wildcard used in the template names.
	String type = objectType;
        if (objectType == null)
            type = "*";

	if(notificationType.equals("event.vrts.dom.object.*.object.add")) {
	    eventName.append("event.vrts.dom.object.");
	    eventName.append(type);
	    eventName.append(".object.add");
        } else if(notificationType.equals("event.vrts.dom.object.*.object.delete")) {
	    eventName.append("event.vrts.dom.object.");
	    eventName.append(type);
	    eventName.append(".object.delete");
	} else if(notificationType.equals("event.vrts.dom.object.*.relation.child")) {
	    eventName.append("event.vrts.dom.object.");
	    eventName.append(type);
	    eventName.append(".relation.child");
	} else if(notificationType.equals("event.vrts.dom.object.*.relation.parent")) {
	    eventName.append("event.vrts.dom.object.");
	    eventName.append(type);
	    eventName.append(".relation.parent");
	} else if(notificationType.equals("event.vrts.dom.object.*.interface.change")) {
	    eventName.append("event.vrts.dom.object.");
	    eventName.append(type);
	    eventName.append(".interface.change");
	} else if(notificationType.equals("event.vrts.dom.object.*.data.change")) {
	    eventName.append("event.vrts.dom.object.");
	    eventName.append(type);
	    eventName.append(".data.change");
	} else if(notificationType.equals("event.vrts.dom.object.*.flag.change")) {
	    eventName.append("event.vrts.dom.object.");
	    eventName.append(type);
	    eventName.append(".flag.change");
	
	} else {
	    return null;
	}
	
	// The object id is appended as the last dotted segment only when one is given.
	if(id != null) {
	    eventName.append("." + id.toString());
	}

	return new SimpleString(eventName.toString());
    }

    /**
     * This method creates an Event name corresponding to the 
     * specified CustomNode object and notifies all clients in our case.
     * @param event Event name as depicted above
     * @param object CustomNode object to whom notification is to be given.
     */
    public void notifyToClients(String event,
				CustomNode object, 
				Vector data) throws Exception {
        if(event != null && object != null) {
	    SimpleString notificationId = null;
	    ChangeNotification notifyObj = null;

	    // The event is matched by substring, and the first key found in this order wins. Callers
	    // only need to pass a string that contains the key. An event with no known key leaves
	    // notifyObj null, and nothing is sent.
	    if(event.indexOf("object.add") != -1) {
		notificationId  = 
		createEventString("event.vrts.dom.object.*.object.add",object.getId(),object.getType());
		// createEventString returns null for an unknown notification type, so nothing is sent.
		if(notificationId  == null) {
		    return;
		}
		
		if (Debug.debug) {
                    Debug.write(this,"Event String: " + notificationId);
		}

		notifyObj = new ChangeNotification(this,notificationId);
		notifyObj.setObjectId(object.getId());
		notifyObj.setObjectType(new SimpleString(object.getType()));
		notifyObj.setFlags(new Uint32());
		notifyObj.setData(null);
	    } else if(event.indexOf("object.delete") != -1) {
		notificationId = 
		createEventString("event.vrts.dom.object.*.object.delete",object.getId(),object.getType());
		if(notificationId  == null) {
		    return;
		}

		if (Debug.debug) {
                    Debug.write(this,"Event String: " + notificationId);
                }
		    
		notifyObj = new ChangeNotification(this,notificationId);
		notifyObj.setObjectId(object.getId());
		notifyObj.setObjectType(new SimpleString(object.getType()));
		notifyObj.setFlags(new Uint32());
		//add the first element of the vector as the PropertySet Object
		if(data != null && data.size() > 0) {
		    // For deletes, the first element of data becomes the notification payload. Callers
		    // pass the PropertySet they captured before the object was deleted.
		    notifyObj.setData(data.firstElement());
		} else {
		    notifyObj.setData(null);
		}
            } else if(event.indexOf("relation.child") != -1) {
		notificationId = 
		createEventString("event.vrts.dom.object.*.relation.child",object.getId(),object.getType());
		
		if(notificationId  == null) {
		    return;
		}

		if (Debug.debug) {
                    Debug.write(this,"Event String: " + notificationId);
                }
		
		notifyObj = new ChangeNotification(this,notificationId);
		notifyObj.setObjectId(object.getId());
		notifyObj.setObjectType(new SimpleString(object.getType()));
		notifyObj.setFlags(new Uint32());
		notifyObj.setData(null);
		//Send a relation.parent event to the client object
		if(data != null && data.size() >= 1) {
		    try {
			// The first element of data must be a VxObjID. Anything else throws
			// ClassCastException, which is caught and only logged below.
			VxObjID id = (VxObjID) data.firstElement();
			CustomNode parent = null;
			if(existsObject(id)) {
			    parent = (CustomNode) getObject(id);
			}
			if(parent != null) {
                            // The mirrored event is sent with null data, so it does not mirror
                            // back again. Each relation event therefore produces at most one
                            // counterpart event.
                            notifyToClients("event.vrts.dom.object.*.relation.parent",parent,null);
			}
		    } catch(Exception e) {
			if (Debug.debug) {
                            Debug.write(this,
                                        "Exception while sending notification: " +
					"event.vrts.dom.object.*.relation.parent" + e);
                        		
                    }
		    }
		}
            } else if(event.indexOf("relation.parent") != -1) {
		notificationId = 
		createEventString("event.vrts.dom.object.*.relation.parent",object.getId(),object.getType());
		if(notificationId  == null) {
		    return;
		}
                if (Debug.debug) {
                    Debug.write(this,"Event String: " + notificationId);
                }
		
		notifyObj = new ChangeNotification(this,notificationId);
		notifyObj.setObjectId(object.getId());
		notifyObj.setObjectType(new SimpleString(object.getType()));
		notifyObj.setFlags(new Uint32());
		notifyObj.setData(null);
		//Send a relation.child event to the client object
		if(data != null && data.size() >= 1) {
		    try {
			VxObjID id = (VxObjID) data.firstElement();
			CustomNode child = null;
			if(existsObject(id)) {
			    child = (CustomNode) getObject(id);
			}
			if(child != null) {
                            // null data stops the recursion, as in the relation.child branch.
                            notifyToClients("event.vrts.dom.object.*.relation.child",child,null);
			}
		    } catch(Exception e) {
			if (Debug.debug) {
                            Debug.write(this,
                                        "Exception while sending notification: " +
					"event.vrts.dom.object.*.relation.child" + e);
                    		
                    }
		    }
		}
	    } else if(event.indexOf("interface.change") != -1) {
		notificationId = 
		createEventString("event.vrts.dom.object.*.interface.change",object.getId(),object.getType());
		if(notificationId  == null) {
		    return;
		}
                if (Debug.debug) {
                    Debug.write(this,"Event String: " + notificationId);
                }
		
                notifyObj = new ChangeNotification(this,notificationId);
		notifyObj.setObjectId(object.getId());
		notifyObj.setObjectType(new SimpleString(object.getType()));
		notifyObj.setFlags(new Uint32());
		notifyObj.setData(null);
	    } else if(event.indexOf("data.change") != -1) {
		notificationId = 
		createEventString("event.vrts.dom.object.*.data.change",object.getId(),object.getType());
		if(notificationId  == null) {
		    return;
		}
                if (Debug.debug) {
                    Debug.write(this,"Event String: " + notificationId);
                }
		
                notifyObj = new ChangeNotification(this,notificationId);
		notifyObj.setObjectId(object.getId());
		notifyObj.setObjectType(new SimpleString(object.getType()));
		notifyObj.setFlags(new Uint32());
		notifyObj.setData(null);
            } else if(event.indexOf("flag.change") != -1) {
		notificationId = 
		createEventString("event.vrts.dom.object.*.flag.change",object.getId(),object.getType());
		if(notificationId  == null) {
		    return;
		}
                if (Debug.debug) {
                    Debug.write(this,"Event String: " + notificationId);
                }
                notifyObj = new ChangeNotification(this,notificationId);
		notifyObj.setObjectId(object.getId());
		notifyObj.setObjectType(new SimpleString(object.getType()));
		notifyObj.setFlags(new Uint32());
		notifyObj.setData(null);
		    
	    } 
			    
	    //if the notification is null. Return the same from here
	    if(notifyObj == null) {
		return;
	    }

	    // queue the notification during an update sequence, otherwise send it now
	    CustomLock.lock();
	    // While any update sequence is open, the notification is queued and sent by the outermost
	    // updateSequenceEnd. Otherwise it is sent at once.
	    if(m_notificationSemaphore > 0) {
		addToUpdateSequence(notifyObj);
		CustomLock.unLock();
	    } else {
		// The lock is released before changeNotify, so a direct send runs outside the DOM lock.
		CustomLock.unLock();
		changeNotify(notifyObj);
	    }
        }
    }

    /**
     * Returns null.
     * @exclude
     */
    public InputStream getFileStream(UnicodeString FileName) {
        return null;
    }

    /**
     * This method gets all the type objects available with the DB.
     * @return All the type objects available with this Database.
     */
    public Vector getTypeObjects() {
        // The result is a new Vector; it is null when the database is invalid.
        Vector typeObjectsVector = new Vector();
        CustomTypeObject customTypeObject = null;

	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getTypeObjects: Database is invalid.");
            }
            CustomLock.unLock();
            return null;
        }
        // Traverse through the vector of custom type Objects
        Enumeration buckets = m_hashedTypeObjects.elements();

        while (buckets.hasMoreElements()) {
            customTypeObject = (CustomTypeObject)
                buckets.nextElement();
            typeObjectsVector.addElement(customTypeObject);
        }
	CustomLock.unLock();
        return typeObjectsVector;
    }

    protected Vector getTypeObjects(Vector typeNames) {
        Vector typeObjects = new Vector();
        String name = null;
        CustomTypeObject custObj = null;
        // Unknown names are skipped without error, so the result can be shorter than typeNames. No
        // lock is taken here.
        if (typeNames == null) return typeObjects;

        for (int i = 0; i < typeNames.size(); i++){
            name = (String)typeNames.elementAt(i);
            if (m_hashedTypeObjects.containsKey(name)) {
                custObj = (CustomTypeObject)m_hashedTypeObjects.get(name);
                typeObjects.addElement(custObj);
            }
        }
        return typeObjects;
    }

    /**
     * This method tells whether the <font face=courier new>subType</font> specified 
     * is a subType of <font face=courier new> superType</font> specified. If denoted 
     * by <code>true</code> else <code>false</code>.
     * @param subType The subType of the parameter superType specified.
     * @param superType The superType of the parameter subType specified.
     * @return true if the subType is a subType of superType or false if otherwise.	
     */
    public boolean typeIsA(String subType,String superType) {
        CustomTypeObject subCustObj = null;
        CustomTypeObject superCustObj = null;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"typeIsA: Database is invalid.");
            }
            CustomLock.unLock();
            return false;
        }
	subCustObj = (CustomTypeObject) m_hashedTypeObjects.get(subType);
	superCustObj = (CustomTypeObject) m_hashedTypeObjects.get(superType);

	// Both types must be registered; otherwise the answer is false.
	if(subCustObj == null || superCustObj == null) {
	    CustomLock.unLock();
	    return false;
	} else {
	    boolean result = subCustObj.isA(superCustObj);
	    CustomLock.unLock();
	    return result;
	}
    }	

    public boolean objectIsA(IData object,String superType) {
        String type = null;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"objectIsA: Database is invalid.");
            }
            CustomLock.unLock();
            return false;
        }
	// typeIsA takes the lock again while it is held here.
	type = object.getType();
	boolean result = typeIsA(type,superType);
	CustomLock.unLock();
	return result;
    }

   public boolean existsObject(VxObjID id) {        
        if (id == null)
            return false;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"existsObject: Database is invalid.");
            }
            CustomLock.unLock();
            return false;
        }
        boolean result = m_hashedObjectsOnId.containsKey(id);
	CustomLock.unLock();
	return result;
    } 

    /**
     * This method return whether the objects of the specified
     * Type have been prefetched or not.
     * @return Boolean true indicating the objects of the specified
     *               Type have been prefetched, otherwise returns false.
     */
    public boolean existsObject(String typeName) {
        boolean flag = false;
        if (typeName == null || typeName.length() == 0)
            return false;
        CustomTypeObject typeObject = null;
	
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"existsObject: Database is invalid.");
            }
            CustomLock.unLock();
            return false;
        }
        typeObject = (CustomTypeObject) m_hashedTypeObjects.get(typeName);

	if(typeObject == null) {
	    if (Debug.debug){
                Debug.write(this,"Objects of type: " + typeName +
			    " are not available.");
	    }
	} else {
	    // This reports the type's prefetch state, not whether any object of that type exists.
	    flag = typeObject.isPreFetched();
	}
	
	CustomLock.unLock();
	return flag;
    }

    /**
     * This method returns an DOM object with the specified
     * GUID id.
     * @param id VxObjID for this object.
     * @return IData applied with the specified VxObjID.
     */
    public IData getObject(VxObjID id) throws XError {
        CustomNode object = null;
        if(id == null) {
            throw new XError(-805306370, false);
        }
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getObject: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        
        object = null;
        // existsObject takes the lock again while it is held here.
        if (existsObject(id)) {
            object = (CustomNode) m_hashedObjectsOnId.get(id);
            CustomLock.unLock();
            return object;
            
        } 
        CustomLock.unLock();            
        throw new XError(-805371871, false);
        
    }

    /**
     * This method returns a Vector of DOM objects with the specified
     * GUID ids.
     * @return Vector of IData objects.
     */
    public Vector getObjects(Vector idVectorOfObjects) throws XError {
        CustomNode object = null;
        Vector objects = new Vector();
        VxObjID id = null; 

        if(idVectorOfObjects == null) {
            throw new XError(-805306370, false);
        }
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getObjects: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        
        
        // Traverse through the vector of ids and get the objects  
        // corresponding to each id
        Enumeration ids = idVectorOfObjects.elements();

        while (ids.hasMoreElements()) {
            id = (VxObjID) ids.nextElement();
	    // Unknown ids are skipped, so the result can be shorter than the input. The input order is
	    // kept.
	    if (existsObject(id)) {
		object = (CustomNode) getObject(id);
            } else {
                continue;
            }
            objects.addElement(object);       
        }

        CustomLock.unLock();      
        return objects;
    }

    /**
     * This method returns a Vector of DOM objects corresponding to the
     * specified type.
     * @param typeName Name of the type.
     * @return Vector of IData objects.
     */
    public Vector getObjects(String typeName) throws XError {
        Vector objects  = null;
        CustomTypeObject customTypeObject;

        if(typeName == null || typeName.length() == 0) {
            throw new XError(-805371868, false);
        }
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getObjects: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        
        objects = null;

	if(typeName.equals("VRTS_Provider")) {
		// Callers get a shallow copy of the provider list, so changing it does not change
		// m_providers.
		objects = (Vector) m_providers.clone();
	        CustomLock.unLock();
		return objects;
	} else if(typeName.equals("VRTS_Type")) {
		objects = getTypeObjects();
	        CustomLock.unLock();
		return objects;
	}

        // Getting the type object for the specified type name
        customTypeObject = getCustomTypeObject(typeName);
        
	//If Type Object is not there for the specified type throw CI_E_DB_BADTYPE
        if(customTypeObject == null) {
            CustomLock.unLock();
            throw new XError(-805371789, false);
        }
        objects = customTypeObject.getObjects();        

	//unlock the dom
        CustomLock.unLock();        
        return objects;
    }

    /**
     * Not supported; returns null.
     * @param query The query.
     * @return null
     */
    public Vector getObjectsByQuery(UnicodeString query)
	throws XError {
	return null;
    }

    /**
     * Not supported; returns null.
     * @param interfaceId The interface id.
     * @param typeName Name of the type.
     * @return null
     */
    public Vector getObjectsByInterface( GUID interfaceId,
					 String typeName)
	throws XError {
	return null;
    }

    /**
     * This method inserts a CustomNode Object into the
     * database.
     * @param object CustomNode Object which is to be inserted into the
     * database.
     */
    protected void insert(CustomNode object) {
        if (object == null)
            return ;

	//lock the dom
        CustomLock.lock();
        String typeName = object.getType();
        
        CustomTypeObject custObj = 
            (CustomTypeObject)m_hashedTypeObjects.get(typeName);
        
        // A node whose type is not registered is silently not stored.
        if (custObj != null) {
            // A duplicate id keeps the node already stored; the new reference is ignored.
            if (m_hashedObjectsOnId.get(object.getId()) != null) {
                if(Debug.debug) {
                    Debug.write(this,
				"Object is already available. Hence this will " +
				"not replace the older IData reference.");
		}
                CustomLock.unLock();
                return;
            } 
            object.setParentContainer(this);
            
            //Storing the CustomNode Object into this TypeObject Object.
            custObj.insert(object);
            
            //Storing the custom node object into the Object Type Hashtable
            m_hashedObjectsOnId.put(object.getId(),object);        
            
            // If the object is group node then add it to 
            // groupNodes Vector
	    if(object.isGroupNode()) {
		// Removing before adding keeps each group node in m_groupNodes only once and moves it to
		// the end.
		if(m_groupNodes.contains(object)) {
		   m_groupNodes.removeElement(object);
		}
		System.out.println("Inserting the group node");
		m_groupNodes.addElement(object);
	    }
        }
        CustomLock.unLock();
    }

    /**
     * This method Deletes a CustomNode Object.
     * @param object CustomNode Object which is to be deleted.
     */
    protected void delete(CustomNode object) {
        if (object == null)
            return ;

	//lock the dom
        CustomLock.lock();
        String typeName = object.getType();
        
        CustomTypeObject custObj = 
            (CustomTypeObject)m_hashedTypeObjects.get(typeName);
        
        // A node of an unregistered type is left untouched.
        if (custObj != null) {

            //Removing the reference of the object from the TypeObject Object.
            custObj.delete(object);
	    
            //Removing the object from the HashedObjectsOnIds Hashtable.
            m_hashedObjectsOnId.remove(object.getId());        
	    
			//Remove the children relationship
			object.breakChildRelationship();
			if(Debug.debug) {
				Debug.write(this,"Removed the children links");
			}
			//Remove the parent relationship
			object.breakParentRelationship();
			if(Debug.debug) {
				Debug.write(this,"Removed the parent links");
			}
			// After the links are broken, the relationship lists are replaced with empty ones.
			object.replaceChildren(new Vector());
			object.replaceParents(new Vector());
            
            //If the object is group node, then delete it from 
            // groupNodes Vector 
            if(object.isGroupNode()) {
                if(m_groupNodes.contains(object)) {
		    m_groupNodes.removeElement(object);
		}
            }
            
            if (Debug.debug) {
                Debug.write(this,
                            "Deleted Object from the repository: " + typeName
                            + " Id: " + object.getId());
            }
        }
        CustomLock.unLock();
    }
 
    /**
     * This method inserts a CustomTypeObject Object into the hashtable.
     * @param object CustomTypeObject Object which is to be inserted into the
     * hashtable.
     */
    public void insert(CustomTypeObject object) {
        if (object == null)
            return;
        Vector typeObjects = null;
        /* before we insert store the super type object of the newly inserted
         * type object
         */
        Vector superTypeNames = object.getSuperTypeNames();
        // Super types are resolved once, at insertion, from the type objects already registered.
        // getTypeObjects silently skips names not yet present, so a super type must be inserted
        // before its subtypes.
        if (superTypeNames != null) {
            typeObjects = getTypeObjects(superTypeNames);
            object.setSuperTypeObjects(typeObjects);
            object.buildHierarchy();
        }
            
        String typeName = object.getTypeName();
        object.setParentDatabase(this);
        // Hashtable.put replaces any type object already registered under the same name.
        m_hashedTypeObjects.put(typeName,object);
        if (Debug.debug) {
            Debug.write(this,
                        "Stored Custom Type Object into the repository: " + 
                        typeName);
        }
    }     

    /**
     * This method frees the Database and sets everything to null.
     */
    public boolean cleanup() {
        
        //lock the dom
        CustomLock.lock();
        
        //make the DOM invalid
        m_isInvalid = true;
        setInValid(true);

        //set everything to null
        m_hashedTypeObjects = null;
        // After m_isInvalid is set, every method that checks it returns early or throws before
        // touching these fields.
        m_hashedObjectsOnId = null;
        m_providers = null;
        m_groupNodes = null;
        m_updateSequenceQueue = null;
        //unlock the dom, which should be garbage collected later
        CustomLock.unLock();
  

        return true;
    }

    /**
     * Returns null.
     * @return null
     */    
    public String getServerIPAddress() {
        return null;
    }
    
    /**
     * This method returns the CustomTypeObject object corresponding to the
     * typeName passed.
     * @param typeName String specifying the type name of the type 
     *                      object requested.
     */
    public CustomTypeObject getCustomTypeObject(String typeName) {
        if(typeName == null) return null;
	//lock the dom
        CustomLock.lock();
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"getTypeObject: Database is invalid.");
            }
            CustomLock.unLock();
            return null;
        }
        CustomTypeObject custObj = (CustomTypeObject)
                                   m_hashedTypeObjects.get(typeName);
	
	CustomLock.unLock();
        return custObj;
    }

    /**
     * Cleans up the database and makes this DOM invalid.
     * @param listener The DatabaseListener interface.
     */
    public void disconnect(IDatabaseListener listener) throws XError {
        CustomLock.lock();
        // A second disconnect throws here, because cleanup() has already marked the database
        // invalid. cleanup() takes the lock again while it is held here.
        if(m_isInvalid == true) {
            if(Debug.debug) {
                Debug.write(this,"disconnect: Database is invalid.");
            }
            CustomLock.unLock();
            throw new XError(-805371791, false);
        }
        //call the cleanup function
        cleanup();
        //Garbage collect the DOM 
        System.gc();
        CustomLock.unLock();
    }
    
    /** 
     * This method can be used to signal that of a sequence of property updates 
     * will follow. Those updates will queued and sent in a bundle to a client 
     * when updateSequenceEnd is called.
     */
    protected void updateSequenceStart() {
	// Every start must be matched by exactly one updateSequenceEnd. If one is missed, the counter
	// stays above 0 and notifyToClients keeps queueing instead of sending.
	CustomLock.lock();
	if(Debug.debug) {
	    Debug.write(this,"In updateSequenceStart");
	}
	//increment the semaphore
	m_notificationSemaphore++;
	CustomLock.unLock();
    }

    /** 
     * Signals the end of an update sequence started with updateSequenceStart() 
     * and publishes all updates that have been queued.  
     * @param forceSend if true forces the publication of the changes
     */
    protected void updateSequenceEnd(boolean forceSend) {
	CustomLock.lock();
	// An end with no matching start finds the counter at 0 and returns here, so the counter never
	// goes negative.
	if(m_notificationSemaphore == 0) {
	    CustomLock.unLock();
	    return;
	}
	if(Debug.debug) {
	    Debug.write(this,"In updateSequenceEnd");
	}
	// Only the outermost end flushes the queue. While starts are nested the counter is above 1, so
	// this branch just decrements it. An empty queue also just decrements. Example: two starts
	// raise the counter to 2; the inner end lowers it to 1 and sends nothing; the outer end sends
	// the whole queue and lowers it to 0. With forceSend true this shortcut is skipped, and
	// whatever is queued is sent even inside a nested sequence.
	if(forceSend == false &&
	   (m_notificationSemaphore >1 ||
	    m_updateSequenceQueue.isEmpty() == true)) {
	    if(m_notificationSemaphore != 0) {
		m_notificationSemaphore--;
	    }
	    CustomLock.unLock();
	    return;
	}
        int size = m_updateSequenceQueue.size();
        for(int i = 0; i < size; i++) {
	    ChangeNotification notification = 
		(ChangeNotification) m_updateSequenceQueue.elementAt(i);
            changeNotify(notification);
        }
	//Clear the queue
	m_updateSequenceQueue.clear();
        if(m_notificationSemaphore != 0) {
	    m_notificationSemaphore--;
	}
	CustomLock.unLock();
	return;
    }
	
	
    private void addToUpdateSequence(ChangeNotification notification) {
        if(notification == null) return;

        CustomLock.lock();

        // Both constructors set m_optimizeNotifications to true and this class never changes it,
        // so the plain append path is not taken here.
        if(m_optimizeNotifications == false) {
            //add it to the queue
            m_updateSequenceQueue.addElement(notification);
            CustomLock.unLock();
            return;
        }
        
        String notificationId = notification.getNotificationId();
        VxObjID objectId = notification.getObjectId();
            
        if (notificationId.indexOf("object.delete") != -1 ) {                
            //we need to check for already existing notification 
            //for the same object on the queue 
            //If notification on same object exists on queue we need to
            //remove them from queue
            if(Debug.debug) {
                Debug.write(this,"Notification Optimization : check for delete notification");
            }
            //For an object delete, remove all related 
            //add, parent, child, data, interface, flag change notifications
            //Do this by iterating the entire notification vector
            Iterator iterator = m_updateSequenceQueue.iterator();
            while (iterator.hasNext()) {
                ChangeNotification cNotification = 
                    (ChangeNotification) iterator.next();
                // Every queued notification for this object is dropped, including its own add. An
                // object added and deleted within one sequence therefore produces only the delete
                // notification.
                if((cNotification.getObjectId()).equals(objectId)) {
                    if(Debug.debug) {
                        Debug.write(this,"Notification Optimization :" + 
                                    cNotification.getNotificationId()
                                    + " removed because of delete notification");
                    }
                    // iterator.remove() is used here so the iteration stays valid while the whole
                    // queue is scanned.
                    iterator.remove();
                }
            }
        } else {
            //Else we need to take care of those notification that
            //should be only sent as the last notification, namely 
            //1) Adds of the same type (i.e have same notificationId)
            //2) Flag change
            //3) Parent/Children addition and deletion                
            //iterate through the notification vector
            if(Debug.debug) {
                Debug.write(this,"Notification Optimization : check for duplicate notification");
            }
            
            Iterator iterator = m_updateSequenceQueue.iterator();
            while (iterator.hasNext()) { 
                ChangeNotification cNotification = 
                    (ChangeNotification) iterator.next();
                // Notification ids carry the object type and id, so only the same event for the
                // same object counts as a duplicate. The older copy is dropped and the new one is
                // appended at the end. Example: with the queue [add X, data.change X], another
                // data.change X leaves [add X, data.change X (new)].
                if((cNotification.getNotificationId()).equals(notificationId)) {
                    //remove it from the vector
                    if(Debug.debug) {
                        Debug.write(this,"Notification Optimization :"
                                    + cNotification.getNotificationId()
                                    + " removed duplicate notification");
                    }
                    m_updateSequenceQueue.removeElement(cNotification);
                    // The loop must stop right after this direct removal. The Vector iterator is
                    // fail-fast, so another next() would throw ConcurrentModificationException.
                    // Stopping at the first match is enough because every earlier call also
                    // removed its own predecessor, so at most one copy of a notification id is
                    // ever queued.
                    break;
                }
            }                                   
        }
        //add it to the queue
        if(Debug.debug) 
            Debug.write(this, "Notification Optimization: Adding notificaiton to queue");
        if(Debug.debug)
            Debug.write(this, notification.getNotificationId());
        m_updateSequenceQueue.add(notification);
        CustomLock.unLock();     
    }

    /**
     * Returns true always.
     * @return true
     */
    public boolean isConnectedToServer() {
        return true;
    }
}

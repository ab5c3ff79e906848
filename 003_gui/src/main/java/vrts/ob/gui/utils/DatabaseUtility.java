/*
 * Holds two pieces of static state shared by every caller: a map from parent container to a vector
 * of utility objects, and a map from connection GUID to a root GUIObject kept in a private
 * database. getObject and getObjects query a container only while it reports a server connection,
 * and they send XError failures to XErrorHelper for display. _getRootNode builds the private
 * database and its root once per GUID, and _removeRootNode deletes them, unhooks the listener and
 * informs the extension registry.
 */
package vrts.ob.gui.utils;

import java.util.HashMap;
import java.util.Vector;

import vrts.ob.ci.custom.dom.CIObjectFactory;
import vrts.ob.ci.custom.dom.CustomDOMConstants;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.integration.ExtensionRegistry;
import vrts.ob.gui.isis.DatabaseListener;

public class DatabaseUtility {
  private static HashMap m_utilityObjects= new HashMap();
  private static HashMap m_rootNodes=new HashMap();
  private static DatabaseListener m_listenerForPrivateDb=new DatabaseListener();


  /**
   * Creates the container's vector on first use; adding the same object twice stores it twice.
   */
  public static void addUtilityObject(IData obj) {
   IContainer c=obj.getParentContainer();
   Vector v=(Vector)m_utilityObjects.get(c);
   if(v==null) {
       v=new Vector();
       m_utilityObjects.put(c,v);
   }
   v.add(obj);

  }

  /**
   * Vector.remove drops only the first equal entry, and a container with no vector is ignored.
   */
  public static void removeUtilityObject(IData obj) {
     Vector v=(Vector)m_utilityObjects.get(obj.getParentContainer());
     if(v!=null) v.remove(obj);
  }

  /**
   * Discards the container's whole utility list at once.
   */
  public static void DatabaseDisconnected(IContainer c) {
    m_utilityObjects.remove(c);
    if(Environment.debug) Debug.write("DatabaseUtiltiy cleaned up on disconnect");
  }

  public static boolean isUtilityObject(IData obj) {
     boolean b=false;
     IContainer c=obj.getParentContainer();
     Vector v=(Vector)m_utilityObjects.get(c);
     if(v!=null && v.contains(obj)) b=true;
     return  b;
  }

  /**
   * Returns null when the container is null, is not connected, or the lookup throws; in the last
   * case the error dialog is shown first.
   */
  public static IData getObject(IContainer c,VxObjID id) {
   try {
      if(c!=null && c.isConnectedToServer())
          return c.getObject(id);
   }catch (XError e) {
       XErrorHelper.processXError("",e);
   }
   return null;
  }


  public static Vector getObjects(IContainer c,Vector ids) {
   Vector v=null;
   try {
   if(c!=null && c.isConnectedToServer()) {
          v=c.getObjects(ids);
      //Get rid of utility objects if any. This ensures
      //that if the view does not handle utility objects
      //the list retrieved does not contain utility objects
      //This code is  redundent if the view uses GUIDataDisplay to display
      //data

      if (v!= null) {
        // Stepping i back after a removal re-checks the element that shifted into the freed slot;
        // with flagged items at 1 and 2, removing index 1 moves the old index 2 to 1, which the
        // next pass sees.
        for(int i=0;i<v.size();i++) {
           IData idata=(IData)v.elementAt(i);
           long flags = idata.getFlags();
           if( (flags & 0x00000002) != 0)  {
              v.removeElement(idata);
              i=i-1;
          }
        }
    }
 }
   }catch (XError e) {
    XErrorHelper.processXError(I18NUtility.getLocalString("ERRORMSG.UTILITY1"),e);
   }
   // Callers always get a vector, and it is empty on any failure.
   if(v==null) v= new Vector();
   return v;
  }

  private static IContainer createPrivateDatabase(GUID connectionId) throws XError {
      CIObjectFactory factory =CIObjectFactory.getInstance();
      // Objects of CUSTOM_OBJECT type are mapped to GUIObject here; the cast in getNewGUIObject
      // relies on the private database producing GUIObject instances.
      factory.unRegisterClass(CustomDOMConstants.CUSTOM_OBJECT);
      factory.registerClass(CustomDOMConstants.CUSTOM_OBJECT,"vrts.ob.gui.utils.GUIObject");
        return (IContainer) factory.getDOMObjectForType(CustomDOMConstants.CUSTOM_DATABASE_OBJECT);
  }

  public static boolean _removeRootNode(GUID connectionId)
    throws XError {
      boolean b=false;

      IData[] dataSet=null ;
      // Returns false, changing nothing, when no root is cached for the GUID.
      Object obj=m_rootNodes.get(connectionId) ;
      if(obj!=null && (obj  instanceof  IData)) {
         IData data=(IData)obj;
         IContainer db=data.getParentContainer();
         db.deleteObject(data.getId());
         db.disconnect(m_listenerForPrivateDb);
         dataSet=new IData[1];
         dataSet[0]=data;
         ExtensionRegistry.getExtensionRegistry().onDisconnect(db);
         m_rootNodes.remove(connectionId);
         b=true;
      }
      return b;
  }

  public static IData _getRootNode(GUID connectionId,String sName)
    throws XError {
      // A second call for the same GUID returns the cached root and ignores sName.
      Object obj=m_rootNodes.get(connectionId);
      if(obj!=null && (obj instanceof IData)) return (IData)obj;
      IContainer db = createPrivateDatabase(connectionId);
      if(db!=null) {
        db.getProviderByName("system");
        // The shared listener is subscribed to every event here and unsubscribed in
        // _removeRootNode.
        db.registerForEvent(m_listenerForPrivateDb,"*");
        GUIObject newObject=getNewGUIObject(db,sName);
        m_rootNodes.put(connectionId,newObject);
	    return newObject;
      }
      return null;
  }

  private static GUIObject getNewGUIObject(IContainer db,String sName) throws XError {
        GUIObject data=null;
        data=(GUIObject)db.createObject("VRTS_Object",db.getProviderByName("system"));
        if(sName!=null)
         data.setProperty(new Property(7,0L,"Name",new UnicodeString(sName)));
        return data;
  }
}

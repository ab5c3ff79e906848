/*
 * Represents a provider whose attributes are held in a PropertySet, and hands out fresh object ids
 * from a pool of GUIDs requested from the server. getNextID takes one GUID at a time from the
 * pool. When the pool is empty it calls getGUIDList, which dispatches an operation on the first
 * VRTS_SystemGroup object in the parent container. marshall and unmarshall convert between the
 * provider's fields and a PropertySet of named fields; toOutputStream and fromInputStream wrap
 * them with a stream write or read. Access to the shared state goes through the static Lock.lock
 * and Lock.unLock pair.
 */
package vrts.ob.ci.compat30.dom;

import java.util.Vector;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.io.DOMInputStream;
import vrts.ob.ci.io.DOMOutputStream;
import vrts.ob.ci.io.DOMSerializable;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.Debug;
import vrts.ob.ci.utils.Lock;
import vrts.ob.ci.utils.XError;

public class ISISProvider extends Provider implements DOMSerializable, NewDOMSerializable {
	private PropertySet m_propertySet;
	/**
	 * Pool of GUID objects not yet handed out by getNextID; it is replaced as a whole whenever a
	 * refill from the server returns a list.
	 */
	private Vector m_guidList;

	/**
	 * Returns the server's GUID list or null. Any exception, including firstElement throwing when
	 * the container holds no VRTS_SystemGroup object, is caught and printed, and the method then
	 * returns null.
	 */
	private Vector getGUIDList () {
		Vector guidList = null;
		 
		try {
/*
 *	First fetch the system group VO
 */
			IData vSystem = (IData) 
								getParentContainer ().getObjects
											("VRTS_SystemGroup").firstElement ();
			if (vSystem != null) {
				ISISOperation operation = new ISISOperation 
						(0, 2);
				PropertySet inputPropertySet = new PropertySet ();
				// Asks the server for a batch of 25 GUIDs per round trip.
				Uint32 guidCount = new Uint32 (25);
				inputPropertySet.insert (new Property (3, 0L, "GUIDCount", guidCount));
				
				operation.setOperationValue ("ObjectId", vSystem.getId ());
				operation.setOperationValue ("ClientId", new Uint32 ());
				operation.setOperationValue ("InterfaceId", new GUID ("{3A998F90-0AF5-11d4-ABB5-00C04F87C098}"));
				operation.setOperationValue ("InputPropertySet", inputPropertySet);
			
				// The reply's GUIDs property is cast to a Vector; getNextID later casts each
				// element to GUID.
				guidList = (Vector) vSystem.callDispatch (operation).getPropertySet ().getProperty ("GUIDs").getValue ();
				if (Debug.debug)
					Debug.write (this, "Received guids are: " + guidList.size ());
			}
		} catch (Exception e) {
			e.printStackTrace ();
			if (Debug.debug)
				Debug.write (this, "Exception while getting guid list from the server." + e);
		}

		return guidList;
	}

	public ISISProvider (Database parentDatabase) {
		super (parentDatabase);
		m_propertySet = new PropertySet ();
		m_guidList = new Vector ();
	}

	public ISISProvider () {
		m_propertySet = new PropertySet ();
		m_guidList = new Vector ();
	}

	/**
	 * Returns one id per call, or null when no GUID could be obtained. Example: with an empty pool
	 * the first call fetches a batch. If the server returns 25 GUIDs, this call returns the first
	 * and keeps 24, the next 24 calls are served locally, and the 26th call fetches again. The
	 * lock is held across the server round trip.
	 */
	public VxObjID getNextID () {
		Lock.lock ();

		VxObjID id = null;
		if (m_guidList.isEmpty ()) {
			if (Debug.debug)
				Debug.write (this, "Going for fetching guids from the server.");
			Vector guidList = getGUIDList (); // talk to the server
			// A null result keeps the old, empty pool. A non-null but empty Vector replaces it and
			// still leads to a null id below.
			if (guidList != null) {
				m_guidList = guidList;
			}
		}
		if (m_guidList.isEmpty ()) {
			if (Debug.debug)
				Debug.write (this, "Failed to receive any guid from the server.");
		} else {
			// Taking elements from the front hands GUIDs out in the order the server sent them.
			GUID guid = (GUID) m_guidList.elementAt (0);
			m_guidList.removeElementAt (0);
			if (Debug.debug) {
				Debug.write (this, "Got the guid.");
				Debug.write (this, "Remained guids with client are: " + m_guidList.size ());
			}
			id = new VxObjID (guid);
		}
		if (Debug.debug)
			Debug.write (this, "Object id is returned: " + id);
		Lock.unLock ();
		return id;
	}

	/**
	 *	Return the parent container
	 */
	public IContainer getParentContainer () {
		return super.getParentContainer ();
	}
	/**
	 * 	Sets a property on this provider
	 */
	public void setProperty (Property property) {
		// An XError from merge is caught and ignored, so the caller gets no sign of it, and unLock
		// is still reached.
		Lock.lock ();
		try {
			m_propertySet.merge (property);
		} catch (XError e) {
		}
		Lock.unLock ();
	}
	/**
	 * 	Sets the list of properties for this provider
	 */
	public void setProperties (PropertySet propertySet) {
		Lock.lock ();
		try {
			m_propertySet.merge (propertySet);
		} catch (XError e) {
		}
		Lock.unLock ();
	}
	/**
	 *	Fetch the property based on the incoming field name.
	 */
	public Property getProperty (String name) {
		Lock.lock ();
		Property prop = m_propertySet.getProperty (name);
		Lock.unLock ();
		return prop;
	}
	/**
	 * Returns the held set itself, not a copy.
	 */
	public PropertySet getProperties () {
		Lock.lock ();
		PropertySet propertySet = m_propertySet;
		Lock.unLock ();
		return propertySet;
	}
	/**
	 *	Delete the property of given name
	 */
	public void deleteProperty (String name) {
		Lock.lock ();
		m_propertySet.remove (name);
		Lock.unLock ();
	}
	/**
	 * ProviderId and Name must be present; a missing one causes a null dereference, which is
	 * wrapped in DataMarshallException. ExtensionId and MessageCatalogId are optional and leave
	 * the current values unchanged when absent. Fields are applied as they are read, so a failure
	 * at Data leaves the id and name already set.
	 */
	public void unmarshall (PropertySet inputPropertySet) throws DataMarshallException {
		try {
			
			VxObjID objectID= (VxObjID) inputPropertySet.getProperty("ProviderId").getValue();
			if(Debug.debug) Debug.write(this,"\nObject ID: "+objectID.toString());
			setId(objectID);
			
			UnicodeString name = (UnicodeString) inputPropertySet.getProperty("Name").getValue();
			if(Debug.debug) Debug.write(this,"\nProvider Name: "+name.toString());
			setName(name.toString());
			
			Property propertyExtensionId =  inputPropertySet.getProperty("ExtensionId");
			if (propertyExtensionId != null) {
				SimpleString extensionId = (SimpleString) propertyExtensionId.getValue();
				setExtensionId(extensionId.toString());
				if (Debug.debug)
					Debug.write(this, "Extension id: " + getExtensionId());
			}

			Property propertyMessageCatalogId =  inputPropertySet.getProperty("MessageCatalogId");
			if (propertyMessageCatalogId != null) {
				SimpleString messageCatalogId = (SimpleString) propertyMessageCatalogId.getValue();
				setMessageCatalogId(messageCatalogId.toString());
				if (Debug.debug)
					Debug.write(this, "Message catalog id: "
						+ getMessageCatalogId());
			}
				
			// Data replaces the whole property set instead of merging into it.
			m_propertySet = (PropertySet) inputPropertySet.getProperty("Data").getValue();
				
			} catch (Exception e) {
				throw new DataMarshallException ("Failed to un-marshall ISISProvider object.");
			}

	}
	
	/**
	 * Writes all five fields, both optional ids included, under the same names that unmarshall
	 * reads.
	 */
	public void marshall (PropertySet outputPropertySet) throws DataMarshallException {
		try {
			outputPropertySet.insert(new Property(11, 0L, "ProviderId", getId()));
			
			outputPropertySet.insert(new Property(7, 0L, "Name", new UnicodeString(getName())));
				
	
			outputPropertySet.insert(new Property(6, 0L, "ExtensionId", new SimpleString(getExtensionId())));
				
			outputPropertySet.insert(new Property(6, 0L, "MessageCatalogId", new SimpleString(getMessageCatalogId())));
				
			outputPropertySet.insert(new Property(10, 0L, "Data", m_propertySet));
				
			} catch (Exception e) {
				throw new DataMarshallException ("Failed to marshall ISISProvider object.");
			}

	}
	/**
	 * Reads this provider's attributes as a PropertySet
	 * from the given input stream.
	 */
	public void fromInputStream (DOMInputStream inputStream) throws DataMarshallException {
/*
 *	Read the input propertyset using input stream
 */
		PropertySet inputPropertySet = null;
		// A failed stream read and a failed field decode in unmarshall both surface as
		// DataMarshallException, each with its own message.
		try {
			inputPropertySet = inputStream.readPropertySet ();
		} catch (Exception e) {
			throw new DataMarshallException ("Failed to read property set for ISISProvider.");
		}
		unmarshall(inputPropertySet);
	}
	/**
	 * Writes this provider's attributes as a PropertySet
	 * to the given output stream.
	 */
	public void toOutputStream (DOMOutputStream outputStream) throws DataMarshallException {
		// A fresh set is built on each call, so nothing from an earlier write is sent again.
		PropertySet outputPropertySet = new PropertySet ();
		marshall (outputPropertySet);
		try {
			outputStream.writePropertySet (outputPropertySet);
		} catch (Exception e) {
			throw new DataMarshallException ("Failed to write property set for ISISProvider.");
		}
	}

	/**
	 * 1005 is the id ISISPlugin registers this class under in DOMObjectFactory.
	 */
	public int getDOMObjectType () {
		return 1005;
	}
	public int getMessageType () {
		return 1005;
	}
}

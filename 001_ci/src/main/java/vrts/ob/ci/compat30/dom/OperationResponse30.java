/*
 * Decodes an operation response from a PropertySet into the fields inherited from
 * OperationResponse: result code, provider id, resulting property set and task id. marshall always
 * throws.
 */
package vrts.ob.ci.compat30.dom;

import vrts.ob.ci.compat30.io.NewDOMSerializable;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.OperationResponse;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.io.DataMarshallException;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.Debug;

public class OperationResponse30 extends OperationResponse implements NewDOMSerializable {
	
	public OperationResponse30 () {   super ();   }
	public OperationResponse30 (Database parentDatabase) {
		super (parentDatabase);
	}
	/**
	 * Result is checked explicitly, while a missing ProviderId, Data or TaskId causes a null
	 * dereference instead. Both paths, like any failed cast, reach the catch, which prints the
	 * stack trace and throws the same message, so callers cannot tell which field failed.
	 */
	public void unmarshall (PropertySet inputPropertySet) throws DataMarshallException {
		try {
			Property property = inputPropertySet.getProperty ("Result");
			if (property == null) {
				if (Debug.debug)
					Debug.write (this, "Error in operation response.");
				throw new DataMarshallException ("Failed to un-marshall operation response.");
			}
			
			setResult ((Uint32) property.getValue ());
			if (Debug.debug)
				Debug.write (this, "Operation result: " + getResult ());
			if (Debug.debug) {
				if (isOperationSuccess ())
					Debug.write (this, "Operation was success.");
				else
					Debug.write (this, "Operation failed.");
			}
				
			setProviderId ((VxObjID) inputPropertySet.getProperty ("ProviderId").getValue ());
			if (Debug.debug) {
				// getProvider can return null after the id is set, as this branch handles; the
				// outcome is only logged here.
				if (getProvider () == null)
					Debug.write (this, "No provider for given Id");
				else
					Debug.write (this, "Provider id: "
						+ getProvider ().getId ());
			}
			
			setPropertySet ((PropertySet) inputPropertySet.getProperty ("Data").getValue ());
			if (Debug.debug)
				Debug.write (this, "Resultant property set: "
					+ getPropertySet ());

				
			setTaskId ((VxObjID) inputPropertySet.getProperty ("TaskId").getValue ());
			if (Debug.debug)
				Debug.write (this, "Task Id: " + getTaskId ());
		} catch (Exception e) {
			e.printStackTrace ();
			throw new DataMarshallException ("Failed to un-marshall operation response.");
		}	
	}
	public void marshall (PropertySet outputPropertySet) throws DataMarshallException {
		throw new DataMarshallException ("This method is not supported.");
	}
	/**
	 * 8 is the response id ISISPlugin registers for this class in MessageObjectFactory.
	 */
	public int getMessageType () {   return 8;   }
}

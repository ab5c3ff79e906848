/*
 * Turns DOM properties into display values and derives a localized name and health text for a data
 * node, falling back to localized defaults on missing values or exceptions.
 */
package vrts.ob.gui.utils;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.lang.dom.I18N;
import vrts.ob.ci.lang.dom.I18NFormattedString;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.integration.Integrator;

public class PropertyUtility {

  /**
   * Checks run in order: a null property or bit 0x2 set in its flags gives null, the Name key
   * gives the integrator's display name, a formatted string is expanded for the node (empty string
   * if that fails), type 16 goes through I18N lookup, and anything else returns the Property
   * object itself, not its value.
   */
  public  static Object getPropertyValue(IData iData, Property p) {
         if(p ==null) return null;
         int type = p.getPropertyType();
         String key = p.getKey();
         Object value = p.getValue();
         long flags = p.getFlags();
         if( (flags & 0x00000002) != 0) return null;
         //Only names need data node
         if(key.equals("Name")) {
           return Integrator.getInstance().getDisplayName(iData);
         }

       if (value instanceof I18NFormattedString) {
          I18NFormattedString fm = (I18NFormattedString)value;
          fm.getMessageString();
           try {
           return  InsertionStringParser.getFormattedString(fm,iData) ;
        } catch(Exception e) {
            if (Environment.debug)
                Debug.write("Exception in parsing i18nfs");
            Debug.write(e);
        }
           return "";
        } else    if (type ==16) {
         return I18NUtility.lookup((I18N)value, iData);
        }

         return p;
    }

    public static String getName(IData o) {
       Property p =  null;
       try {
           p = o.getProperties().getProperty("Name");
           if(p==null) return I18NUtility.getLocalString("PROPERTY.NONAME");
           Object obj=p.getValue();
           if(obj==null)
            return  I18NUtility.getLocalString("PROPERTY.NONAME");
           else
        return obj.toString();
       } catch(Exception e) {
       Debug.write(e);
       return I18NUtility.getLocalString("PROPERTY.NONAME");
       }
    }

    public static String getState(IData o) {
        try {
        Property p = o.getProperty("State");
        // A missing State property or a non-numeric value throws, which is swallowed and reported
        // as not healthy, as is any state other than 0.
        int nState=Integer.parseInt(p.getValue().toString());
        if(nState==0)
          return I18NUtility.getLocalString("STATE.HEALTHY");
        } catch(Exception e) {
        }
        return I18NUtility.getLocalString("STATE.NOT_HEALTHY");
    }
}

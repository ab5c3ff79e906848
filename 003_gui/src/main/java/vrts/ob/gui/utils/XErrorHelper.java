/*
 * Shows XError failures to the user in a modal option pane and, for two specific error codes,
 * clears the stored connection and fires a container-disconnected event. Severity picks the title
 * and icon, the message text comes from the error's own catalog or from an IntegerResourceBundle,
 * and showDialog lays both texts out in one panel. The static ich field carries the connection
 * handler from isValidError to postProcessing, so those two must run in that order within one
 * call.
 */
package vrts.ob.gui.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.core.event.EventHelper;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.isis.ISISUtility;

public class XErrorHelper {

 /**
  * Set by isValidError and cleared by postProcessing after the disconnect event fires.
  */
 private static IConnectionHandler ich = null;

 public static void processXError(String errmsg, XError error) {
   // Uses the application's main frame as the dialog parent.
   processXError(errmsg ,error, Environment.getParentFrame());
 }

  public static void processXError(String errmsg, XError error, Component parent) {
          String strTitle = I18NUtility.getLocalString("TITLE.INFORMATION");
          String strError  ="";
          // Severities 3, 2 and 1 map to error, warning and information; any other value keeps the
          // information title and icon.
          int status = JOptionPane.INFORMATION_MESSAGE ;
          int sev = error.getSeverity();
          if(sev==3) {
               strTitle = I18NUtility.getLocalString("TITLE.ERROR");
               status = JOptionPane.ERROR_MESSAGE ;
          }

          if(sev==2) {
               strTitle = I18NUtility.getLocalString("TITLE.WARNING");
               status = JOptionPane.WARNING_MESSAGE ;
          }

          if(sev==1) {
               strTitle = I18NUtility.getLocalString("TITLE.INFORMATION");
               status = JOptionPane.INFORMATION_MESSAGE ;
          }


        int errorCode = error.getErrorCode();
        String strErrorCode = Integer.toString(errorCode);

        // Lowercase hex of the code is appended to the unknown-error text, so code 255 gives "ff".
        String unknownerrorStr = Integer.toHexString(errorCode);
        try {
            strError = error.getErrorDescription(Environment.getCurrentLocale());
            if(strError==null) {
               if(Environment.debug) Debug.write("Error in message catalog look up");
               strError =  I18NUtility.getLocalString("UNKNOWNERROR.MSG.STR")+unknownerrorStr;
            }
        } catch(Throwable e) {
             if(Environment.debug) Debug.write("Error in message catalog look up");
             Debug.write(e);
             strError =  I18NUtility.getLocalString("UNKNOWNERROR.MSG.STR")+unknownerrorStr;
        }

        // When isValidError says no, neither the dialog nor the disconnect handling happens, but
        // the debug log still records the error.
        if (isValidError(error)) {
            showDialog(strError,errmsg,strTitle,status, parent);
            postProcessing(error);
        }
        if(Environment.debug) Debug.write(error);
  }

    /**
     * Appends four fixed lines of sample text to the given string.
     */
    public static String multilinetest(String text){
        String tmp = "";
        tmp = text+"\nMultiLine text message 1\nMultiLine text message 2\n";
        tmp = tmp+"MultiLine text message 3\nMultiLine text message 4\n";
        return tmp;
    }

  public static void processXError(String errmsg, XError error, ResourceBundle rbundle) {
    processXError(errmsg ,error,rbundle, Environment.getParentFrame());
  }
      /**
       * Unlike the overload above, this one always shows the dialog and skips isValidError and
       * postProcessing.
       */
      public static void processXError(String errmsg, XError error, ResourceBundle rbundle, Component parent) {
          String strTitle = I18NUtility.getLocalString("TITLE.INFORMATION");
          String strError  ="";
          int status = JOptionPane.INFORMATION_MESSAGE ;
          int sev = error.getSeverity();
          if(sev==3) {
               strTitle = I18NUtility.getLocalString("TITLE.ERROR");
               status = JOptionPane.ERROR_MESSAGE ;
          }

          if(sev==2) {
               strTitle = I18NUtility.getLocalString("TITLE.WARNING");
               status = JOptionPane.WARNING_MESSAGE ;
          }

          if(sev==1) {
               strTitle = I18NUtility.getLocalString("TITLE.INFORMATION");
               status = JOptionPane.INFORMATION_MESSAGE ;
          }


        int errorCode = error.getErrorCode();
        // Uppercase here, so code 255 appears as "FF".
        String unknownerrorStr = Integer.toHexString(errorCode).toUpperCase();

           try{
                    // A bundle that is not an IntegerResourceBundle throws ClassCastException,
                    // which the catch below turns into the unknown-error text; a null bundle or an
                    // unknown code gets the same text.
                    vrts.ob.gui.utils.IntegerResourceBundle ibundle = 	(vrts.ob.gui.utils.IntegerResourceBundle)rbundle;
                     if (ibundle != null) {
                         strError = ibundle.lookUp( errorCode );
                         if (strError==null)
                                 strError =  I18NUtility.getLocalString("UNKNOWNERROR.MSG.STR")+unknownerrorStr;
                     }else{
                              strError =  I18NUtility.getLocalString("UNKNOWNERROR.MSG.STR")+unknownerrorStr;
                     }
            }catch(Exception e){
                       Debug.write(e);
                       strError =  I18NUtility.getLocalString("UNKNOWNERROR.MSG.STR")+unknownerrorStr;
              }

                              showDialog(strError,errmsg,strTitle,status,parent);
          if(Environment.debug) Debug.write(error);
        }


        private static void showDialog(String strError, String errmsg, String strTitle, int status, Component parent){
             // A null parent falls back to the main frame.
             if (parent == null) parent = Environment.getParentFrame();

            int errorRows = 0;
            int errorColumns = 0;
            int maxColumns = 40;

            if (strError != null){
                int length = strError.length();
                // Texts over 40 characters wrap at 40 columns with length/40 rows, so 100
                // characters gives 40 columns and 2 rows; shorter texts get 0 rows and columns and
                // no wrapping, so the area sizes to its text.
                if ( length > maxColumns) {
                    errorColumns = maxColumns;
                    errorRows = length / maxColumns;
                }
            }

            JTextArea errorTextArea = new JTextArea(strError,errorRows,errorColumns);
            errorTextArea.setLineWrap(errorColumns > 0);
            errorTextArea.setWrapStyleWord(true);


            int dialogRows = 0;
            int dialogColumns = 0;

            if ((errmsg != null) ){
                    int length = errmsg.length();
                    if ( length > maxColumns) {
                        dialogColumns = maxColumns;
                        dialogRows = length / maxColumns;
                    }
             }

            JTextArea dialogTextArea = new JTextArea(errmsg,dialogRows,dialogColumns);
            dialogTextArea.setLineWrap(dialogColumns > 0);
            dialogTextArea.setWrapStyleWord(true);

            PreferenceManager prefs = PreferenceManager.getPreferenceManager();

            // Disabled, non-editable and transparent so the text shows as read-only, with its
            // color applied through the disabled-text color and the font and colors taken from the
            // preferences.
            errorTextArea.setEnabled(false);
            errorTextArea.setEditable(false);
            errorTextArea.setOpaque(false);
            errorTextArea.setFont(prefs.getSystemFont());
            errorTextArea.setDisabledTextColor(prefs.getForegroundColor());
            errorTextArea.setBackground(prefs.getBackgroundColor());

            dialogTextArea.setEnabled(false);
            dialogTextArea.setEditable(false);
            dialogTextArea.setOpaque(false);
            dialogTextArea.setFont(prefs.getSystemFont());
            dialogTextArea.setDisabledTextColor(prefs.getForegroundColor());
            dialogTextArea.setBackground(prefs.getBackgroundColor());


            Container finalPanel = new JPanel();
            finalPanel.setLayout(new BorderLayout());
            // The caller's message sits above the error description.
            finalPanel.add(dialogTextArea,BorderLayout.NORTH);
            finalPanel.add(errorTextArea,BorderLayout.SOUTH);

            JOptionPane.showMessageDialog(parent,finalPanel,strTitle,status);

         }

        private static boolean isValidError(XError error){
              int errorcode = error.getErrorCode();

               // For these two codes the error source is taken as the container, and a false
               // result from clearing its connection info suppresses the dialog.
               if ( (errorcode ==  -805371899) || (errorcode == -805371900)){
                   ich = ISISUtility.getConnectionData((IContainer)error.getErrorSource());
                   if (!ISISUtility.clearConnectionInfo(ich))
                          return false;
              }
          return true;
        }

        private static void postProcessing(XError error){
              try{
                     int errorcode = error.getErrorCode();
                     // Uses the ich left by isValidError for the same error; its initial data
                     // nodes go out with the disconnect event, and any exception here is only
                     // logged.
                     if ((errorcode ==  -805371899) || (errorcode ==  -805371900)){
                          EventHelper.fireContainerDisconnected(error,(IContainer)error.getErrorSource(),ich.getInitialDataNodes(),ich);
                          ich =null;
                          if(Environment.debug) Debug.write("Firing disconnection through XError");
                    }
                }catch(Exception e){
                     Debug.write(e);
                }
        }


 }

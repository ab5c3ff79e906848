package vrts.ob.gui.isis.extension;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import vrts.common.ui.VScrollPane;
import vrts.ob.ci.compat30.dom.ISISOperation;
import vrts.ob.ci.dom.Database;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.OperationResponse;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.SimpleString;
import vrts.ob.ci.lang.dom.UnicodeString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.isis.ISISConnectionHandler;
import vrts.ob.gui.isis.ISISEnvironment;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.PropertyUtility;
import vrts.ob.gui.utils.XErrorHelper;
import vrts.ob.gui.utils.task.AsynchUtility;
import vrts.ob.gui.utils.task.ITaskResultCallback;

/**
 * The actions that the master extension puts in the menus of a node.
 */
public class ISISExtensionActions
{
    /**
     * @return the action that disconnects the server of the system group, after confirmation
     */
    public static Action getImplicitDisconnect(IData systemGroup)
    {
        ImplicitDisconnect action = new ImplicitDisconnect(ISISEnvironment.currentSkin);
        action.setCurrentServer(systemGroup);
        return action;
    }

    /**
     * @return the action that adds a category, a group of the objects of some types, to the
     *         server of the system group
     */
    public static Action getNewNodeAction(IData systemGroup)
    {
        return new NewNodeAction(systemGroup);
    }

    /**
     * @return the action that deletes the category, after confirmation
     */
    public static Action getDeleteGroup(IData group)
    {
        return new DeleteGroupAction(group);
    }

    /**
     * @return the action that runs an operation, given by its interface, number and input, on
     *         the object and shows the result
     */
    public static Action getOperationAction(IData data)
    {
        return new OperationAction(data);
    }

    /**
     * @return whether the user answered OK or Yes
     */
    private static boolean confirm(Object message, Object title, int optionType)
    {
        return JOptionPane.showConfirmDialog(Environment.getParentFrame(), message, (String) title,
                                             optionType) == JOptionPane.OK_OPTION;
    }

    static class NewNodeAction extends AbstractAction
    {
        /**
         * The flags of a category, which its icon and the Delete category item look for.
         */
        static final long CATEGORY = 0x7f000000L;

        private IData m_data;

        NewNodeAction(IData data)
        {
            super(ISISUtility.getLocalString("ACTION.ADD_CATEGORY"));
            m_data = data;
        }

        /**
         * Asks for the name of the category and the types of its objects among the server's
         * types.
         */
        public void actionPerformed(ActionEvent event)
        {
            ISISConnectionHandler handler = (ISISConnectionHandler) ISISUtility.getConnectionData(m_data.getParentContainer());
            JTextField name = new JTextField(20);
            JList types = new JList(handler.getTypes());
            Object[] message = { ISISUtility.getLocalString("MSG.CATEGORY_NAME"), name,
                                 ISISUtility.getLocalString("LABEL.TYPES"), new VScrollPane(types) };
            if(!confirm(message, getValue(NAME), JOptionPane.OK_CANCEL_OPTION))
                return;
            try
            {
                Database database = (Database) m_data.getParentContainer();
                database.createGroupNodeEx(new UnicodeString(name.getText()),
                                           new Vector(Arrays.asList(types.getSelectedValues())), CATEGORY);
                // The server does not know the category, so no notification of the system
                // group's new child comes from it.
                ChangeNotification change = new ChangeNotification(database, new SimpleString(
                    "event.vrts.dom.object." + m_data.getType() + ".relation.child." + m_data.getId()));
                change.setObjectId(m_data.getId());
                database.changeNotify(change);
            }
            catch(XError error)
            {
                XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.ADD_CATEGORY1"), error);
            }
        }
    }

    static class DeleteGroupAction extends AbstractAction
    {
        private IData m_data;

        DeleteGroupAction(IData data)
        {
            super(ISISUtility.getLocalString("ACTION.DELETE_CATEGORY"));
            m_data = data;
        }

        public void actionPerformed(ActionEvent event)
        {
            String name = PropertyUtility.getName(m_data);
            if(!confirm(ISISUtility.getLocalString("WARNING.DELETE_CATEGORY") + " ' " + name + " ' ?",
                        ISISUtility.getLocalString("TITLE.DELETE_CATEGORY1"), JOptionPane.YES_NO_OPTION))
                return;
            try
            {
                ((Database) m_data.getParentContainer()).deleteGroupNode(new UnicodeString(name));
            }
            catch(XError error)
            {
                XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.DELETE_CATEGORY1"), error);
            }
        }
    }

    static class OperationAction extends AbstractAction implements ITaskResultCallback
    {
        private IData m_data;

        OperationAction(IData data)
        {
            super(ISISUtility.getLocalString("ACTION.OPERATION"));
            m_data = data;
        }

        /**
         * Asks for the interface GUID, the operation number and the input, given as
         * key=value pairs separated by ';'. A whole number is sent as a Uint32, other values as
         * a UnicodeString. The operation runs in the background.
         */
        public void actionPerformed(ActionEvent event)
        {
            JTextField iface = new JTextField(38);
            JTextField number = new JTextField(5);
            JTextField input = new JTextField(38);
            Object[] message = { ISISUtility.getLocalString("LABEL.INTERFACE"), iface,
                                 ISISUtility.getLocalString("LABEL.OPERATION"), number,
                                 ISISUtility.getLocalString("LABEL.INPUT"), input };
            if(!confirm(message, getValue(NAME), JOptionPane.OK_CANCEL_OPTION))
                return;
            try
            {
                ISISOperation operation = new ISISOperation(0, Integer.parseInt(number.getText().trim()));
                operation.setOperationValue("ObjectId", m_data.getId());
                operation.setOperationValue("InterfaceId", new GUID(iface.getText().trim()));
                PropertySet inputSet = new PropertySet();
                StringTokenizer pairs = new StringTokenizer(input.getText(), ";");
                while(pairs.hasMoreTokens())
                {
                    String pair = pairs.nextToken();
                    int equals = pair.indexOf('=');
                    String value = pair.substring(equals + 1).trim();
                    if(value.matches("[0-9]+"))
                        inputSet.insert(new Property(3, 0L, pair.substring(0, equals).trim(), new Uint32(Integer.parseInt(value))));
                    else
                        inputSet.insert(new Property(7, 0L, pair.substring(0, equals).trim(), new UnicodeString(value)));
                }
                operation.setOperationValue("InputPropertySet", inputSet);
                AsynchUtility.callDispatch(this, m_data, operation);
            }
            catch(Exception e)
            {
                JOptionPane.showMessageDialog(Environment.getParentFrame(), ISISUtility.getLocalString("ERRMSG.OPERATION1"),
                                              ISISUtility.getLocalString("TITLE.ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Shows the result code and the output properties of the operation.
         */
        public void taskCompleted(Object result, Exception exception, Object operation)
        {
            if(exception != null)
            {
                XErrorHelper.processXError(ISISUtility.getLocalString("ERRMSG.OPERATION1"), (XError) exception);
                return;
            }
            OperationResponse response = (OperationResponse) result;
            StringBuffer text = new StringBuffer(ISISUtility.getLocalString("LABEL.RESULT") + ": " + response.getResult());
            Vector properties = response.getPropertySet().getProperties();
            for(int i = 0; i < properties.size(); i++)
            {
                Property property = (Property) properties.elementAt(i);
                text.append("\n" + property.getKey() + " = " + property.getValue());
            }
            JOptionPane.showMessageDialog(Environment.getParentFrame(), text.toString(), (String) getValue(NAME),
                                          JOptionPane.INFORMATION_MESSAGE);
        }

        public void statusUpdated(Object task, String status)
        {
        }
    }
}

/*
 * Modal dialog that lists connection handlers as "[user] - server" and returns the ones the user
 * selected. The constructor fills the list from the given Vector, wires OK and Cancel from an
 * ActionPanel, then packs, centres and shows itself, blocking until closed. OK sets m_okPressed
 * before disposing, while Cancel and Escape only dispose. getServersToDisconnect reads that flag
 * and the list selection after the constructor returns.
 */
package vrts.ob.gui.isis;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import vrts.common.ui.VScrollPane;
import vrts.common.ui.util.DialogUtility;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionHandler;
import vrts.ob.gui.utils.OS;
import vrts.ob.gui.widgets.ActionPanel;

public class ISISDisconnectDialog extends JDialog
{
    /**
     * Wraps a handler so the JList shows its text through toString while the handler itself stays
     * reachable for the result.
     */
    private class NameValuePair
    {
        public String toString()
        {
            return "[" + m_connection.getUserName() + "] - " + m_connection.getServerName();
        }

        public IConnectionHandler getConnectionObject()
        {
            return m_connection;
        }

        private IConnectionHandler m_connection;

        public NameValuePair(IConnectionHandler connection)
        {
            m_connection = connection;
        }
    }

    private class OKActionEvent
    implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // This flag is all that tells OK from Cancel in getServersToDisconnect, so it must be
            // set before dispose.
            m_okPressed = true;
            dispose();
        }
    }

    private class CancelActionEvent
    implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            setVisible(false);
            dispose();
        }
    }


    private ActionPanel ap;
    private JList m_listControl;
    private JScrollPane scroller;

    private boolean m_okPressed;

    OKActionEvent actionOK = new OKActionEvent();
    CancelActionEvent actionCancel = new CancelActionEvent();

    public ISISDisconnectDialog(Vector connections)
    {
        super(Environment.getParentFrame(), true);
        // The dialog is resizable only on Linux.
        if(OS.isLinux())
            setResizable(true);
        else
            setResizable(false);
        setTitle(ISISUtility.getLocalString("TITLE.DISCONNECT"));

        DefaultListModel lm = new DefaultListModel();
        for(int i = 0; i < connections.size(); i++)
        {
            // Each element must be an IConnectionHandler, or the cast throws ClassCastException.
            IConnectionHandler ic = (IConnectionHandler)connections.elementAt(i);
            NameValuePair nvp = new NameValuePair(ic);
            lm.addElement(nvp);
        }
        ap = new ActionPanel(true, false, false, true, false);
        ap.addOkActionListener(actionOK);
        ap.addCancelActionListener(actionCancel);
        getContentPane().add(ap, BorderLayout.SOUTH);
        m_listControl = new JList(lm);
        // Escape, on key release anywhere in the focused window, acts as Cancel.
        m_listControl.registerKeyboardAction(actionCancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The first entry is preselected, so OK without any click returns the first connection; an
        // empty list leaves nothing selected, and OK then yields null.
        if(lm.getSize() > 0)
            m_listControl.setSelectedIndex(0);
        scroller = new VScrollPane(m_listControl);
        scroller.setBorder(BorderFactory.createTitledBorder(ISISUtility.getLocalString("TITLE.CONNECTED_SERVERS")));
        getContentPane().add(scroller);
        pack();
        setLocationRelativeTo(Environment.getParentComponent());
        DialogUtility.ensureFitToScreen(this);
        // Because the dialog is modal, this call blocks until OK, Cancel or Escape disposes it.
        setVisible(true);
    }

    private void setTabOrder()
    {
    }

    public IConnectionHandler[] getServersToDisconnect()
    {
        if(!m_okPressed)
            return null;
        // JList allows multiple selection by default, so several handlers can be returned
        // together.
        Object selectedValues[] = m_listControl.getSelectedValues();
        if(selectedValues == null || selectedValues.length == 0)
            return null;
        // The array's runtime type is ISISConnectionHandler[], so each selected handler must be an
        // ISISConnectionHandler, or storing it throws ArrayStoreException.
        IConnectionHandler handlers[] = new ISISConnectionHandler[selectedValues.length];
        for(int i = 0; i < selectedValues.length; i++)
        {
            NameValuePair nvp = (NameValuePair)selectedValues[i];
            handlers[i] = nvp.getConnectionObject();
        }

        return handlers;
    }

}

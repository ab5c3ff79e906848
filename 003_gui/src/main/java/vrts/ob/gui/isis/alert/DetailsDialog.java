/*
 * Shows the details of one alert in a modal dialog that is built once and then reused. getInstance
 * creates the shared instance on the first call and empties its button row on every call. Callers
 * then fill the fields through the setters, may add navigation buttons with addButton, and call
 * showData last; showData puts Close back, scrolls each text to its start, sizes the dialog and
 * shows it. The layout has three panes: header labels with the message title, three equal text
 * areas, and the button row. Close, and Escape anywhere in the window, only hide the dialog, so it
 * keeps its state for the next use.
 */
package vrts.ob.gui.isis.alert;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import vrts.common.ui.VScrollPane;
import vrts.common.ui.util.DialogUtility;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.OS;

public class DetailsDialog extends JDialog implements ActionListener
{
    private JPanel    m_actionPanel            ;
    private JLabel    m_dateValLbl             ;
    private JLabel    m_timeValLbl             ;
    private JLabel    m_sevValLbl              ;
    private JLabel    m_srcValLbl              ;
    private JLabel    m_classValLbl            ;
    private JTextArea   m_title                  ;
    private JTextArea   m_description            ;
    private JTextArea   m_recommend              ;
    private JTextArea   m_userData               ;
    private JButton     m_okbtn                  ;
    private JTable      m_table                  ;
    /**
     * The one shared instance, created lazily by getInstance; nothing in this class sets it back
     * to null.
     */
    private static DetailsDialog               m_dialog            ;
    /**
     * One listener object shared by Close and by every button passed to addButton, so Escape hides
     * the dialog whichever button row is showing.
     */
    private EscapeListener                 escapeAction        = new EscapeListener();
    /**
     * Keeps the last PropertySet given to setUserDataModel; a later call with any other kind of
     * object leaves it unchanged.
     */
    private PropertySet                  customProperties    ;

    /**
     * Private, so getInstance is the only way to get a dialog; all components exist once this
     * returns.
     */
    private DetailsDialog(JFrame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        init();
    }

    protected void init()
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getTopPane(), BorderLayout.NORTH);
        getContentPane().add(getMiddlePane(), BorderLayout.CENTER);
        getContentPane().add(getBottomPane(), BorderLayout.SOUTH);
        // pack runs before placement so that setLocationRelativeTo centres the dialog using its
        // real size.
        pack();
        // Only Linux lets the user resize the dialog; every other OS gets a fixed size.
        if(OS.isLinux())
            setResizable(true);
        else
            setResizable(false);
        setLocationRelativeTo((JFrame)Environment.getParentFrame());
        DialogUtility.ensureFitToScreen(this);
    }

    /**
     * Builds two halves side by side, each a label column (WEST) beside a value column (CENTER) in
     * three-row grids. The order of the add calls decides the rows: the left half holds date,
     * source and time, and the right half holds class and severity with its third row empty. The
     * message title sits below in a two-row wrapping text area.
     */
    private JPanel getTopPane()
    {
        JPanel pnl = new JPanel(new BorderLayout());
        JPanel childPnl = new JPanel(new GridLayout(1,2));
        JPanel leftPnl = new JPanel(new GridLayout(3,1,2,2));
        JPanel leftPnl1 = new JPanel(new GridLayout(3,1,2,2));
        JPanel rightPnl = new JPanel(new GridLayout(3,1,2,2));
        JPanel rightPnl1 = new JPanel(new GridLayout(3,1,2,2));
        JPanel leftTopPnl = new JPanel(new BorderLayout(2,2));
        JPanel rightTopPnl = new JPanel(new BorderLayout(2,2));
        leftTopPnl.add(leftPnl,BorderLayout.WEST);
        leftTopPnl.add(rightPnl,BorderLayout.CENTER);
        rightTopPnl.add(leftPnl1,BorderLayout.WEST);
        rightTopPnl.add(rightPnl1,BorderLayout.CENTER);
        childPnl.add(leftTopPnl);
        childPnl.add(rightTopPnl);
        JLabel dateLbl = new JLabel(ISISUtility.getLocalString("LABEL.DATE"));
        JLabel timeLbl = new JLabel(ISISUtility.getLocalString("LABEL.TIME"));
        JLabel severityLbl = new JLabel(ISISUtility.getLocalString("LABEL.SEVERITY"));
        JLabel sourceLbl = new JLabel(ISISUtility.getLocalString("LABEL.SOURCE"));
        JLabel classLbl = new JLabel(ISISUtility.getLocalString("LABEL.CLASS"));
        m_dateValLbl = new JLabel("");
        m_timeValLbl = new JLabel("");
        m_sevValLbl = new JLabel("");
        m_srcValLbl = new JLabel("");
        m_classValLbl = new JLabel("");
        leftPnl.add(dateLbl);
        rightPnl.add(m_dateValLbl);
        leftPnl.add(sourceLbl);
        rightPnl.add(m_srcValLbl);
        leftPnl.add(timeLbl);
        rightPnl.add(m_timeValLbl);
        leftPnl1.add(classLbl);
        rightPnl1.add(m_classValLbl);
        leftPnl1.add(severityLbl);
        rightPnl1.add(m_sevValLbl);
        childPnl.setBorder(BorderFactory.createEmptyBorder(10 , 5, 10, 5));
        pnl.add(childPnl);
        // Two rows high and zero columns, so its width comes from the BorderLayout rather than
        // from a column count.
        m_title = new JTextArea(2,0);
        m_title.setEditable(false);
        m_title.setLineWrap(true);
        m_title.setWrapStyleWord(true);
        // Disabled so the text cannot be edited or focused; the disabled colour and dialog
        // background set next make it read like a plain label.
        m_title.setEnabled(false);
        m_title.setDisabledTextColor(getForeground());
        m_title.setBackground(getContentPane().getBackground());
        JScrollPane scrollPane1 = new VScrollPane(m_title);
        scrollPane1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ISISUtility.getLocalString("LABEL.MESSAGE")),BorderFactory.createLoweredBevelBorder()));
        pnl.add(scrollPane1, BorderLayout.SOUTH);
        return pnl;
    }

    private JPanel getMiddlePane()
    {
        // A 3x1 grid gives description, recommended action and property values the same height
        // whatever their text.
        JPanel pnl = new JPanel(new GridLayout(3,1));
        m_description = new JTextArea();
        m_description.setEditable(false);
        m_description.setLineWrap(true);
        m_description.setWrapStyleWord(true);
        m_description.setEnabled(false);
        m_description.setDisabledTextColor(getForeground());
        m_description.setBackground(getContentPane().getBackground());
        JScrollPane scrollPane1 = new VScrollPane(m_description);
        scrollPane1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ISISUtility.getLocalString("LABEL.DESCRIPTION")),BorderFactory.createLoweredBevelBorder()));
        pnl.add(scrollPane1);
        m_recommend = new JTextArea();
        m_recommend.setEditable(false);
        m_recommend.setLineWrap(true);
        m_recommend.setWrapStyleWord(true);
        m_recommend.setEnabled(false);
        m_recommend.setDisabledTextColor(getForeground());
        m_recommend.setBackground(getContentPane().getBackground());
        JScrollPane scrollPane2 = new VScrollPane(m_recommend);
        scrollPane2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ISISUtility.getLocalString("LABEL.RECOMMEND_ACTION")),BorderFactory.createLoweredBevelBorder()));
        pnl.add(scrollPane2);
        m_userData = new JTextArea();
        m_userData.setEditable(false);
        m_userData.setLineWrap(true);
        m_userData.setWrapStyleWord(true);
        m_userData.setEnabled(false);
        m_userData.setBackground(getContentPane().getBackground());
        m_userData.setDisabledTextColor(getForeground());
        JScrollPane scrollPane3 = new VScrollPane(m_userData);
        scrollPane3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ISISUtility.getLocalString("LABEL.PROPDETAILS")),BorderFactory.createLoweredBevelBorder()));
        pnl.add(scrollPane3);
        return pnl;
    }

    private JPanel getBottomPane()
    {
        m_actionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5 , 10));
        m_okbtn = new JButton(ISISUtility.getLocalString("LABEL.CLOSE"));
        // Fires on key release, and WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is
        // inside the dialog.
        m_okbtn.registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        m_okbtn.setActionCommand("Close");
        m_okbtn.addActionListener( this );
        m_okbtn.setMnemonic(ISISUtility.getMnemonic("BTN.CLOSE.MNEMONIC"));
        m_actionPanel.add(m_okbtn);
        return m_actionPanel;
    }

    public void addButton(JButton button)
    {
        // Picks a mnemonic by comparing the button text, ignoring case, with the localized
        // Previous and Next labels; any other button keeps its own. Because getInstance clears the
        // row, buttons added here come before Close, which showData appends last.
        if(button.getText().equalsIgnoreCase(ISISUtility.getLocalString("BTN.PREVIOUS")))
            button.setMnemonic(ISISUtility.getMnemonic("BTN.PREVIOUS.MNEMONIC"));
        else
        if(button.getText().equalsIgnoreCase(ISISUtility.getLocalString("BTN.NEXT")))
            button.setMnemonic(ISISUtility.getMnemonic("BTN.NEXT.MNEMONIC"));
        button.registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        m_actionPanel.add(button);
    }

    public void removeButton(JButton button)
    {
        m_actionPanel.remove(button);
    }

    /**
     * Also removes Close; showData adds it back, so it must run after this.
     */
    public void removeAllButtons()
    {
        m_actionPanel.removeAll();
    }

    public void showData()
    {
      // Adding Close again moves it to the end of the row, so it sits to the right of any buttons
      // that were added.
      m_actionPanel.add(m_okbtn);
        // Caret at 0 makes each area show the start of its text rather than wherever setText or
        // append left the view.
        m_title.setCaretPosition(0);
        m_description.setCaretPosition(0);
        m_recommend.setCaretPosition(0);
        m_userData.setCaretPosition(0);
        // Re-applies the look and feel to the whole tree so that newly added buttons match, then
        // pack sizes the dialog to the current content.
        SwingUtilities.updateComponentTreeUI(this);
        pack();
        Dimension d=getSize();
        // Sets a minimum of 400x450: a packed size of 350x500 becomes 400x500, while 600x300
        // becomes 600x450.
        d.width = d.width < 400 ? 400 : d.width;
        d.height = d.height < 450 ? 450 : d.height;
        setSize(d);
        DialogUtility.ensureFitToScreen(this);
        // The instance is created modal, so this call blocks until Close or Escape hides the
        // dialog.
        setVisible(true);
    }

    /**
     * Copies only the icon from the given label, never its text; null clears the icon.
     */
    public void setSeverity(JLabel lbl)
    {
        if(null != lbl)
            m_sevValLbl.setIcon(lbl.getIcon());
        else
            m_sevValLbl.setIcon(null);
    }

    /**
     * Splits at the first space: "x y z" gives date "x" and time "y z". With no space, both labels
     * show the whole string. Null changes nothing, so the previous alert's date and time remain.
     */
    public void setDateTime(String dateTime)
    {
        if(null != dateTime)
        {
            int pos = dateTime.indexOf(" ");
            if(-1 != pos)
            {
                m_dateValLbl.setText(dateTime.substring(0, pos).trim());
                m_timeValLbl.setText(dateTime.substring(pos+1).trim());
            }
            else
            {
                m_dateValLbl.setText(dateTime);
                m_timeValLbl.setText(dateTime);
            }
        }
    }

    public void setSource(String src)
    {
        if(null != src)
            m_srcValLbl.setText(src);
        else
            m_srcValLbl.setText("");
    }

    public void setClassification(String clfication)
    {
      if(null != clfication)
        m_classValLbl.setText(clfication);
      else
        m_classValLbl.setText("");
    }

    /**
     * Like the other text setters, null becomes an empty string so the previous alert's text does
     * not remain in the reused dialog.
     */
    public void setMessageTitle(String msg)
    {
        if(null != msg)
            m_title.setText(msg);
        else
            m_title.setText("");
    }

    public void setDescription(String desc)
    {
        if(null != desc)
            m_description.setText(desc);
        else
            m_description.setText("");
    }

    public void setRecommend(String rec)
    {
        if(null != rec)
            m_recommend.setText(rec);
        else
            m_recommend.setText("");
    }

    /**
     * Always clears the area first, so anything that is not a PropertySet leaves it empty. Each
     * value is written between newlines: values a and b give "\na\n\nb\n", a blank line between
     * entries.
     */
    public void setUserDataModel(Object dataModel)
    {
        m_userData.setText("");

        if(null != dataModel && dataModel instanceof PropertySet)
        {
            customProperties=(PropertySet)dataModel;
            Vector proplist=customProperties.getProperties();
            // only the property values are listed, one per block
            for (int i=0;i<proplist.size();i++){
                StringBuffer text=new StringBuffer();
                Property prop=(Property)proplist.elementAt(i);
        text.append("\n");
        // toString is called on each value, so every property here needs a non-null value.
        text.append(prop.getValue().toString());
        text.append("\n");
        m_userData.append(text.toString());
            }
            return ;
        }
    }

    /**
     * Clears only the buttons; field contents stay until the setters overwrite them.
     */
    public void reset()
    {
        removeAllButtons();
    }

    /**
     * The parent frame and localized title are read only when the first instance is built. Every
     * call runs reset, so buttons added by an earlier caller are gone.
     */
    public static DetailsDialog getInstance()
    {
        if(null == m_dialog)
        {
            m_dialog = new DetailsDialog((JFrame)Environment.getParentFrame(), ISISUtility.getLocalString("LABEL.DETAILS"), true);
        }
        m_dialog.reset();
        return(m_dialog);
    }

    /**
     * Hides without disposing, matching Close, because the instance is reused.
     */
    private class EscapeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            setVisible(false);
        }
    }

    /**
     * Only the "Close" command, compared ignoring case, hides the dialog; addButton does not
     * attach this listener, so other buttons act through their own listeners.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        if(cmd.equalsIgnoreCase("Close"))
            setVisible(false);
    }

}

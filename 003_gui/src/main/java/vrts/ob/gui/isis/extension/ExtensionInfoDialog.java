/*
 * Builds a modal dialog with one tab per extension behind a data object, each tab holding a
 * read-only property table. The constructor collects extension objects from two sources: the
 * providers of each interface the object reports, and the parent container's "VRTS_Extension"
 * objects whose Flags is "1". It drops repeated references, looks up ExtensionInfo for each
 * extension, and builds the tabs, colouring flagged ones blue. When no info is found it shows an
 * error box and returns before sizing, and isInfoAvaialable then reports false. Closing the
 * window, pressing Escape or pressing OK disposes the dialog.
 */
package vrts.ob.gui.isis.extension;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import vrts.common.ui.VScrollPane;
import vrts.common.ui.util.DialogUtility;
import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.connection.IConnectionInfo;
import vrts.ob.gui.core.integration.ExtensionInfo;
import vrts.ob.gui.core.integration.ExtensionRegistry;
import vrts.ob.gui.core.integration.ExtensionStore;
import vrts.ob.gui.core.preferences.PreferenceManager;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.utils.OS;

class ExtensionInfoDialog extends JDialog 
{
    private Frame               m_parentFrame;
    private JPanel              m_infoPanel;
    private JTextArea           m_infoArea              = new JTextArea("");
    private JTable              m_infoTable;
    private JPanel              m_southPanel;
    private JButton             m_okButton;
    private JScrollPane         m_infoPane;
    private InfoTableModel      m_infoTableModel;
    private JTabbedPane         m_infoTabbedPane;
    /**
     * Holds the IData extension objects; once the info loop is done, index i here matches index i
     * in m_info.
     */
    private Vector              m_extension;
    private Vector              m_persistentExtension;
    private Vector              m_info;
    private Provider            m_provider;
    private String              m_GUID;
    private IData               m_data;
    /**
     * True only when at least one ExtensionInfo was found and the tabs were built.
     */
    private boolean             m_infoAvailable;
    private Vector              m_strictDependsOnExtensions;
    /**
     * Lowest table row height, in pixels; TableRowListener raises it to the view font size when
     * that is larger.
     */
    private int                 MINIMUM_ROW_HEIGHT = 16;

    public ExtensionInfoDialog(Frame parent, String title, boolean modal, IData data)
    {
        super(parent, title, true);
        m_parentFrame       = Environment.getParentFrame(); 
        String subTitle     = ""; 
        ExtensionRegistry extensionRegistry;
        ExtensionStore extensionStore;
        IContainer providerContainer;
        Vector interfaces;
	    // The server name of the parent container's connection goes in brackets after the title,
	    // giving "Title [server]", or "Title []" when there is no connection.
	    IConnectionInfo connInfo = ISISUtility.getConnectionData(data.getParentContainer());
	    if(connInfo != null)
	    {
	        subTitle = connInfo.getServerName();
	    }
        setTitle(title + " [" +  subTitle + "]");
        if(OS.isLinux())
            setResizable(true);
        else
            setResizable(false);
        extensionRegistry = ExtensionRegistry.getExtensionRegistry();
        interfaces = data.queryInterfaces();
        extensionStore = extensionRegistry.getExtensionStore();
        providerContainer = data.getParentContainer();
        m_extension = new Vector();
        // Each interface's provider gives an extension id that is looked up in the registry. A
        // failure is logged and only that interface is skipped, and null lookups are not added.
        for(int i=0; i < interfaces.size(); i++)
        {
            try
            {
                m_provider = data.getProviderForInterface((GUID)interfaces.elementAt(i));
                m_GUID = m_provider.getExtensionId();
                m_data = ExtensionRegistry.getExtensionObject(providerContainer,m_GUID,extensionRegistry.getRegistryEntries());
                if(m_data != null) 
                {
                    m_extension.add(m_data);
                }
            }
            catch(Exception err)
            {
                Debug.write(err);
            }
        }
        try
        {
            // On XError the list becomes empty, so the loop that follows runs zero times.
            m_persistentExtension = providerContainer.getObjects("VRTS_Extension");
        }
        catch(XError err){
            Debug.write(err);
            m_persistentExtension = new Vector();
        }
        for(int i=0; i< m_persistentExtension.size(); i++)
        {
            IData tempData = (IData)m_persistentExtension.elementAt(i);
            try
            {
                // Only persistent extensions whose Flags value is "1" are added; any exception
                // while reading it is logged and that object is skipped.
                if(tempData.getProperty("Flags").getValue().toString().equals("1"))
                {
                    m_extension.addElement(tempData);
                }
            }
            catch(Exception err){
                Debug.write(err);
            }
        }
        // drop repeated references to the same extension object
        for(int i=0;i < m_extension.size() - 1;i ++ )
        {
            // Last to first, so a removal does not skip the element moved into its place.
            for(int j=m_extension.size() - 1; j > i ; j--)
            {
                if(i != j)
                {
                    // Compares references, so two distinct objects with the same Id both stay. For
                    // [A,B,A,A] with i=0, j=3 then j=2 remove the copies, leaving [A,B].
                    if(m_extension.elementAt(i)== m_extension.elementAt(j))
                    {
                        m_extension.removeElementAt(j);
                     }
                }
            }
        }
        m_info = new Vector();
        // Sized before any removals; because a failed entry is removed and i is stepped back, the
        // next extension's flag overwrites that slot. This keeps flag[i] aligned with m_extension,
        // and any trailing slots go unused.
        boolean flag[] = new boolean[m_extension.size()];
        for(int i=0; i < m_extension.size(); i++)
        {
            // This read is outside the try block, so an exception here propagates out of the
            // constructor.
            if(((IData)m_extension.elementAt(i)).getProperty("Flags").getValue().toString().equals("1"))
            {
                flag[i] = true;
            }
            else
            {
                flag[i] = false;
            }
            try
            {
                m_info.addElement(extensionStore.getExtensionInfo((IData)m_extension.elementAt(i)));
            }
            catch(Exception err)
            {
                Debug.write(err);
                // An extension without info is dropped, so m_info keeps following m_extension.
                m_extension.removeElementAt(i--);
            }
        }
        // Zero entries means no extension produced info, so the error message replaces the dialog.
        if(m_info.size() != 0)
        {
            m_infoTabbedPane = new JTabbedPane();
            m_infoTabbedPane.setPreferredSize(new Dimension(400,275));
            for(int i=0; i < m_info.size(); i++)
            {
                ExtensionInfo infoObj = (ExtensionInfo)m_info.elementAt(i);
                // An info without an entry point gets no tab, so tab indexes can fall behind i;
                // this is why the colour call uses getTabCount()-1 rather than i.
                if(infoObj.getExtensionEntryPoint() != null)
                {
                    // Rows 0 to 2 start as "" or the localized "none" and are overwritten below
                    // when the property exists. The Id, Skin and Locale reads here are outside any
                    // try block.
                    String[][] tableData = {{I18NUtility.getLocalString("SYMBOLIC.NAME"),""},
				       {I18NUtility.getLocalString("DEPENDS.ON"),I18NUtility.getLocalString("EXTENSION.NONE")},
				       {I18NUtility.getLocalString("STRICT.DEPENDS.ON"),I18NUtility.getLocalString("EXTENSION.NONE")},
				       {I18NUtility.getLocalString("EXTENSION.DESCRIPTION"),infoObj.getExtensionDescription()},
				       {I18NUtility.getLocalString("ENTRY.POINT"),infoObj.getExtensionEntryPoint()},
				       {I18NUtility.getLocalString("EXTENSION.NAME"),infoObj.getExtensionName()},
				       {I18NUtility.getLocalString("EXTENSION.VERSION"),infoObj.getExtensionVersion()},
				       {I18NUtility.getLocalString("JAVA.VERSION"),infoObj.getJavaVersion()},
				       {I18NUtility.getLocalString("OBGUI.VERSION"),infoObj.getOBGUIVersion()},
				       {I18NUtility.getLocalString("EXTENSION.GUID"),((IData)m_extension.elementAt(i)).getProperty("Id").getValue().toString()},
                       {I18NUtility.getLocalString("EXTENSION.SKIN"),((IData)m_extension.elementAt(i)).getProperty("Skin").getValue().toString() },
                       {I18NUtility.getLocalString("EXTENSION.LOCALE"),((IData)m_extension.elementAt(i)).getProperty("Locale").getValue().toString() }
                    };	
                    // The first exception skips the rest of this block: if DependsOn fails, rows 1
                    // and 2 keep their defaults even when StrictDependsOn exists.
                    try
                    {
                        Property symboliDef = ((IData)m_extension.elementAt(i)).getProperty("SymbolicName");
                        if(symboliDef != null)
                        {
                            tableData[0][1] = symboliDef.getValue().toString();
                        }
                        Property dependDef = ((IData)m_extension.elementAt(i)).getProperty("DependsOn");
                        if(dependDef != null)
                        {
                            tableData[1][1] = dependDef.getValue().toString(); 
                        }
                        Property strictDependDef = ((IData)m_extension.elementAt(i)).getProperty("StrictDependsOn");
                        if(strictDependDef  != null)
                        {
                            tableData[2][1] = strictDependDef.getValue().toString();
                        }
                    }
                    catch(Exception err)
                    {
                        Debug.write(err);
                    }
                    String[] columnNames = {I18NUtility.getLocalString("EXTENSION.PROPERTY"),I18NUtility.getLocalString("EXTENSION.VALUE")};
                    m_infoTableModel = new InfoTableModel(this);
                    m_infoTableModel.setDataVector(tableData,columnNames);
                    m_infoPanel = new JPanel();
                    m_infoPanel.setLayout(new BorderLayout());
                    m_infoTable = new JTable(m_infoTableModel);
                    m_infoTable.addPropertyChangeListener(new TableRowListener());
                    m_infoTable.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    m_infoTable.setShowGrid(false);
                    // Auto-resize is off so the columns keep their own widths. The table sits in a
                    // plain panel rather than directly in a scroll pane, so its header has to be
                    // added to the panel by hand.
                    m_infoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    m_infoPanel.add(m_infoTable,BorderLayout.CENTER);
                    m_infoPanel.add(m_infoTable.getTableHeader(), BorderLayout.NORTH);
                    m_infoPane = new VScrollPane(m_infoPanel);
                    m_infoTabbedPane.add(infoObj.getExtensionName(),m_infoPane);
                    if(flag[i])
                    {
                        m_infoTabbedPane.setForegroundAt(m_infoTabbedPane.getTabCount()-1,Color.blue);
                    }
                    // A new panel and OK button are made for every tab and added at SOUTH;
                    // BorderLayout lays out only the one added last. If no info has an entry
                    // point, the dialog has no OK button.
                    m_southPanel	= new JPanel();
                    m_okButton = new JButton(I18NUtility.getLocalString("BTN.OK"));
                    m_okButton.setMnemonic(I18NUtility.getMnemonic("BTN.OK.MNEMONIC"));
                    m_okButton.addActionListener(new OkListener());
                    m_southPanel.add(m_okButton);
                    getContentPane().add(m_southPanel,BorderLayout.SOUTH);
                }
            }
            m_infoTabbedPane.addChangeListener(new TabListener());
            getContentPane().add(m_infoTabbedPane);
            addWindowListener(new DialogListener(this));
            // The key listener is on the dialog itself and closes it on Escape through keyTyped.
            addKeyListener(new EscapeListener(this));
            m_infoAvailable= true;
        }
        else
	      {
            JOptionPane.showMessageDialog(Environment.getParentFrame(),I18NUtility.getLocalString("NO.EXTENSION"), I18NUtility.getLocalString("EXTENSION.INFORMATION"),JOptionPane.ERROR_MESSAGE);
            // Returning here skips pack and positioning, and m_infoAvailable stays false.
            return;
        }
        pack();
        setLocationRelativeTo(m_parentFrame);        
        DialogUtility.ensureFitToScreen(this);
    }

    /**
     * Fixed insets replace the window's own, so the layout leaves 25 px at the top and 10 px on
     * each other side.
     */
    public Insets getInsets()
    {
       return new Insets(25,10,10,10);
    }

    public boolean isInfoAvaialable()
    {
        return m_infoAvailable;
    }

    /**
     * Hides and then disposes, so closing the window releases the dialog rather than only hiding
     * it.
     */
    static class DialogListener extends WindowAdapter
    {
       private final ExtensionInfoDialog owner;

      DialogListener(ExtensionInfoDialog dlg)
      {
          owner = dlg;
      }
      public void windowClosing(WindowEvent e)
        {
          owner.setVisible(false);
            owner.dispose();
        }
   }

   class OkListener implements ActionListener {
        public void actionPerformed(ActionEvent e)
        {
            ExtensionInfoDialog.this.dispose();
        }
    }

    static class EscapeListener extends KeyAdapter
    {
       int keyValue;
      private final ExtensionInfoDialog owner;

      EscapeListener(ExtensionInfoDialog dlg)
      {   
           owner = dlg;
      }
      /**
       * getKeyChar gives the typed character; Escape's character code is 27, the same value as
       * VK_ESCAPE, so the two compare equal.
       */
      public void keyTyped(KeyEvent e)
        {
          keyValue = e.getKeyChar();
            if(keyValue == KeyEvent.VK_ESCAPE)
            {  
           owner.setVisible(false);
             owner.dispose();
            }
        }
   }


    static class InfoTableModel extends DefaultTableModel
    {
			private final ExtensionInfoDialog owner;

			InfoTableModel(ExtensionInfoDialog dlg)
			{   
				owner = dlg;
			}
		
        /**
         * Every cell is read-only, whatever row or column.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }
    }

    class TabListener implements ChangeListener 
    {
        /**
         * Runs on each tab selection change and leaves only the selected tab's content visible.
         */
        public void stateChanged(ChangeEvent e) 
        {
           JTabbedPane p = (JTabbedPane)e.getSource();
           // hide every tab's content, then show only the selected one
           for(int i=0; i < p.getTabCount(); i++) 
           {
               Component c = p.getComponentAt(i);
               c.setVisible(false);
           }
           Component c = p.getSelectedComponent();
           c.setVisible(true);
        }
    }   
   
	private class TableRowListener implements PropertyChangeListener
    {
        /**
         * Row height is the larger of 16 and the view font size: font 12 gives 16 and font 18
         * gives 18. Setting the height only when it differs means the property change that
         * setRowHeight fires finds nothing to change, so the update does not loop.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            JTable table	= (JTable) e.getSource();
            int rowHeight	= MINIMUM_ROW_HEIGHT;
            PreferenceManager pm = 
                PreferenceManager.getPreferenceManager();
            Font f		= pm.getViewFont();
            if(f.getSize() > MINIMUM_ROW_HEIGHT)
                rowHeight	= f.getSize();
            if(table.getRowHeight() != rowHeight)
                table.setRowHeight(rowHeight);
        } 
   }
}

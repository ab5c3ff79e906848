/*
 * Builds a read-only property page for one selected object. The top shows the object's icon,
 * display name and state, the middle holds a two-column name/value table built from its
 * properties, and the bottom holds a description. The constructor registers the page as an event
 * listener, asks the client extension for the icon and description, lays out the panel and fills
 * the table model. setValues later repeats the icon, name, state and row building into the same
 * model. When objectChanged gets a notification whose object id equals the selected object's id,
 * refresh calls setValues, so the rows follow the live object; the description is read only in the
 * constructor.
 */
package vrts.ob.gui.isis;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.lang.dom.Binary;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.I18NFormattedString;
import vrts.ob.ci.lang.dom.TimeTicks;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.core.integration.Integrator;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.ICommon;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.ImageLoader;
import vrts.ob.gui.utils.InsertionStringParser;
import vrts.ob.gui.utils.StringUtility;
import vrts.ob.gui.utils.TableViewUtility;
import vrts.ob.gui.utils.TimeHelper;
import vrts.ob.gui.views.table.ObHeaderRenderer;
import vrts.ob.gui.widgets.NonEditableTable;
import vrts.ob.gui.widgets.property.IPropertyPage;

public class DefaultPropertyPage extends JPanel implements IPropertyPage, OBGUIEventListener {
  IData m_selectedObject = null;
  private JLabel m_stateLabel;
  Integrator m_integrator = null;

  private ImageIcon m_displayIcon = null;
  private String m_displayString = null;
  private String m_description = null;

  private JLabel m_objectLabel;

  /**
   * Table rows, each a two-element Vector of header text and display value; setValues clears and
   * refills this same Vector and hands it back to the model.
   */
  private Vector m_propTableValues;
  private Vector m_propTableHeader;
  /**
   * Raw property list of the selected object, re-read on each refresh.
   */
  private Vector m_props;
  private DefaultTableModel m_tmodel;

  public DefaultPropertyPage( IData selectedObject) {

    // Nothing in this class removes this registration, so the page keeps receiving change events
    // for as long as the infrastructure holds it.
    EventInfrastructure.getEventInfrastructure().addOBGUIEventListener(this);

    m_selectedObject = selectedObject;
    m_integrator = Integrator.getInstance();

    IClientExtension cl = null;
    // The icon and description come from the object's client extension through its common handler.
    // A null at any link leaves them null, and any exception is logged so the fallbacks below
    // apply.
    try {
      if ( m_integrator != null) {
        cl = m_integrator.getClientExtension( m_selectedObject);
        ICommon com = null;
        if ( cl != null) {
          com = cl.getCommonHandler();
          if ( com != null) {
            m_displayIcon = com.getIconHandler( m_selectedObject).getIcon();
            m_description = com.getDescription( m_selectedObject);
          }
        }
      }
    } catch( Exception e) {
      if( Environment.debug) {
        Debug.write( "Unable to get Property info from Client Extension");
      }
      Debug.write( e);
    }

    if ( m_displayIcon == null) {
      m_displayIcon = null;
    }
    if ( m_displayString == null) {
      m_displayString = Integrator.getInstance().getDisplayName( m_selectedObject);
    }

    if ( m_description == null) {
      // Falls back to an empty description when the extension gave none.
      m_description = new String();
    }


    setBorder( BorderFactory.createEmptyBorder( 30,5,30,5));
    setLayout( new BorderLayout());

    m_objectLabel = new JLabel( m_displayString, m_displayIcon, SwingConstants.LEFT);
    m_objectLabel.setIconTextGap( 25);
    m_objectLabel.setVerticalAlignment( SwingConstants.CENTER );
    m_objectLabel.setBorder( BorderFactory.createEmptyBorder( 0,0,10,0));
    ImageIcon icon = ImageLoader.getImageIcon( getClass(), "VIP_transparent_16.gif");
    m_stateLabel = new JLabel( ISISUtility.getLocalString( "LABEL.STATE") + ": " +
                               ISISUtility.getState( m_selectedObject), icon,
                               SwingConstants.LEFT);
    m_stateLabel.setIconTextGap( 25);
    m_stateLabel.setVerticalAlignment( SwingConstants.CENTER );
    m_stateLabel.setBorder( BorderFactory.createEmptyBorder( 0,0,10,0));
    JTextPane description = new JTextPane();
    description.setText( m_description);
    description.setEditable(false);
    // Disabled as well as non-editable, so the pane only displays the text.
    description.setEnabled( false);
    description.setBorder( BorderFactory.createEmptyBorder( 0,0,10,0));

    m_props = m_selectedObject.getProperties().getProperties();
    m_propTableHeader = new Vector();
    m_propTableHeader.addElement( ISISUtility.getLocalString( "HEADER.PROPERTY_NAME"));
    m_propTableHeader.addElement( ISISUtility.getLocalString( "HEADER.PROPERTY_VALUE"));
    m_propTableValues = new Vector();
    for( int i = 0; i < m_props.size(); i++) {
      Property property = ( Property) m_props.elementAt( i);
      // A row is kept only when the property's flags have bit value 2 clear, its value is not a
      // GUID, Binary or nested PropertySet, and it is not an array; every other property is left
      // out of the table.
      if( (property.getFlags() & 2L) == 0 && !( property.getValue() instanceof GUID) &&
          !( property.getValue() instanceof Binary) &&
          !( property.getValue() instanceof PropertySet) && !property.isArray()) {
        // The first cell is the property key turned into header text by StringUtility.
        String headerValue = StringUtility.getHeaderString( property.getKey().toString());
        Vector recordVector = new Vector();
        recordVector.addElement( headerValue);
        // Formatted strings are expanded against the selected object; if that throws, the cell
        // shows the literal text PARSING_EXCEPTION and building continues.
        if ( property.getValue() instanceof I18NFormattedString) {
          I18NFormattedString value = ( I18NFormattedString) property.getValue();
          try {
            recordVector.addElement( InsertionStringParser.getFormattedString( value, this.m_selectedObject));
          } catch( Exception e) {
            recordVector.addElement( "PARSING_EXCEPTION");
          }
        } else if( property.getPropertyType() == 65541) {
          recordVector.addElement( TimeHelper.getLocalString(( (TimeTicks) property.getValue()).getTime()));
        } else {
          // Any other value is stored as the object itself and left to the table's renderer.
          recordVector.addElement( property.getValue());
        }
        m_propTableValues.addElement( recordVector);
      }
    }
    m_tmodel = new DefaultTableModel( m_propTableValues, m_propTableHeader);
    JTable propertyTable = new NonEditableTable( m_tmodel);
    propertyTable.setShowGrid( false);
    propertyTable.getTableHeader().setReorderingAllowed( false);
    // With auto-resize off, the columns keep their preferred widths of 200 and 220 pixels (420 in
    // all), and the scroll pane scrolls sideways when the view is narrower.
    propertyTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);

    ObHeaderRenderer headerRenderer = new ObHeaderRenderer();
    TableColumn tc = propertyTable.getColumnModel().getColumn( 0);
    tc.setPreferredWidth( 200);
    tc.setHeaderRenderer( headerRenderer);

    tc = propertyTable.getColumnModel().getColumn( 1);
    tc.setPreferredWidth( 220);
    tc.setHeaderRenderer( headerRenderer);

    JScrollPane viewScrollPane = TableViewUtility.getViewScrollPane( propertyTable);
    JPanel centerpanel = new JPanel(new BorderLayout());
    centerpanel.add(viewScrollPane);
    JPanel top = new JPanel();
    // Header stack of display name, state and a separator, one grid row each.
    top.setLayout( new GridLayout( 3,1));
    top.add( m_objectLabel);
    top.add( m_stateLabel);
    top.add( new JSeparator());
    JPanel bottom = new JPanel();
    // Footer of a separator above the description, each in its own grid row.
    bottom.setLayout( new GridLayout( 2,1));
    bottom.add( new JSeparator());
    bottom.add( description);
    this.add( top, BorderLayout.NORTH);
    this.add( centerpanel, BorderLayout.CENTER);
    this.add( bottom, BorderLayout.SOUTH);
  }

  /**
   * Reloads the icon, display name, state and rows from the current selected object, reusing the
   * existing label and model; the description is left as the constructor set it.
   */
  public void setValues()
  {
    try {
      if ( m_integrator != null) {
        IClientExtension cl = m_integrator.getClientExtension( m_selectedObject);
        ICommon com = null;
        if ( cl != null) {
          com = cl.getCommonHandler();
          if ( com != null) {
            // Only the icon is fetched again here; unlike the constructor, the description is not
            // asked for.
            m_displayIcon = com.getIconHandler( m_selectedObject).getIcon();
          }
        }
      }
    } catch( Exception e) {
      if( Environment.debug) {
        Debug.write( "Unable to get Property info from Client Extension");
      }
      Debug.write( e);
    }

    if ( m_displayIcon == null) {
      m_displayIcon = null;
    }
    // Read again on every refresh, so a renamed object shows its new name.
    m_displayString = Integrator.getInstance().getDisplayName( m_selectedObject);

    m_objectLabel.setIcon( m_displayIcon);
    m_objectLabel.setText( m_displayString);
    setStateDescriptor( ISISUtility.getState( m_selectedObject));
    m_props = m_selectedObject.getProperties().getProperties();
    // The same Vector the model was built on is emptied, refilled and passed back through
    // setDataVector, so the table shows the new rows.
    m_propTableValues.removeAllElements();
    for( int i = 0; i < m_props.size(); i++) {
      Property property = ( Property) m_props.elementAt( i);
      // Same filter and value formatting as the constructor; keep both copies in step so a refresh
      // shows the same kinds of rows as the first build.
      if( (property.getFlags() & 2L) == 0 && !( property.getValue() instanceof GUID) &&
          !( property.getValue() instanceof Binary) &&
          !( property.getValue() instanceof PropertySet) && !property.isArray()) {
        String headerValue = StringUtility.getHeaderString( property.getKey().toString());
        Vector recordVector = new Vector();
        recordVector.addElement( headerValue);
        if ( property.getValue() instanceof I18NFormattedString) {
          I18NFormattedString value = ( I18NFormattedString) property.getValue();
          try {
            recordVector.addElement( InsertionStringParser.getFormattedString( value, this.m_selectedObject));
          } catch( Exception e) {
            recordVector.addElement( "PARSING_EXCEPTION");
          }
        } else if( property.getPropertyType() == 65541) {
          recordVector.addElement( TimeHelper.getLocalString(( (TimeTicks) property.getValue()).getTime()));
        } else {
          recordVector.addElement( property.getValue());
        }
        m_propTableValues.addElement( recordVector);
      }
    }
    m_tmodel.setDataVector( m_propTableValues, m_propTableHeader);
    this.invalidate();
  }

  /**
   * Replaces the state text and keeps the localized label prefix used at construction.
   */
  public void setStateDescriptor( String stateDescriptor) {
    m_stateLabel.setText( ISISUtility.getLocalString( "LABEL.STATE") + ": " + stateDescriptor);
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * Nothing to apply on confirm, since the table cannot be edited.
   */
  public void onConfirm() {}

  public String getTitle() {
    return ISISUtility.getLocalString( "TITLE.PROPERTY");
  }

  // Callbacks from event infra structure
  public void objectSelected( OBGUIViewEvent selectionEvent) {
  }
  public void objectDoubleClicked( OBGUIViewEvent doubleClickEvent) {
  }
  public void objectChanged( OBGUIChangeEvent changeEvent) {
    // The event's additional data is taken to be a ChangeNotification; only a change whose object
    // id equals the shown object's id triggers a refresh.
    ChangeNotification change = ( ChangeNotification) changeEvent.getAdditionalData();
    VxObjID id = change.getObjectId();
    if( m_selectedObject.getId().equals( id)) {
      refresh();
    }
  }
  public void refresh() {
    setValues();
    this.invalidate();
  }
  public void onConnect(OBGUIConnectionEvent connectEvent) {}
  public void onDisconnect(OBGUIConnectionEvent disconnectEvent) {}
}

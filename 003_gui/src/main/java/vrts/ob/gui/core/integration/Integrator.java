/*
 * Resolves display names, icons, tooltips and child lists for IData objects by asking a merged
 * client extension, and caches each result in a static HashMap keyed by the object's id.
 * getClientExtension builds the extension list through loadExtensions, includeOtherExtensions and
 * includeMasterExtension, wraps it in an ExtensionIntegrator and caches that too; the display
 * methods go through it to the extension's common handler and fall back to properties or the name.
 * The tables are created by the singleton's constructor, which then registers an inner listener
 * that drops one object's entries on change and empties every table on refresh or disconnect.
 */
package vrts.ob.gui.core.integration;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IData;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.lang.dom.GUID;
import vrts.ob.ci.lang.dom.VxObjID;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.Environment;
import vrts.ob.gui.core.event.EventInfrastructure;
import vrts.ob.gui.core.event.OBGUIChangeEvent;
import vrts.ob.gui.core.event.OBGUIConnectionEvent;
import vrts.ob.gui.core.event.OBGUIEventListener;
import vrts.ob.gui.core.event.OBGUIViewEvent;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.ICommon;
import vrts.ob.gui.extension.IIcon;
import vrts.ob.gui.extension.system.ISystemExtension;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.CapabilitiesUtility;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.GUIObject;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.utils.XErrorHelper;
import vrts.ob.gui.widgets.imagetools.ImageTools;

public class Integrator
{
  /**
   * Set by the first getInstance call and returned by every later one.
   */
  static Integrator m_instance = null;
  private Object nullIcon = new Object();
  /**
   * Each table is static but only assigned in the constructor, so it stays null until getInstance
   * has run once; each paired counter counts insertions since that table was last cleared.
   */
  private static HashMap nameTable;
  private static int nameCount = 0;
  private static HashMap iconTable;
  private static int iconCount = 0;
  private static HashMap tooltipTable;
  private static int tooltipCount = 0;
  /**
   * Being final and true, both icon cache branches in getDisplayIcon always run.
   */
  private final boolean cacheEnable = true;
  /**
   * Initial HashMap capacity for the four tables, not a size limit.
   */
  private static final int CACHE_SIZE = 5003;
  /**
   * A counter passing this value empties its table: the 4202nd insertion since the last clear
   * empties the table, resets the counter to 0 and is then stored on its own.
   */
  private static final int CACHE_THRESHOLD = 4201;
  private IntegratorEventListener m_listener;
  private static HashMap extensionIntegratorTable;
  private static int extensionIntegratorCount = 0;

  private Integrator()
  {
    m_listener = new IntegratorEventListener();
    nameTable = new HashMap( CACHE_SIZE );
    iconTable = new HashMap( CACHE_SIZE );
    tooltipTable = new HashMap( CACHE_SIZE );
    extensionIntegratorTable = new HashMap( CACHE_SIZE );
    // Registration comes after all four tables exist, so no callback can reach a null table.
    EventInfrastructure.getEventInfrastructure().addOBGUIEventListener( m_listener );
  }

  private class IntegratorEventListener implements OBGUIEventListener
  {
    public void objectSelected( OBGUIViewEvent event )
    {
    }

    public void objectDoubleClicked( OBGUIViewEvent event )
    {}

    public void objectChanged( OBGUIChangeEvent event )
    {
      // The cast assumes change events carry a ChangeNotification; any other payload throws
      // ClassCastException here.
      ChangeNotification notification = (ChangeNotification) event.getAdditionalData();
      VxObjID objectID = notification.getObjectId();
      // Removing only this id makes the next name, icon, tooltip or extension lookup for the
      // object rebuild its value while the other cached objects stay valid.
      nameTable.remove( objectID );
      iconTable.remove( objectID );
      extensionIntegratorTable.remove( objectID );
      tooltipTable.remove( objectID );
    }

    public void refresh()
    {
      nameTable.clear();
      iconTable.clear();
      tooltipTable.clear();
      extensionIntegratorTable.clear();
    }

    public void onConnect( OBGUIConnectionEvent event )
    {
    }

    public void onDisconnect( OBGUIConnectionEvent event )
    {
      nameTable.clear();
      iconTable.clear();
      tooltipTable.clear();
      extensionIntegratorTable.clear();
    }
  }

  /**
   * Creates the instance lazily on first use.
   */
  public static Integrator getInstance()
  {
    if( m_instance == null )
    {
      m_instance = new Integrator();
    }
    return ( m_instance );
  }

  /**
   * Compares providers by reference: true when any GUID in the vector maps to the very same
   * provider object as g, false for an empty vector.
   */
  private boolean contains( Vector vector, GUID g, IData data )
  {
    int size = vector.size();
    GUID gTmp = null;
    for( int i = 0; i < size; i++ )
    {
      gTmp = (GUID) vector.elementAt( i );
      if( data.getProviderForInterface( g ) == data.getProviderForInterface( gTmp ) )
        return true;
    }
    return false;
  }

  //returns null when no extension at all could be collected.
  protected ExtensionArray loadExtensions( IData data )
  {
    // Entries go in a fixed order: creator extension first, then one per queried interface, then
    // persistent extensions, with the master extension last. With null data the array starts empty
    // but can still gain persistent and master entries.
    ExtensionArray array = new ExtensionArray();
    if( data != null )
    {
      IContainer container = data.getParentContainer();
      Vector vInterfaces = data.queryInterfaces();
      ExtensionRegistry extensionRegistry = ExtensionRegistry.getExtensionRegistry();
      array.addElement( extensionRegistry.getExtension(
          data.getCreatorProvider(), container, data ) ); //get the creator's extension.
      if( vInterfaces != null )
      {
        for( int i = 0; i < vInterfaces.size(); i++ )
        {
          GUID g  = (GUID) vInterfaces.elementAt( i );
          IClientExtension extension = (IClientExtension) extensionRegistry.getExtension(
              data.getProviderForInterface( g ), container, data );
          // Each interface entry records its GUID and whether CapabilitiesUtility reports the
          // extension as enabled.
          array.addElement( extension, g, CapabilitiesUtility.isInterfaceEnabled(extension));
        }
      }
    }
    return includeOtherExtensions( array, data );
  }

  protected ExtensionArray includeOtherExtensions( ExtensionArray array, IData data )
  {
    Vector vExtensions = ExtensionRegistry.getExtensionRegistry().getPersistentExtensions( data );
    if( vExtensions != null )
    {
      for( int i = 0; i < vExtensions.size(); i++ )
      {
        array.addElement( vExtensions.elementAt( i ) );
      }
    }
    return ( includeMasterExtension( array ) );
  }

  protected ExtensionArray includeMasterExtension( ExtensionArray array )
  {
    // The master extension comes from the current skin; the flag and reference are set in both
    // branches, so the array reflects the skin at load time.
    IClientExtension masterExtension = Environment.getCurrentSkinObject().getMasterExtension();
    if( masterExtension != null )
    {
      array.setHasMasterExtension( true );
      array.addElement( masterExtension );
      array.setMasterExtension( masterExtension );
    }
    else
    {
      array.setHasMasterExtension( false );
      array.setMasterExtension( null );
    }
    if( array.isEmpty() )
      return null;
    return array;
  }

  /**
   *  load bootstrap extensions of a container
   */
  public Vector loadBootstrapExtensions( IContainer parent )
  {
    return ExtensionRegistry.getExtensionRegistry().getBootstrapExtensions( parent );
  }

  /**
   *  get system extension
   *
   */
  public ISystemExtension loadSystemExtension( IContainer parent )
      throws LoadExtensionException
  {
    return ExtensionRegistry.getExtensionRegistry().getSystemExtension( parent );
  }

  /**
   * GUIObject instances carry their own extension and skip the cache; every other object is looked
   * up only while its container is connected.
   */
  public IClientExtension getClientExtension( IData data )
  {
    Object obj = null;
    if( data instanceof GUIObject )
    {
      return ( (GUIObject) data ).getClientExtension();
    }
    if( !data.getParentContainer().isConnectedToServer() )
      return null;
    obj = extensionIntegratorTable.get( data.getId() );
    // The stored value is returned whenever the key is present; a miss with no extensions stores
    // nothing, so such objects go through loadExtensions on every call.
    if( extensionIntegratorTable.containsKey( data.getId() ) )
    {
      return (IClientExtension) obj;
    }
    ExtensionArray eArray = loadExtensions( data );
    if( eArray == null )
      return null;
    ExtensionIntegrator extensionIntegrator = new ExtensionIntegrator( eArray );
    extensionIntegratorCount++;
    if( extensionIntegratorCount > CACHE_THRESHOLD )
    {
      extensionIntegratorTable.clear();
      if( Environment.debug )
        vrts.ob.gui.utils.Debug.write( "Clearing extension integrator cache..." );
      System.gc();
      extensionIntegratorCount = 0;
    }
    extensionIntegratorTable.put( data.getId(), extensionIntegrator );
    return extensionIntegrator;
  }

  /**
   * Lets the object's extension edit the child vector in place; without an extension the vector is
   * left unchanged.
   */
  public void updateChildVector( IData parent, Vector vChildren )
  {
    IClientExtension cExt = getClientExtension( parent );
    if( cExt != null )
    {
      cExt.updateChildVector( parent, vChildren );
    }
  }

  /**
   * Tries the cache, then the extension's common handler, then the "Name" property's value, then
   * the localized NAME.NONAME text. An exception from the extension is logged and the property
   * fallback is used.
   */
  public String getDisplayName( IData data )
  {
    String displayName = null;
    if( data == null )
      return "";
    if( !data.getParentContainer().isConnectedToServer() )
      return "";
    // Hits are tested with a non-null get, so only non-null names are served from the cache.
    Object obj = nameTable.get( data.getId() );
    if( obj != null )
    {
      return obj.toString();
    }
    ICommon commonHandler = null;
    try
    {
      IClientExtension cExt = getClientExtension( data );
      if( cExt != null )
      {
        commonHandler = cExt.getCommonHandler();
        if( commonHandler != null )
        {
          displayName = commonHandler.getName( data );
        }
      }
    }
    catch( Exception e )
    {
      Debug.write( e );
    }
    if( displayName == null )
    {
      Property p = data.getProperty( "Name" );
      if( p != null )
      {
        Object v = p.getValue();
        if( v != null )
        {
          displayName = v.toString();
        }
        else
        {
          displayName = I18NUtility.getLocalString( "NAME.NONAME" );
        }
      }
      else
      {
        displayName = I18NUtility.getLocalString( "NAME.NONAME" );
      }
    }
    nameCount++;
    if( nameCount > CACHE_THRESHOLD )
    {
      nameTable.clear();
      if( Environment.debug )
        vrts.ob.gui.utils.Debug.write( "Clearing name cache..." );
      System.gc();
      nameCount = 0;
    }
    // An empty name from any source is replaced, e.g. a Name property holding "" ends up cached as
    // the NAME.NONAME text.
    if( displayName != null && displayName.length() == 0 )
    {
      displayName = I18NUtility.getLocalString( "NAME.NONAME" );
    }
    nameTable.put( data.getId(), displayName );
    return displayName;
  }

  /**
   * Returns null for null data or a disconnected container; any exception from fetching children
   * is discarded and yields an empty vector, which the extension may still fill through
   * updateChildVector.
   */
  public java.util.Vector getChildren( IData data )
  {
    if( data == null )
      return null;
    Vector vChildren = null;
    try
    {
      if( !data.getParentContainer().isConnectedToServer() )
        return vChildren;
      vChildren = data.getChildren( "VRTS_Object" );
    }
    catch( Exception e )
    {}
    if( vChildren == null )
      vChildren = new Vector();
    try
    {
      updateChildVector( data, vChildren );
    }
    catch( Exception e )
    {
      vrts.ob.gui.utils.Debug.write( e );
    }
    return vChildren;
  } // getChildren()

  private java.util.Vector getChildrenOld( IData data )
  {
    if( data == null )
      return null;
    Vector vChildren = null;
    try
    {
      IContainer connection = data.getParentContainer();
      vChildren = data.getChildren( "VRTS_Object" );
      if( vChildren != null )
      {
        // Walking backwards keeps the indices of unvisited elements valid after each removal.
        for( int i = vChildren.size() - 1; i >= 0; i-- )
        {
          //drop missing objects and those with flag 0x2 set.
          IData o = ISISUtility.getObject( connection, (VxObjID) vChildren.elementAt( i ) );
          if( o == null )
          {
            vChildren.removeElementAt( i );
          }
          else
          {
            if( ( o.getFlags() & 2L ) != 0 )
            {
              vChildren.removeElementAt( i );
            }
          }
        }
      }
    }
    catch( XError err )
    {
      XErrorHelper.processXError( ISISUtility.getLocalString( "ERRORMSG.UTILITY2" ), err );
    }
    try
    {
      // vChildren can still be null here, when getChildren returned null or threw XError; the
      // empty-vector substitute is only applied after this call.
      updateChildVector( data, vChildren );
    }
    catch( Exception e )
    {
      vrts.ob.gui.utils.Debug.write( e );
    }
    if( vChildren == null )
    {
      vChildren = new Vector();
    }
    return vChildren;
  }

  public ImageIcon getDisplayIcon( IData data )
  {
    ImageIcon displayIcon = null;
    if( data == null )
      return displayIcon;
    if( !data.getParentContainer().isConnectedToServer() )
      return null;
    // Unlike the name and tooltip caches, this check uses containsKey, so a null icon is cached
    // and returned without asking the extension again.
    if( cacheEnable )
    {
      Object obj = iconTable.get( data.getId() );
      if( iconTable.containsKey( data.getId() ) )
      {
        return (ImageIcon) obj;
      }
    }
    ICommon commonHandler = null;
    IIcon iconHandler = null;
    ImageIcon oicon = null;
    try
    {
      IClientExtension cExt = getClientExtension( data );
      if( cExt != null )
      {
        commonHandler = cExt.getCommonHandler();
        if( commonHandler != null )
        {
          iconHandler = commonHandler.getIconHandler( data );
          if( iconHandler != null )
          {
            oicon = iconHandler.getIcon();
            if( oicon != null )
            {
              // The base image and the handler's overlay are merged by ImageTools into a new icon;
              // a null base icon leaves displayIcon null.
              displayIcon = new ImageIcon( ImageTools.overlayIcon( oicon.getImage(),
                  iconHandler.getOverlay() ) );
            }
          }
        }
      }
    }
    catch( Exception e )
    {
      Debug.write( e );
    }
    if( cacheEnable )
    {
      iconCount++;
      if( iconCount > CACHE_THRESHOLD )
      {
        //clear the cache. too many icons.
        iconTable.clear();
        if( Environment.debug )
          vrts.ob.gui.utils.Debug.write( "Clearing icon cache..." );
        System.gc();
        iconCount = 0;
      }
      iconTable.put( data.getId(), displayIcon );
    }
    return displayIcon;
  }

  /**
   * Tries the cache, then the extension's common handler, and falls back to getDisplayName, which
   * also fills the name cache.
   */
  public String getTooltip( IData data )
  {
    String tooltipText = null;
    if( data == null )
      return "";
    if( !data.getParentContainer().isConnectedToServer() )
      return "";
    Object obj = tooltipTable.get( data.getId() );
    if( obj != null )
    {
      return obj.toString();
    }
    ICommon commonHandler = null;
    try
    {
      IClientExtension cExt = getClientExtension( data );
      if( cExt != null )
      {
        commonHandler = cExt.getCommonHandler();
        if( commonHandler != null )
        {
          tooltipText = commonHandler.getToolTip( data );
        }
      }
    }
    catch( Exception e )
    {
      Debug.write( e );
    }
    if( tooltipText == null )
      tooltipText = getDisplayName( data );
    tooltipCount++;
    if( tooltipCount > CACHE_THRESHOLD )
    {
      tooltipTable.clear();
      if( Environment.debug )
        vrts.ob.gui.utils.Debug.write( "Clearing tooltip cache..." );
      System.gc();
      tooltipCount = 0;
    }
    tooltipTable.put( data.getId(), tooltipText );
    return tooltipText;
  }

}

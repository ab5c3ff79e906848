package vrts.ob.gui.isis.extension;

import java.util.Enumeration;
import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.ci.utils.XError;
import vrts.ob.gui.core.IView;
import vrts.ob.gui.extension.ClientExtensionAdapter;
import vrts.ob.gui.extension.ICommon;
import vrts.ob.gui.extension.ICustomize;
import vrts.ob.gui.extension.IMenuCustomizer;
import vrts.ob.gui.extension.IPropertyPages;
import vrts.ob.gui.extension.IToolBarCustomizer;
import vrts.ob.gui.isis.DefaultPropertyPage;
import vrts.ob.gui.isis.ISISNavigationalView;
import vrts.ob.gui.isis.ISISTableView;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.widgets.property.IPropertyPage;

/**
 * Each handler is created on first request and then shared by every node and view. The IData
 * arguments do not choose which handler is returned.
 */
public class ISISMasterExtension extends ClientExtensionAdapter 
{

    private ISISExtensionMenuHandler m_menuHandler ; 
    private ISISExtensionToolbarHandler m_toolbarHandler;
    private ISISExtensionCommon m_commonHandler; 
    private MasterTableViewCustomizer m_tableCust; 
    private MasterTreeViewCustomizer m_treeCust;

    /**
     * For system groups the default pages are replaced by one SystemPropertyPage. For tasks the
     * default pages are only removed. Other types are left unchanged.
     */
    public void updatePropertyPages(IData data,IPropertyPages propPagesInfo)
    {
        if(data.getType().equals("VRTS_SystemGroup"))
        {
            // remove the default property pages 
            Enumeration propIter = propPagesInfo.getPropertyPages(); 
            while(propIter.hasMoreElements())
            {
                Object page = propIter.nextElement();
                if(page instanceof DefaultPropertyPage)
                    propPagesInfo.removePropertyPage((IPropertyPage)page);
            }
            // add a ISIS Server prop page
            IPropertyPage newPage = new SystemPropertyPage(data);
            // Index 0 makes it the first page, and setting it as the startup page opens the dialog
            // on it.
            propPagesInfo.insertPropertyPage(newPage,0);
            propPagesInfo.setStartupPropertyPage(newPage);
        }

        if(data.getType().equals("VRTS_Task"))
        {
        	Enumeration propIter = propPagesInfo.getPropertyPages();
        	while(propIter.hasMoreElements())
            {
                Object page = propIter.nextElement();
                if(page instanceof DefaultPropertyPage)
                    propPagesInfo.removePropertyPage((IPropertyPage)page);
            }
        }
        return; 
    }

    /**
     * The categories of a server, group nodes made on this client, are children of its system
     * group.
     */
    public void updateChildVector(IData data, Vector children)
    {
        if(!data.getType().equals("VRTS_SystemGroup"))
            return;
        try
        {
            Vector groups = data.getParentContainer().getObjects("VRTS_GenericGroup");
            for(int i = 0; i < groups.size(); i++)
            {
                IData group = (IData)groups.elementAt(i);
                if((group.getFlags() & ISISExtensionActions.NewNodeAction.CATEGORY) != 0 && !children.contains(group.getId()))
                    children.addElement(group.getId());
            }
        }
        catch(XError e)
        {
            Debug.write(e);
        }
    }

    // Implement the getId () to pass a unique string id for your extension  
    public String getId()
    {   
        return("ISIS_Master_Extension_3.0.0.108");    
    }

    // Use this interface to customize menu handler objects 
    public IMenuCustomizer getMenuHandler(IData object)
    {    
    	if(m_menuHandler == null) 
    		m_menuHandler = new ISISExtensionMenuHandler();
        return(m_menuHandler);
    }

    // Use this interface to customize Toolbar handler objects 
	public IToolBarCustomizer getToolBarHandler(IData object)
	{
		if(m_toolbarHandler == null)
			m_toolbarHandler = new ISISExtensionToolbarHandler();
		return(m_toolbarHandler);
	}

	// Use this interface to customize common handler. Common handler 
	// is used the customize a particular node. The following basis 
	// can be used to customize 
	// a)Icon
	// b)Name 
	// c)ToolTip
	public ICommon getCommonHandler()
    {   // this will customise the name of all SystemGroup nodes
    	if(m_commonHandler == null)
    		m_commonHandler = new ISISExtensionCommon();
        return(m_commonHandler); 
    }
    
    /**
     * There is one customizer per view kind, shared by all views of that kind. Any other view gets
     * null, which means no customization.
     */
    public ICustomize getViewCustomizerHandler(IView view)
    {
    	if(view instanceof ISISTableView)
    	{
    		if(m_tableCust == null)
    			m_tableCust = new MasterTableViewCustomizer();
    		return m_tableCust;
    	}
    	else if(view instanceof ISISNavigationalView)
    	{
    		if(m_treeCust == null)
    		    m_treeCust = new MasterTreeViewCustomizer();
    		return m_treeCust;
    	}
    	
    	return null;
    }
};

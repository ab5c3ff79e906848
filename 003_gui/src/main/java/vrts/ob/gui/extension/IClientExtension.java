package vrts.ob.gui.extension;

import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.IView;

/**
 * An extension of the client: it gives the objects of its provider their names, icons, menus,
 * view customizations and property pages.
 */
public interface IClientExtension
{
    /**
     * @return the handler of names, icons, tooltips and descriptions, or null
     */
    public ICommon getCommonHandler();

    /**
     * @param data the object
     * @return the handler that adds the object's menu items, or null
     */
    public IMenuCustomizer getMenuHandler(IData data);

    /**
     * @param data the object
     * @return the handler of the object's toolbar, or null
     */
    public IToolBarCustomizer getToolBarHandler(IData data);

    /**
     * @param view the view that shows the object
     * @return the customizer of the view, or null
     */
    public ICustomize getViewCustomizerHandler(IView view);

    /**
     * Add, remove or reorder the property pages of an object.
     * @param data the object
     * @param pages the property pages shown for it
     */
    public void updatePropertyPages(IData data, IPropertyPages pages);

    /**
     * Edit the list of children of an object in place.
     * @param data the parent object
     * @param children its children
     */
    public void updateChildVector(IData data, Vector children);

    /**
     * @return a unique id of the extension
     */
    public String getId();
}

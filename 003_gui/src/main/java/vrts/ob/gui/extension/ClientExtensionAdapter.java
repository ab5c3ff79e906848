package vrts.ob.gui.extension;

import java.util.Vector;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.IView;

/**
 * An extension that customizes nothing; subclasses override what they customize.
 */
public abstract class ClientExtensionAdapter implements IClientExtension
{
    /**
     * @return null
     */
    public ICommon getCommonHandler()
    {
        return null;
    }

    /**
     * @return null
     */
    public IMenuCustomizer getMenuHandler(IData data)
    {
        return null;
    }

    /**
     * @return null
     */
    public IToolBarCustomizer getToolBarHandler(IData data)
    {
        return null;
    }

    /**
     * @return null
     */
    public ICustomize getViewCustomizerHandler(IView view)
    {
        return null;
    }

    /**
     * Leaves the pages as they are.
     */
    public void updatePropertyPages(IData data, IPropertyPages pages)
    {
    }

    /**
     * Leaves the children as they are.
     */
    public void updateChildVector(IData data, Vector children)
    {
    }
}

package vrts.ob.gui.extension;

import vrts.ob.ci.dom.IData;

/**
 * Customizes how a view shows an object.
 */
public interface ICustomize
{
    /**
     * @param data the object
     * @param info the view's customizer (a tree or a table view customizer)
     */
    public void update(IData data, Object info);
}

package vrts.ob.gui.extension;

import vrts.ob.ci.dom.IData;

/**
 * Names, icons, tooltips and descriptions of objects. A null answer leaves the default.
 */
public interface ICommon
{
    /**
     * @param data the object
     * @return its display name, or null for its Name property
     */
    public String getName(IData data);

    /**
     * @param data the object
     * @return the handler of its icon, or null
     */
    public IIcon getIconHandler(IData data);

    /**
     * @param data the object
     * @return its tooltip, or null for its display name
     */
    public String getToolTip(IData data);

    /**
     * @param data the object
     * @return its description, or null
     */
    public String getDescription(IData data);
}

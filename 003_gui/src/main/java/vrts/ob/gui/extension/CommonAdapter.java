package vrts.ob.gui.extension;

import vrts.ob.ci.dom.IData;

/**
 * A common handler that leaves every default; subclasses override what they customize.
 */
public class CommonAdapter implements ICommon
{
    /**
     * @return null
     */
    public String getName(IData data)
    {
        return null;
    }

    /**
     * @return null
     */
    public IIcon getIconHandler(IData data)
    {
        return null;
    }

    /**
     * @return null
     */
    public String getToolTip(IData data)
    {
        return null;
    }

    /**
     * @return null
     */
    public String getDescription(IData data)
    {
        return null;
    }
}

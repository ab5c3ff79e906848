package vrts.ob.gui.extension;

import java.util.Enumeration;

import vrts.ob.gui.widgets.property.IPropertyPage;

/**
 * The property pages shown for an object.
 */
public interface IPropertyPages
{
    /**
     * @return the pages, in their order
     */
    public Enumeration getPropertyPages();

    /**
     * @param page the page to remove
     */
    public void removePropertyPage(IPropertyPage page);

    /**
     * @param page the page to insert
     * @param index its position
     */
    public void insertPropertyPage(IPropertyPage page, int index);

    /**
     * @param page the page shown first
     */
    public void setStartupPropertyPage(IPropertyPage page);
}

package vrts.ob.gui.widgets.property;

import javax.swing.JComponent;

/**
 * A page of the properties dialog of an object.
 */
public interface IPropertyPage
{
    /**
     * @return the component that shows the page
     */
    JComponent getComponent();

    /**
     * @return the title of the page's tab
     */
    String getTitle();

    /**
     * Called when the dialog is confirmed.
     */
    void onConfirm();
}

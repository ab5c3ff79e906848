package vrts.common.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane around a component.
 */
public class VScrollPane extends JScrollPane
{
    /**
     * @param view the component to scroll
     */
    public VScrollPane(Component view)
    {
        super(view);
    }
}

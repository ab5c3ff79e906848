package vrts.ob.gui.isis.alert;

import javax.swing.JLabel;

import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.ImageLoader;

/**
 * The labels that show an alert's severity: 1 information, 2 warning, 3 error; any other value
 * is unknown. Only their icons and tooltips are shown.
 */
public class IconFactory
{
    private static IconFactory s_factory;
    private JLabel[] m_labels;

    private IconFactory()
    {
        m_labels = new JLabel[] {
            createLabel("VIP_sev_unknown_16.gif", ISISUtility.getLocalString("SEVERITY.UNKNOWN")),
            createLabel("VIP_sev_info_16.gif", ISISUtility.getLocalString("SEVERITY.INFORMATION")),
            createLabel("VIP_sev_warning_16.gif", ISISUtility.getLocalString("SEVERITY.WARNING")),
            createLabel("VIP_sev_error_16.gif", ISISUtility.getLocalString("SEVERITY.ERROR"))
        };
    }

    public static synchronized IconFactory getInstance()
    {
        if(s_factory == null)
            s_factory = new IconFactory();
        return s_factory;
    }

    /**
     * @return the label of the severity, shared by every alert of that severity
     */
    public JLabel getLabel(int severity)
    {
        if(severity < 1 || severity > 3)
            severity = 0;
        return m_labels[severity];
    }

    private static JLabel createLabel(String image, String tooltip)
    {
        JLabel label = new JLabel(ImageLoader.getImageIcon(IconFactory.class, image));
        label.setToolTipText(tooltip);
        return label;
    }
}

package vrts.common.ui.panel;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that shows an image stretched to the panel's size. It prefers the image's size.
 */
public class ImageStretchPanel extends JPanel
{
    private ImageIcon m_icon;

    /**
     * @param icon the image to show
     */
    public ImageStretchPanel(ImageIcon icon)
    {
        m_icon = icon;
        setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
    }

    /**
     * Paint the image over the whole panel.
     */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.drawImage(m_icon.getImage(), 0, 0, getWidth(), getHeight(), this);
    }
}

package vrts.ob.gui.widgets;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import vrts.ob.gui.utils.I18NUtility;

/**
 * The row of buttons at the foot of a dialog: OK and Cancel, right-aligned.
 */
public class ActionPanel extends JPanel
{
    private JButton m_okButton;

    private JButton m_cancelButton;

    /**
     * The second, third and fifth flags name buttons this panel does not offer; every dialog
     * passes false for them.
     *
     * @param ok whether the panel has an OK button
     * @param second not offered
     * @param third not offered
     * @param cancel whether the panel has a Cancel button
     * @param fifth not offered
     */
    public ActionPanel( boolean ok, boolean second, boolean third, boolean cancel, boolean fifth )
    {
        super( new FlowLayout( FlowLayout.RIGHT ) );
        if ( ok )
        {
            m_okButton = new JButton( I18NUtility.getLocalString( "BTN.OK" ) );
            m_okButton.setMnemonic( I18NUtility.getMnemonic( "BTN.OK.MNEMONIC" ) );
            add( m_okButton );
        }
        if ( cancel )
        {
            m_cancelButton = new JButton( I18NUtility.getLocalString( "BTN.CANCEL" ) );
            m_cancelButton.setMnemonic( I18NUtility.getMnemonic( "BTN.CANCEL.MNEMONIC" ) );
            add( m_cancelButton );
        }
    }

    /**
     * @param listener is told when OK is pressed
     */
    public void addOkActionListener( ActionListener listener )
    {
        m_okButton.addActionListener( listener );
    }

    /**
     * @param listener is told when Cancel is pressed
     */
    public void addCancelActionListener( ActionListener listener )
    {
        m_cancelButton.addActionListener( listener );
    }
}

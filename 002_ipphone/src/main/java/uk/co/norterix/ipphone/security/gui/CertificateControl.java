/*
 * Provides a panel titled "Action" with one button, which starts disabled. The owning dialog turns
 * it on and off through enableAction as the selection changes. A click disables it again and calls
 * the dialog's performAction.
 */
package uk.co.norterix.ipphone.security.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

class CertificateControl extends JPanel {
    static final int action_add = 0;
    static final int action_delete = 1;

    private CertificateDialog parent;
    private JButton button;

    CertificateControl(CertificateDialog parent, int action) {
        setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Action"));

        this.parent = parent;

        button = new JButton();

        String[] buttonText = {
            "Trust Certificate",
            "Delete Trusted Certificate" };

        // An action outside the table leaves the button with no text and no listener, so clicking
        // it does nothing.
        if (action >= 0 && action < buttonText.length) {
            button.setText(buttonText[action]);
            button.addActionListener(new ButtonListener());
        }
        button.setEnabled(false);
        // Makes Enter press this button while it is enabled.
        parent.getRootPane().setDefaultButton(button);
        add(button);
    }

    void enableAction(boolean enabled) {
        this.button.setEnabled(enabled);
    }

    private class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Disabling first stops a second click from repeating the action; the dialog's next
            // selection decides whether it is enabled again.
            button.setEnabled(false);
            parent.performAction();
        }
    }
}

/*
 * Modal dialog that asks for the devices' administrator password and hands it back to the caller.
 * Because the dialog is modal, show() blocks until OK, Cancel, Escape or the close box hides it.
 * OK copies the field into pwd before hiding, while the other three only hide. show() clears the
 * field each time, and getPassword() then returns pwd as last set by OK, or null if pwd is null or
 * empty.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

import uk.co.norterix.ipphone.deptool.util.Debug;

// =========================================================================
class PasswordDialog extends JDialog
{
    public PasswordDialog(Frame owner) {
        super(owner, "Administrator password", true);
        Debug.trace("+PasswordDialog");

        setResizable(false);

        JPanel ctnt_pn = new JPanel();

        ctnt_pn.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 10);
        ctnt_pn.add(new JLabel("Enter the devices' administrator password: "),
            gbc);
        gbc.gridy++;
        ctnt_pn.add(pf, gbc);

        ++gbc.gridy;
        bOk.setMnemonic('O');
        bCancel.setMnemonic('C');

        JPanel bpan = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
        bpan.add(bOk);
        bpan.add(bCancel);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ctnt_pn.add(bpan, gbc);

        ++gbc.gridy;

        // Enter in the password field triggers the default button.
        getRootPane().setDefaultButton(bOk);
        // Removing the field's own Enter binding lets the keystroke reach the root pane, where it
        // presses OK.
        pf.getKeymap().removeKeyStrokeBinding(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

        getContentPane().add(ctnt_pn);
        pack();

        ActionListener ok = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // getPassword() gives a char array, which is copied here into a String before the
                // dialog hides.
                pwd = new String(pf.getPassword());
                // Hiding ends the modal show() call and returns control to whoever opened the
                // dialog.
                hide();
            }
        };

        ActionListener cancel = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                hide();
            }
        };

        // Closing from the title bar only hides the dialog, taking the same path as Cancel.
        addWindowListener(new PasswordDialogHideOnClose(this));
        bOk.addActionListener(ok);
        bCancel.addActionListener(cancel);

        // Escape cancels the dialog.
        ctnt_pn.registerKeyboardAction(cancel,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The dialog opens at the owner's top-left corner.
        setLocation(owner.getLocation());
    } // end ctor.

    //=====================================================================
    // Overridden Component methods.

    public void show() {
        // Clear any text already hanging around and put the cursor in the
        // field.
        pf.setText("");
        pf.requestFocus();
        super.show();
    }

    //=====================================================================
    // Methods.

    public String getPassword() {
        // An empty entry is reported as null, so callers need to test only for null.
        return (null == pwd  ||  0 == pwd.length())
            ? null
            : pwd;
    }

    private JPasswordField pf = new JPasswordField(15);
    /**
     * Only OK sets this field; hiding the dialog by any other route keeps whatever it held.
     */
    private String pwd = null;
    private JButton bOk = new JButton("OK");
    private JButton bCancel = new JButton("Cancel");
} // end class PasswordDialog.

package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import uk.co.norterix.ipphone.deptool.model.ConfigOps;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.InetAddressUtils;
import uk.co.norterix.ipphone.deptool.util.StringUtils;

/**
 * Dialog for editing the forwarding string of a single key.
 */
class ForwardDialog extends JDialog {

    /*
    **  Methods
    */

    public ForwardDialog(DeploymentTool dpt, int fwdType, int keyNumber) {
    // Modal, so show() does not return until doQuit() hides the dialog.
    super(dpt,"Forwarding string",true);
    Debug.trace("+ForwardDialog");

    this.fwdType = fwdType;
    this.keyNumber = keyNumber;

    setResizable(false);
    JPanel wrkPanel = new JPanel();
    wrkPanel.setLayout(new GridBagLayout());

    // With URLs allowed, the field takes any characters up to the length limit, and valid() may
    // accept the text as a name.
    includeURL = true;
    int ffStringMaxDigits = 48;
    int aCharacterWidth = 14;

    GridBagConstraints conbag = new GridBagConstraints();
    conbag.gridy = 0;
    conbag.gridx = 0;
    conbag.weightx = 0;
    conbag.weighty = 0;
    conbag.anchor = GridBagConstraints.WEST;
    conbag.insets = stdInsets;

/*
**  Create controls
*/
        ffForwardStr = new ForwardTxtField(ffStringMaxDigits,
                           aCharacterWidth, includeURL);
        // keyNumber is zero-based and shown one-based, so key 0 is labelled "Key 1".
        lblForwardStr = new JLabel("Key " + (keyNumber+1));
        JComponent[] comps = new JComponent[2];
        comps[0] = ffForwardStr;
        comps[1] = lblForwardStr;
        // The label and field start disabled and follow the checkbox. loadControls() sets the
        // checkbox through the overridden setSelected, so they also match the loaded state.
        chkForwardStr = new PartneredCheckBox("Key " + (keyNumber+1),comps);
    conbag.gridx = 0;
    conbag.gridy++;
    wrkPanel.add(chkForwardStr,conbag);
    conbag.gridx = 0;
    conbag.gridy++;
    wrkPanel.add(lblForwardStr,conbag);
    conbag.gridx = 0;
    conbag.gridy++;
    wrkPanel.add(ffForwardStr,conbag);


/*
**  Create OK and Cancel buttons and corresponding panel.
*/
    conbag.gridx = 0;
    conbag.gridy++;
    bOK.setMnemonic('O');
    bCancel.setMnemonic('C');
    JPanel okCancelPanel = new JPanel(
        new FlowLayout(FlowLayout.RIGHT,7,7));
    okCancelPanel.add(bOK);
    okCancelPanel.add(bCancel);
    // Row 4 is also the value the increments reach after the three control rows. Rows added above
    // must move this.
    conbag.gridy=4;
    // REMAINDER lets the button panel span the rest of the row.
    conbag.gridwidth = GridBagConstraints.REMAINDER;
    wrkPanel.add(okCancelPanel,conbag);

    // Enter reaches this default button because TextField removes its own Enter binding.
    getRootPane().setDefaultButton(bOK);

    getContentPane().add(wrkPanel);
    pack();

    configOps = DeviceSet.theInstance().getConfigOps();
    // configOps must be set before this call, because loadControls() reads from it.
    loadControls();

/*
**  Define event listeners.
*/

/**
*  Exit saving location when the window is closed.
*/
    addWindowListener( new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            doQuit();
        }
    });

/**
*  Save data and exit.
*/
    bOK.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                // If the text is invalid, valid() shows an error and the dialog stays open with
                // nothing committed.
                if (valid()) {
                commit();
                doQuit();
                }
        }
    });

/**
*  Exit without saving.
*/
    bCancel.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doQuit();
        }
    });
    } /*ctor*/

/*
**  Determines if valid and displays message.
*/
    boolean valid() {
    boolean retVal = true;

    if (! ffForwardStr.valid(includeURL)) {
        retVal = false;
        JOptionPane.showMessageDialog(this,
            "Forwarding string is invalid",
            "Forwarding string",
            JOptionPane.ERROR_MESSAGE);
        }
    return retVal;
    }      /*valid*/

/*
**  Transfers the data from the dialog to the config ops model.
**  fwdType 1 is forward on busy, 2 is forward on no reply,
**  anything else is unconditional forwarding.
*/
    void commit() {

    // This runs valid() again, which also refreshes the data type that commit() stores.
    Debug.preCondition(valid());

    if (fwdType == 1) {
        // The entry is selected only while the checkbox is ticked.
        configOps.setSelected(ConfigOps.FORWARD_ON_BUSY,keyNumber,chkForwardStr.isSelected());
        configOps.setValue(ConfigOps.FORWARD_ON_BUSY,
            keyNumber,ffForwardStr.getText());
        configOps.setType(ConfigOps.FORWARD_ON_BUSY,
            keyNumber,ffForwardStr.getDataType());
    } else if (fwdType == 2) {
        configOps.setSelected(ConfigOps.FORWARD_NO_REPLY,keyNumber,chkForwardStr.isSelected());
        configOps.setValue(ConfigOps.FORWARD_NO_REPLY,
            keyNumber,ffForwardStr.getText());
        configOps.setType(ConfigOps.FORWARD_NO_REPLY,
            keyNumber,ffForwardStr.getDataType());
    } else {
        configOps.setSelected(ConfigOps.FORWARD_UNCOND,keyNumber,chkForwardStr.isSelected());
        configOps.setValue(ConfigOps.FORWARD_UNCOND,
            keyNumber,ffForwardStr.getText());
        configOps.setType(ConfigOps.FORWARD_UNCOND,
            keyNumber,ffForwardStr.getDataType());
        }
    } /*commit*/

/*
**  Loads and enables controls from repository.
*/
    private void loadControls() {
    Debug.trace("");
    Debug.trace("Pane Forwarding string");
    if (fwdType == 1) {
        chkForwardStr.setSelected(configOps.isSelected(
                ConfigOps.FORWARD_ON_BUSY, keyNumber));
            ffForwardStr.setText(configOps.getValue(
        ConfigOps.FORWARD_ON_BUSY,keyNumber));
        Debug.trace("Item " +
            configOps.getName(ConfigOps.FORWARD_ON_BUSY));
    } else if (fwdType == 2) {
        chkForwardStr.setSelected(configOps.isSelected(
                ConfigOps.FORWARD_NO_REPLY,keyNumber));
            ffForwardStr.setText(configOps.getValue(
        ConfigOps.FORWARD_NO_REPLY,keyNumber));
        Debug.trace("Item " +
            configOps.getName(ConfigOps.FORWARD_NO_REPLY));
    } else {
        chkForwardStr.setSelected(configOps.isSelected(
                ConfigOps.FORWARD_UNCOND, keyNumber));
            ffForwardStr.setText(configOps.getValue(
        ConfigOps.FORWARD_UNCOND,keyNumber));
        Debug.trace("Item " +
            configOps.getName(ConfigOps.FORWARD_UNCOND));
        }

    } /*loadControls*/

/**
*  Override of show() that traces the call.
*/
    public void show() {
    Debug.trace("-> ForwardingDialog.show");
    super.show();
    } /*show*/

/**  Exits dialog saving location*/
    final void doQuit() {
    // Runs on OK, Cancel and window close alike, so the location is saved on every exit.
    Props.theInstance().setLastLocation("OpsConfig",getLocation());
    // hide() rather than dispose(), so the same dialog can be shown again.
    hide();
    }     /*doQuit*/

    static class ForwardTxtField extends TextField {

    /**
        Uses {@link PlainDocument plainDocument} to limit the length of
        the input and, unless URLs are allowed, to accept digits only.
    */
    static class ForwardFilter extends PlainDocument {

            public void insertString(int offs, String i_str, AttributeSet a)
        throws BadLocationException {
        // A null insert is ignored instead of being passed to the document.
        if (null == i_str)
            return;

                // Leading and trailing spaces are trimmed first, so an all-space insert adds
                // nothing.
                String str = i_str.trim();

        if (includeURL) {
            // An insert that would pass maxDigits is dropped whole, not cut short. With 46
            // characters present and a limit of 48, a 3-character paste adds nothing.
            if (getLength() + str.length() <= maxDigits) {
                            super.insertString(offs, str, a);
        }
            } else {
        // In digits-only mode, an insert must pass validChars, the length limit and
        // StringUtils.isDigits, or it is dropped.
        if (!validChars(str))
            return;
                if (getLength() + str.length() <= maxDigits) {
        if (StringUtils.isDigits(str))
        super.insertString(offs, str, a);
                }
            }
    } /*insertString*/

    /**
        Only allows following characters (don't check for valid URL) ...
    <ul>
    <li>numeric
    <li>'.'
    <li>'*'
    <li>'#'
    </ul>

    */
        private static boolean validChars(String str) {
        char ch;
        // An empty string has no characters to reject, so it passes.
        for (int ix=0; ix < str.length(); ix++) {
        ch = str.charAt(ix);
        if ((ch != '.')&&(ch != '*')&&(ch != '#')&&
            (('0' > ch) || (ch > '9')))
            return false;
        }
        return true;
        }     /*validChars*/

        private int maxDigits = 0;
        private boolean includeURL = false;

        ForwardFilter(int maxDigits, boolean includeURL) {
        super();
        this.maxDigits = maxDigits;
        this.includeURL = includeURL;
        }
    } /*inner class ForwardFilter*/

    /**
        Creates a forwarding string field by using the {@link
        ForwardFilter}.
    */
        ForwardTxtField(int maxDigits, int charWidth, boolean includeURL) {
        // The width in pixels is half the limit times the character width, so 48 * 14 / 2 = 336.
        super(maxDigits * charWidth / 2);

        setDocument(new ForwardFilter(maxDigits, includeURL));
        } /*ctor*/

    private String dataType = new String();

    /**
        Checks if valid IP address, E164 address or (when allowed) name.
        Sets dataType to type if valid (ip, e164 or name).
    */
    boolean valid(boolean includeURL) {

        String ffStr = getText();
        // Cleared first, so after a failed check getDataType() returns "".
        dataType = "";
        // The IP check comes first, so text that is a valid address is typed "ip" even if it also
        // matches a later rule.
        if (InetAddressUtils.isValid(ffStr)) {
        dataType = "ip";
        return true;
        } else {
        if (includeURL) {
            if (validE164(ffStr)) {
            dataType = "e164";
            return true;
            } else if (validURL(ffStr)) {
            // Text that is neither an IP address nor E164 is typed "name" whenever validURL
            // accepts it.
            dataType = "name";
            return true;
            } else {
            return false;
            }
        } else {
        if (validE164(ffStr)) {
            dataType = "e164";
            return true;
            }
        }
        }
            return false;
    }  /*valid*/

        /**
         * This only reflects the most recent valid() call.
         */
        public String getDataType() {
        return dataType;
        }

        private boolean validURL(String urlStr) {
        return true;
        }   /*validURL*/

        /**
        @return <tt>true</tt> if digits "0"-"9", "#", and "*" only
        */
        private boolean validE164(String e164Str) {
        char ch;
        // An empty string passes, so blank text can be classed as "e164".
        for (int ix=0; ix < e164Str.length(); ix++) {
        ch = e164Str.charAt(ix);
        if ((ch != '*')&&(ch != '#')&&
            (('0' > ch) || (ch > '9')))
            return false;
            }
        return true;
        }   /*validE164*/

    } /*inner class ForwardTxtField*/


/*
**  Check box that enables/disables its partner components.
*/
    static class PartneredCheckBox extends JCheckBox implements
                                         ActionListener {
/**
    Handles case where single JComponent is partner
    to the checkbox.
*/
        PartneredCheckBox(String title, JComponent partner) {
        super(title);
    partners = new JComponent[1];
    partners[0] = partner;
    setEnabledPartners(false);
        addActionListener(this);
        }  /*ctor*/

/**
    Allows for a list of components as partners
*/
    PartneredCheckBox(String title, JComponent[] partners) {
        super(title);
    this.partners = partners;
    setEnabledPartners(false);
        addActionListener(this);
        }  /*ctor*/

/**
*   Invoked when checkbox is toggled.
*/
    public void actionPerformed(ActionEvent e)  {
    // This fires only on a user toggle. Programmatic changes go through setSelected below.
    setEnabledPartners(isSelected());
    // Focus to first partner
    if (isSelected())
            partners[0].requestFocus();
        }  /*actionPerformed*/

/**
*   Delegates to {@link JCheckBox#setSelected(boolean)} and updates
*   the partners' enabled state.
*/
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setEnabledPartners(selected);
        }     /*setSelected*/

/**
*   Enables/disables partner components.
*/
    private void setEnabledPartners(boolean enabled) {
        // partners must be non-null, and actionPerformed also needs at least one entry for
        // partners[0].
        for (int ix = 0; ix < partners.length; ix++) {
            partners[ix].setEnabled(enabled);
        }
        }     /*setEnabledPartners*/

    private JComponent[] partners;

    }

/**
* Slightly customised text field.
*/

    static class TextField extends JTextField {

    TextField(int width) {
    super();
    // Preferred, minimum and maximum are all the same, so layouts cannot stretch the width. The
    // height stays at the default preferred height.
    Dimension d =
            new Dimension(width,getPreferredSize().height);
    setPreferredSize(d);
    setMaximumSize(d);
    setMinimumSize(d);
    // Removes the binding of the <enter> key so the key stroke
    // is not consumed by the text field.
    getKeymap().removeKeyStrokeBinding(
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
    } /*ctor*/

    TextField() {
    // The default width is 100 pixels.
    this(100);
    } /*ctor*/

    }     /*inner class TextField*/

/*
**  Instance data.
*/

    private ForwardTxtField ffForwardStr;
    private JCheckBox chkForwardStr;
    private JLabel lblForwardStr;

    private JButton bOK = new JButton("Ok");
    private JButton bCancel = new JButton("Cancel");
    boolean includeURL = false;

    private ConfigOps configOps;
    private int     keyNumber;
    private int     fwdType;

/*
**  Class data.
*/
    private static final Insets stdInsets = new Insets(7,5,0,5);
}    /*ForwardDialog*/

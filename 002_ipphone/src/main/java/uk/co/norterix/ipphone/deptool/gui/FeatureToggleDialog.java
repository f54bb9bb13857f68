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
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import uk.co.norterix.ipphone.deptool.model.ConfigOps;
import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.InetAddressUtils;

/**
 * Modal editor for one key's feature toggle code and description held in ConfigOps.
 */
class FeatureToggleDialog extends JDialog
{

    public FeatureToggleDialog(DeploymentTool dpt, int keyNo)
    {
        super(dpt, "Feature Toggle", true);
        Debug.trace("+FeatureToggleDialog");
        this.keyNumber = keyNo;
        setResizable(false);
        main.setLayout(new GridBagLayout());

        int deviceType = DeviceSet.theInstance().getDevType();
        int maxChars = 0;
        int charWidth = 0;
        // maxChars is the character limit of the code field, and charWidth feeds only its
        // on-screen width.
        if (Device.hasURLonSelectedDial(deviceType))
        {
            includeURL = true;
            maxChars  = 48;
            charWidth = 14;
        }
        else
        {
            includeURL = false;
            maxChars  = 24;
            charWidth = 16;
        }

        // Rows effectively start at 1, because nextParam increments gridy before every row is
        // added.
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = stdInsets;

        rfFeatureCode = new FeatureToggleTxtField(maxChars, charWidth, includeURL);
        lblFeatureCode = new JLabel("Feature code");
        tfDescription  = new TextField(192);
        lblDescription = new JLabel("Description");

        JComponent[] components = new JComponent[4];
        components[0]  = rfFeatureCode;
        components[1]  = lblFeatureCode;
        components[2]  = lblDescription;
        components[3]  = tfDescription;

        // The label is one-based, so keyNo 0 shows "Key 1". Element 0 of components gets focus
        // when the box is checked.
        chkFeatureToggle = new PartneredCheckBox("Key " + (keyNo + 1), components);

        nextParam();
        main.add(chkFeatureToggle, c);

        nextParam();
        main.add(lblFeatureCode, c);

        c.gridx = 1;
        main.add(rfFeatureCode, c);

        nextParam();
        main.add(lblDescription, c);
        c.gridx = 1;
        main.add(tfDescription, c);

        nextParam();
        // addSeparator advances the row itself, so the separator sits two rows down. An empty
        // GridBag row takes no space.
        addSeparator();

        nextParam();
        bOK.setMnemonic('O');
        bCancel.setMnemonic('C');
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 7, 7));

        panel.add(bOK);
        panel.add(bCancel);
        c.gridy++;
        // REMAINDER stays set on c, so anything added later with c would also span every column.
        c.gridwidth = GridBagConstraints.REMAINDER;
        main.add(panel, c);
        getRootPane().setDefaultButton(bOK);
        getContentPane().add(main);
        pack();

        loadControls();

        ActionListener applyListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // When validation fails nothing is written and the dialog stays open. The error
                // message has already been shown by valid().
                if (valid())
                {
                    commit();
                    doQuit();
                }
            }
        };

        ActionListener closeListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                doQuit();
            }
        };

        addWindowListener(
                new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        // Closing the window discards edits, the same as Cancel.
                        doQuit();
                    }
                }
        );

        bOK.addActionListener(applyListener);
        bCancel.addActionListener(closeListener);
    }


    /**
    Validates the dialog contents

    @return   true if valid, false otherwise
    */
    boolean valid()
    {
        if (!rfFeatureCode.valid(includeURL))
        {
            JOptionPane.showMessageDialog(FeatureToggleDialog.this,
                                          "Feature code is invalid",
                                          "Feature toggle",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
    Updates the set of parameter values in ConfigOps specified by this dialog.
    It is a precondition that the contents of this dialog are valid.
    */
    void commit()
    {
        // Java evaluates the argument, so valid() always runs here and refreshes the data type
        // read below.
        Debug.preCondition(valid());

        // Code and description follow the one check box, so they are always selected together.
        configOps.setSelected(ConfigOps.FEATURE_TOGGLE_CODE, keyNumber,  chkFeatureToggle.isSelected());
        configOps.setSelected(ConfigOps.FEATURE_TOGGLE_DESC, keyNumber,  chkFeatureToggle.isSelected());
        configOps.setValue(ConfigOps.FEATURE_TOGGLE_CODE, keyNumber,     rfFeatureCode.getText());
        // The type is whatever the latest valid() call classified: "ip", "e164", "name" or empty.
        configOps.setType(ConfigOps.FEATURE_TOGGLE_CODE, keyNumber,      rfFeatureCode.getDataType());
        configOps.setValue(ConfigOps.FEATURE_TOGGLE_DESC, keyNumber,     tfDescription.getText());
    }

      /**
    Loads the feature toggle parameters from ConfigOps into the controls
    */
    private void loadControls()
    {
        Debug.trace("");
        Debug.trace("Pane Feature toggle parameters");
        configOps = DeviceSet.theInstance().getConfigOps();
        chkFeatureToggle.setSelected(configOps.isSelected(ConfigOps.FEATURE_TOGGLE_CODE, keyNumber));

        rfFeatureCode.setText(configOps.getValue(ConfigOps.FEATURE_TOGGLE_CODE, keyNumber));
        Debug.trace("Item " + configOps.getName(ConfigOps.FEATURE_TOGGLE_CODE));
        // This second call determines the final check box state and the enabled state of the
        // partner fields.
        chkFeatureToggle.setSelected(configOps.isSelected(ConfigOps.FEATURE_TOGGLE_DESC, keyNumber));

        tfDescription.setText(configOps.getValue(ConfigOps.FEATURE_TOGGLE_DESC, keyNumber));
        Debug.trace("Item " + configOps.getName(ConfigOps.FEATURE_TOGGLE_DESC));

    }

    /**
    Causes this dialog to become visible
    */
    public void show()
    {
        Debug.trace("-> FeatureToggleDialog.show");
        super.show();
    }

    /**
    Saves location and closes this dialog
    */
    final void doQuit()
    {
        // Saved under a different key from the one DownloadDialog uses.
        Props.theInstance().setLastLocation("UserOpsConfig", getLocation());
        hide();
    }

    private JButton
         bOK     = new JButton("Ok")
       , bCancel = new JButton("Cancel");

    boolean includeURL = false;


    private int  keyNumber;
    private JPanel main = new JPanel();
    private GridBagConstraints c = new GridBagConstraints();

    private static final Insets stdInsets = new Insets(7, 5, 0, 5);



    // ----------------------- InnerClass FeatureToggleTxtField -------------------------

    static class FeatureToggleTxtField extends TextField
    {
        static class FeatureToggleFilter extends PlainDocument
        {
            public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
            {
                // A null insert is ignored. Text is trimmed before the length check, so
                // surrounding spaces in pasted text are neither counted nor stored.
                if (str == null) return;
                str = str.trim();
                if (includeURL)
                {
                    // Here any characters are accepted. An insertion that would exceed maxDigits
                    // is dropped whole, not truncated.
                    if (getLength() + str.length() <= maxDigits) super.insertString(offset, str, attr);
                }
                else
                {
                    // Without URLs, an insertion must pass the character check and fit the
                    // limit, or it is dropped whole.
                    if (validChars(str))
                    {
                        if (getLength() + str.length() <= maxDigits)
                        {
                            super.insertString(offset, str, attr);
                        }
                    }
                }
            }

            private static boolean validChars(String s)
            {
                for (int i = 0; i < s.length(); i ++)
                {
                    char c = s.charAt(i);
                    if (c == '.' || c == '*' || c == '#') continue; //may have dots & * for ip address
                    if ('0' <= c && c <= '9') continue;             //digits
                    return false;                                   //all other chars are invalid
                }
                return true;
            }

            FeatureToggleFilter(int maxDigits, boolean url)
            {
                super();
                this.maxDigits = maxDigits;
                includeURL = url;
            }
            private int maxDigits = 0;
            private boolean includeURL = false;
        }

        FeatureToggleTxtField(int maxChars, int charWidth, boolean url)
        {
            // This is a pixel width for TextField, not a column count: 48 * 14 / 2 = 336, or 24 *
            // 16 / 2 = 192. The document limit is maxChars alone.
            super(maxChars * charWidth /2);
            setDocument(new FeatureToggleFilter(maxChars, url));
        }

        private String dataType = new String();
        /**
        validate the code. if <CODE>url</CODE> is true, anything is valid,
        else validate ip address, e164 number sequences
        @param url   validate a url or not
        @return      true if valid, else false
        */
        boolean valid(boolean url)
        {
            String val = getText();
            dataType = "";
            // IP is tried first, so an address is typed "ip" even where URLs are allowed.
            if (InetAddressUtils.isValid(val))
            {
                dataType = "ip";
                return true;
            }
            if (url)
            {
                if (validE164(val))
                {
                    dataType = "e164";
                    return true;
                }
                // Reached only when the value is neither IP nor E.164, so "name" is the fallback
                // type.
                if (validURL(val))
                {
                    dataType = "name";
                    return true;
                }
                return false;
            }

            if (validE164(val))
            {
                dataType = "e164";
                return true;
            }
            return false;
        }


        public String getDataType()
        {
            return dataType;
        }

        private boolean validURL(String val)
        {
            return true;
        }

        /**
         * An empty string passes, since there is no character to reject.
         */
        private boolean validE164(String val)
        {
            for (int i = 0; i < val.length(); i ++)
            {
                char c = val.charAt(i);
                if (c == '*' || c == '#') continue; //e164 numbers may have * & # chars
                if ('0' <= c && c <= '9') continue; //else digits only
                return false;                       //all other chars are invalid
            }
            return true;
        }
    }
//----------------------- End InnerClass FeatureToggleTxtField -------------------------

//----------------------- InnerClass TextField -------------------------

    static class TextField extends JTextField
    {
        TextField(int width)
        {
            super();
            // Width is fixed in pixels and height comes from the default. Equal minimum, maximum
            // and preferred sizes stop layouts from stretching or shrinking the field.
            Dimension d = new Dimension(width, getPreferredSize().height);
            setPreferredSize(d);
            setMaximumSize(d);
            setMinimumSize(d);
            // Without this binding, Enter reaches the dialog's default button instead of being
            // consumed by the field.
            getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        }

        TextField()
        {
            this(100);
        }
    }

//----------------------- End InnerClass TextField -------------------------

// ----------------------- InnerClass PartneredCheckBox -------------------------
/**
Instances of <CODE>PartneredCheckBox</CODE> disable/enable a set of
components depending on whether the CheckBox is checked or not.

*/

    static class PartneredCheckBox extends JCheckBox implements ActionListener
    {

        PartneredCheckBox(String label, JComponent c)
        {
            super(label);
            partners = new JComponent[1];
            partners[0] = c;

            // Partners start disabled until the box is selected.
            setEnabledPartners(false);
            addActionListener(this);
        }

        /**
        Creates a <CODE>JCheckBox</CODE> with the specified text
        and partner components.  The <CODE>JCheckBox</CODE> is initially *not* selected.
        @param label the text shown with the check box
        */
        PartneredCheckBox(String label, JComponent[] c)
        {
            super(label);
            this.partners = c;

            setEnabledPartners(false);
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent e)
        {
            setEnabledPartners(isSelected());

            if (isSelected())
            {
                // Requires at least one partner. The first one gets focus when the user checks the
                // box.
                partners[0].requestFocus();
            }
        }

        /**
        Sets the state of the button and partners.  Note that this method does
        not trigger an <CODE>actionEvent</CODE>.
        @param b  true if the button is checked, false otherwise
        */
        public void setSelected(boolean b)
        {
            // Programmatic selection fires no action event, so partners are updated directly here.
            super.setSelected(b);
            setEnabledPartners(b);
        }

        /**
        Updates the enable status of the partner components
        @param b  if true enable the partner, else disable it
        */
        private void setEnabledPartners(boolean b)
        {
            for (int i = 0; i < partners.length; i++)
            {
                partners[i].setEnabled(b);
            }
        }

        private JComponent[] partners;
    }
// ----------------------- End InnerClass PartneredCheckBox -------------------------

    /**
    Displays an error message dialog with the label for the component
    having an invalid field, and the message.
    @param l    the label
    @param s    the message
    */
    protected void validationError(JLabel l, String s)
    {
        JOptionPane.showMessageDialog(FeatureToggleDialog.this,
                                      l.getText() + " " + s,
                                      "Line Key parameters",
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
    Moves the GridBagLayout pointers to the next row increasing the
    <CODE>gridy</CODE> value by 1.
    */
    protected void nextParam()
    {
        c.gridx = 0;
        c.gridy++;
    }

    /** adds a separator across the full grid-width of the panel */
    protected void addSeparator()
    {
        nextParam();
        GridBagConstraints sep = (GridBagConstraints) c.clone();
        sep.gridwidth = GridBagConstraints.REMAINDER;
        sep.fill = GridBagConstraints.HORIZONTAL;
        main.add(new JSeparator(), sep);
    }

    private JLabel lblFeatureCode;
    private JLabel lblDescription;
    private JCheckBox chkFeatureToggle;

    private FeatureToggleTxtField rfFeatureCode;
    private TextField tfDescription;

    private ConfigOps configOps;

}

/*
 * Shows a modal dialog that edits one phone key's selected dialing string, its enabled flag and
 * its data type, for either the shifted or the unshifted key. The device type, read from the
 * DeviceSet singleton, decides whether URLs are allowed, and that sets both the length limit (48
 * or 24 characters) and the field width. The field's document filters what can be typed. On Ok,
 * valid classifies the text as ip, e164 or name, and commit writes the flag, text and type to slot
 * keyNumber, or keyNumber+keyCount for a shifted key. Cancel and window close hide the dialog
 * without writing.
 */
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
import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.InetAddressUtils;

class SelectDialDialog extends JDialog {

    /**
     * Fetched in the constructor just before loadControls, which reads from it.
     */
    private ConfigOps configOps;

    private JCheckBox    chkSelectDial;
    private SelectDialTxtField sfSelectDial;
    private JLabel       lblSelectDial;


    public SelectDialDialog(DeploymentTool dpt, boolean shiftedKey, int keyNumber) {
        super (dpt, "Selected Dialing string", true);
        Debug.trace("+SelectDialDialog");
        
        this.shiftedKey        = shiftedKey;
        this.keyNumber         = keyNumber;
        
        setResizable(false);
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        int devType = DeviceSet.theInstance().getDevType();
        // keyCount is the offset from unshifted to shifted slots for this device type.
        keyCount = Device.getKeyCount(devType);	

        int maxChars; 
        int charWidth;
	
        // With URLs the field is 48 * 14 / 2 = 336 px wide; without, 24 * 16 / 2 = 192 px.
        // maxChars is also the document's hard limit on characters.
        if (Device.hasURLonSelectedDial(devType)) {
            includeURL  = true;
            maxChars   = 48;
            charWidth  = 14;
        } else {
            includeURL  = false;
            maxChars   = 24;
            charWidth  = 16;
        }

        GridBagConstraints c = new GridBagConstraints();

        // make sure we start on the leftmost column and have default insets
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor  = GridBagConstraints.WEST;
        c.insets = stdInsets; 
        if (shiftedKey) { 
            shiftedStr = "Shifted "; 
        }   else { 
            shiftedStr = ""; 
        }

        sfSelectDial   = new SelectDialTxtField(maxChars, charWidth, includeURL);
        // Repeats the checkbox text; the key shown is the zero-based keyNumber plus one.
        lblSelectDial  = new JLabel(shiftedStr + "Key " + (keyNumber+1)); 

        // The field comes first in the array, so it gets the focus when the box is ticked.
        JComponent[] twoControls = {sfSelectDial, lblSelectDial};
        chkSelectDial = new PartneredCheckBox( shiftedStr +  "Key " + (keyNumber+1), twoControls);

        
        // Rows by gridy: 1 checkbox, 2 label, 3 field. gridy then reaches 4 and is set to 4 again
        // for the buttons, which span the remaining columns.
        c.gridx = 0;
        c.gridy++;
        main.add(chkSelectDial, c);
        c.gridx = 0;
        c.gridy++;
        main.add(lblSelectDial, c);
        c.gridx = 0;
        c.gridy++;
        main.add(sfSelectDial, c);
        c.gridx = 0;
        c.gridy++;
	
        bOK.setMnemonic('O');
        bCancel.setMnemonic('C');
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 7, 7));
        buttonsPanel.add(bOK);
        buttonsPanel.add(bCancel);
        
        c.gridy=4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        main.add(buttonsPanel, c);

        getRootPane().setDefaultButton(bOK);
        getContentPane().add(main);
        pack();

        // Must come before loadControls and any Ok press, since both read or write through
        // configOps.
        configOps = DeviceSet.theInstance().getConfigOps();
        // Its setSelected call enables the field and label only when the stored flag is set.
        loadControls();

        ActionListener okDone = new  ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // If the text is invalid, the dialog stays open after the error message. A
                // successful valid call also records the data type that commit writes.
                if (valid()) {
                    commit();
                    doQuit();
                }
            }
        };

        ActionListener cancelDone = new  ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doQuit();
            }
        };

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doQuit();
            }
        });

    
        bOK.addActionListener(okDone);
        bCancel.addActionListener(cancelDone);
    }
    

    boolean valid() {
        
        // Besides checking, sfSelectDial.valid sets the field's data type as a side effect.
        if (! sfSelectDial.valid(includeURL)) {
            JOptionPane.showMessageDialog(this,
                                          "Select dial string is invalid",
                                          "Selected Dialing string", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    
    void commit() {
        // The argument is always evaluated, so valid runs again here and recomputes dataType from
        // the current text just before setType reads it.
        Debug.preCondition(valid());

        if (shiftedKey) {
            // The flag, text and type are all written even when the box is unticked.
            configOps.setSelected(ConfigOps.SELECT_DIAL, keyNumber+keyCount,  chkSelectDial.isSelected());
            configOps.setValue(ConfigOps.SELECT_DIAL, keyNumber+keyCount, sfSelectDial.getText());
            configOps.setType(ConfigOps.SELECT_DIAL, keyNumber+keyCount, sfSelectDial.getDataType());
        } else {
            configOps.setSelected(ConfigOps.SELECT_DIAL, keyNumber, chkSelectDial.isSelected());
            configOps.setValue(ConfigOps.SELECT_DIAL, keyNumber, sfSelectDial.getText());
            configOps.setType(ConfigOps.SELECT_DIAL, keyNumber, sfSelectDial.getDataType());
        }
    }
    
 
    private void loadControls() {

        Debug.trace("");
        Debug.trace("Pane Selected Dialing string");
       
        if (shiftedKey) {
            chkSelectDial.setSelected(configOps.isSelected(ConfigOps.SELECT_DIAL, keyNumber+keyCount));
            sfSelectDial.setText(configOps.getValue(ConfigOps.SELECT_DIAL, keyNumber+keyCount));
        } else {
            chkSelectDial.setSelected(configOps.isSelected(ConfigOps.SELECT_DIAL, keyNumber));
            sfSelectDial.setText(configOps.getValue(ConfigOps.SELECT_DIAL, keyNumber));
        }
        Debug.trace("Item " + configOps.getName(ConfigOps.SELECT_DIAL));
    }
    

    public void show() {
        Debug.trace("-> SelectDialDialog.show");
        super.show();
    }
    
       
    final void doQuit() {

        // Stores the position under "OpsConfig", then hides without committing.
        Props.theInstance().setLastLocation("OpsConfig", getLocation());
        hide();
    }

    private JButton    bOK     = new JButton ("Ok");
    private JButton    bCancel = new JButton ("Cancel");

    /**
     * Taken from the device type in the constructor and passed to both the field's filter and
     * valid.
     */
    boolean includeURL=false;
    boolean shiftedKey;
    private int keyNumber;
    private int keyCount;
    String shiftedStr="";

    private static final Insets stdInsets = new Insets(7, 5, 0, 5);

    static class SelectDialTxtField extends TextField {

        /**
         * maxChars limits the document and, multiplied by charWidth and halved, gives the pixel
         * width.
         */
        SelectDialTxtField(int maxChars, int charWidth, boolean allowURL) {
            // the text is limited to maxChars characters; digits, '.', '*'
            // and '#' only unless a URL is allowed

            super(maxChars*charWidth/2);

            setDocument(new SelectDialFilter(maxChars, allowURL));
        }

        private String dataType = new String();

        /**
         * Checks in order: IP address first, then E.164 characters. With URLs allowed, validURL
         * returns true for anything else, which is typed "name". Without URLs, text failing both
         * checks is rejected; "12.34" gets past the filter but fails unless InetAddressUtils
         * accepts it. Empty text passes validE164 because the loop never runs, so it becomes
         * "e164" unless the IP check took it.
         */
        boolean valid(boolean allowURL) { 
            String text = getText();
            // Cleared first so that a failed check leaves "" rather than the previous type.
            dataType = "";

            if (InetAddressUtils.isValid(text)) { 
                dataType = "ip"; 
                return true; 
            }

            if (allowURL) {
                if (validE164(text)) { 
                    dataType = "e164"; 
                    return true; 
                }
            } else {
                if (validE164(text)) { 
                    dataType = "e164"; 
                    return true; 
                }
                return false;
            }

            if (validURL(text)) { 
                dataType = "name"; 
                return true;
            }
            
            return false;
        }

        public String getDataType() {
            return dataType;
        }


        // URLs are not checked
        private boolean validURL(String url) {
	    return true;
	}

    /**
     * Accepts only digits, '*' and '#', so a '.' that the filter allowed fails here.
     */
    private boolean validE164(String e164) {
        int i;
        char c;

        for (i = 0; i < e164.length(); i++) {
            c = e164.charAt(i);
            if (c == '*' || c == '#' || ('0' <= c && c <= '9') ) 
                continue;
            else
                return false;
        } // for
        return true;
    }


        static class SelectDialFilter extends PlainDocument {

            /**
             * Whitespace at either end is trimmed first; with URLs allowed, only the length limit
             * applies. With maxDigits 24 and 20 characters present, pasting 5 more is rejected
             * whole, not cut short.
             */
            public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException {

                if (str == null) {
                    return;
                }
                
                String newString = str.trim();
                if (includeURL) {

                    if (getLength() + newString.length() <= maxDigits) {
                        super.insertString(offset, newString, a);
                    }

                } else {

                    // The character check and the length limit must pass; if either fails, the
                    // whole insertion is rejected.
                    if (validChars(newString) 
                        && getLength() + newString.length() <= maxDigits) {

                        super.insertString(offset, newString, a);
                    }
                }
            }

            /**
             * Allowing '.' lets dotted IP addresses be typed even when URLs are off.
             */
            private static boolean validChars(String str) {
                int i;
                char c;

                for (i = 0; i < str.length(); i++) {
                    c = str.charAt(i);
                    if (c == '.' || c == '*' || c == '#' || ('0' <= c && c <= '9')) 
                        continue;
                    else
                        return false;
                } // for
                return true;
            }


            /**
             * maxDigits counts every character, not just digits.
             */
            SelectDialFilter(int maxDigits, boolean includeURL) {
                this.maxDigits = maxDigits;
                this.includeURL  = includeURL;
            }

            private int maxDigits = 0;
            private boolean includeURL  = false;
        } // SelectDialFilter

    } // SelectDialTxtField

    /**
     * Keeps the field and label enabled exactly while the box is ticked.
     */
    static class PartneredCheckBox extends JCheckBox implements ActionListener {
        private JComponent[] partners;

        PartneredCheckBox(String text, JComponent partner) {
            super(text);
            partners = new JComponent[1];
            partners[0] = partner;
            setEnabledPartners(false);
            addActionListener(this);
        }

        PartneredCheckBox(String text, JComponent[] partners) {
            super(text);
            this.partners = partners;
            setEnabledPartners(false);
            addActionListener(this);
        }
        
        /**
         * A user tick enables the partners and focuses partners[0], the text field.
         */
        public void actionPerformed(ActionEvent e) {
            setEnabledPartners(this.isSelected());
            if (this.isSelected()) {
                partners[0].requestFocus();
            }
        }

        /**
         * Needed because programmatic selection fires no ActionEvent, so loading a stored flag
         * would otherwise leave the partners disabled.
         */
        public void setSelected (boolean state) {
            super.setSelected(state);
            setEnabledPartners(state);
        }

        private void setEnabledPartners(boolean state) {
            int x;
            for (x = 0; x < partners.length; x++) {
                partners[x].setEnabled(state);
            }
        }

    } // PartneredCheckBox

    static class TextField extends JTextField {

        /**
         * width is used as a pixel width; fixed minimum and maximum sizes stop layouts from
         * resizing the field.
         */
        TextField(int width) {
            Dimension size = new Dimension(width, getPreferredSize().height);
            setPreferredSize(size);
            setMaximumSize(size);
            setMinimumSize(size);
            getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        }
        
        /**
         * Defaults to a fixed width of 100 pixels.
         */
        TextField() {
            this(100);
        }
    }

} // SelectDialDialog

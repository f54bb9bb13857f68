/*
 * Shows a modal dialog that edits one phone key's repertory dial string and its enabled flag, for
 * either the shifted or the unshifted key. The constructor lays out a checkbox, a label, a text
 * field and four buttons that append <OK>, <CL>, <CS> or <PA> tokens. It then calls loadControls,
 * which gets ConfigOps from the DeviceSet singleton and fills the controls. On Ok, valid is
 * checked, commit writes the flag and the text back to the same ConfigOps slot, and doQuit saves
 * the window position and hides the dialog. Cancel and window close go straight to doQuit, so
 * nothing is written.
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

import javax.swing.Box;
import javax.swing.BoxLayout;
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

class RepertoryDialDialog extends JDialog {

    /**
     * Set only by loadControls; commit relies on the constructor having already called it.
     */
    private ConfigOps configOps;

    private JCheckBox    chkRepertoryDial;
    /**
     * Its text may contain 4-character tokens such as <OK>, and each token counts as one character
     * against the limit.
     */
    private RepertoryDialTxtField rfRepertoryDial;
    private JLabel       lblRepertoryDial;


    /**
     * keyNumber is zero-based, so key 0 is titled "Key 1". shiftedKey makes loading and saving
     * both use slot keyNumber+keyCount instead of keyNumber.
     */
    public RepertoryDialDialog(DeploymentTool dpt, boolean shiftedKey, int keyNumber) {
        super (dpt, "Repertory Dialing string", true);
        Debug.trace("+RepertoryDialDialog");
        
        this.shiftedKey        = shiftedKey;
        this.keyNumber         = keyNumber;
        
        setResizable(false);
        main.setLayout(new GridBagLayout());
        // keyCount comes from the device type currently held by DeviceSet and is the offset from
        // unshifted to shifted slots; with 6 keys, shifted key 2 would use slot 8.
        keyCount               = Device.getKeyCount(DeviceSet.theInstance().getDevType());	

        // 80 * 8 / 2 gives the field a fixed width of 320 pixels (see TextField).
        int widthInChars       = 80;
        int charWidth          = 8;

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

        rfRepertoryDial   = new RepertoryDialTxtField(widthInChars, charWidth);
        lblRepertoryDial  = new JLabel("Repertory Dial string  (Max. 40 Characters)"); 
        btnOK             = new JButton("'OK'");
        btnClear          = new JButton("'Clear'");
        btnConsult        = new JButton("'Consult'");
        btnPause          = new JButton("'Pause'");
        
        Box keyPanel = new Box(BoxLayout.X_AXIS);
        keyPanel.add(btnOK);
        keyPanel.add(btnClear);
        keyPanel.add(btnConsult);
        keyPanel.add(btnPause);

        // The text field must come first, because PartneredCheckBox gives focus to the first
        // partner when the box is ticked. All six controls start disabled.
        JComponent[] partnerControls = {rfRepertoryDial, lblRepertoryDial, btnOK, btnClear, btnConsult, btnPause};
        chkRepertoryDial = new PartneredCheckBox( shiftedStr +  "Key " + (keyNumber+1), partnerControls);

        
        // Rows by gridy: 1 checkbox, 2 label, 3 field, 4 token buttons, 6 separator (addSeparator
        // advances a row itself), 8 Ok/Cancel/Reset.
        nextParam();
        main.add(chkRepertoryDial, c);
        nextParam();
        main.add(lblRepertoryDial, c);
        nextParam();
        main.add(rfRepertoryDial, c);
        nextParam();
        main.add(keyPanel, c);
        nextParam();
        // The separator's cloned constraints copy this weight, so that row takes any spare height.
        // Resetting it afterwards keeps later rows from taking any.
        c.weighty = 1.0;		
        addSeparator();
        c.weighty = 0.0;		
        nextParam();
		
        bOK.setMnemonic('O');
        bCancel.setMnemonic('C');
        bReset.setMnemonic('R');
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 7, 7));
        buttonsPanel.add(bOK);
        buttonsPanel.add(bCancel);
        buttonsPanel.add(bReset);
        
        c.gridy++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        main.add(buttonsPanel, c);

        getRootPane().setDefaultButton(bOK);
        getContentPane().add(main);
        pack();

        
        // Must run before any Ok press, because it sets configOps, which commit uses. Its
        // setSelected call also enables or disables the six partner controls to match the stored
        // flag.
        loadControls();


        // If the text is invalid, valid has already shown its error and the dialog stays open for
        // editing; nothing is written.
        ActionListener okDone = new  ActionListener() {
            public void actionPerformed(ActionEvent evt) {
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

        // One listener serves all four token buttons. It appends the token at the end of the text,
        // wherever the caret is; going past 40 characters is only caught by valid when Ok is
        // pressed.
        ActionListener keyPressed = new  ActionListener() {
	    String temp = "";
            public void actionPerformed(ActionEvent evt) {
		temp = rfRepertoryDial.getText();
		if (evt.getSource() == btnOK)
		    rfRepertoryDial.setText (temp + "<OK>");

		if (evt.getSource() == btnClear)
		    rfRepertoryDial.setText (temp + "<CL>");
		    
		if (evt.getSource() == btnConsult)
		    rfRepertoryDial.setText (temp + "<CS>");
		    
		if (evt.getSource() == btnPause)
		    rfRepertoryDial.setText (temp + "<PA>");
		    
            }
        };

		
        // Reset only empties the field. The checkbox and ConfigOps stay unchanged until Ok
        // commits.
        ActionListener resetDone = new  ActionListener() {
            public void actionPerformed(ActionEvent evt) {
		rfRepertoryDial.setText ("");
            }
        };

		
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doQuit();
            }
        });

    
        bOK.addActionListener(okDone);
        bCancel.addActionListener(cancelDone);
        bReset.addActionListener(resetDone);

        btnOK.addActionListener(keyPressed);
        btnClear.addActionListener(keyPressed);
        btnConsult.addActionListener(keyPressed);
        btnPause.addActionListener(keyPressed);
        
    }
    

    /**
     * Shows the error message itself before returning false, so callers only need to act on the
     * result.
     */
    boolean valid() {
        
        if (! rfRepertoryDial.valid()) {
            JOptionPane.showMessageDialog(this,
                                          "Max. of 40 characters allowed (special characters (<OK> etc) count as one)",
                                          "Repertory Dial String", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    
    void commit() {
        // The argument is always evaluated, so valid runs a second time; okDone has just passed
        // it, so no second message appears.
        Debug.preCondition(valid());

        if (shiftedKey) {
            // The flag and the text are both written even when the box is unticked, so a disabled
            // key keeps its string.
            configOps.setSelected(ConfigOps.REPERTORY_DIAL, keyNumber+keyCount,  chkRepertoryDial.isSelected());
            configOps.setValue(ConfigOps.REPERTORY_DIAL, keyNumber+keyCount, rfRepertoryDial.getText());
        } else {
            configOps.setSelected(ConfigOps.REPERTORY_DIAL, keyNumber, chkRepertoryDial.isSelected());
            configOps.setValue(ConfigOps.REPERTORY_DIAL, keyNumber, rfRepertoryDial.getText());
        }
    }
    
 
    private void loadControls() {

        Debug.trace("");
        Debug.trace("Pane Repertory Dialing string");
       
        configOps = DeviceSet.theInstance().getConfigOps();

        if (shiftedKey) {
            chkRepertoryDial.setSelected(configOps.isSelected(ConfigOps.REPERTORY_DIAL, keyNumber+keyCount));
            rfRepertoryDial.setText(configOps.getValue(ConfigOps.REPERTORY_DIAL, keyNumber+keyCount));
        } else {
            chkRepertoryDial.setSelected(configOps.isSelected(ConfigOps.REPERTORY_DIAL, keyNumber));
            rfRepertoryDial.setText(configOps.getValue(ConfigOps.REPERTORY_DIAL, keyNumber));
        }
        Debug.trace("Item " + configOps.getName(ConfigOps.REPERTORY_DIAL));
    }
    

    public void show() {
        Debug.trace("-> RepertoryDialDialog.show");
        super.show();
    }
    
       
    /**
     * Stores the position under "UserOpsConfig" before hiding. Neither path commits here; only
     * okDone calls commit first.
     */
    final void doQuit() {

        Props.theInstance().setLastLocation("UserOpsConfig", getLocation());
        hide();
    }

    private JButton    bOK     = new JButton ("Ok");
    private JButton    bCancel = new JButton ("Cancel");
    private JButton    bReset =  new JButton ("Reset");

    private JButton    btnOK;
    private JButton    btnClear;
    private JButton    btnConsult;
    private JButton    btnPause;
    
    boolean shiftedKey;
    private int keyNumber;
    private int keyCount;
    String shiftedStr="";

    private JPanel                  main = new JPanel();
    private GridBagConstraints      c = new GridBagConstraints();

    /**
     * 7 px above each row, 5 px on either side, none below.
     */
    private static final Insets stdInsets = new Insets(7, 5, 0, 5);

    static class RepertoryDialTxtField extends TextField {

        /**
         * Length isn't limited while typing; valid enforces the 40-character limit when Ok is
         * pressed.
         */
        RepertoryDialTxtField(int widthInChars, int charWidth) {
            // Repertory Dialing strings are a max of 40 characters in length

            super(widthInChars*charWidth/2);

        }

        /**
         * Each token is 4 characters but counts as 1, so 3 is subtracted per token. Example: 40
         * digits plus "<PA>" is 44 characters, 44-3 = 41 > 40, so it is rejected; 36 digits plus
         * "<PA>" gives 40-3 = 37 and is accepted.
         */
        boolean valid() { 
            String text = getText();
            int numSpecialChars = calculateNumSpecialChars();
            // each special key (<OK>, <CS>, <CL>, <PA>) counts as one character
	    if (text.length() - (numSpecialChars * 3) <= 40 ) 
		return true;
	     else return false;
        }


	/**
	 * Tests the 4-character window starting at every index; the i+4 <= length check keeps
	 * substring in range. For "12<OK>3" it matches once at i=2 and returns 1, and tokens typed by
	 * hand count the same way.
	 */
	int calculateNumSpecialChars() {

	    int numSpecialChars = 0;
	    String text = getText();
	    for (int i = 0; i < text.length(); i++) {
		if (i + 4 <= text.length() && (text.substring(i,i+4).equals("<OK>") || text.substring(i,i+4).equals("<CS>")
			  || text.substring(i,i+4).equals("<CL>") || text.substring(i,i+4).equals("<PA>"))) numSpecialChars++;
	    }

	    return numSpecialChars;
	}


	/**
	 * Trims each insertion and accepts it only if the document stays within maxDigits characters;
	 * validChars lets every character through.
	 */
	static class RepertoryDialFilter extends PlainDocument {

	    public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException {

                if (str == null) {
                    return;
                }
                
		// After trimming, a single typed space becomes an empty insertion, so spaces only survive
		// inside a longer pasted string.
		String newString = str.trim();

                if (validChars(newString) && getLength() + newString.length() <= maxDigits) {

                    super.insertString(offset, newString, a);
                }
            }

            // all characters are accepted
            private static boolean validChars(String str) {
                return true;
            }


            RepertoryDialFilter(int maxDigits) {
                this.maxDigits = maxDigits;
            }

            private int maxDigits = 0;
        } // RepertoryDialFilter

    } // RepertoryDialTxtField

    /**
     * Keeps its partner controls enabled exactly while the box is ticked, whether the change comes
     * from a click or from a setSelected call.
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
         * On a tick, focus moves to partners[0], so the partners array must not be empty.
         */
        public void actionPerformed(ActionEvent e) {
            setEnabledPartners(this.isSelected());
            if (this.isSelected()) {
                partners[0].requestFocus();
            }
        }

        /**
         * A plain JToggleButton.setSelected fires no ActionEvent, so this override is what makes
         * loaded values enable or disable the partners.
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

    /**
     * The message is prefixed with the label's text and shown under the title "Line Key
     * parameters".
     */
    protected void validationError(JLabel label, String message) {
	String labelText = label.getText();
	JOptionPane.showMessageDialog(RepertoryDialDialog.this,
              labelText + " " + message,
              "Line Key parameters", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns to column 0 of the next row; every control is stacked through this in a single
     * column.
     */
    protected void nextParam() {
        c.gridx = 0;
        c.gridy++;
    }

    /**
     * Advances a row itself. The clone stops REMAINDER width and horizontal fill from carrying
     * over to later rows added with c.
     */
    protected void addSeparator() {
        nextParam();
        GridBagConstraints gc = (GridBagConstraints) c.clone();
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        main.add(new JSeparator(), gc);
    }

    static class TextField extends JTextField {

        /**
         * width is used directly as the preferred width in pixels. Fixing the minimum and
         * maximum sizes as well stops layouts from resizing the field.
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

} // RepertoryDialDialog

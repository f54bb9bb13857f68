/*
 * Modal dialog for editing one phone line key's SIP settings (URI, realm, user ID, password twice,
 * ring flag, origination order and shared type) held in the shared ConfigOps. The constructor lays
 * out rows on a single GridBagConstraints that nextParam advances, then loadControls copies the
 * stored values for keyNumber into the controls. OK runs valid(), then commit() writes every field
 * back and doQuit() hides the dialog. Cancel and window close only call doQuit(), leaving the
 * config untouched. One checkbox enables or disables all of the key's controls and supplies the
 * selected flag for all seven config items.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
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

class LineKeyDialog extends JDialog
{
	/**
	 * keyNumber is zero-based: the checkbox shows keyNumber+1, so key 0 appears as "Key 1", while
	 * the raw index addresses every ConfigOps item. The third super argument makes the dialog
	 * modal.
	 */
	public LineKeyDialog(DeploymentTool dpt, int keyNumber)
	{
		super(dpt, "Line Key parameters", true);
		Debug.trace("+LineKeyDialog");

		this.keyNumber = keyNumber;

		this.setResizable(false);

		main.setLayout(new GridBagLayout());

		// Every row reuses c; weights of zero keep the grid at its preferred size, and WEST
		// anchoring left-aligns each label and control.
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = stdInsets;

		// includeURL is already true here, since field initializers run before the constructor
		// body; the field allows 48 characters and is (48*4)/2 = 96 pixels wide.
		ufSipURI = new URITxtField(48, 4, includeURL);
		lblSipURI = new JLabel("SIP URI");

		tfSipRealm = new TextField();
		lblSipRealm = new JLabel("SIP Realm");

		tfSipUserID = new TextField();
		lblSipUserID = new JLabel("SIP User ID");

		pfSipPwd = new PwdTextField();
		pfSipPwd2 = new PwdTextField();
		lblSipPwd = new JLabel("SIP Password");
		lblSipPwdConfirm = new JLabel("          Confirm: ");

		rbpRing = new RadioButtonPair(ON,OFF);
		lblRing = new JLabel("Ring");	
		
		comboHuntSequence = new JComboBox(LINE_HUNT_SEQ);
		lblHuntSequence = new JLabel("Origination Selection Order");	
		
		comboSharedType = new JComboBox(LINE_SHARED_TYPE);
		lblSharedType = new JLabel("Shared Type");	

		// The first entry, ufSipURI, receives focus when the checkbox is ticked; all entries stay
		// disabled while it is clear.
		JComponent[] partneredFields = new JComponent[]
			{
				ufSipURI, lblSipURI,
				lblSipRealm, tfSipRealm,
				lblSipUserID, tfSipUserID,
				lblSipPwd, pfSipPwd,
				lblSipPwdConfirm, pfSipPwd2,
				lblRing, rbpRing,
				lblHuntSequence, comboHuntSequence,
				lblSharedType, comboSharedType,
			};
		chkLine = new PartneredCheckBox("Key "+(keyNumber+1), partneredFields);
		// c.gridy starts at 0, so this first nextParam puts the checkbox on row 1 and leaves row 0
		// empty; the rows that follow are 2 to 9.
		nextParam();
		main.add(chkLine, c);

		nextParam();
		main.add(lblRing, c);
		c.gridx = 1;
		main.add(rbpRing, c);

		nextParam();
		main.add(lblHuntSequence, c);
		c.gridx = 1;
		main.add(comboHuntSequence, c);

		nextParam();
		main.add(lblSharedType, c);
		c.gridx = 1;
		main.add(comboSharedType, c);

		
		nextParam();
		main.add(lblSipURI, c);
		c.gridx = 1;
		main.add(ufSipURI, c);

		nextParam();
		main.add(lblSipRealm, c);
		c.gridx = 1;
		main.add(tfSipRealm, c);
		nextParam();
		main.add(lblSipUserID, c);
		c.gridx = 1;
		main.add(tfSipUserID, c);
		nextParam();
		main.add(lblSipPwd, c);
		c.gridx = 1;
		main.add(pfSipPwd, c);
		nextParam();
		main.add(lblSipPwdConfirm, c);
		c.gridx = 1;
		main.add(pfSipPwd2, c);

		// Row 10 stays empty because addSeparator advances again, placing the separator on row 11
		// and the buttons on row 12.
		nextParam();
		addSeparator();
		nextParam();

		// OK & Cancel buttons
		bOK.setMnemonic('O');
		bCancel.setMnemonic('C');
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,7,7));
		buttonsPanel.add(bOK);
		buttonsPanel.add(bCancel);
		// The buttons span to the end of the row; this change to c is left in place since no row
		// follows.
		c.gridwidth = GridBagConstraints.REMAINDER;
		main.add(buttonsPanel,c);

		getRootPane().setDefaultButton(bOK);
		getContentPane().add(main);

		// loadControls runs after pack and sets configOps, which commit needs, so commit must not
		// be reached before construction finishes.
		pack();
		loadControls();

		// Listeners
		ActionListener okListener =  new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
					if( valid() )
					{
						commit();
						doQuit();
					}
			}
		};

		ActionListener cancelListener =  new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doQuit();
			}
		};

		this.addWindowListener(
			new WindowAdapter()
			{
   				public void windowClosing(WindowEvent event)
   				{
     					doQuit();
   				}
 			}
 		);

		// Attach listeners
		bOK.addActionListener(okListener);
		bCancel.addActionListener(cancelListener);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each showing its own error box:
	 * URI format, then password match, then non-empty fields. For example, an empty URI with
	 * passwords "a" and "b" passes the URI check, because validE164 accepts the empty string, and
	 * is reported as "SIP Password confirmation is different". The checkbox state is not
	 * consulted, so all fields must be filled even for a key left unticked.
	 */
	boolean valid()
	{
		String pwd = new String(pfSipPwd.getPassword());
		String rePwd = new String(pfSipPwd2.getPassword());
	
		String sURI = ufSipURI.getText();
		String sReal = tfSipRealm.getText();
		String sID = tfSipUserID.getText();

		// This call also records the URI's data type on ufSipURI, which commit later reads through
		// getDataType.
		if (!ufSipURI.valid(includeURL))
		{
			JOptionPane.showMessageDialog(this,
				"Sip URI is invalid",
				"Line Key parameters",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

	
		if (!pwd.equals(rePwd))
		{
			validationError(lblSipPwd, CONF_IS_DIFFERENT);
			return false;
		}

		if (pwd.equals("") || sURI.equals("") || sReal.equals("") || sID.equals("") )
		{
			JOptionPane.showMessageDialog(this,
				"All fields must be entered",
				"Line Key parameters",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * 	Store data into config object
	 */
	void commit()
	{
		// The argument is evaluated in any case, so valid() runs again here and refreshes the URI
		// data type read below; callers are expected to have validated first.
		Debug.preCondition(valid());

		// All seven items share the one checkbox state, so a key is enabled or disabled as a
		// whole.
		configOps.setSelected(ConfigOps.LINE_SIP_URI , keyNumber, chkLine.isSelected());
		configOps.setSelected(ConfigOps.LINE_SIP_REALM , keyNumber, chkLine.isSelected());
		configOps.setSelected(ConfigOps.LINE_SIP_USER_ID , keyNumber, chkLine.isSelected());
		configOps.setSelected(ConfigOps.LINE_SIP_PWD , keyNumber, chkLine.isSelected());
		configOps.setSelected(ConfigOps.LINE_RING , keyNumber, chkLine.isSelected());
		configOps.setSelected(ConfigOps.LINE_HUNT_SEQ , keyNumber, chkLine.isSelected());
		configOps.setSelected(ConfigOps.LINE_SHARED_TYPE , keyNumber, chkLine.isSelected());

		configOps.setValue(ConfigOps.LINE_SIP_URI , keyNumber, ufSipURI.getText());
		configOps.setType(ConfigOps.LINE_SIP_URI , keyNumber, ufSipURI.getDataType());
		configOps.setValue(ConfigOps.LINE_SIP_REALM , keyNumber, tfSipRealm.getText());
		configOps.setValue(ConfigOps.LINE_SIP_USER_ID , keyNumber, tfSipUserID.getText());
		configOps.setValue(ConfigOps.LINE_SIP_PWD , keyNumber, new String(pfSipPwd.getPassword()));
		// Ring is stored as "true" or "false", not as the On/Off labels shown.
		configOps.setValue(ConfigOps.LINE_RING , keyNumber, rbpRing.getValue());
		configOps.setValue(ConfigOps.LINE_HUNT_SEQ , keyNumber, (String) comboHuntSequence.getSelectedItem());
		// The combo holds ComboValPair objects, so the stored value is the code rather than the
		// shown text: "Private" is stored as "1".
		configOps.setValue(ConfigOps.LINE_SHARED_TYPE , keyNumber, ((ComboValPair) comboSharedType.getSelectedItem()).getValue());
	}

	/**
	 * 	Load controls from config object
	 */
	private void loadControls()
	{
		Debug.trace("");
		Debug.trace("Pane Line Key parameters");

		// configOps is first set here; commit relies on it.
		configOps = DeviceSet.theInstance().getConfigOps();

		// Each setSelected call below overwrites the previous one, so the checkbox ends up showing
		// the selected flag of LINE_SHARED_TYPE. Because PartneredCheckBox.setSelected also
		// enables or disables its partners, the controls follow that final value too.
		chkLine.setSelected(configOps.isSelected(ConfigOps.LINE_SIP_URI, keyNumber));
		ufSipURI.setText(configOps.getValue(ConfigOps.LINE_SIP_URI, keyNumber));
		Debug.trace("Item "+configOps.getName(ConfigOps.LINE_SIP_URI));
		
		chkLine.setSelected(configOps.isSelected(ConfigOps.LINE_SIP_REALM, keyNumber));
		tfSipRealm.setText(configOps.getValue(ConfigOps.LINE_SIP_REALM, keyNumber));
		Debug.trace("Item "+configOps.getName(ConfigOps.LINE_SIP_REALM));

		chkLine.setSelected(configOps.isSelected(ConfigOps.LINE_SIP_USER_ID, keyNumber));
		tfSipUserID.setText(configOps.getValue(ConfigOps.LINE_SIP_USER_ID, keyNumber));
		Debug.trace("Item "+configOps.getName(ConfigOps.LINE_SIP_USER_ID));

		chkLine.setSelected(configOps.isSelected(ConfigOps.LINE_SIP_PWD, keyNumber));
		pfSipPwd.setText(configOps.getValue(ConfigOps.LINE_SIP_PWD, keyNumber));
		Debug.trace("Item "+configOps.getName(ConfigOps.LINE_SIP_PWD));

		// Both password fields are filled from the same stored password, so an unchanged dialog
		// passes the confirmation check.
		chkLine.setSelected(configOps.isSelected(ConfigOps.LINE_SIP_PWD, keyNumber));
		pfSipPwd2.setText(configOps.getValue(ConfigOps.LINE_SIP_PWD, keyNumber));
		Debug.trace("Item "+configOps.getName(ConfigOps.LINE_SIP_PWD));

		chkLine.setSelected(configOps.isSelected(ConfigOps.LINE_RING, keyNumber));
		rbpRing.setValue(configOps.getValue(ConfigOps.LINE_RING, keyNumber));
		Debug.trace("Item "+configOps.getName(ConfigOps.LINE_RING));

		chkLine.setSelected(configOps.isSelected(ConfigOps.LINE_HUNT_SEQ, keyNumber));
		// The hunt-sequence strings are compared with equals, so a stored "3" selects the "3"
		// entry; a value outside "0" to "10" leaves the current selection, since a non-editable
		// JComboBox ignores items not in its list.
		comboHuntSequence.setSelectedItem(configOps.getValue(ConfigOps.LINE_HUNT_SEQ, keyNumber));
		Debug.trace("Item "+configOps.getName(ConfigOps.LINE_HUNT_SEQ));

		chkLine.setSelected(configOps.isSelected(ConfigOps.LINE_SHARED_TYPE, keyNumber));
		// A stored code with no matching pair selects "Shared", the first entry, through
		// getComboValPair.
		comboSharedType.setSelectedItem(ComboValPair.getComboValPair(LINE_SHARED_TYPE, configOps.getValue(ConfigOps.LINE_SHARED_TYPE, keyNumber)));
		Debug.trace("Item "+configOps.getName(ConfigOps.LINE_SHARED_TYPE));
	}

	public void show()
	{
		Debug.trace("-> LineKeyDialog.show");
		// The dialog is modal, so this call returns only after doQuit hides it.
		super.show();
	}

	final void doQuit()
	{
		// Saves the position under the key "UserOpsConfig" before hiding; every close path,
		// including OK after commit, goes through here.
		Props.theInstance().setLastLocation("UserOpsConfig",
																				this.getLocation());
		this.hide();
	}

	private JPanel main = new JPanel();
	private GridBagConstraints c = new GridBagConstraints();

	private JLabel lblSipURI;
	private JLabel lblSipRealm;
	private JLabel lblSipUserID;
	private JLabel lblSipPwd;
	private JLabel lblSipPwdConfirm;
	private JLabel lblRing;
	private JLabel lblHuntSequence;
	private JLabel lblSharedType;
	
	private RadioButtonPair rbpRing;

	private JButton bOK = new JButton("Ok");
	private JButton bCancel = new JButton("Cancel");

	private TextField tfSipRealm;
	private TextField tfSipUserID;
	private JPasswordField pfSipPwd;
	private JPasswordField pfSipPwd2;

	private JCheckBox chkLine;
	private JComboBox comboHuntSequence;
	private JComboBox comboSharedType;

	private URITxtField ufSipURI;
	/**
	 * Passed to both the URI field's input filter and valid(), choosing whether names are accepted
	 * besides IP and E164 forms.
	 */
	private boolean includeURL = true;
	private ConfigOps configOps;
	private int keyNumber;

	/**
	 * ON and OFF label the ring buttons; TRUE and FALSE are the values RadioButtonPair reads and
	 * writes.
	 */
	private static final String ON ="On";
	private static final String OFF ="Off";
	private static final String TRUE ="true";
	private static final String FALSE ="false";

	// Standard insets for dialogs
	private static final Insets stdInsets = new Insets(7,5,0,5);

	/**
	 * Two mutually exclusive radio buttons exposed as a "true"/"false" string, where the first
	 * button means true.
	 */
	static class RadioButtonPair extends JPanel
	{
		/**
		 * A JPanel's default layout is FlowLayout, which makes the cast in the single-row case
		 * valid; otherwise the two buttons stack in a two-row grid. The first button starts
		 * selected.
		 */
		RadioButtonPair(String lbl1, String lbl2, boolean singleRow)
		{
			// Set layout based on number of rows
			if( singleRow )
			{
				((FlowLayout)this.getLayout()).setVgap(0);
			}
			else
			{
				this.setLayout(new GridLayout(2,1,0,0));
			}

			rb1 = new JRadioButton(lbl1);
			rb2 = new JRadioButton(lbl2);
			ButtonGroup bg = new ButtonGroup();
			bg.add(rb1);
			bg.add(rb2);
			add(rb1);
			add(rb2);
			rb1.setSelected(true);
		}

		RadioButtonPair(String lbl1, String lbl2)
		{
			this(lbl1, lbl2, true);
		}

		/**
		 * Passes the state to both buttons, so a PartneredCheckBox that lists this panel greys out
		 * the choices themselves.
		 */
		public void setEnabled(boolean enabled)
		{
			rb1.setEnabled(enabled);
			rb2.setEnabled(enabled);
		}

		String getValue()
		{
			return rb1.isSelected() ? TRUE : FALSE;
		}

		/**
		 * Only the exact string "false" selects the second button; any other text, such as "On" or
		 * "", selects the first. s must not be null.
		 */
		void setValue(String s)
		{
			((s.equals(FALSE)) ? rb2 : rb1).setSelected(true);
		}

		private JRadioButton rb1;
		private JRadioButton rb2;
	}

	/**
	 * Single-line field with a fixed pixel width: preferred, minimum and maximum sizes are equal,
	 * so GridBagLayout neither stretches nor squeezes it. The default width is 100 pixels.
	 */
	static class TextField extends JTextField
	{
		TextField(int width)
		{
			// Ensure enter doesn't pop up default
			Dimension d = new Dimension(width, this.getPreferredSize().height);
		 	this.setPreferredSize(d);
		 	this.setMaximumSize(d);
		 	this.setMinimumSize(d);
			this.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		}
		TextField()
		{
			this(100);
		}
	}

	 /**
	  * Password field with the same fixed 100-pixel width and the Enter binding removed, matching
	  * TextField.
	  */
	 static class PwdTextField extends JPasswordField
	 {
	 	PwdTextField()
	 	{
			Dimension d = new Dimension(100, this.getPreferredSize().height);
		 	this.setPreferredSize(d);
		 	this.setMaximumSize(d);
		 	this.setMinimumSize(d);
			this.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	 	}
	 }

	static class URITxtField extends TextField
	{
		/**
		 * Document that trims each inserted string and rejects it whole, never truncating, when it
		 * would push the length past maxDigits. With includeURL true and 46 characters present,
		 * pasting "abc" gives 49 > 48, so nothing is inserted.
		 */
		static class URITypeFilter extends PlainDocument
		{
			URITypeFilter(int _maxDigits, boolean _includeURL)
			{
				maxDigits = _maxDigits;
				includeURL = _includeURL;
			}
	
			public void insertString(int offset, String str, AttributeSet attrSet)
				throws BadLocationException
			{
				if (null == str)
				{
					return;
				}
				// Trimming happens before the length test, so " 12 " counts as two characters.
				str = str.trim();

				if (includeURL) //no checks
				{
					if (this.getLength() + str.length() <= maxDigits)
					{
						super.insertString( offset, str, attrSet);
					}
				}
				else
				{
					// allow characters in range . * # 0..9
					if (validChars(str))
					{
						// In this branch the text must pass validChars and also
						// StringUtils.isDigits before it is inserted.
						if (this.getLength() + str.length() <= maxDigits)
						{
							if (StringUtils.isDigits(str))
							{
								super.insertString( offset, str, attrSet);
							}
						}
					}
				}
			}

			/**
			 * Returns true when every character is '.', '*', '#' or a digit; an empty string is
			 * accepted.
			 */
			private static boolean validChars(String s)
			{
				for(int i= 0; i < s.length(); i++)
				{
					char c = s.charAt(i);
					if (c  != '.'  &&  c != '*'  &&  c != '#')
					{
						if ('0' > c || c > '9')
							return false;
					}
				}

				return true;
			}

			private int maxDigits = 0;
			private boolean includeURL = false;
		}

		/**
		 * The pixel width is half of maxChars times charWidth, while the document limits content
		 * to maxChars characters.
		 */
		URITxtField(int maxChars, int charWidth, boolean includeURL)
		{
			super((maxChars * charWidth)/2);
			this.setDocument(new URITypeFilter(maxChars, includeURL));
		}

		/**
		 * Is URI valid?
		 *	Dotted Quad IP or E164; if includeURL is true a name is accepted too
		 */
		boolean valid(boolean includeURL)
		{
			String uri = this.getText();
			// dataType is reset first, so a rejected URI leaves it empty; accepted ones get "ip",
			// "e164" or "name", tested in that order. If InetAddressUtils rejects "*12#", it still
			// passes validE164 as "e164". "abc" fails E164 and, with includeURL true, becomes
			// "name" because validURL accepts any text.
			dataType = "";

			if (InetAddressUtils.isValid(uri))
			{	
				dataType = "ip";
				return true;
			}
			else
			{
				if (includeURL)
				{
					if (validE164(uri))
					{
						dataType = "e164";
						return true;
					}
					else
						if (validURL(uri))
						{
							dataType = "name";
							return true;
						}
						else
							return false;
				}
				else
					if (validE164(uri))
					{
						dataType = "e164";
						return true;
					}
					else
						return false;
			}
		}

		public String getDataType()
		{
			return dataType;
		}

		private boolean validURL(String uri)
		{
			return true;
		}

		/**
		 * Accepts only digits, '*' and '#'; unlike validChars it rejects '.', and an empty string
		 * passes.
		 */
		private boolean validE164(String uri)
		{
			for (int i = 0; i < uri.length(); i++)
			{
				char c = uri.charAt(i);
				if( (c == '*') || (c == '#') )
					continue;
				else
				{
					if ('0' > c  ||  c > '9')
						return false;
				}
			}
			return true;
		}

		private String dataType = new String();
	}

	/**
	 * Checkbox that keeps a set of partner components enabled exactly while it is ticked, both on
	 * user clicks through actionPerformed and on programmatic setSelected.
	 */
	static class PartneredCheckBox extends JCheckBox implements ActionListener
	{
		PartneredCheckBox(String s, JComponent aPartner)
		{
			super(s);

			partners = new JComponent[1];
			partners[0] = aPartner;

			// false => Initially disabled
			setEnabledPartners(false);
			addActionListener(this);
		}

		PartneredCheckBox(String s, JComponent[] somePartners)
		{
			super(s);

			partners = somePartners;

			// Initially disabled
			setEnabledPartners(false);
			addActionListener(this);
		}

		/**
		 * Focus goes to the first partner, so the partner array must not be empty.
		 */
		public void actionPerformed(ActionEvent e)
		{
			setEnabledPartners(isSelected());
			if (isSelected())
			{
				partners[0].requestFocus();
			}
		}

		/**
		 * AbstractButton.setSelected does not fire an ActionEvent, so this override is what keeps
		 * the partners in step when loadControls sets the state.
		 */
		public void setSelected(boolean selected)
		{
			super.setSelected(selected);
			setEnabledPartners(selected);
		}

		private void setEnabledPartners(boolean enabled)
		{
			for(int i=0; i < partners.length; i++)
			{
				partners[i].setEnabled(enabled);
			}
		}

		private JComponent[] partners;
	}

	/**
	 * The message is the label's text plus err, for example "SIP Password confirmation is
	 * different".
	 */
	protected void validationError(JLabel lbl, String err)
	{
		String msg = lbl.getText() + " " + err;

		JOptionPane.showMessageDialog(this,
			msg,
			"Line Key parameters",
			JOptionPane.ERROR_MESSAGE);
	}

	// Move to next parameter row
	protected void nextParam()
	{
		c.gridx = 0; // reset x co-ord to 0 and increase y by 1
		c.gridy++;
	}

	protected void addSeparator()
	{
		// Move to next line.
		nextParam();
		// Add separator spanning whole row
		GridBagConstraints gbc = (GridBagConstraints)c.clone();

		// Changes go to a clone so the REMAINDER width and horizontal fill do not leak into c for
		// later rows.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		main.add(new JSeparator(), gbc);
	}

	/**
	 * Combo item whose toString gives the shown description while getValue gives the stored code.
	 */
	static class ComboValPair
	{
		ComboValPair(String theDescription, String theValue)
		{
			description = theDescription;
			value = theValue;
		}

		public String toString()
		{
			return description;
		}

		String getValue()
		{
			return value;
		}

		/**
		 * Linear search by code that returns the first element when nothing matches, including a
		 * null value, so vpstr needs at least one element. For LINE_SHARED_TYPE, "2" gives
		 * "Unknown" and "7" gives "Shared".
		 */
		static ComboValPair getComboValPair(ComboValPair[] vpstr, String value)
		{
			ComboValPair rval = vpstr[0];

			for(int i = 0; i < vpstr.length; i++)
			{
				ComboValPair next = vpstr[i];

				if (next.getValue().equals(value))
				{
					rval = next;
					break;
				}
			}

			return rval;
		}

		private String description;
		private String value;
	}

	private static final ComboValPair[] LINE_SHARED_TYPE =
	{
		new ComboValPair("Shared",  "0"),
		new ComboValPair("Private", "1"),
		new ComboValPair("Unknown", "2")
	};

	/**
	 * Origination selection order choices; the selected string is stored as it is.
	 */
	private static final String[] LINE_HUNT_SEQ = 
	{
		new String("0"),
		new String("1"),
		new String("2"),
		new String("3"),
		new String("4"),
		new String("5"),
		new String("6"),
		new String("7"),
		new String("8"),
		new String("9"),
		new String("10")
	};

	private static final String CONF_IS_DIFFERENT = "confirmation is different";
}

package uk.co.norterix.ipphone.security.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Target server certificate panel.
 */
class TargetPanel extends JPanel {

	/**
	 * The subject distinguished name text field.
	 */
	JTextField textField;

	/**
	 * The initial subject distinguished name.
	 */
	String initialTargetDN;

	/**
	 * Create the target server certificate panel.
	 */
	TargetPanel(String initialTargetDN) {

		/**
		 * Create the superclass object.
		 */
		super(new BorderLayout());
		
		/**
		 * Set the panel border and title.
		 */
		setBorder(BorderFactory.createTitledBorder(
			new EtchedBorder(EtchedBorder.LOWERED),
			"Target Server Certificate on Phone"
		));

		/**
		 * Save the initial target DN.
		 */
		this.initialTargetDN = initialTargetDN;

		/**
		 * Add the label.
		 */
		add(new JLabel(" Subject DN "), BorderLayout.WEST);

		/**
		 * Create the subject DN text field.
		 */
		textField = new JTextField(initialTargetDN);

		/**
		 * Add the text field.
		 */
		add(textField, BorderLayout.CENTER);
	}

	/**
	 * Return the target subject DN.
	 */
	String getTargetSubjectDN() {

		// Returns the text as currently edited, not the initial DN.
		return(textField.getText());
	}

	/**
	 * Return whether the target subject DN has changed.
	 */
	boolean isChanged() {

		boolean changed;
		String targetSubjectDN = getTargetSubjectDN();

		// With an initial DN, any exact string difference counts as a change, including case or
		// whitespace. Without one, any non-empty text counts.
		if(initialTargetDN != null) {
			changed = !targetSubjectDN.equals(initialTargetDN);
		}
		else {
			changed = (targetSubjectDN.length() > 0);
		}

		return(changed);
	}
}

package uk.co.norterix.ipphone.security.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import uk.co.norterix.ipphone.security.certificates.CertChainBuilderException;
import uk.co.norterix.ipphone.security.certificates.CertChainBuilderResult;
import uk.co.norterix.ipphone.security.certificates.PKIXCertPathBuilder;
import uk.co.norterix.ipphone.security.certificates.TrustStore;
import uk.co.norterix.ipphone.security.files.CertificateFile;
import uk.co.norterix.ipphone.security.files.KeyMaterialFile;
import uk.co.norterix.ipphone.security.files.TrustedCertificatesFile;

/**
 * Certificate file open panel.
 */
public class CertificateFileOpener extends JPanel
	implements ActionListener {

	/**
	 * The parent frame.
	 */
	private Frame parentFrame;

	/**
	 * The pathname text field.
	 */
	private JTextField textField;
	
	/**
	 * The open file button.
	 */
	private JButton openButton;
	
	/**
	 * The view file button.
	 */
	private JButton viewButton;
	
	/**
	 * The certificate file type.
	 */
	private int certificateFileType;
	
	/**
	 * The certificate file.
	 */
	private CertificateFile certificateFile = null;
	
	/**
	 * The trust store.
	 */
	private TrustStore trustStore;
	
	/**
	 * List of change listeners.
	 */
	private ArrayList changeListeners;

	/**
	 * Create the certificate file open panel.
	 */
	public CertificateFileOpener(int certificateFileType) {

		/**
		 * Get the parent frame.
		 */
		parentFrame = Frame.getFrames()[0];
		
		/**
		 * Save the remaining property values.
		 */
		this.certificateFileType = certificateFileType;

		/**
		 * Get the trust store.
		 */
		trustStore = TrustStore.getTrustStore();

		/**
		 * Create the list of change listeners.
		 */
		changeListeners = new ArrayList();

		/**
		 * Create the pathname text field.
		 */
		textField = new JTextField(25);
		// Not editable, so the path changes only through setSelectedFile, including from the
		// chooser dialog.
		textField.setEditable(false);

		this.add(textField);

		/**
		 * Create the open file button.
		 */
		openButton = new JButton(
			new ImageIcon(
				this.getClass().getResource(
					"images/Open.gif"
				)
			)
		);
		openButton.setToolTipText("Load File for Transfer");
		openButton.addActionListener(this);

		this.add(openButton);
		
		/**
		 * Create the view file button.
		 */
		viewButton = new JButton(
			new ImageIcon(
				this.getClass().getResource(
					"images/button_certificate.gif"
				)
			)
		);
		viewButton.setToolTipText("View File for Transfer");
		viewButton.addActionListener(this);
		// View stays disabled until a file with content has been selected.
		viewButton.setEnabled(false);

		this.add(viewButton);
	}

	/**
	 * Set the initial file.
	 */
	public void setSelectedFile(CertificateFile certificateFile) {

		// A file with no content counts as no selection. Passing null text clears the path field,
		// and listeners are told in either case.
		boolean fileValid = ((certificateFile != null) && certificateFile.hasContent());

		this.certificateFile = (fileValid ? certificateFile : null);

		textField.setText(fileValid ? certificateFile.getPathName() : null);
		viewButton.setEnabled(fileValid);

		fireStateChanged();
	}

	/**
	 * Set the initial file.
	 */
	public void setSelectedFile(String pathName) {

		// Shows a path without loading anything. The loaded file is cleared, so hasSelectedFile()
		// is false and View is disabled until a file is opened through the dialog.
		textField.setText(pathName);

		certificateFile = null;
		viewButton.setEnabled(false);

		fireStateChanged();
	}

	/**
	 * Return whether there is a selected file.
	 */
	public boolean hasSelectedFile() {
		return ((certificateFile != null) &&
				certificateFile.hasContent());
	}

	/**
	 * Get the certificate file.
	 */
	public CertificateFile getCertificateFile() {
		return (certificateFile);
	}
	
	/**
	 * Get the pathname string.
	 */
	public String getPathName() {
		// This can be a path that was never loaded; see setSelectedFile(String).
		return (textField.getText());
	}
	
	/**
	 * Add a change listener.
	 */
	public void addChangeListener(ChangeListener l) {

		// Duplicates are kept, so a listener added twice is notified twice. remove drops only the
		// first match.
		changeListeners.add(l);
	}

	/**
	 * remove a change listener.
	 */
	public void removeChangeListener(ChangeListener l) {
	
		changeListeners.remove(l);
	}

	/**
	 * Handle the panel button events.
	 */
	public void actionPerformed(ActionEvent e) {

		/**
		 * Get the source of the event.
		 */
		Object source = e.getSource();

		/**
		 * Process the source.
		 */
		if(source == openButton) {
			// The dialog is modal, so this call blocks until Open loads a file or Cancel is
			// pressed. The dialog preselects whatever path this panel currently shows.
			new CertificateFileChooser(this).show();
		}
		else {
			if(source == viewButton) {
				// 0 = key material file, 1 = trusted certificates file
				if(certificateFileType == CertificateFile.file_keyMaterial) {
					try {
						// A failed chain build still opens the dialog, showing the partial result
						// and the failure message. Any other exception is shown in an error
						// message instead.
						List certificates = certificateFile.getPkcs12Certificates();

						CertChainBuilderResult result = null;
						String exceptionText = null;

						try {
							result = PKIXCertPathBuilder.build(
								trustStore,
								certificates,
								null,
								null
							);
						}
						catch(CertChainBuilderException exception) {
							// The exception carries whatever chain was built before the failure,
							// so the dialog can still show it.
							result = exception.getCertChainBuilderResult();
							exceptionText = exception.getMessage();
						}

						new CertificateDialog(
							parentFrame,
							CertificateDialog.source_keyMaterialFile,
							exceptionText,
							result,
							null,
							trustStore
						).show();
					}
					catch(Exception exception) {
						JOptionPane.showMessageDialog(
							parentFrame,
							exception.toString(),
							"Error",
							JOptionPane.ERROR_MESSAGE
						);
					}
				}
				else if(certificateFileType == CertificateFile.file_trustedCertificates) {
					// This branch has no catch, so exceptions from reading the certificates reach
					// the event thread.
					new CertificateDialog(
						parentFrame,
						CertificateDialog.source_trustedCertificateFile,
						null,
						null,
						certificateFile.getPkcs12Certificates(),
						null
					).show();
				}
			}
		}
	}

	/**
	 * Traverse the change listener list and fire the state change event.
	 */
	private void fireStateChanged() {

		// Each listener gets its own event, in the order added. Events fire on every set call,
		// even if the selection is unchanged.
		for(Iterator i = changeListeners.iterator(); i.hasNext(); ) {
			((ChangeListener)i.next()).stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 *  The certificate file chooser dialog.
	 */
	private static class CertificateFileChooser extends JDialog {
		
		/**
		 * The parent certificate file open panel.
		 */
		private final CertificateFileOpener fileOpener;
		 
		/**
		 * The margin around the border.
		 */
		private final int borderMargin = 5;
		
		/**
		 * The file chooser.
		 */
		private JFileChooser fileChooser;
	
		/**
		 * The password text panel.
		 */
		private PasswordPanel passwordPanel = null;

		/**
		 * The status text panel.
		 */
		private StatusPanel statusPanel;

		/**
		 * The current certificate file.
		 */
		private CertificateFile localCertificateFile = null;
	
		/**
		 * Create the file open dialog.
		 */
		CertificateFileChooser(CertificateFileOpener fileOpener) {

			/**
			 * Create the superclass object.
			 */
			super(fileOpener.parentFrame, true);
			
			/**
			 * Set the remaining properties.
			 */
			this.fileOpener = fileOpener;
		
			/**
			 * Create the certificate file.
			 */
			switch(fileOpener.certificateFileType) {
			// A new, empty file object each time the dialog opens. Any type other than 0 or 1
			// leaves it null, and the filter then accepts every file.
			case CertificateFile.file_keyMaterial:
				localCertificateFile = new KeyMaterialFile();
				break;
			
			case CertificateFile.file_trustedCertificates:
				localCertificateFile = new TrustedCertificatesFile();
				break;
			}
		
			/**
			 * Set the title.
			 */
			String title[] = {
				"Open and View Key Material File",
				"Open and View Trusted Certificates File"
			};

			// Only types 0 and 1 get a title.
			if((fileOpener.certificateFileType >= 0) &&
			   (fileOpener.certificateFileType < title.length)) {
				setTitle(title[fileOpener.certificateFileType]);
			}

			/**
			 * Create the file chooser.
			 */
			fileChooser = new JFileChooser();
			// The chooser's own buttons are hidden. The Open and Cancel buttons below read its
			// current selection directly.
			fileChooser.setControlButtonsAreShown(false);
			fileChooser.addChoosableFileFilter(new CertificateFileFilter(this));

			String pathName = fileOpener.getPathName();
			
			// An empty path leaves the chooser at its default directory.
			if(pathName.length() > 0) {
				fileChooser.setSelectedFile(new File(pathName));
			}

			/**
			 * Set the file chooser onto the center of the dialog.
			 */
			getContentPane().add(fileChooser, BorderLayout.CENTER);

			/**
			 * Construct the bottom panel.
			 */
			JPanel bottomPanel = new JPanel(new BorderLayout());
			bottomPanel.setBorder(BorderFactory.createEmptyBorder(
				borderMargin,
				borderMargin,
				borderMargin,
				borderMargin
			));

			// Only key material files take a password. For other types getPassword() returns null,
			// so it must only be called for type 0.
			if(fileOpener.certificateFileType == CertificateFile.file_keyMaterial) {
				passwordPanel = new PasswordPanel(this);

				bottomPanel.add(passwordPanel, BorderLayout.NORTH);
			}

			// The status panel must exist before any button action, because setStatus uses it.
			statusPanel = new StatusPanel(this);
			bottomPanel.add(statusPanel, BorderLayout.CENTER);

			// ButtonPanel makes Open the dialog's default button, so Enter triggers a load.
			bottomPanel.add(new ButtonPanel(this, this), BorderLayout.SOUTH);

			/**
			 * Place the bottom panel onto the bottom of the dialog. 
			 */
			getContentPane().add(bottomPanel, BorderLayout.SOUTH);

			/**
			 * Size the dialog.
			 */
			pack();
		}
		
		/**
		 * Set the status text.
		 */
		private void setStatus(String text) {

			statusPanel.setText(text);
		}

		/**
		 * Get the entered password.
		 */
		private char[] getPassword() {

			char[] password = null;

			if(passwordPanel != null) {
				password = passwordPanel.getPassword();
			}

			return(password);
		}

		/**
		 * The password entry panel.
		 */
		private static class PasswordPanel extends JPanel {

			/**
			 * The password field.
			 */
			JPasswordField passwordField;
	
			/**
			 * Create the password entry panel.
			 */
			PasswordPanel(CertificateFileChooser chooser) {

				super(new BorderLayout());

				setBorder(BorderFactory.createEmptyBorder(
					chooser.borderMargin,
					chooser.borderMargin,
					chooser.borderMargin,
					chooser.borderMargin
				));

				add(
					new JLabel("Enter Password for PKCS#12 Files: "),
					BorderLayout.WEST
				);

				passwordField = new JPasswordField();
		
				add(passwordField, BorderLayout.CENTER);
			}
	
			/**
			 * Return the password.
			 */
			char[] getPassword() {

				return(passwordField.getPassword());
			}
		}

		/**
		 *  The status text panel.
		 */
		private static class StatusPanel extends JPanel {

			/**
			 * The text field.
			 */
			private JTextField textField;

			/**
			 * Create the status text panel.
			 */
			StatusPanel(CertificateFileChooser chooser) {

				super(new BorderLayout());

				setBorder(BorderFactory.createEmptyBorder(
					chooser.borderMargin,
					chooser.borderMargin,
					chooser.borderMargin,
					chooser.borderMargin
				));

				add(new JLabel("Status: "), BorderLayout.WEST);

				textField = new JTextField();
				textField.setEditable(false);

				add(textField, BorderLayout.CENTER);
			}

			/**
			 * Set the status text.
			 */
			void setText(String text) {

				textField.setText(text);
			}
		}
	
		/**
		 * The button panel.
		 */
		private static class ButtonPanel extends JPanel implements ActionListener {

			/**
			 * The enclosing dialog.
			 */
			private final CertificateFileChooser chooser;
	
			/**
			 * The file open button.
			 */
			private JButton openButton;
	
			/**
			 * The cancel button.
			 */
			private JButton cancelButton;
	
			/**
			 * Create the button panel.
			 */
			ButtonPanel(CertificateFileChooser chooser,
				JDialog dialog) {

				/**
				 * Set the chooser.
				 */
				this.chooser = chooser;

				/**
				 * Add the border.
				 */
	
				setBorder(BorderFactory.createEmptyBorder(
					chooser.borderMargin,
					chooser.borderMargin,
					chooser.borderMargin,
					chooser.borderMargin
				));
	
				/**
				 * Create the open button.
				 */
	
				openButton = new JButton("Open");
				openButton.addActionListener(this);
	
				/**
				 * Make the open button the default.
				 */
	
				dialog.getRootPane().setDefaultButton(openButton);
	
				/**
				 * Add the open button to the panel.
				 */
	
				add(openButton);
	
				/**
				 * Create the cancel button.
				 */
	
				cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(this);
	
				/**
				 * Add the cancel button to the panel.
				 */
	
				add(cancelButton);
			}
	
			/**
			 * Handle the panel button events.
			 */
			public void actionPerformed(ActionEvent e) {
	
				/**
				 * Get the source of the event.
				 */
				Object source = e.getSource();
	
				/**
				 * Process the source.
				 */
				if(source == openButton) {			
					// Clears any earlier error before this attempt.
					chooser.setStatus(null);

					// This is null when nothing is selected, and then Open does nothing.
					File file = chooser.fileChooser.getSelectedFile();
			
					if(file != null) {
						try {
							switch(chooser.fileOpener.certificateFileType) {
							// getCanonicalPath can throw an IOException. It is caught below and
							// shown as status text like a load failure.
							case CertificateFile.file_keyMaterial:
								((KeyMaterialFile)chooser.localCertificateFile).
									loadContent(
										file.getCanonicalPath(),
										new String(chooser.getPassword())
									);
								break;

							case CertificateFile.file_trustedCertificates:
								((TrustedCertificatesFile)chooser.localCertificateFile).
									loadContent(file.getCanonicalPath());
								break;
							}
						}
						catch(Exception exception) {
							// Joins the messages of the whole cause chain, skipping null ones. For
							// example, messages "A" and "B" give "A -> B".
							String status = "";
							String delimiter = " -> ";

							Throwable cause = exception;

							while(cause != null) {
								String causeMessage = cause.getMessage();
	
								if(causeMessage != null) {
									if(status.length() > 0) {
										status =
											status +
											delimiter +
											causeMessage;
									}
									else {
										status = status + causeMessage;
									}
								}

								cause = cause.getCause();
							}

							chooser.setStatus(status);
						}	

						/**
						 * Set the file open panel to the selected file and
						 * terminate the dialog.
						 */
						if(chooser.localCertificateFile.hasContent()) {
							// Only a load that leaves content hands the file to the panel and
							// closes the dialog. Otherwise the dialog stays open, showing the
							// status.
							chooser.fileOpener.setSelectedFile(chooser.localCertificateFile);
			
							chooser.dispose();
						}
					}
				}
				else {
					if(source == cancelButton) {
						/**
						 * Terminate the dialog.
						 */
						chooser.dispose();
					}
				}
			}
		}

		/**
		 * The certificate file filter.
		 */
		private static class CertificateFileFilter extends FileFilter {
	
			/**
			 * The current certificate chooser.
			 */
			private final CertificateFileChooser chooser;
	
			/**
			 * File extensions filter.
			 */
			private String[] fileExtensions;
	
			/**
			 * Create the file filter for the chooser.
			 */
			CertificateFileFilter(CertificateFileChooser chooser) {
	
				this.chooser = chooser;
	
				/**
				 * Get the file extensions.
				 */
	
				fileExtensions = null;
	
				if(this.chooser.localCertificateFile != null) {
					fileExtensions = this.chooser.localCertificateFile.getFileExtensions();
				}
			}
	
			/**
			 * Accept file or directory path names.
			 */
			public boolean accept(File file) {
				boolean result = false;
	
				// Directories are always accepted so the user can navigate.
				if(file.isDirectory()) {
					result = true;
				}
				else {
					if(fileExtensions == null) {
						result = true;
					}
					else {
						// Only the file name is lowercased before the suffix test. For example,
						// "X.P12" is tested as "x.p12", so extensions must be lowercase to match.
						for(int i = 0; i < fileExtensions.length && !result; i++) {
							result = file.getName().toLowerCase().endsWith(
								fileExtensions[i]
							);
						}
					}
				}
	
				return(result);
			}
	
			/**
			 * Provide the file name filter description.
			 */
			public String getDescription() {
				String description = "";
	
				// Extensions a, b and c give "a + b + c". With no extensions the description is
				// empty.
				if((fileExtensions != null) && (fileExtensions.length > 0)) {
					String delimiter = " + ";

					description = description + fileExtensions[0];

					for(int i = 1; i < fileExtensions.length; i++)	 {
						description = description + delimiter + fileExtensions[i];
					}
				}
	
				return(description);
			}
		}	
	}
}

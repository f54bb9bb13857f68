/*
 * Shows a modal dialog with a certificate tree beside a details table, set up according to a
 * source constant. With a trust store, a TLS-handshake or key-material chain that has no trust
 * anchor offers its last certificate for trusting. The trusted-store source lists the store's
 * anchors for deletion and adds a panel for the target subject DN. Other sources, or a missing
 * store, give a view-only dialog. setSelectedCertificate and performAction pass through a
 * SelectedCertificate strategy that updates the table and the button. On closing, the user is
 * asked to save or undo pending trust store changes.
 */
package uk.co.norterix.ipphone.security.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.cert.CertificateException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;

import uk.co.norterix.ipphone.security.certificates.CertChainBuilderResult;
import uk.co.norterix.ipphone.security.certificates.TrustStore;
import uk.co.norterix.ipphone.security.pkcs12.Pkcs12Bag;
import uk.co.norterix.ipphone.security.pkcs12.Pkcs12X509Certificate;

public class CertificateDialog extends JDialog {
    /**
     * Index into the titles array and choose the layout; an unknown value leaves the title unset
     * and takes the view-only default branch.
     */
    public static final int source_tlsHandshake = 0;
    public static final int source_trustedCertificateStore = 1;
    public static final int source_keyMaterialFile = 2;
    public static final int source_trustedCertificateFile = 3;

    private Frame parent;
    private TrustStore trustStore;

    private CertificateIcon certificateIcon;
    private SelectedCertificate selectedCertificate;
    private CertificateTree certificateTree;
    private CertificateTable certificateTable;
    private CertificateControl certificateControl = null;
    private TargetPanel targetPanel = null;

    /**
     * certChainBuilderResult is dereferenced for the TLS-handshake and key-material sources, so it
     * must be non-null there; trustedCertificates is used only in the default branch.
     */
    public CertificateDialog(Frame parent,
                             int certificateSource,
                             String heading,
                             CertChainBuilderResult certChainBuilderResult,
                             List trustedCertificates,
                             TrustStore trustStore) {
        super(parent, true);

        String[] titles = {
            "Server Certificate Chain received in TLS Handshake",
            "Configuration Parameters for TLS Handshake with Phone",
            "Server Certificates for Transfer to Phone",
            "Trusted Certificates for Transfer to Phone" };
        if (certificateSource >= 0 && certificateSource < titles.length)
            setTitle(titles[certificateSource]);

        this.parent = parent;
        this.trustStore = trustStore;

        certificateIcon = new CertificateIcon();

        certificateTable = new CertificateTable();

        // certificateControl is created only together with a strategy subclass that calls
        // enableAction, so the base strategy never touches a null control.
        switch (certificateSource) {
            case source_tlsHandshake:
            case source_keyMaterialFile:
                if (trustStore != null) {
                    selectedCertificate = new SelectedCertificateForAddition(certChainBuilderResult.getCertificateChain(),
                                                                             certChainBuilderResult.getTrustAnchor());
                    certificateControl = new CertificateControl(this, CertificateControl.action_add);
                } else {
                    selectedCertificate = new SelectedCertificate();
                }
                certificateTree = new CertificateTree(this, certChainBuilderResult.getCertificateChain(),
                                                            certChainBuilderResult.getTrustAnchor(),
                                                            certChainBuilderResult.getRemainingCertificates());
                break;
            case source_trustedCertificateStore:
                if (trustStore != null) {
                    selectedCertificate = new SelectedCertificateForDeletion();
                    certificateControl = new CertificateControl(this, CertificateControl.action_delete);
                    // Lists the store's current anchors; with no store, the tree gets null lists.
                    certificateTree = new CertificateTree(this, null, null, trustStore.getTrustAnchors());
                } else {
                    selectedCertificate = new SelectedCertificate();
                    certificateTree = new CertificateTree(this, null, null, null);
                }
                break;
            default:
                selectedCertificate = new SelectedCertificate();
                // Covers source_trustedCertificateFile and any unknown source: display only, with
                // no control.
                certificateTree = new CertificateTree(this, null, null, trustedCertificates);
                break;
        }

        if (heading != null && heading.length() > 0)
            getContentPane().add(new MessagePanel(heading), BorderLayout.NORTH);

        // In this layout the tree, table and control sit in a titled panel in the centre and
        // TargetPanel goes south; other sources put the control directly in the content pane's
        // south.
        if (certificateSource == source_trustedCertificateStore) {
            JPanel certificatePanel = new JPanel(new BorderLayout());
            certificatePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Trusted Certificates held by Deployment Tool"));
            createCertificatePanel(certificatePanel);
            getContentPane().add(certificatePanel, BorderLayout.CENTER);

            // targetPanel stays null for every other source, which the closing listener checks
            // for.
            targetPanel = new TargetPanel(trustStore != null ? trustStore.getTargetSubjectDN() : null);
            getContentPane().add(targetPanel, BorderLayout.SOUTH);
        } else {
            createCertificatePanel(getContentPane());
        }

        // Closing is routed through the listener so pending changes can be confirmed; without
        // DO_NOTHING_ON_CLOSE, Cancel could not keep the dialog open.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowClosingListener(this));

        pack();
    }

    private void createCertificatePanel(Container container) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, certificateTree, certificateTable);
        Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 1920x1080 screen gives a preferred size of 1280x540 and a divider at 426, one
        // third of the width.
        Dimension preferredSize = new Dimension((int)(screenSize.getWidth() * (2.0 / 3.0)), (int)(screenSize.getHeight() * 0.5));
        splitPane.setPreferredSize(preferredSize);
        splitPane.setDividerLocation((int)(preferredSize.getWidth() * (1.0 / 3.0)));
        container.add(splitPane, BorderLayout.CENTER);
        if (certificateControl != null)
            container.add(certificateControl, BorderLayout.SOUTH);
    }

    void setSelectedCertificate(Object certificate) {
        selectedCertificate.setSelectedCertificate(certificate);
    }

    void performAction() {
        selectedCertificate.performAction();
    }

    /**
     * View-only strategy: shows the selected certificate's details and ignores performAction.
     */
    private class SelectedCertificate {
        Object certificate = null;

        void setSelectedCertificate(Object certificate) {
            this.certificate = certificate;
            certificateTable.showCertificateDetails(certificate);
        }

        void performAction() {};
    }

    private class SelectedCertificateForAddition extends SelectedCertificate {
        private Object actionableCertificate = null; // a reference to the certificate Object that can be added to TrustStore

        SelectedCertificateForAddition(List certificateChain, TrustAnchor trustAnchor) {
            // without a trust anchor, the last certificate of a chain longer than one may be trusted
            if (trustAnchor == null && certificateChain != null) {
                int chainLength = certificateChain.size();
                // Example: an unanchored chain of 3 makes element 2 actionable; a chain of 1, or
                // any chain with an anchor, leaves nothing actionable, so the button never
                // enables.
                if (chainLength > 1)
                    actionableCertificate = certificateChain.get(chainLength - 1);
            }
        }

        @Override
        void setSelectedCertificate(Object certificate) {
            super.setSelectedCertificate(certificate);

            // Enabled only when the selection equals the actionable certificate; once it has been
            // added, actionableCertificate is null and the button stays off.
            certificateControl.enableAction(certificate != null && actionableCertificate != null && actionableCertificate.equals(certificate));
        }

        @Override
        void performAction() {
            X509Certificate x509Certificate = null;
            // Resolves the selection to an X509Certificate; a TrustAnchor gives its trusted
            // certificate, which may be null.
            if (certificate instanceof X509Certificate)
                x509Certificate = (X509Certificate)certificate;
            else if (certificate instanceof Pkcs12X509Certificate)
                x509Certificate = (X509Certificate)certificate;
            else if (certificate instanceof TrustAnchor)
                x509Certificate = ((TrustAnchor)certificate).getTrustedCert();

            if (x509Certificate != null) {
                // The addition stays in memory until it is saved on closing; on failure the
                // certificate remains actionable and can be tried again after reselecting it.
                if (trustStore.addCertificate(x509Certificate))
                    actionableCertificate = null;
            }
        }
    }

    private class SelectedCertificateForDeletion extends SelectedCertificate {
        private SelectedCertificateForDeletion() {
        }

        void setSelectedCertificate(Object certificate) {
            super.setSelectedCertificate(certificate);

            // Any non-null selection may be deleted.
            certificateControl.enableAction(certificate != null);
        }

        void performAction() {
            X509Certificate certificate_ = null;
            if (certificate instanceof X509Certificate)
                certificate_ = (X509Certificate)certificate;
            else if (certificate instanceof Pkcs12X509Certificate)
                certificate_ = (X509Certificate)certificate;
            else if (certificate instanceof TrustAnchor)
                certificate_ = ((TrustAnchor)certificate).getTrustedCert();

            // deleteCertificate also returns true for a certificate that is not in the store, so
            // the tree node is removed in that case too.
            if (certificate_ != null)
                if (trustStore.deleteCertificate(certificate_))
                    certificateTree.deleteSelectedCertificate();
        }
    }

    /**
     * On Yes, the target panel's DN is copied into the store just before saveChanges; on No,
     * undoChanges reloads the store; Cancel or dismissing the prompt leaves the dialog open.
     */
    private static class WindowClosingListener extends WindowAdapter {
        private final CertificateDialog dialog;

        private WindowClosingListener(CertificateDialog dialog) {
            this.dialog = dialog;
        }

        public void windowClosing(WindowEvent event) {
            if (dialog.trustStore != null) {
                // Edits in the target panel reach the store only here, so they must be checked
                // beside trustStore.isChanged.
                boolean isTargetPanelChanged = dialog.targetPanel != null && dialog.targetPanel.isChanged();

                if (dialog.trustStore.isChanged() || isTargetPanelChanged) {
                    switch (JOptionPane.showConfirmDialog(dialog.parent, "Save Changes ?")) {
                        case JOptionPane.YES_OPTION:
                            if (isTargetPanelChanged)
                                dialog.trustStore.setTargetSubjectDN(dialog.targetPanel.getTargetSubjectDN());
                            dialog.trustStore.saveChanges();
                            dialog.dispose();
                            break;
                        case JOptionPane.NO_OPTION:
                            dialog.trustStore.undoChanges();
                            dialog.dispose();
                            break;
                        default: //including JOptionPane.CANCEL_OPTION
                            break;
                    }
                } else {
                    dialog.dispose();
                }
            } else {
                dialog.dispose();
            }
        }
    }

    ImageIcon getCertificateIcon(Object certificate) {
        return certificateIcon.getCertificateIcon(certificate);
    }

    String getCertificateText(Object certificate) {
        return certificateIcon.getCertificateText(certificate);
    }

    private class CertificateIcon {
        /**
         * Indexes into certificateIcon, so they must match the order of fileNames in the
         * constructor.
         */
        private final int icon_certificate = 0;
        private final int icon_invalidCertificate = 1;
        private final int icon_trustedCertificate = 2;

        private ImageIcon[] certificateIcon;

        CertificateIcon() {
            String[] fileNames = {
                "images/certificate.gif",
                "images/invalid_certificate.gif",
                "images/trusted_certificate.gif" };

            certificateIcon = new ImageIcon[fileNames.length];
            for (int i = 0; i < fileNames.length; i++)
                certificateIcon[i] = new ImageIcon(getClass().getResource(fileNames[i]));
        }

        /**
         * Plain and PKCS#12 certificates get the normal icon and anchors get the trusted icon. Any
         * of them that is expired or not yet valid gets the invalid icon instead. Other objects
         * return null, and an anchor without a certificate keeps the trusted icon.
         */
        ImageIcon getCertificateIcon(Object certificate) {
            X509Certificate x509Certificate = null;
            ImageIcon imageIcon = null;

            if (certificate instanceof X509Certificate) {
                x509Certificate = (X509Certificate)certificate;
                imageIcon = certificateIcon[icon_certificate];
            } else  if (certificate instanceof Pkcs12X509Certificate) {
                x509Certificate = (X509Certificate)certificate;
                imageIcon = certificateIcon[icon_certificate];
            } else  if (certificate instanceof TrustAnchor) {
                x509Certificate = ((TrustAnchor)certificate).getTrustedCert();
                imageIcon = certificateIcon[icon_trustedCertificate];
            }

            if (x509Certificate != null) {
                try {
                    x509Certificate.checkValidity(); //checks against the current date
                } catch (CertificateException e) {
                    imageIcon = certificateIcon[icon_invalidCertificate];
                }
            }

            return imageIcon;
        }

        String getCertificateText(Object certificate) {
            String certificateText = null;

            // A Pkcs12X509Certificate is excluded here so it can prefer its friendly name below.
            if (certificate instanceof X509Certificate && !(certificate instanceof Pkcs12X509Certificate)) {
                X509Certificate x509Certificate = (X509Certificate)certificate;
                certificateText = getCommonName(x509Certificate.getSubjectX500Principal().getName());
            } else  if (certificate instanceof Pkcs12X509Certificate) {
                List friendlyNames = ((Pkcs12Bag)certificate).getFriendlyNames();
                if (friendlyNames.size() > 0) {
                    // Without friendly names the text falls back to the subject common name.
                    certificateText = ((String)friendlyNames.get(0)).trim(); //first friendly name, without surrounding blanks
                } else {
                    X509Certificate x509Certificate = (X509Certificate)certificate;
                    certificateText = getCommonName(x509Certificate.getSubjectX500Principal().getName());
                }
            } else  if (certificate instanceof TrustAnchor) {
                TrustAnchor trustAnchor = (TrustAnchor)certificate;
                X509Certificate x509Certificate = trustAnchor.getTrustedCert();
                if (x509Certificate != null)
                    certificateText = getCommonName(x509Certificate.getSubjectX500Principal().getName());
                else
                    certificateText = getCommonName(trustAnchor.getCAName());
            }

            return certificateText;
        }

        /**
         * Example: "CN=IP Phone,OU=Acme Telecom,O=Acme,C=UK" gives "IP Phone"; "OU=X,CN=Y" gives
         * "Y", running to the end; "O=Acme" has no CN and is returned whole, trimmed.
         */
        private String getCommonName(String subjectX500Principal) {
            String CommonNameIndicator = "CN=";
            String CommonNameDelimiter = ",";

            String commonName = subjectX500Principal;

            int index = subjectX500Principal.indexOf(CommonNameIndicator);

            if (index >= 0) {
                index += CommonNameIndicator.length();
                int nextCommonNameDelimiterIndex = subjectX500Principal.indexOf(CommonNameDelimiter, index);
                if (nextCommonNameDelimiterIndex > 0)
                    commonName = subjectX500Principal.substring(index, nextCommonNameDelimiterIndex);
                else
                    commonName = subjectX500Principal.substring(index);
            }

            return commonName.trim();
        }
    }

    /**
     * Shows the caller's heading above the certificates, framed with an "Attention" border.
     */
    private static class MessagePanel extends JPanel {
        MessagePanel(String message) {
            setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Attention"));
            add(new JLabel(message));
        }
    }
}

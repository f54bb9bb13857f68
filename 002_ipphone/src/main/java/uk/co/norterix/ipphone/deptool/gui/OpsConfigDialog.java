package uk.co.norterix.ipphone.deptool.gui;

import javax.swing.JDialog;

/** SKELETON - being replaced by the real operations editor. */
class OpsConfigDialog extends JDialog {
    OpsConfigDialog(DeploymentTool parent) { super(parent, true); }
    boolean opsAvailable() { return false; }
    void doCancel() { dispose(); }
}

/*
 * Runs the owning OpsConfigDialog's doCancel() when its window is closing, so the close box takes
 * the same path as that method.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// -------------------------------------------------------------------------
class OpsConfigDialogCancelOnClose extends WindowAdapter
{
    OpsConfigDialogCancelOnClose(OpsConfigDialog owner) {
        this.owner = owner;
    }

    //======================================================================
    // Overridden WindowAdapter methods.

    public void windowClosing(WindowEvent ev) {
        owner.doCancel();
    }

    private final OpsConfigDialog owner;
} // end class OpsConfigDialogCancelOnClose.

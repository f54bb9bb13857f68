/*
 * Hides the owning PasswordDialog when its window is closing. The close box therefore ends the
 * modal dialog the way Cancel does and leaves the stored password untouched.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// -------------------------------------------------------------------------
class PasswordDialogHideOnClose extends WindowAdapter
{
    PasswordDialogHideOnClose(PasswordDialog owner) {
        this.owner = owner;
    }

    //======================================================================
    // Overridden WindowAdapter methods.

    public void windowClosing(WindowEvent ev) {
        owner.hide();
    }

    private final PasswordDialog owner;
} // end class PasswordDialogHideOnClose.

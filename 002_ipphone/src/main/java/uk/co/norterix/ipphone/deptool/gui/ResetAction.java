/*
 * Clears the table selection, resets the scanner, then resets the status panel. The panel's reset
 * reads the potential and ready counts back from the scanner, so the scanner must be reset first.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction
{
    ResetAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        // Remove previous table selection
        scanPane.deviceTable.clearSelection();
        scanPane.scanner.reset();
        scanPane.statusPanel.reset();
    }

    private final ScanPane scanPane;
}

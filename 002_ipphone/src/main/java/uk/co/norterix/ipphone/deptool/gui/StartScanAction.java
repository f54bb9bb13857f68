/*
 * Starts scanning by clicking the toolbar toggle, so the same ScanAction checks run as for a
 * direct click on the button.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartScanAction extends AbstractAction
{
    StartScanAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        scanPane.scanBtn.doClick();
    }

    private final ScanPane scanPane;
}

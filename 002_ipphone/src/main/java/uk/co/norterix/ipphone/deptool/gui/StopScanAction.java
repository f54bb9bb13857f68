/*
 * Stops scanning by clicking the toggle. ScanAction sees an enabled status panel and terminates
 * the scanner.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StopScanAction extends AbstractAction
{
    StopScanAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        scanPane.scanBtn.doClick();
    }

    private final ScanPane scanPane;
}

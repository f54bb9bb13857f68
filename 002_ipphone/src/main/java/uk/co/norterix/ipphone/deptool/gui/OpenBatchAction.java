/*
 * Delegates opening a batch file to the parent. ScanPane creates this action disabled and enables
 * it only when a finished scan has found ready devices.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenBatchAction extends AbstractAction
{
    OpenBatchAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        scanPane.parent.openBatch();
    }

    private final ScanPane scanPane;
}

/*
 * Opens a file only after the parent's save offer returns true. Batch opening is then disabled and
 * the table selection cleared; if the offer returns false, nothing changes.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenAction extends AbstractAction
{
    OpenAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        if( scanPane.parent.offerToSaveAnyChanges() )
        {
            scanPane.parent.openFile();
            scanPane.openBatchAction.setEnabled(false);
            scanPane.deviceTable.clearSelection();
        }
    }

    private final ScanPane scanPane;
}

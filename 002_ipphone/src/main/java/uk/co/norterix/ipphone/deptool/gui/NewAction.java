/*
 * Starts a new file only when the parent's offer to save pending changes returns true. In either
 * case Open Batch is disabled afterwards until a later scan with ready devices re-enables it.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NewAction extends AbstractAction
{
    NewAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        if( scanPane.parent.offerToSaveAnyChanges() )
        {
            scanPane.parent.newFile();
        }
        scanPane.openBatchAction.setEnabled(false);
    }

    private final ScanPane scanPane;
}

/*
 * Save action that calls the parent's saveFile. ScanPane creates it disabled, and the parent turns
 * it on through ScanPane.enableSave.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction
{
    SaveAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        scanPane.parent.saveFile();
    }

    private final ScanPane scanPane;
}

/*
 * Menu, toolbar and Delete-key action that hands removal of the selected table rows to
 * ScanPane.deleteSelectedDevices, which does all the work.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction
{
    DeleteAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        scanPane.deleteSelectedDevices();
    }

    private final ScanPane scanPane;
}

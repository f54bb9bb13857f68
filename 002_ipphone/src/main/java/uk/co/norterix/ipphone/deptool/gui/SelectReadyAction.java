/*
 * Selects the rows whose devices are READY (Ctrl+R in the Edit menu). Those are the rows
 * ConfigureAction accepts, so it suits a select-then-configure sequence.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import uk.co.norterix.ipphone.deptool.model.Device;

class SelectReadyAction extends AbstractAction
{
    SelectReadyAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        // READY: devices ready for operations
        scanPane.deviceTable.selectByState( Device.READY );
    }

    private final ScanPane scanPane;
}

/*
 * Selects the rows whose devices are in the NO_RESPONSE state through the table's selectByState.
 * ScanPane's selection listener then updates the status line and action enabling.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import uk.co.norterix.ipphone.deptool.model.Device;

class SelectNoResponseAction extends AbstractAction
{
    SelectNoResponseAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        // NO_RESPONSE: devices that gave no response
        scanPane.deviceTable.selectByState( Device.NO_RESPONSE );
    }

    private final ScanPane scanPane;
}

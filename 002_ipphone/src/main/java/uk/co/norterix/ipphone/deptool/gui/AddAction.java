/*
 * Opens the add-devices dialog, creating it on first use only, and then resets the scan status
 * display. It first calls DeviceList.sort with -1 so that no column is sorted.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import uk.co.norterix.ipphone.deptool.model.DeviceList;

class AddAction extends AbstractAction
{
    AddAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        // -1: no sort
        DeviceList.theInstance().sort( -1 );
        // The dialog is cached on the ScanPane, so later clicks show the same instance, bound to
        // the same parent and table.
        if( null == scanPane.addDevicesDialog )
        {
            scanPane.addDevicesDialog = new AddDevicesDialog( scanPane.parent, scanPane.deviceTable );
        }
        scanPane.addDevicesDialog.show();
        scanPane.statusPanel.reset();
    }

    private final ScanPane scanPane;
}

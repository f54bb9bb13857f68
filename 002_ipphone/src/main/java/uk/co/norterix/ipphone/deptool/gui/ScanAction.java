/*
 * Toggles scanning from the toolbar toggle button, and the Start and Stop menu items reach it by
 * clicking that button. The status panel's enabled flag serves as the is-scanning state: enabled
 * means stop, disabled means start. A start is refused with a dialog when there are no devices, or
 * when the shared DeviceSet holds upgrading operands.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import uk.co.norterix.ipphone.deptool.model.DeviceSet;

class ScanAction extends AbstractAction
{
    ScanAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        boolean oldState = scanPane.statusPanel.isEnabled();
        boolean newState;

        if( oldState )
        {
            scanPane.scanner.terminate();
            newState = false;
        }
        else
        {
            // Sanity check - there must be devices to scan
            if( 0 == scanPane.scanner.getDeviceCount() )
            {
                String s = "You must add some devices first";
                JOptionPane.showMessageDialog( scanPane, s, "Error",
                                               JOptionPane.ERROR_MESSAGE );
                // Clicking the toggle has already selected it, so returning to standby here also
                // unselects the button.
                scanPane.setScanningState( false );    //put buttons back to standby state
                return;
            }

            // Remove previous table selection
            scanPane.deviceTable.clearSelection();

            // DeviceSet check - cannot scan if upgrading ops are amongst them
            DeviceSet deviceSet = DeviceSet.theInstance();
            if( deviceSet.size() > 0 )
            {

                if( deviceSet.hasUpgradingOperands() )
                {
                    String s = "Please wait for current upgrades to complete before re-scanning";
                    JOptionPane.showMessageDialog( scanPane, s, "Warning - Upgrading",
                                                   JOptionPane.WARNING_MESSAGE );
                    scanPane.setScanningState( false );    //put buttons back to standby state
                    return;
                }
            }


            // -1 means continuous scanning; any other value is one of the combo choices, such as
            // 5.
            int maxScans = scanPane.paramsPanel.getMaxScans();
            scanPane.scanner.scan( maxScans );

            newState = true;
        }

        // Applied after scan() or terminate() has been called; setScanningState(true) enables the
        // status panel, which zeroes its counters for the new run.
        scanPane.setScanningState( newState );
    }

    private final ScanPane scanPane;
}

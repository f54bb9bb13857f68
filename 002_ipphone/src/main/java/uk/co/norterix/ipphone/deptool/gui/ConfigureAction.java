/*
 * Handles "configure selected devices" in four steps. It maps the selected view rows to Device
 * objects and checks their types. It refuses any change while a non-empty subset is being
 * configured. When a subset already exists it asks whether to add to it or replace it, and finally
 * it wraps each eligible device in an Operand. The DeviceSet singleton is shared with the
 * operations pane, whose in-progress flag is consulted here.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Operand;

/**
 * Adds the selected ready devices to the shared DeviceSet for configuration. Only devices in state
 * READY count. They must all share one type, and that type becomes the set's type.
 */
class ConfigureAction extends AbstractAction
{
    ConfigureAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        int[] selected = scanPane.deviceTable.getSelectedRows();
        Device[] devs = new Device[selected.length];

        // Rows are resolved through the model's getDeviceAt, so the table's model is expected to
        // be a DeviceTableModel.
        DeviceTableModel dtm = (DeviceTableModel) scanPane.deviceTable.getModel();

        for( int i = 0; i < selected.length; i++ )
        {
            devs[i] = dtm.getDeviceAt( selected[i] );
        }

        // -1 means no READY device has been seen yet, and it stays -1 if no selected row is READY.
        // Example: READY type 3, a non-ready row of type 5, then READY type 3 gives 3, because
        // types of non-ready rows are never compared.
        int deviceType = -1;

        // READY: device is ready for operations
        for( int i = 0; i < devs.length; i++ )
        {
            Device device = devs[i];
            int state = device.getState();

            if( state == Device.READY )
            {
                if( -1 == deviceType )
                {
                    deviceType = device.getType();
                }
                else if( deviceType != device.getType() )
                {
                    // A mixed selection aborts before DeviceSet is touched, so nothing is added or
                    // replaced.
                    String s = "Cannot configure mixed device types";
                    JOptionPane.showMessageDialog( scanPane, s, "Error",
                                                   JOptionPane.ERROR_MESSAGE );
                    return;
                }
            }
        }

        DeviceSet deviceSet = DeviceSet.theInstance();
        // Both conditions must hold. An empty set may be filled even while the in-progress flag is
        // set, but a non-empty one may not be changed.
        if( deviceSet.size() > 0 && scanPane.parent.getOpsPane().getConfigInProgress() )
        {
            String s = "Please wait for operations to complete before changing the Operations List.";
            JOptionPane.showMessageDialog( scanPane, s, "Operations List - still active",
                                           JOptionPane.WARNING_MESSAGE );
            return;
        }

        // Add option if DeviceSet has existing devices
        if( deviceSet.size() > 0 )
        {
            String msg = "Do you want to add to the existing device subset or replace it?";
            String title = "Define device subset";
            String[] ops = { "Add", "Replace", "Cancel" };
            // The returned index follows ops: 0 is Add, 1 is Replace. Cancel (2) and closing the
            // dialog (-1) both fall to default and return without changes.
            int iConfirm = JOptionPane.showOptionDialog( scanPane.parent, msg, title,
                                                         JOptionPane.DEFAULT_OPTION,
                                                         JOptionPane.QUESTION_MESSAGE,
                                                         null, ops, ops[0] );

            switch( iConfirm )
            {
                case 0:
                    {
                        // Adding requires the selection's type to equal the set's current type.
                        // With no READY row selected, deviceType is -1 and is compared as such.
                        if( deviceSet.getDevType() != deviceType )
                        {
                            String s = "Existing device subset contains a different type of device";
                            JOptionPane.showMessageDialog( scanPane, s, "Error",
                                                           JOptionPane.ERROR_MESSAGE );
                            return;
                        }
                    }
                    break;

                case 1:
                    {
                        // With no ready device selected there is nothing to replace the subset with.
                        if( -1 == deviceType )
                        {
                            break;
                        }
                        // Replace empties the set and asks the parent to remove its operations
                        // config dialog before the new operands are added below.
                        deviceSet.clear();
                        scanPane.parent.removeOpsConfigDialog();

                    }
                    break;

                default:
                    return;
            }
        }

        // The selection's type, possibly -1, is passed on. Only a true result marks the parent
        // document as edited.
        if( deviceSet.setConfigOps( deviceType ) )
        {
            scanPane.parent.setEdited();
        }

        // Becomes false if any selected device without an operand is not READY, which leads to a
        // single warning after the loop instead of one per device.
        boolean bReadyList = true;
        for( int i = 0; i < devs.length; i++ )
        {
            Device device = devs[i];
            
            // Devices for which hasOperand() is true are skipped whatever their state, so they
            // neither get a new Operand nor count towards the warning.
            if( !device.hasOperand() )
            {
                if( device.getState() != Device.READY )
                {
                    bReadyList = false;
                }
                else
                {
                    deviceSet.add( new Operand( device ) );
                }
            }
        }

        if( !bReadyList )
        {
            String s = "The non-ready devices have not been carried over";
            JOptionPane.showMessageDialog( scanPane, s, "Warning",
                                           JOptionPane.WARNING_MESSAGE );
        }
    }

    private final ScanPane scanPane;
}

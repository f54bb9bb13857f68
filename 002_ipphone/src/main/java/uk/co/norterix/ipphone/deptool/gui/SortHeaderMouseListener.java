/*
 * Sorts the device list by the header column the user clicks. If the scanner reports a scan in
 * progress, it only shows a warning and nothing is sorted.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumnModel;

import uk.co.norterix.ipphone.deptool.model.Scanner;

class SortHeaderMouseListener extends MouseAdapter
{
    SortHeaderMouseListener( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void mouseClicked( MouseEvent e )
    {
        Scanner scanner = Scanner.theInstance();

        if( scanner.isScanning() )
        {
            String s = "Please wait for scanning to complete before sorting the Device List";
            JOptionPane.showMessageDialog( scanPane, s, "Device List - still scanning",
                                           JOptionPane.WARNING_MESSAGE );
        }
        else
        {
            TableColumnModel tcm = scanPane.deviceTable.getColumnModel();
            int vColumnIndex = tcm.getColumnIndexAtX( e.getX() );
            // The view index under the click is mapped to a model index because hidden or moved
            // columns shift view positions. For example, with model column 2 hidden, view column 2
            // is model column 3.
            int mColumnIndex = scanPane.deviceTable.convertColumnIndexToModel( vColumnIndex );

            scanPane.sortDevices( mColumnIndex );
        }
    }

    private final ScanPane scanPane;
}

/*
 * Clears the device table's selection when the mouse is pressed on the component this listener is
 * on; ScanPane attaches it to the table's scroll pane.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClearSelectionMouseListener extends MouseAdapter
{
    ClearSelectionMouseListener( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void mousePressed( MouseEvent e )
    {
        scanPane.deviceTable.clearSelection();
    }

    private final ScanPane scanPane;
}

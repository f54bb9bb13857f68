package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects every ready device's row, bound to Ctrl+R in the Edit menu.
 */
class SelectReadyAction extends AbstractAction
{
    SelectReadyAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        // 6: devices ready for operations
        scanPane.deviceTable.selectByState( 6 );
    }

    private final ScanPane scanPane;
}

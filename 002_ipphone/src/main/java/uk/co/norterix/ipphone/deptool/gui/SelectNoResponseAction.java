package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects every row whose device gave no response, from the Edit menu.
 */
class SelectNoResponseAction extends AbstractAction
{
    SelectNoResponseAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        // 4: devices that gave no response
        scanPane.deviceTable.selectByState( 4 );
    }

    private final ScanPane scanPane;
}

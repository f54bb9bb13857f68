/*
 * Selects every row of the device table. ScanPane's selection listener then enables Delete and
 * Configure and updates the status line.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction
{
    SelectAllAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        scanPane.deviceTable.selectAll();
    }

    private final ScanPane scanPane;
}

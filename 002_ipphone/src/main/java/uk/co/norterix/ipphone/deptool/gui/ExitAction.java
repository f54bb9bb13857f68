/*
 * Exit menu action; it holds only the owning pane and delegates entirely to the parent window's
 * doExitCheck.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExitAction extends AbstractAction
{
    ExitAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        scanPane.parent.doExitCheck();
    }

    private final ScanPane scanPane;
}

/*
 * Save As action, bound to F12 in the File menu, that calls only the parent's saveAsFile.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAsAction extends AbstractAction
{
    SaveAsAction( ScanPane scanPane )
    {
        this.scanPane = scanPane;
    }

    public void actionPerformed( ActionEvent e )
    {
        scanPane.parent.saveAsFile();
    }

    private final ScanPane scanPane;
}

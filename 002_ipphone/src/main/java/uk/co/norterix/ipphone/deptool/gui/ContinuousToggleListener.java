/*
 * Greys out the max-scans label and combo while Continuous is ticked and re-enables them when it
 * is cleared, since getMaxScans ignores the combo in continuous mode.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContinuousToggleListener implements ActionListener
{
    ContinuousToggleListener( ScanPane.ParamsPanel paramsPanel )
    {
        this.paramsPanel = paramsPanel;
    }

    public void actionPerformed( ActionEvent e )
    {
        paramsPanel.setScansBoxEnabled( !paramsPanel.contCb.isSelected() );
    }

    private final ScanPane.ParamsPanel paramsPanel;
}

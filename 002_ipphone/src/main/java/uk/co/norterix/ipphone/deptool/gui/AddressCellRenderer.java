/*
 * Draws address cells of the device table as text plus an icon and tooltip that show how the
 * device entered the list. Device values are sorted by exact runtime class into individual
 * devices, range ends and discovered devices, and a range end is marked low or high by comparing
 * it with its partner. Other values show as plain text, and null as an empty cell.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DiscoveredDevice;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.model.RangeDevice;
import uk.co.norterix.ipphone.deptool.util.Debug;

// draws the address and an icon representing the item - currently one of
// the following: individually specified, range lo, range hi, discovered

class AddressCellRenderer extends DefaultTableCellRenderer
  {

    public Component getTableCellRendererComponent (JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column)
      {
        // The superclass sets colours, font and border for selection and focus; the same JLabel is
        // then given its text, icon and tooltip here and returned.
        Component comp = super.getTableCellRendererComponent
                         (table, value, isSelected, hasFocus, row, column);
        Icon icon;
        String tipText;
        
        if (value != null && value instanceof Device)
          {
            Device device = (Device)value;
            Class deviceClass = device.getClass();
            // The test is exact class equality, so a subclass falls through to the last branch.
            if (IndividualDevice.class == deviceClass)
              {
                icon = iconIndividual;
                tipText = "Single device";
              }
            else if (RangeDevice.class == deviceClass)
              {
                // Example: for a pair whose ends compare as A < B, A gets the low icon and B the
                // high one; if the ends compare equal, both get the high icon.
                if (device.compareTo (((RangeDevice)device).getOther()) < 0)
                  {
                    icon = iconRangeLow;
                    tipText = "Lower bound of range";
                  }
                else
                  {
                    icon = iconRangeHi;
                    tipText = "Upper bound of range";
                  }
              }
            else
              {
                // Every class other than the two above reaches this branch and gets the discovered
                // icon.
                Debug.dbgAssert (DiscoveredDevice.class == deviceClass);
                icon = iconDiscovered;
                tipText = "Discovered device";
              }
            JLabel label = (JLabel)comp;
            // The text comes from the device's toString().
            label.setText (""+value);
            label.setIcon (icon);
            label.setToolTipText (tipText);
          }
        else
            ((JLabel)comp).setText ((value == null) ? "" : value.toString());
        return comp;
      }
      

    /**
     * Icons are loaded once for each renderer instance, resolved relative to this class's package.
     */
    private Icon iconIndividual = new ImageIcon (getClass().getResource ("iconNx16/Individual.gif"));
    private Icon iconRangeLow = new ImageIcon (getClass().getResource ("iconNx16/RangeSmaller.gif"));
    private Icon iconRangeHi = new ImageIcon (getClass().getResource ("iconNx16/RangeLarger.gif"));
    private Icon iconDiscovered = new ImageIcon (getClass().getResource ("iconNx16/Discovered.gif"));
  };

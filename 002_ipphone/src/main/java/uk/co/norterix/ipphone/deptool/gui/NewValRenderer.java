package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for CurrentAndNew values: white on blue when a new value is pending, black
 * on white otherwise. Any other value shows its string form, and null shows as empty.
 */
class NewValRenderer extends DefaultTableCellRenderer {
    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(
     *     javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        // The superclass applies the selection and focus styling first, and the text and colours
        // set below replace it. Colours set for an earlier cell are dropped first: the superclass
        // keeps them as the unselected ones for every later cell.
        setForeground(null);
        setBackground(null);
        Component c = super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);

        if (null != value && value instanceof CurrentAndNew) {
            CurrentAndNew cn = (CurrentAndNew)value;
            ((JLabel)c).setText(cn.toString());
            ((JLabel)c).setToolTipText(cn.toolTipText());

            if (cn.hasNew()) {
                c.setForeground(Color.white);
                c.setBackground(Color.blue);
            } else {
                c.setForeground(Color.black);
                c.setBackground(Color.white);
            }
        } else {
            ((JLabel)c).setText(null == value ? "" : value.toString());
        }

        return c;
    }

} // end class NewValRenderer.

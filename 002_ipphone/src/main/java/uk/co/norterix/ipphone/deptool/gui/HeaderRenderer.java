/*
 * Draws each table header cell as a label in the header's own colours and font, with the look and
 * feel's header cell border and an alignment fixed when the renderer is built.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a column header as a raised label with the given horizontal alignment.
 */
class HeaderRenderer extends DefaultTableCellRenderer {

	HeaderRenderer(int horizontalAlignment) {
		setHorizontalAlignment(horizontalAlignment);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// With no table or no header, the colours and font set on an earlier call stay as they
		// were.
		if (table != null && table.getTableHeader() != null) {
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
			setFont(table.getTableHeader().getFont());
		}
		// A null header value shows as empty text.
		setText(value == null ? "" : value.toString());
		return this;
	}
}

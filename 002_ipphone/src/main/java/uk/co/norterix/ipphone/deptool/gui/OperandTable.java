/*
 * Builds the operations table's view by installing an OperandTableModel and then creating one
 * column by hand for each COLUMN_ATTRS entry. Each column's width is restored from Props under its
 * id. Only the E.164 and User ID columns get a NewValRenderer and a text-field editor; the others
 * get a plain renderer and no editor. cleanup() writes the current widths back under the same ids
 * that the constructor reads.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.Digit_Star_Filter;

// -------------------------------------------------------------------------
class OperandTable extends JTable
{
    OperandTable(OpsPane parent) {
        Debug.trace("+OperandTable");

        // This must come before setModel. With automatic column creation on, setModel would build
        // default columns from the model, and the columns added below would then be duplicates.
        setAutoCreateColumnsFromModel(false);
        setModel(new OperandTableModel(parent));
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Ctrl+C is the Configure accelerator, not the table's copy.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "none");

        // Column drags and resizes are not redrawn in the table body until they end.
        getTableHeader().setUpdateTableInRealTime(false);

        PropertyChangeListener col_lst = new PropertyChangeListener() {
            public void propertyChange( PropertyChangeEvent ev ) {
                // Any column property change relays out the table.
                OperandTable.this.revalidate();
            }
        };

        Props props = Props.theInstance();

        for (int i = 0; i < OperandTableModel.COLUMN_ATTRS.length; ++i) {
            String id = OperandTableModel.COLUMN_ATTRS[i].id;
            int align = OperandTableModel.COLUMN_ATTRS[i].alignment;
            int minWidth = OperandTableModel.COLUMN_ATTRS[i].minWidth;
            // Reads the width that cleanup() last stored under this id, passing the column's
            // minimum width as the second argument.
            int colWidth = props.getLastColWidthOperands(id, minWidth);
            DefaultTableCellRenderer rnd;
            DefaultCellEditor edt;

            if (id.equals("E164")) {
                rnd = new NewValRenderer();
                JTextField tf = new JTextField();
                // The E.164 editor's text field uses a Digit_Star_Filter as its document.
                tf.setDocument(new Digit_Star_Filter(12));
                edt = new DefaultCellEditor(tf);
            } else if (id.equals("Id")) {
                rnd = new NewValRenderer();
                edt = new DefaultCellEditor(new JTextField());
            } else {
                rnd = new DefaultTableCellRenderer();
                edt = null;
            }

            rnd.setHorizontalAlignment(align);

            // Model index i ties this column to the matching COLUMN_ATTRS entry and to the column
            // number that the model's getValueAt and isCellEditable switch on. The editor is null
            // for the read-only columns.
            TableColumn col = new TableColumn(i, colWidth, rnd, edt);
            col.setIdentifier(id);
            col.setMinWidth(minWidth);
            col.setHeaderValue(OperandTableModel.COLUMN_ATTRS[i].name);
            col.setHeaderRenderer(new HeaderRenderer(align));
            col.addPropertyChangeListener(col_lst);
            addColumn(col);
        }
    } // end ctor.

    //=====================================================================
    // Methods.

    void cleanup() {
        // Walks the columns in their current view order. Each width is stored under the column's
        // identifier, so columns that have been dragged into a new order still save to the right
        // id.
        Props props = Props.theInstance();
        Enumeration cols
            = getColumnModel().getColumns();

        while (cols.hasMoreElements()) {
            TableColumn col = (TableColumn)cols.nextElement();
            props.setLastColWidthOperands((String)col.getIdentifier(),
                col.getWidth());
        }
    } // end method cleanup().

} // end class OperandTable.

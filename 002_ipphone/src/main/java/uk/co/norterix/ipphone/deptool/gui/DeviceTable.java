package uk.co.norterix.ipphone.deptool.gui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.util.Debug;

/**
 * Represents IP phones discovered by the Scanner in a tabular view.
**/
class DeviceTable extends JTable
{
	DeviceTable (ScanPane scanPane)
	{
		Debug.trace ("+DeviceTable");

		//-- Associate the data model
		setAutoCreateColumnsFromModel (false);
		// Auto-creation is switched off before setModel. Otherwise setModel would build default
		// columns from the model and the loop below would add a second set.
		devTableModel = new DeviceTableModel (scanPane);
		setModel (devTableModel);

		//-- Allow column widths controlled by this application
		setAutoResizeMode (AUTO_RESIZE_OFF);

		//-- Ctrl+C is the Configure accelerator, not the table's copy
		getInputMap (WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put (
			KeyStroke.getKeyStroke (KeyEvent.VK_C, InputEvent.CTRL_MASK), "none");

		//-- Waiting for cells to settle means the user resizing a column is more
		//-- positive about changing its width. Once they drop it at the correct
		//-- width we will get 1 redraw rather than number of pixels columns resized.
		getTableHeader().setUpdateTableInRealTime (false);

		//-- Register listener for columns being moved
		getColumnModel().addColumnModelListener (
			devTableModel.new ColumnMovementListener()
		);

		//-- Listener to deal with resizing cells
		PropertyChangeListener pcl = new PropertyChangeListener() {
			public void propertyChange (PropertyChangeEvent pce) {
				//-- Without this one, header width gets pushed out and width covers 
				//   all columns instead of just the one.
				DeviceTable.this.revalidate();
			}
		};

		Props props = Props.theInstance();
		for (int i = 0;  i < DeviceTableModel.COLUMN_ATTRS.length;  i++) {
			String id = DeviceTableModel.COLUMN_ATTRS[i].id;
			int alignment = DeviceTableModel.COLUMN_ATTRS[i].alignment;
			int minWidth = DeviceTableModel.COLUMN_ATTRS[i].minWidth;
			// A saved width is looked up by the column identifier, with the minimum width as the
			// fallback when none is stored.
			int lastWidth = props.getLastColWidthDevList (id, minWidth);
			DefaultTableCellRenderer cellRenderer = null;
			// Renderers are picked by identifier. The Address and Device type columns get their
			// own renderers because the model hands them the whole Device.
			if (id.equals (DeviceTableModel.COLUMN_ATTRS[DeviceTableModel.COL_ADDRESS].id)) {
				cellRenderer = new AddressCellRenderer();
			} else if (id.equals (DeviceTableModel.COLUMN_ATTRS[DeviceTableModel.COL_DEVTYPE].id)) {
				cellRenderer = new DeviceCellRenderer();
			} else {
				cellRenderer = new DefaultTableCellRenderer();
			}
			// Model index i ties this column to COLUMN_ATTRS[i] and to the COL_ constants.
			TableColumn col = new TableColumn (i, lastWidth, cellRenderer, null);
			col.setIdentifier (id);
			col.setMinWidth (minWidth);
			col.setHeaderValue (DeviceTableModel.COLUMN_ATTRS[i].name);
			col.setHeaderRenderer (new HeaderRenderer (alignment));
			col.addPropertyChangeListener (pcl);
			addColumn (col);
		}
	}


	/**
	 * Selects the phone records with nominated device state.
	 * The selection is cleared first so that earlier highlights are lost.
	 */
	public void selectByState (int iStatus)
	{
		clearSelection();
		int cRows = devTableModel.getRowCount();

		//-- Add each row whose device is in the nominated state to the selection
		for (int r = 0;  r < cRows;  r++) {
			// Every row is checked, and each match is added as its own interval, so matches that
			// are not adjacent all stay selected.
			Device dev = devTableModel.getDeviceAt (r);
			if (dev.getState() == iStatus) {
				addRowSelectionInterval (r, r);
			}
		}
	}


	/**
	 * Cleanup by writing out the current column widths to the props file.
	 */
	public void cleanup()
	{
		Props props = Props.theInstance();
		// Widths are stored by identifier rather than by position. A column the user moved
		// therefore gets its own width back when the table is next built.
		Enumeration columns = getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn col = (TableColumn) columns.nextElement();
			props.setLastColWidthDevList (
				(String) col.getIdentifier(), col.getWidth()
			);
		}
	}


	//---------------------------------------------------------------------
	//-- Fields
	//------------------------
	/** Alternative to having to keep casting the getModel() result. */
	private DeviceTableModel devTableModel;
}

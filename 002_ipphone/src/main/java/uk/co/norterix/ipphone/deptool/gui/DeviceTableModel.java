package uk.co.norterix.ipphone.deptool.gui;

import java.util.LinkedList;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceListEvent;
import uk.co.norterix.ipphone.deptool.model.Scanner;
import uk.co.norterix.ipphone.deptool.util.Debug;

/**
 * Adaptor of the Scanner to the Swing table model.
**/
class DeviceTableModel extends AbstractTableModel implements Scanner.Client
{
	/**
	 * Registration happens in the constructor, so scanner callbacks can reach this model as soon
	 * as it exists.
	 */
	DeviceTableModel (ScanPane scanPane)
	{
		Debug.trace ("+DeviceTableModel");

		this.scanPane = scanPane;
		this.scanner  = Scanner.theInstance();

		//-- Register with the Scanner for notification calls.
		scanner.setMainClient (this);
	}


	/**
	 * @see javax.swing.table.TableModel
	 */
	public int getColumnCount()
	{
		return cColumns;
	}


	public String getColumnName (int c)
	{
		// c indexes COLUMN_ATTRS directly, so it must lie in 0 to 6. The returned name carries the
		// padding added by ColumnAttrs.
		return COLUMN_ATTRS[c].name;
	}


	/**
	 * @see javax.swing.table.TableModel
	 */
	public int getRowCount()
	{
		return scanner.getDeviceCount();
	}


	/**
	 * @see javax.swing.table.TableModel
	 */
	public Object getValueAt (int r, int c)
	{
		Device dev = getDeviceAt (r);
		switch (c) {
			// The Address and Device type columns return the Device itself so their renderers can
			// read several fields. DeviceCellRenderer relies on this.
			case COL_ADDRESS : return dev;
			case COL_STATUS  : return dev.getStatusStr();
			case COL_MACADDR : return dev.getMacAddrStr();
			case COL_E164    : return dev.getE164();
			case COL_USERID  : return dev.getUserId();
			case COL_DEVTYPE : return dev;
			// Any index other than those listed is asserted to be COL_VERSION and still returns
			// the version string.
			default          : Debug.dbgAssert (COL_VERSION == c);
							   return dev.getVerString();
		}
	}


	/**
	 * Maps the Scanner device objects to the table rows.
	 */
	public Device getDeviceAt (int r)
	{
		return scanner.getDevice (r);
	}


	/**
	 * Implementation of Scanner.Client call-back interface.
	 * Device list has changed, specifically there has been changes to a specific cell. 
	 * Runs on worker thread but needs to be done in event Queue thread.
	 */
	public void devListChanged (final DeviceListEvent devListEvent)
	{
		//-- Save the event until the Queue thread fires it
		final TableModelEvent tablemodelEvent = new TableModelEvent (
			this, devListEvent.getFirstRow(), devListEvent.getLastRow(),
			devListEvent.getColumn(), devListEvent.getType()
		);

		// Each event is added before its task is posted, and each task removes exactly one entry.
		// The list is therefore never empty when a task runs.
		synchronized (indivTmesQue) {
			indivTmesQue.addLast (tablemodelEvent);
		}

		//-- Hand the firing over to the Queue thread
		SwingUtilities.invokeLater (new Runnable() {
			public void run() {
				TableModelEvent event;
				synchronized (indivTmesQue) {
					event = (TableModelEvent) indivTmesQue.removeFirst();
				}
				DeviceTableModel.this.fireTableChanged (event);
			}
		});
	}


	/**
	 * Implementation of Scanner.Client call-back interface.
	 * Don't know which bits have changed so have to refresh everything
	 * (so is a variation on devListChanged).
	 * Runs on worker thread but needs to be done in event Queue thread.
	 */
	public void devListChanged()
	{
		//-- Hand the firing over to the Queue thread
		SwingUtilities.invokeLater (new Runnable() {
			public void run() {
				// An event with only a source marks every row and column as updated without
				// touching the columns DeviceTable built.
				TableModelEvent event = new TableModelEvent (DeviceTableModel.this);
				DeviceTableModel.this.fireTableChanged (event);
			}
		});
	}


	/**
	 * Implementation of Scanner.Client call-back interface.
	 * Invoked as soon as a cycle is commenced.
	 * Runs on worker thread but needs to be done in event Queue thread.
	 */
	public void scanNotifyCycleStarted (final int addressesThisCycle)
	{
		Debug.trace ("-> DeviceTableModel.scanNotifyCycleStarted");

		//-- Save the value until the Queue thread picks it up
		synchronized (cycleStartedQue) {
			// The count is queued here and taken back out by the task on the event thread. The
			// worker then waits in invokeAndWait until the scan pane has handled it.
			cycleStartedQue.addLast (new Integer (addressesThisCycle));
		}

		//-- Run on the Queue thread and wait for it
		Runnable runnable = new Runnable() {
			public void run() {
				Integer addresses;
				synchronized (cycleStartedQue) {
					addresses = (Integer) cycleStartedQue.removeFirst();
				}
				DeviceTableModel.this.scanPane.scanNotifyCycleStarted (addresses);
			}
		};
		try {
			// These callbacks must come from a thread other than the event thread, because
			// invokeAndWait there throws an Error, which this catch does not handle. An
			// interruption, or an exception thrown by the scan pane, is only logged, and the
			// worker carries on.
			SwingUtilities.invokeAndWait (runnable);
		} 
		catch (Exception x) { Debug.error (INVOKEANDWAIT_FAILED + x); }
	}


	/**
	 * Implementation of Scanner.Client call-back interface.
	 * Device reply observed during scanning.
	 * Passed on to the scan pane on the SwingUtilities queue thread.
	 */
	public void scanNotifyScanned()
	{
		Runnable runnable = new Runnable() {
			public void run() {
				DeviceTableModel.this.scanPane.scanNotifyScanned();
			}
		};
		try {
			SwingUtilities.invokeAndWait (runnable);
		} catch (Exception x) {
			Debug.error (INVOKEANDWAIT_FAILED + x);
		}
	}


	/**
	 * Implementation of Scanner.Client call-back interface.
	 * Passed on to the scan pane on the SwingUtilities queue thread.
	 */
	public void scanNotifyNewReady()
	{
		Runnable runnable = new Runnable() {
			public void run() {
				DeviceTableModel.this.scanPane.scanNotifyNewReady();
			}
		};

		try {
			SwingUtilities.invokeAndWait (runnable);
		} 
		catch (Exception x) { Debug.error (INVOKEANDWAIT_FAILED + x); }
	}


	/**
	 * Implementation of Scanner.Client call-back interface.
	 * A complete cycle that just finished.
	 */
	public void scanNotifyCycleFinished()
	{
		Debug.trace ("-> DeviceTableModel.scanNotifyCycleFinished");
		Runnable runnable = new Runnable() {
			public void run() {
				DeviceTableModel.this.scanPane.scanNotifyCycleFinished();
			}
		};
		try {
			SwingUtilities.invokeAndWait (runnable);
		} 
		catch (Exception x) { Debug.error (INVOKEANDWAIT_FAILED + x); }
	}


	/**
	 * Implementation of Scanner.Client call-back interface.
	 * Scanning has finished.
	 */
	public void scanNotifyFinished()
	{
		Debug.trace ("-> DeviceTableModel.scanNotifyFinished");
		Runnable runnable = new Runnable() {
			public void run() {
				DeviceTableModel.this.scanPane.scanNotifyFinished();
			}
		};
		try {
			SwingUtilities.invokeAndWait (runnable);
		} 
		catch (Exception x) { Debug.error (INVOKEANDWAIT_FAILED + x); }
	}


	/**
	 * Listener registered with columns model.
	 * Maintains a record of number of columns.
	**/
	class ColumnMovementListener implements TableColumnModelListener
	{
		/**
		 * Only additions and removals change the count. Moves, margin changes and selection
		 * changes leave it alone.
		 */
		public void columnAdded (TableColumnModelEvent arg0) { ++cColumns; }
		public void columnRemoved (TableColumnModelEvent arg0) { --cColumns; }
		public void columnMarginChanged (ChangeEvent arg0) { }
		public void columnMoved (TableColumnModelEvent arg0) { }
		public void columnSelectionChanged (ListSelectionEvent arg0) { }
	}


	//---------------------------------------------------------------------
	//-- Types
	//------------------------

	/**
	 * Attributes of a column.
	**/
	static class ColumnAttrs
	{
		/**
		 * @param alignment the SwingConstants alignment: LEFT, CENTER, RIGHT.
		 */
		public ColumnAttrs (String name, String id, int minWidth, int alignment)
		{
			this.name      = name;
			this.id        = id;
			this.minWidth  = minWidth;
			this.alignment = alignment;

			// pad the name with a space on its aligned side
			if (SwingConstants.LEFT == alignment) {
				// For example, "Address" with LEFT becomes " Address", a RIGHT column named
				// "Version" would become "Version ", and CENTER names stay unchanged.
				this.name = " " + this.name;
			} else if (SwingConstants.RIGHT == alignment) {
				this.name += " ";
			}
		}
		public String name, id;
		public int minWidth, alignment;

	}


	//---------------------------------------------------------------------
	//-- Constants
	//------------------------

	static final int COL_ADDRESS   = 0;  // order matters
	/**
	 * These indices must match the order of COLUMN_ATTRS. getValueAt's cases and the renderer
	 * choice in DeviceTable both look columns up by them.
	 */
	static final int COL_STATUS    = 1;
	static final int COL_MACADDR   = 2;
	static final int COL_E164      = 3;
	static final int COL_USERID    = 4;
	static final int COL_DEVTYPE   = 5;
	static final int COL_VERSION   = 6;

	/**
	 * Column specifications: name, identifier to be associated with table parameters
	 * in the Props file, minimum width, column alignment.
	**/
	static final ColumnAttrs[] COLUMN_ATTRS = {
		new ColumnAttrs ("Address",      "Addr", 120, SwingConstants.LEFT),
		new ColumnAttrs ("Status",       "Stat", 105, SwingConstants.LEFT),
		new ColumnAttrs ("MAC address",  "Mac",  115, SwingConstants.LEFT),
		new ColumnAttrs ("E.164",        "E164",  55, SwingConstants.LEFT),
		new ColumnAttrs ("User ID",      "Id",    60, SwingConstants.LEFT),
		new ColumnAttrs ("Device type",  "Type", 120, SwingConstants.LEFT),
		new ColumnAttrs ("Version",      "Ver",   60, SwingConstants.LEFT)
	};


	//---------------------------------------------------------------------
	//-- Fields
	//------------------------
	private ScanPane scanPane;

	private Scanner scanner;

	/** Table model events saved by the worker thread until the Queue thread
	 * fires them. */
	private LinkedList indivTmesQue = new LinkedList();

	/** Address counts saved by the worker thread until the Queue thread
	 * passes them on. */
	private LinkedList cycleStartedQue = new LinkedList();

	/** Number of columns, tracked by ColumnMovementListener. */
	private int cColumns = 0; 

	/** Prefix of the error logged when invokeAndWait fails. */
	private static final String INVOKEANDWAIT_FAILED = "invokeAndWait failed: ";
}

/*
 * Adapts the Operator's list of operands to a five-column Swing table and relays the Operator's
 * notifications to the GUI. The constructor registers the model as the Operator's client. From
 * then on, each Operator callback is pushed onto the event dispatching thread with invokeLater,
 * either as a table change event or as a call on the owning OpsPane. Rows are read live from the
 * Operator. The E.164 and User ID cells pair the device's current value with the operand's pending
 * one, and edits to those cells are written to the operand.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceListEvent;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Operand;
import uk.co.norterix.ipphone.deptool.model.Operator;
import uk.co.norterix.ipphone.deptool.util.Debug;

// =========================================================================
class OperandTableModel extends AbstractTableModel implements Operator.Client
{
    //=====================================================================
    // Overridden Operator.Client methods.

    /**
    *** Just in case this method is not invoked on the event dispatching
    *** thread, the actual implementation of the model changing is further
    *** pushed onto it. The events are queued so that each dispatched
    *** runnable fires them in order.
    **/
    public void devSetChanged( final DeviceListEvent ev ) {
        // Copies the row range, column and type from the device list event into a table event
        // whose source is this model.
        TableModelEvent tme = new TableModelEvent(this,
            ev.getFirstRow(), ev.getLastRow(), ev.getColumn(), ev.getType());

        synchronized (indivTmesQue) {
            // Each call queues one event and posts one runnable, and each runnable removes the
            // oldest queued event. So every event is fired once, in queue order, on the event
            // thread.
            indivTmesQue.addLast(tme);
        }

        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    TableModelEvent tm_ev;

                    synchronized (indivTmesQue) {
                        tm_ev = (TableModelEvent)indivTmesQue.removeFirst();
                    }

                    fireTableChanged(tm_ev);
                }
            }
        );
    } // end method devSetChanged( ev ).

    /**
    *** Fires a whole-table change on the event dispatching thread.
    **/
    public void devSetChanged() {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    TableModelEvent ev;

                    // A table event built from the source alone marks every row as changed,
                    // including the row count, so the table rereads everything.
                    ev = new TableModelEvent(OperandTableModel.this);
                    fireTableChanged(ev);
                }
            }
        );
    } // end method devSetChanged().

    //=====================================================================
    // More Operator.Client methods.

    public void opNotifyOperated() {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // As with the table events, the pane is called only on the event dispatching
                    // thread.
                    OperandTableModel.this.opsPane.opNotifyOperated();
                }
            }
        );
    } // end method opNotifyOperated().

    public void opNotifyFinished() {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    OperandTableModel.this.opsPane.opNotifyFinished();
                }
            }
        );
    } // end method opNotifyFinished().

    OperandTableModel(OpsPane opsPane) {
        Debug.trace("+OperandTableModel");
        this.opsPane = opsPane;
        // After this registration the Operator calls back into this model; getRowCount and
        // getOperandAt read from the same Operator.
        operator = Operator.theInstance();
        operator.setClient(this);
    }

    //=====================================================================
    // Overridden AbstractTableModel methods.

    public int getColumnCount() {
        return OperandTableModel.COLUMN_ATTRS.length;
    }

    public String getColumnName(int colIx) {
        return OperandTableModel.COLUMN_ATTRS[colIx].name;
    }

    public int getRowCount() {
        return operator.getOperandCount();
    }

    public Object getValueAt(int rowIx, int colIx) {
        // Column numbers follow COLUMN_ATTRS order: Address, Status and MAC address, then the two
        // CurrentAndNew cells that NewValRenderer draws.
        Operand op = getOperandAt(rowIx);
        Device dev = op.getDevice();
        Object val;

        switch (colIx) {
        case 0:
            val = dev.toString();
            break;
        case 1:
            val = op.getStatusStr();
            break;
        case 2:
            val = dev.getMacAddrStr();
            break;
        case 3:
            val = new CurrentAndNew(dev.getE164(), op.getNewE164());
            break;
        default:
            // Any column past 3 is treated as User ID; the assert marks 4 as the only one
            // expected.
            Debug.dbgAssert(4 == colIx);
            val = new CurrentAndNew(dev.getUserId(), op.getNewUserId());
            break;
        }

        return val;
    } // end method getValueAt(r, c).

    public boolean isCellEditable(int rowIx, int colIx) {
        boolean res = false;

        switch (colIx) {
        case 3:
            // E.164 edits are refused when the device set's type passes Device.isUp0e. User ID
            // edits are refused when it passes isHfa or isUp0e. Every other column is read-only.
            res = !Device.isUp0e(DeviceSet.theInstance().getDevType());

            break;
        case 4:
            res = !Device.isHfa(DeviceSet.theInstance().getDevType())
                && !Device.isUp0e(DeviceSet.theInstance().getDevType());

            break;
        }

        return res;
    } // end method isCellEditable(r, c).

    public void setValueAt( Object o, int rowIx, int colIx) {
        // Ignore row indices that are out of range.
        if (rowIx < 0  ||  rowIx >= getRowCount()) {
            return;
        }

        Operand op = getOperandAt(rowIx);
        Device dev = op.getDevice();
        String str;

        switch (colIx) {
        case 3:
            // Entering the device's current value stores an empty string, meaning no change, and
            // leaves the state alone. A different value sets the operand state to AS_DEVICE.
            str = (String)o;
            // The value must be a String, which the text-field editors set up in OperandTable
            // supply. For example, if the device's E.164 is "1234" and "1234" is entered, the
            // operand's new E.164 becomes "". Entering "1235" stores "1235" and sets AS_DEVICE.
            if (str.equals(dev.getE164())) {
                str = "";
            } else {
                op.setState(Operand.AS_DEVICE);
            }

            op.setNewE164(str);
            break;
        case 4:
            str = (String)o;
            if (str.equals(dev.getUserId())) {
                str = "";
            } else {
                op.setState(Operand.AS_DEVICE);
            }
            op.setNewUserId(str);
            break;
        default:
            Debug.dbgAssert(false);
            break;
        }

        // Routing the change through devSetChanged(ev) means the table learns of the edited cell
        // by way of the event queue.
        devSetChanged(new DeviceListEvent(rowIx, rowIx, colIx, 0));
    } // end method setValueAt(val, r, c).

    //=====================================================================
    // Methods.

    Operand getOperandAt(int ix) {
        return operator.getOperand(ix);
    }

    // ---------------------------------------------------------------------
    static class ColumnAttrs
    {
        /**
         * name holds the header text, padded by the constructor. id keys the saved widths and
         * chooses the renderer in OperandTable.
         */
        public String name;
        public String id;
        public int minWidth;
        public int alignment;

        //=================================================================
        // Constructor.

        public ColumnAttrs( String name_nu,
            String id_nu, int minWidth_nu, int alignment_nu)
        {
            name = name_nu;
            id = id_nu;
            minWidth = minWidth_nu;
            alignment = alignment_nu;

            // Pad the header name on the aligned side.
            if (JLabel.LEFT == alignment) {
                // For example, "Address" becomes " Address"; centred names stay as given.
                name = " " + name;
            } else if (JLabel.RIGHT == alignment) {
                name += " ";
            }
        } // end ctor.
    } // end class ColumnAttrs.

    // -----------------------------------------------------------------
    // Instance variables.
    private OpsPane opsPane;
    private Operator operator;

    /**
     * FIFO of table events waiting to be fired. It is shared between devSetChanged(ev) on the
     * calling thread and its runnables on the event thread, so every access locks on it.
     */
    private LinkedList indivTmesQue = new LinkedList();

    //=====================================================================
    // Class variables.
    static final ColumnAttrs [] COLUMN_ATTRS = {
        new ColumnAttrs("Address", "Addr", 117, JLabel.LEFT),
        new ColumnAttrs("Status", "Stat", 120, JLabel.LEFT),
        new ColumnAttrs("MAC address", "Mac", 111, JLabel.LEFT),
        new ColumnAttrs("E.164", "E164", 53, JLabel.LEFT),
        new ColumnAttrs("User ID", "Id", 80, JLabel.LEFT)
    };
} // end class OperandTableModel.

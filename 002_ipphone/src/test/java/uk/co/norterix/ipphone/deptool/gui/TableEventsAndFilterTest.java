/*
 * Checks four pieces of the tool's table and file handling. Changes to the shared DeviceList must
 * reach the scan pane's device table as insert and update events, and the table and its model must
 * agree on their columns. The two cell renderers must reset the colours and icon left by the cell
 * before. MacAddress values that are written differently but are equal must hash to one set entry,
 * and SimpleFileFilter must accept folders and files ending in its extension in any case.
 */
package uk.co.norterix.ipphone.deptool.gui;

import static org.junit.Assert.*;
import static uk.co.norterix.ipphone.deptool.gui.ToolHelper.*;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceList;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.util.MacAddress;
import uk.co.norterix.ipphone.deptool.util.SimpleFileFilter;

/** Table rules: DeviceListEvent to TableModelEvent, column count, renderers; SimpleFileFilter's choice. */
public class TableEventsAndFilterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Renders an event as "first..last col C type T". In Swing, type 1 is TableModelEvent.INSERT,
     * type 0 is UPDATE and column -1 is ALL_COLUMNS, which the expected string relies on.
     */
    private static String str(TableModelEvent e) {
        return e.getFirstRow() + ".." + e.getLastRow() + " col " + e.getColumn() + " type " + e.getType();
    }

    @Test public void deviceListChangesReachTheDeviceTableAsTableModelEvents() throws Exception {
        final DeploymentTool dt = newTool();
        final List<String> seen = new ArrayList<String>();
        final DeviceList devList = DeviceList.theInstance();
        // The first device is added before any listener is attached, so its insert is not
        // recorded; only events from the next block are.
        edt(() -> {
            dt.newFile();
            devList.add(new IndividualDevice("10.77.0.9"));
        });
        edt(() -> {
            dt.scanPane.deviceTable.getModel().addTableModelListener(e -> seen.add(str(e)));
            Device d = new IndividualDevice("10.77.0.8");
            devList.add(d);                               // goes first, in IP order
            // updated fires a row update rather than a second insert, so the expected list is one
            // INSERT and then one UPDATE, both of row 0.
            devList.updated(d);
        });
        // edt waits for each block, so the listener has run and seen is complete before the frame
        // is hidden and the list is checked.
        edt(() -> dt.setVisible(false));
        assertEquals("[0..0 col -1 type 1, 0..0 col -1 type 0]", seen.toString());
        TableModel model = dt.scanPane.deviceTable.getModel();
        assertEquals(dt.scanPane.deviceTable.getColumnCount(), model.getColumnCount());
        for (int c = 0; c < model.getColumnCount(); c++) assertNotNull(model.getColumnName(c));
    }

    @Test public void renderersDropTheColoursAndIconOfTheCellBefore() throws Exception {
        JTable table = new JTable();
        NewValRenderer nv = new NewValRenderer();
        // The first call renders a CurrentAndNew value, which may colour the component. The second
        // call, with a plain string, must bring back the table's own foreground and background,
        // and the string comparison checks both.
        nv.getTableCellRendererComponent(table, new CurrentAndNew("1", "2"), false, false, 0, 0);
        Component c = nv.getTableCellRendererComponent(table, "3", false, false, 1, 0);
        assertEquals(table.getForeground() + " on " + table.getBackground(), c.getForeground() + " on " + c.getBackground());

        Device d = new IndividualDevice("10.77.0.8");
        d.setVer(10, 2, 1, 0, 0, 1, 0);
        d.setState(Device.READY);
        DeviceCellRenderer dc = new DeviceCellRenderer();
        // A ready device with a version gets an icon, while a null cell must leave the icon
        // cleared instead of keeping the last one.
        assertNotNull(((JLabel) dc.getTableCellRendererComponent(table, d, false, false, 0, 0)).getIcon());
        assertNull(((JLabel) dc.getTableCellRendererComponent(table, null, false, false, 1, 0)).getIcon());
    }

    @Test public void equalMacAddressesAreOneKey() {
        Set<MacAddress> macs = new HashSet<MacAddress>();
        macs.add(new MacAddress("00:1a:e8:00:00:01"));
        assertTrue(macs.contains(new MacAddress("00:1A:E8:0:0:1")));
    }

    @Test public void simpleFileFilterTakesDirectoriesAndItsExtensionOnly() throws Exception {
        SimpleFileFilter f = new SimpleFileFilter("dpb", "Deployment Tool Batch file");
        // A folder named dir.dep is accepted although its extension differs, because directories
        // are taken whatever their name.
        assertTrue(f.accept(tmp.newFolder("dir.dep")));
        assertTrue(f.accept(new File("a.dpb")));
        assertTrue(f.accept(new File("A.DPB")));
        assertFalse(f.accept(new File("a.dep")));
        // "adpb" has no dot and "a.dpb.txt" ends in another extension, so the match is on the
        // final dotted extension, not on a bare suffix.
        assertFalse(f.accept(new File("adpb")));
        assertFalse(f.accept(new File("a.dpb.txt")));
        assertEquals("Deployment Tool Batch file (*.dpb)", f.getDescription());
    }
}

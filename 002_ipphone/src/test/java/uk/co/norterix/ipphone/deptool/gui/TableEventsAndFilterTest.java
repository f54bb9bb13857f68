package uk.co.norterix.ipphone.deptool.gui;

import static org.junit.Assert.*;
import static uk.co.norterix.ipphone.deptool.gui.ToolHelper.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceList;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.util.SimpleFileFilter;

/** Issue 3 rules: DeviceListEvent to TableModelEvent, and SimpleFileFilter's choice. */
public class TableEventsAndFilterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static String str(TableModelEvent e) {
        return e.getFirstRow() + ".." + e.getLastRow() + " col " + e.getColumn() + " type " + e.getType();
    }

    @Test public void deviceListChangesReachTheDeviceTableAsTableModelEvents() throws Exception {
        final DeploymentTool dt = newTool();
        final List<String> seen = new ArrayList<String>();
        final DeviceList devList = DeviceList.theInstance();
        edt(() -> {
            dt.newFile();
            devList.add(new IndividualDevice("10.77.0.9"));
        });
        edt(() -> {
            dt.scanPane.deviceTable.getModel().addTableModelListener(e -> seen.add(str(e)));
            Device d = new IndividualDevice("10.77.0.8");
            devList.add(d);                               // goes first, in IP order
            devList.updated(d);
        });
        edt(() -> dt.setVisible(false));
        assertEquals("[0..0 col -1 type 1, 0..0 col -1 type 0]", seen.toString());
    }

    @Test public void simpleFileFilterTakesDirectoriesAndItsExtensionOnly() throws Exception {
        SimpleFileFilter f = new SimpleFileFilter("dpb", "Deployment Tool Batch file");
        assertTrue(f.accept(tmp.newFolder("dir.dep")));
        assertTrue(f.accept(new File("a.dpb")));
        assertTrue(f.accept(new File("A.DPB")));
        assertFalse(f.accept(new File("a.dep")));
        assertFalse(f.accept(new File("adpb")));
        assertFalse(f.accept(new File("a.dpb.txt")));
        assertEquals("Deployment Tool Batch file (*.dpb)", f.getDescription());
    }
}

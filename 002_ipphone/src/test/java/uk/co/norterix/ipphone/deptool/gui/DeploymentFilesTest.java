/*
 * Drives the deployment tool's frame and panes end to end, saving and reopening deployment files,
 * batch files and the log. The cases check the devices, per-type config operations, table
 * selections and recorded messages. One tool is created for the whole class and shared. Before
 * each case, messages and answers are emptied, and a new batch and a new file are started on the
 * Swing thread, so no case sees another's devices or operations. Replies are added to answers
 * before the action that needs them, and every file lives in one class-wide temporary folder.
 */
package uk.co.norterix.ipphone.deptool.gui;

import static org.junit.Assert.*;
import static uk.co.norterix.ipphone.deptool.gui.ToolHelper.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.norterix.ipphone.deptool.model.ConfigOps;
import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceList;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.model.Logger;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.model.RangeDevice;
import uk.co.norterix.ipphone.deptool.model.RangePair;
import uk.co.norterix.ipphone.deptool.util.MacAddress;

/** D7 deployment files, D8 batch files and D19 log, through the frame's and panes' own code. */
public class DeploymentFilesTest {
    /**
     * A ClassRule keeps one folder for the whole class, so each case uses its own file names to
     * avoid colliding with files left by other cases.
     */
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    static DeploymentTool dt;
    /**
     * These are the shared instances from theInstance. The cases rely on the devices added here
     * being the rows of the tool's scan table.
     */
    static DeviceList devList = DeviceList.theInstance();
    static DeviceSet devSet = DeviceSet.theInstance();

    @BeforeClass public static void start() throws Exception { dt = newTool(); }
    @AfterClass public static void hide() throws Exception { edt(() -> dt.setVisible(false)); }

    @Before public void fresh() throws Exception {
        messages.clear();
        answers.clear();
        edt(() -> { dt.newBatch(); dt.newFile(); });
    }

    /** A device as a scan leaves it: ready, with its type and MAC. */
    static Device ready(String addr, String mac, int type) {
        // The device is added to the list before its version, MAC and state are set. The first
        // argument of setVer is the device type, which is 10 in most cases here.
        IndividualDevice d = new IndividualDevice(addr);
        devList.add(d);
        d.setVer(type, 2, 1, 0, 0, 1, 0);
        d.setMacAddr(new MacAddress(mac));
        d.setState(Device.READY);
        return d;
    }

    static void setCountry(String value) {
        // The selected flag and the value are both set, just as ticking the row and typing into it
        // would do.
        devSet.getConfigOps().setSelected(ConfigOps.COUNTRY, true);
        devSet.getConfigOps().setValue(ConfigOps.COUNTRY, value);
    }

    @Test public void d7SaveAsNewOpenGiveTheSameDevicesAndOps() throws Exception {
        File dep = new File(tmp.getRoot(), "phones.dep");
        edt(() -> {
            devList.add(new IndividualDevice("10.77.0.2"));
            devList.add(new RangePair(new RangeDevice("10.77.0.10"), new RangeDevice("10.77.0.20")));
            devSet.setConfigOps(10);                                   // as Configure does for type 10
            setCountry("FR");
            devSet.setConfigOps(Device.DEV_TYPE_600OFFICE_UP0E_FT);   // and then for type 46
            setCountry("UK");
            answers.add(new File(tmp.getRoot(), "phones"));            // Save As adds ".dep"
            dt.saveAsFile();
            dt.newFile();
        });
        // newFile has emptied the list and dropped both the common and the per-type operations, so
        // everything checked after openFile can only have come from the file.
        assertEquals(0, devList.size());
        assertFalse(devSet.getConfigOps().hasCommonOps());
        assertNull(devSet.getConfigOps(10));
        // The saved text is kept so that re-saving the opened file can be checked to write exactly
        // the same text.
        String saved = read(dep);
        answers.add(dep);
        edt(() -> dt.openFile());
        // The range pair counts as two list entries, giving three in all, and the end of the range
        // sits at index 2.
        assertEquals(3, devList.size());
        assertEquals("10.77.0.20", devList.get(2).getHostAddress());
        // Per-type operations survive the round trip: the 600 type keeps UK even though type 10
        // was given FR.
        assertEquals("UK", devSet.getConfigOps(Device.DEV_TYPE_600OFFICE_UP0E_FT).getValue(ConfigOps.COUNTRY));
        assertTrue(dt.getTitle().endsWith("[phones.dep]"));
        edt(() -> dt.saveFile());
        assertEquals(saved, read(dep));
        // The messages list is still empty, so no message was recorded at any point in the round
        // trip.
        assertEquals("[]", messages.toString());
    }

    @Test public void valueEndingInAnAmpersandIsReadBackWhole() throws Exception {
        File dep = new File(tmp.getRoot(), "amp.dep");
        edt(() -> {
            devSet.setConfigOps(10);
            // The trailing ampersand must come back exactly as written once the value has been
            // saved and reopened.
            setCountry("R&");
            answers.add(dep);
            dt.saveAsFile();
            dt.newFile();
            answers.add(dep);
            dt.openFile();
        });
        assertEquals("R&", devSet.getConfigOps(10).getValue(ConfigOps.COUNTRY));
    }

    @Test public void replaceWithNoReadyDeviceKeepsTheSubset() throws Exception {
        edt(() -> {
            ready("10.77.0.2", "00:1a:e8:00:00:00", 10);
            devList.add(new IndividualDevice("10.77.0.9"));
            dt.scanPane.deviceTable.setRowSelectionInterval(0, 0);
            new ConfigureAction(dt.scanPane).actionPerformed(null);
            dt.scanPane.deviceTable.setRowSelectionInterval(1, 1);
            // Two replies are queued for the second Configure, whose selected row is the device
            // that was never made ready. Afterwards the set must still hold only the first device,
            // of type 10.
            answers.add("Replace");
            answers.add("OK");
            new ConfigureAction(dt.scanPane).actionPerformed(null);
        });
        assertEquals(1, devSet.size());
        assertEquals(10, devSet.getDevType());
    }

    @Test public void d8SaveBatchThenOpenBatchSelectsItsDevicesAndAppliesItsOps() throws Exception {
        File dpb = new File(tmp.getRoot(), "two.dpb");
        final Device[] d = new Device[3];
        edt(() -> {
            // This creates three ready type-10 devices whose MACs end in 00, 01 and 02. Only rows
            // 0 and 1 are then sent to Operations.
            for (int i = 0; i < 3; i++) d[i] = ready("10.77.0." + (2 + i), "00:1a:e8:00:00:0" + i, 10);
            dt.scanPane.deviceTable.setRowSelectionInterval(0, 1);
            new ConfigureAction(dt.scanPane).actionPerformed(null);     // two rows to Operations
            setCountry("UK");
            answers.add(new File(tmp.getRoot(), "batch.dep"));
            dt.saveAsFile();
            // The country is UK when the deployment file is saved and FR when the batch is saved,
            // so FR after openBatch shows that the batch carries its own operations.
            setCountry("FR");
            answers.add(new File(tmp.getRoot(), "two"));
            dt.saveBatch(dt.opsPane.getMACList());                      // Operations File > Save Batch
        });
        String batch = read(dpb);
        // reopened with blanks after the header, as an editor may leave them
        Files.write(dpb.toPath(), batch.replace("SIP\">", "SIP\">  ").getBytes());
        // Only the two selected devices' MACs are written, each in its own batchItem, and the
        // operations block is tagged with the type's name.
        assertTrue(batch, batch.contains("<batchItem>" + d[0].getMacAddrStr() + "</batchItem>"));
        assertTrue(batch, batch.contains("<batchItem>" + d[1].getMacAddrStr() + "</batchItem>"));
        assertFalse(batch, batch.contains(d[2].getMacAddrStr()));
        assertTrue(batch, batch.contains("<configOperations deviceType=\"400standardSIP\">"));
        edt(() -> {
            // The selection and the common operations are cleared first, so the selected rows and
            // FR that follow can only come from the batch.
            dt.scanPane.deviceTable.clearSelection();
            devSet.getConfigOps().clear();
            answers.add(dpb);
            dt.openBatch();                                             // Device List File > Open Batch
        });
        // Rows 0 and 1, the devices whose MACs appear in the batch, are selected again.
        assertArrayEquals(new int[] {0, 1}, dt.scanPane.deviceTable.getSelectedRows());
        assertEquals("FR", devSet.getConfigOps(10).getValue(ConfigOps.COUNTRY));
        assertEquals("[]", messages.toString());
    }

    /** A deployment file as written by hand (or another version): its root element around body. */
    static File dep(String name, String body) throws Exception {
        File dep = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(dep);
        // Only the root element and its version attribute are supplied here; the caller's body
        // holds every element inside it.
        w.write("<deploymentTool version=\"1.2\">\n" + body + "</deploymentTool>\n");
        w.close();
        return dep;
    }

    @Test public void ftpLimitBeforeABlockForAnotherTypeOpens() throws Exception {
        // The ftpMaxConnections element comes before both configOperations blocks. Each block must
        // still load into its own type, with no message.
        answers.add(dep("ftpfirst.dep", "<ftpMaxConnections>6</ftpMaxConnections>\n"
                + "<configOperations deviceType=\"" + Device.getTypeStr(Device.DEV_TYPE_600OFFICE_UP0E_FT) + "\">\n"
                + "<write item=\"country\">UK</write>\n</configOperations>\n"
                + "<configOperations deviceType=\"" + Device.getTypeStr(10) + "\">\n"
                + "<write item=\"country\">FR</write>\n</configOperations>\n"));
        edt(() -> dt.openFile());
        assertEquals("[]", messages.toString());
        assertEquals("FR", devSet.getConfigOps(10).getValue(ConfigOps.COUNTRY));
        assertEquals("UK", devSet.getConfigOps(Device.DEV_TYPE_600OFFICE_UP0E_FT).getValue(ConfigOps.COUNTRY));
    }

    @Test public void multiValueSlotsWithoutATrailingSeparatorOpenWhole() throws Exception {
        // The slot value ab^cd has no separator after its last part, yet it must split at ^ into
        // part 0, ab, and part 1, cd.
        answers.add(dep("slots.dep", "<configOperations deviceType=\"" + Device.getTypeStr(10) + "\">\n"
                + "<write item=\"function-key-def\" index=\"0\">ab^cd</write>\n</configOperations>\n"));
        edt(() -> dt.openFile());
        assertEquals("ab", devSet.getConfigOps(10).getValue(ConfigOps.FUNCTION_KEY_DEF, 0, 0));
        assertEquals("cd", devSet.getConfigOps(10).getValue(ConfigOps.FUNCTION_KEY_DEF, 0, 1));
    }

    @Test public void batchSelectsOnlyTheRowsWithItsMacsAndWarnsOfTheRest() throws Exception {
        File dpb = tmp.newFile("other.dpb");
        FileWriter w = new FileWriter(dpb);
        // The batch names the MAC ending 01, which is on row 1, and the MAC ending 09, which is on
        // no row at all.
        w.write("<deploymentTool>\n<batch>\n<batchItem>00:1A:E8:00:00:01</batchItem>\n"
                + "<batchItem>00:1A:E8:00:00:09</batchItem>\n</batch>\n</deploymentTool>\n");
        w.close();
        final boolean[] ok = new boolean[1];
        edt(() -> { for (int i = 0; i < 3; i++) ready("10.77.0." + (2 + i), "00:1a:e8:00:00:0" + i, 10); });
        edt(() -> {
            // OK is queued for the warning about the missing device. openBatch returns false,
            // selects only row 1 and records exactly one message.
            answers.add("OK");
            ok[0] = dt.scanPane.openBatch(dpb);
        });
        assertFalse(ok[0]);
        assertArrayEquals(new int[] {1}, dt.scanPane.deviceTable.getSelectedRows());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("Not all devices from the batch have been selected"));
    }

    @Test public void batchesNeedADeploymentFileAndTheDpbExtension() throws Exception {
        // With no deployment file saved yet, openBatch and saveBatch each stop with the same
        // message, one message apiece.
        edt(() -> { dt.openBatch(); dt.saveBatch(new String[0]); });
        assertEquals("[Please save a Deployment File first, Please save a Deployment File first]",
                     messages.toString());
        messages.clear();
        edt(() -> {
            answers.add(new File(tmp.getRoot(), "ext.dep"));
            dt.saveAsFile();
            // Even once a deployment file exists, openBatch rejects a file without the .dpb
            // extension.
            answers.add(tmp.newFile("x.txt"));
            dt.openBatch();
        });
        assertEquals("[Please open a valid .dpb file (deployment tool batch file)]", messages.toString());
    }

    @Test public void batchOfAnEmptyOperationsTableIsWrittenAndReopened() throws Exception {
        File dpb = new File(tmp.getRoot(), "empty.dpb");
        edt(() -> {
            answers.add(new File(tmp.getRoot(), "empty.dep"));
            dt.saveAsFile();
            answers.add(dpb);
            dt.saveBatch(dt.opsPane.getMACList());                      // no ready device: type -1
            answers.add(dpb);
            dt.openBatch();
        });
        // The written batch still closes its root element, and reading it back records no message.
        assertTrue(read(dpb).trim().endsWith("</deploymentTool>"));
        assertEquals("[]", messages.toString());
    }

    @Test public void d19LogLinesAreShownAndWrittenUntilCloseLogFile() throws Exception {
        final Logger logger = Logger.theInstance();
        edt(() -> logger.log("first"));
        edt(() -> {
            dt.logPane.makeActive();
            dt.getJMenuBar().getMenu(0).getItem(0).doClick();          // File > Close log file
            logger.log("D19 line");
        });
        // This runs nothing; it only makes the check below come after the Swing thread has handled
        // what the log call left for it.
        edt(() -> {});
        assertTrue(dt.logPane.tf.getText().contains("D19 line"));
        File log = new File(logger.getFileName());
        assertTrue(read(log).contains("D19 line"));
        // A second click on the same menu item empties the log pane, while the file keeps the line
        // already written to it.
        edt(() -> dt.getJMenuBar().getMenu(0).getItem(0).doClick());
        assertEquals("", dt.logPane.tf.getText());
        assertTrue(read(log).contains("D19 line"));
    }

    @Test public void logFileOnAFullDiskIsReportedInTheLogTab() throws Exception {
        final Logger logger = Logger.theInstance();
        String was = Props.theInstance().getLogFilePath();
        File full = tmp.newFolder("full");
        // The file name pattern holds day, month name, year and time to the second. Links for ten
        // consecutive seconds cover whichever second the logger opens its next file in.
        SimpleDateFormat name = new SimpleDateFormat("dd_MMM_yyyy-HH_mm_ss");
        long now = System.currentTimeMillis();
        for (int s = 0; s < 10; s++)                                     // the next log file, on a full disk
            Files.createSymbolicLink(new File(full, name.format(new Date(now + 1000L * s)) + ".log").toPath(), Paths.get("/dev/full"));
        Props.theInstance().setLogFilePath(full.getPath());
        try {
            edt(() -> {
                logger.close();
                logger.log("D19 disk full");
            });
            edt(() -> {});
            String shown = dt.logPane.tf.getText();
            assertTrue(shown, shown.contains("D19 disk full"));
            // The failure is reported as its own line in the log tab, next to the line that could
            // not be written.
            assertTrue(shown, shown.contains("ERROR: Failed to write to log file"));
        } finally {
            // The path is restored in finally, so later cases log to the usual folder even if an
            // assertion above fails.
            Props.theInstance().setLogFilePath(was);
            edt(() -> { logger.close(); logger.close(); });              // the second once the first failed
        }
    }
}

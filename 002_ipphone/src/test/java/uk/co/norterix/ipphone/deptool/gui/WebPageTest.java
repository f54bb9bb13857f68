package uk.co.norterix.ipphone.deptool.gui;

import static org.junit.Assert.*;
import static uk.co.norterix.ipphone.deptool.gui.ToolHelper.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceList;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.model.Operand;

/**
 * D15: the web page button on a completed row, in a tool whose browser command (xdg-open) is a
 * stand-in on its PATH that notes the address it is given. The phone itself is not contacted.
 */
public class WebPageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs main with PATH set to path and gives what it printed. */
    private String run(String path) throws Exception {
        File out = tmp.newFile();
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), WebPageTest.class.getName())
                .directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(out);
        pb.environment().put("PATH", path);
        Process p = pb.start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        return read(out);
    }

    @Test public void d15CompletedRowOpensThePhonesPageAndIsMarked() throws Exception {
        File bin = tmp.newFolder("bin"), opened = new File(tmp.getRoot(), "opened");
        File browser = new File(bin, "xdg-open");
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + opened + "\n").getBytes());
        browser.setExecutable(true);
        String out = run(bin + File.pathSeparator + System.getenv("PATH"));
        assertTrue(out, out.contains("row: Web page accessed, redrawn: true"));
        for (int i = 0; i < 50 && !opened.exists(); i++) Thread.sleep(100);
        assertEquals("http://10.77.0.7:8085\n", read(opened));
    }

    @Test public void browserThatFailsToStartIsReported() throws Exception {
        String out = run(tmp.newFolder("empty").toString());                // no browser command
        assertTrue(out, out.contains("row: Completed, "));
        assertTrue(out, out.contains("[Failed to open the web browser: "));
    }

    /** The tool's side, run in the scratch folder: a completed row selected, the button pressed. */
    public static void main(String[] args) throws Exception {
        final DeploymentTool dt = newTool();
        Device dev = new IndividualDevice("10.77.0.7");
        dev.setVer(10, 2, 1, 0, 0, 1, 0);
        dev.setState(Device.READY);
        DeviceList.theInstance().add(dev);
        DeviceSet.theInstance().setConfigOps(10);
        Operand op = new Operand(dev);
        DeviceSet.theInstance().add(op);
        op.setState(Operand.COMPLETED);
        final boolean[] redrawn = {false};
        final OpsPane ops = dt.getOpsPane();
        edt(() -> {
            ops.operandTable.getModel().addTableModelListener(e -> redrawn[0] |= e.getFirstRow() == 0);
            ops.operandTable.setRowSelectionInterval(0, 0);
            ops.webAction.actionPerformed(null);
        });
        edt(() -> System.out.println("row: " + ops.operandTable.getValueAt(0, 1) + ", redrawn: " + redrawn[0]));
        System.out.println(messages);
        System.exit(0);
    }
}

/*
 * Runs the tool twice as a separate JVM in a temporary working folder: first it is edited and
 * closed, then it is started again. The test checks what the first run left on disk and what the
 * second run shows. Each child JVM runs this class's main, which starts the tool, finds its
 * showing frame and drives it, with prompts answered from queued replies. run() waits for each
 * child and returns its combined output.
 */
package uk.co.norterix.ipphone.deptool.gui;

import static org.junit.Assert.*;
import static uk.co.norterix.ipphone.deptool.gui.ToolHelper.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.norterix.ipphone.deptool.model.DeviceList;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.security.TestCerts;

/** D20: the program started from its own main in a scratch folder, edited and closed, started again. */
public class ExitJobTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String run(String phase) throws Exception {
        File out = new File(tmp.getRoot(), phase + ".out");
        // The child uses the same java executable and class path as the test. Its working
        // directory is the scratch folder, and stdout and stderr go together into phase.out there.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ExitJobTest.class.getName(), phase)
                .directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(out).start();
        // A child still running after 60 seconds is killed, so the exit-code check fails instead
        // of hanging; the output becomes the assertion message.
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        assertEquals(read(out), 0, p.waitFor());
        return read(out);
    }

    @Test public void d20CloseAsksToSaveAndKeepsBoundsAndLastFileForTheNextStart() throws Exception {
        String out = run("edit");
        assertTrue(out, out.contains("still open after a cancelled Save As"));
        assertTrue(out, out.contains("still open after Cancel"));
        File dep = new File(tmp.getRoot(), "exit.dep");
        assertTrue(read(dep).contains("<single>10.77.0.7</single>"));     // Yes saved the edit
        Properties props = new Properties();
        // The props file and the single log file are looked for in the working folder the child
        // was given.
        props.load(new FileInputStream(new File(tmp.getRoot(), "DeploymentTool.props")));
        assertEquals(dep.getAbsolutePath(), props.getProperty("LastFile"));
        // The bounds set before Save As are stored as four separate properties, which must read
        // 123, 45, 640 and 480.
        assertEquals("123 45 640 480", props.getProperty("BoundsX") + " " + props.getProperty("BoundsY")
                     + " " + props.getProperty("BoundsW") + " " + props.getProperty("BoundsH"));
        File[] logs = tmp.getRoot().listFiles((d, n) -> n.endsWith(".log"));
        assertEquals(1, logs.length);
        String log = read(logs[0]);
        // The edit phase starts with traceToLog, so the one log file holds trace lines as well as
        // the Saved line.
        assertTrue(log, log.contains("[TRACE") && log.contains("Saved " + dep.getAbsolutePath()));

        out = run("reopen");
        assertTrue(out, out.contains("[TRACE main] +ScanPane"));          // traceToConsole
        // The second run's title names the last file, the frame takes the stored bounds, and after
        // saving the props file has zero open handles.
        assertTrue(out, out.contains("title Deployment Tool - v1.2.35  [exit.dep] at 123,45 640x480"));
        assertTrue(out, out.contains("props file handles: 0"));
    }

    /** The user's side, run in the scratch folder by run(). */
    public static void main(String[] args) throws Exception {
        boolean edit = args[0].equals("edit");
        DeploymentTool.main(new String[] {edit ? "traceToLog" : "traceToConsole"});
        startAnswering();
        DeploymentTool dt = null;
        // Polls up to 100 times, 100 ms apart, for a showing frame, and casts the frame it finds
        // to DeploymentTool.
        for (int i = 0; i < 100 && dt == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) if (f.isShowing()) dt = (DeploymentTool) f;
        }
        final DeploymentTool t = dt;
        // The reopen phase prints the title and bounds, saves the props, reports the handle count
        // and exits with status 0 itself.
        if (!edit) {
            edt(() -> System.out.println("title " + t.getTitle() + " at " + t.getX() + "," + t.getY()
                                         + " " + t.getWidth() + "x" + t.getHeight()));
            Props.theInstance().save();
            System.out.println("props file handles: " + TestCerts.openHandles(new File("DeploymentTool.props")));
            System.exit(0);
        }
        edt(() -> {
            t.setEdited();
            answers.add("Yes");                                           // and Save As is cancelled
            // Dispatching WINDOW_CLOSING runs the frame's own close handling. With the Save As
            // cancelled, the frame stays displayable.
            t.dispatchEvent(new WindowEvent(t, WindowEvent.WINDOW_CLOSING));
            System.out.println(t.isDisplayable() ? "still open after a cancelled Save As" : "closed unsaved");
            // The bounds are set before the save so that they are the ones recorded in the props
            // at exit.
            t.setBounds(123, 45, 640, 480);
            answers.add(new File("exit.dep").getAbsoluteFile());
            t.saveAsFile();
            DeviceList.theInstance().add(new IndividualDevice("10.77.0.7"));
            t.setEdited();                                                // as Edit > Add does
            // Cancel at the prompt must keep the frame open with the added device still unsaved.
            answers.add("Cancel");
            t.dispatchEvent(new WindowEvent(t, WindowEvent.WINDOW_CLOSING));
            System.out.println(t.isDisplayable() ? "still open after Cancel" : "closed on Cancel");
            answers.add("Yes");
            t.dispatchEvent(new WindowEvent(t, WindowEvent.WINDOW_CLOSING));   // saves, exits
        });
    }
}

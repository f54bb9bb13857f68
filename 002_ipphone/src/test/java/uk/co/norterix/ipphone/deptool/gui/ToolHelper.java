package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import uk.co.norterix.ipphone.deptool.model.Props;

/**
 * Starts a Deployment Tool frame for tests and answers the modal dialogs it opens from a Swing
 * timer, so no test blocks on one: a file chooser gets the next queued File (else Cancel), an option
 * pane the next queued button text (else it is closed). Every option pane's message is kept.
 */
class ToolHelper {
    static final LinkedList<Object> answers = new LinkedList<Object>();
    static final List<String> messages = new ArrayList<String>();
    private static Timer timer;

    interface Edt { void run() throws Exception; }

    /** Runs r on the Swing thread and waits for it; what it throws is thrown here. */
    static void edt(final Edt r) throws Exception {
        final Exception[] ex = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { r.run(); } catch (Exception e) { ex[0] = e; }
        });
        if (ex[0] != null) throw ex[0];
    }

    /** A new frame whose log files go to a scratch folder and which opens no last file. */
    static DeploymentTool newTool() throws Exception {
        Props.theInstance().setLogFilePath(Files.createTempDirectory("deptool-log").toString());
        Props.theInstance().setLastFile(null);
        final DeploymentTool[] dt = new DeploymentTool[1];
        edt(() -> dt[0] = new DeploymentTool());
        startAnswering();
        return dt[0];
    }

    static synchronized void startAnswering() {
        if (timer != null) return;
        timer = new Timer(100, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) answer((JDialog) w);
        });
        timer.start();
    }

    private static void answer(JDialog d) {
        JFileChooser fc = (JFileChooser) find(d, JFileChooser.class, null);
        JOptionPane op = (JOptionPane) find(d, JOptionPane.class, null);
        if (fc == null && op == null) return;
        Object a = answers.isEmpty() ? null : answers.removeFirst();
        if (fc != null) {
            if (a instanceof File) { fc.setSelectedFile((File) a); fc.approveSelection(); }
            else fc.cancelSelection();
            return;
        }
        messages.add(String.valueOf(op.getMessage()));
        AbstractButton b = (AbstractButton) find(d, AbstractButton.class, a);
        if (a != null && b != null) b.doClick(); else d.dispose();
    }

    private static Component find(Container c, Class<?> k, Object text) {
        for (Component x : c.getComponents()) {
            if (k.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText()))) return x;
            Component f = x instanceof Container ? find((Container) x, k, text) : null;
            if (f != null) return f;
        }
        return null;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}

/*
 * Runs the main window of the deployment tool, which hosts three tabs (device list, operations,
 * log) and coordinates opening, saving and closing deployment files and batch files. The window
 * keeps four pieces of state: the current deployment file, an optional batch file, an edited flag
 * and a one-shot title flag. Together these drive setTitle and the save buttons in both panes.
 * Loading and saving are delegated to scanPane and then opsPane, in that order, each working on
 * the same file or writer. Closing asks offerToSaveAnyChanges before dispose, and windowClosed
 * then persists Props and exits the JVM.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Logger;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.SimpleFileFilter;

/**
 * Top-level frame that owns the panes and exposes package-private actions for open, save, new-file
 * and edited marking.
 */
public class DeploymentTool extends JFrame {

    private static final int V_MAJ = 1;
    private static final int V_MIN = 2;
    private static final int V_REV = 35;
    private static final String SHORT_VER = "1.2";
    /**
     * Feeds both the frame title and the application details given to the logger.
     */
    private static final String LONG_VER = "1.2.35";
    private static final String APP_NAME = "Deployment Tool";
    private static final String TITLE = APP_NAME + " - v" + LONG_VER;
    private static final String FILE_DESCRIP = "Deployment file";
    /**
     * Used by the open/save file filter, and appended by saveAsFile when the chosen name has no
     * dot, so "site" becomes "site.dep".
     */
    private static final String FILE_EXT = "dep";
    private static final String BATCH_FILE_DESCRIP = "Deployment Tool Batch file";
    /**
     * openBatch accepts only names ending in ".dpb" or ".DPB", so a mixed-case ending such as
     * ".Dpb" is rejected, while saveBatch appends ".dpb" only to dotless names.
     */
    private static final String BATCH_FILE_EXT = "dpb";

    private Logger logger = Logger.theInstance();
    /**
     * Tabs are drawn along the bottom edge of the frame.
     */
    private JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
    /**
     * Singleton that supplies the stored frame bounds, last file and last directory, and is
     * written back on window close.
     */
    Props props = Props.theInstance();
    ScanPane scanPane;
    OpsPane opsPane;
    LogPane logPane;
    // model
    private DeviceSet devSet = DeviceSet.theInstance();
    // file
    File file = null;
    /**
     * Batch file loaded or saved alongside the deployment file; it is reset to null when a
     * deployment file is opened, when an invalid or failed batch is chosen, and by newBatch.
     */
    private File batchFile = null;
    /**
     * Set once by setEdited and cleared by clearEdited; offerToSaveAnyChanges reads it after
     * saveFile to learn whether the save succeeded.
     */
    private boolean edited = false;
    /**
     * One-shot flag: when true, the next setTitle leaves out the batch name and then resets it to
     * false.
     */
    private boolean setFileTitle = false;
    // busy cursor
    private Cursor hourglassPlusPointer = null;

    /**
     * Every tab component must implement this, because the tab change listener casts the selected
     * component to Child before calling makeActive.
     */
    public interface Child {
        void makeActive();
    }

    /**
     * Builds the custom cursor on first use and caches it with a (3,4) hotspot; on any exception
     * the predefined wait cursor is cached instead, so creation is never retried.
     */
    Cursor getHourglassPlusPointer() {
        if (null == hourglassPlusPointer) {
            try {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                hourglassPlusPointer = toolkit.createCustomCursor(
                                                   toolkit.getImage(getClass().getResource(
                                                    "icon32x32/HourglassPlusPointer.gif")),
                                                    new Point(3, 4), "HourglassPlusPointer");
            }
            catch (Exception ex) {
                Debug.unexpectedException("Custom cursor exception: ", ex);
                hourglassPlusPointer = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            }
        }
        return hourglassPlusPointer;
    }

    public DeploymentTool() {
        setTitle(TITLE);
        logger.setAppDetails(APP_NAME, LONG_VER);
        // tabbed pane
        logPane = new LogPane(this, logger);
        opsPane = new OpsPane(this);
        scanPane = new ScanPane(this);
        String[] titles = {
            "Device List", "Operations", "Log"};
        Component[] comps = {
            scanPane, opsPane, logPane};
        String[] tips = {
            "Manage the device list", "Configure and perform operations",
            "View the log file"};
        String[] icons = {
            "iconNx16/Binocular.gif", "iconNx16/Data.gif", "iconNx16/Log.gif"};
        // The four arrays are parallel, so index ix picks one title, icon, component and tooltip;
        // they must keep the same length because the loop is bounded by titles.length.
        for (int ix=0; ix<titles.length; ++ix) {
            ImageIcon ii = new ImageIcon(getClass().getResource(icons[ix]));
            tabbedPane.addTab(titles[ix], ii, comps[ix], tips[ix]);
        }
        // Selecting tab 0 before the listener is added triggers no change event, which is why
        // scanPane.makeActive is called explicitly below.
        tabbedPane.setSelectedIndex(0);
        tabbedPane.addChangeListener(
            new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    Child c = (Child)tabbedPane.getSelectedComponent();
                    c.makeActive();
                }
            }
        );
        scanPane.makeActive();
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        // window listener (registers exit and bounds)
        setBounds(props.getFrameBounds());
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass()
                .getResource("iconNx16/Hammer_NonTransparent.gif")));
        addWindowListener(
            new WindowAdapter() {
                // Because the default close operation does nothing, closing the window only runs
                // doExitCheck, which disposes the frame unless the user cancels.
                public void windowClosing(WindowEvent e) {
                    doExitCheck();
                }
                // Runs after dispose. The bounds and last file (which may be null) are stored
                // before props.save so that they are persisted, and the panes are cleaned up
                // before the process exits.
                public void windowClosed(WindowEvent e) {
                    Debug.trace("-> windowClosed");
                    props.setFrameBounds(getBounds());
                    props.setLastFile(file);
                    scanPane.cleanup();
                    opsPane.cleanup();
                    logPane.cleanup();
                    props.save();
                    System.exit(0);
                }
            }
        );
        setDefaultCloseOperation(
            WindowConstants.DO_NOTHING_ON_CLOSE
        );
        // initial file
        file = props.getLastFile();
        // show once Swing is active
        SwingUtilities.invokeLater(
            new Runnable() {
                // Runs on the event thread after the constructor returns. It shows the frame and
                // reopens the last file if one was stored; if that open throws, _openFile falls
                // back to newFile and the title shows Untitled.
                public void run() {
                    Debug.trace("Swing active");
                    show();
                    // open last file
                    if (file != null) _openFile();
                    setTitle();
                    Debug.trace("Swing idle");
                }
            }
        );
    }

    /** Global method to offer file open.
     */
    void openFile() {
        Debug.trace("-> DeploymentTool.openFile");
        JFileChooser jfc = new JFileChooser(props.getLastFilesPath());
        jfc.setFileFilter(new SimpleFileFilter(FILE_EXT, FILE_DESCRIP));
        // On approval the directory is remembered and the file is loaded, then edited is cleared
        // even if the panes reported load problems; no unsaved-changes prompt is made here.
        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // remember last directory
            props.setLastFilesPath(jfc.getCurrentDirectory().toString());
            file = jfc.getSelectedFile();
            if (file != null) {
                _openFile();
            }
            clearEdited();
        }
    }

    /** Global method to offer open batch file.
     */
    void openBatch() {
        // A batch can only be opened once a deployment file exists, because _openBatch reloads
        // that file into opsPane before applying the batch.
        if (null == file) {
            logger.logError("Failed to open batch file");
            JOptionPane.showMessageDialog(this, "Please save a Deployment File first",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            batchFile = null;
        }
        else {
            Debug.trace("-> DeploymentTool.openBatch");
            JFileChooser jfc = new JFileChooser(props.getLastFilesPath());
            jfc.setFileFilter(new SimpleFileFilter(BATCH_FILE_EXT, BATCH_FILE_DESCRIP));
            if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                props.setLastFilesPath(jfc.getCurrentDirectory().toString());
                batchFile = jfc.getSelectedFile();
                if (batchFile != null) {
                    // The name is checked after the chooser returns, because the filter does not
                    // stop the user from selecting or typing another extension.
                    if (batchFile.getName().endsWith("." + BATCH_FILE_EXT) ||
                            batchFile.getName().endsWith("." + BATCH_FILE_EXT.toUpperCase())) {
                        _openBatch();
                    }
                    else {
                        batchFile = null;
                        setFileTitle = true;
                        JOptionPane.showMessageDialog(this,
                                "Please open a valid ." + BATCH_FILE_EXT + " file (deployment tool batch file)",
                                "Warning", JOptionPane.WARNING_MESSAGE);
                    }
                }
                // Edited is cleared and the title refreshed whenever the dialog is approved,
                // whether the batch was valid or not.
                clearEdited();
            }
        }
    }

    /** Open named file into panels.
     * Called by openFile(..).
     */
    private void _openFile() {
        // Both panes read the same file, scanPane first, and the open is logged even when a pane
        // returns false; a false result only produces a warning. An IOException instead resets
        // everything through newFile. In every outcome batchFile is cleared and setFileTitle is
        // set, so the next title shows only the deployment file.
        Debug.trace("-> DeploymentTool._openFile");
        Debug.dbgAssert(file != null);
        try {
            boolean ok1 = scanPane.open(file);
            boolean ok2 = opsPane.open(file);
            logger.log("Opened " + file);
            if (!ok1 || !ok2) {
                JOptionPane.showMessageDialog(this,
                        "Problems were encountered loading the file. See log for details.",
                        "Warning", JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (IOException ex) {
            // file not opened
            JOptionPane.showMessageDialog(this,
                    "Failed to open file: " + ex.getMessage(),
                    "Warning", JOptionPane.WARNING_MESSAGE);
            newFile();
        }
        setFileTitle = true;
        batchFile = null;
    }

    /** Open named batch file into panels.
     * Called by openBatch(..).
     */
    private void _openBatch() {
        Debug.trace("-> DeploymentTool._openBatch");
        Debug.dbgAssert(batchFile != null);
        Debug.dbgAssert(file != null);
        try {
            // scanPane reads the batch, then opsPane is reset from the deployment file before the
            // batch is layered over it, so the operations from an earlier batch do not linger.
            boolean ok1 = scanPane.openBatch(batchFile);
            boolean ok2 = opsPane.open(file);   // reload existing file
            boolean ok3 = opsPane.openBatch(batchFile);
            logger.log("Opened " + batchFile);
            if (!ok1 || !ok2 || !ok3) {
                JOptionPane.showMessageDialog(this,
                        "Problems were encountered loading the batch. See log for details.",
                        "Warning", JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (IOException ex) {
            // file not opened
            JOptionPane.showMessageDialog(this,
                    "Failed to open batch file: " + ex.getMessage(),
                    "Warning", JOptionPane.WARNING_MESSAGE);
            // On failure only the batch and the operations pane are reset; the deployment file and
            // the device list are kept.
            newBatch();
        }
    }

    /** Global method to save the file with opened name.
     * If no file opened, invokes saveAsFile.
     */
    void saveFile() {
        // An empty choice means no batch is loaded, so the deployment save runs directly. With a
        // batch loaded, "Batch file" saves the batch using the MAC list from opsPane, a closed
        // dialog becomes "Cancel" and saves nothing, and "Deployment file" falls through to the
        // save below.
        String choice = "";
        if (batchFile!= null) {
            Object[] possibilities = {"Deployment file", "Batch file"};
            Object selectedValue = JOptionPane.showInputDialog(this, "Save as deployment file or batch?", "Save type", JOptionPane.INFORMATION_MESSAGE, null,
                    possibilities, possibilities[0]);
            if (selectedValue!=null) choice = (String)selectedValue;
            else choice = "Cancel";
            if (choice.equals("Batch file")) {
                saveBatch(opsPane.getMACList());
            }
        }
        if (choice.equals("") || choice.equals("Deployment file"))  {
            // With no file yet, saveAsFile sets one and calls saveFile again, which shows the
            // save-type prompt once more if a batch file is loaded.
            if (null == file) {
                saveAsFile();
            }
            else {
                BufferedWriter bw = null;
                try {
                    bw =
                            new BufferedWriter(
                                    new OutputStreamWriter(
                                            new FileOutputStream(file)
                                    )
                            );
                    // Output layout: a comment header, a root element carrying a version
                    // attribute, the scanPane section, the opsPane section, then the closing tag,
                    // with blank lines between them.
                    bw.write("<!-- Deployment Tool document -->");
                    bw.newLine();
                    bw.newLine();
                    bw.write("<deploymentTool version=\"1.2\">");
                    bw.newLine();
                    bw.newLine();
                    scanPane.save(bw);
                    bw.newLine();
                    opsPane.save(bw);
                    bw.newLine();
                    bw.write("</deploymentTool>");
                    bw.newLine();
                    // The explicit close flushes the data before success is logged and edited is
                    // cleared; the second close in finally does nothing on an already-closed
                    // BufferedWriter.
                    bw.close();
                    logger.log("Saved " + file);
                    clearEdited();
                }
                catch (IOException ex) {
                    logger.logError("Failed to open/create file");
                    JOptionPane.showMessageDialog(this,
                            "Problems were encountered saving the file: " + ex.getMessage(),
                            "Warning", JOptionPane.WARNING_MESSAGE);
                    // Dropping the file makes the title show Untitled and sends the next save
                    // through saveAsFile.
                    file = null;
                }
                finally {
                    if (null != bw) try { bw.close(); } catch (IOException ex) { }
                }
            }
        }
    }

    /** Save a batch file for the given MACs.
     */
    void saveBatch(String[] macList) {
        // A batch save needs an existing deployment file, as openBatch does.
        if (null == file) {
            logger.logError("Failed to create batch file");
            JOptionPane.showMessageDialog(this, "Please save a Deployment File first",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            batchFile = null;
        }
        else {
            JFileChooser jfc = new JFileChooser(props.getLastFilesPath());
            jfc.setFileFilter(new SimpleFileFilter(BATCH_FILE_EXT, BATCH_FILE_DESCRIP));
            if (jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                props.setLastFilesPath(jfc.getCurrentDirectory().toString());
                batchFile = jfc.getSelectedFile();
                if (batchFile != null) {
                    String name = batchFile.getAbsolutePath();

                    // Only dotless names get the extension, so "batch1" becomes "batch1.dpb" while
                    // "batch1.txt" is written as chosen.
                    if (batchFile.getName().indexOf('.') == -1)
                        batchFile = new File(name + '.' + BATCH_FILE_EXT);
                    BufferedWriter bw = null;
                    try {
                        bw =
                                new BufferedWriter(
                                        new OutputStreamWriter(
                                                new FileOutputStream(batchFile)
                                        )
                                );
                        bw.write("<!-- Deployment Tool Batch File -->");
                        bw.newLine();
                        bw.newLine();
                        bw.write("<deploymentTool version=\"1.2\">");
                        bw.newLine();
                        bw.newLine();
                        // Same layout as the deployment file, but scanPane is given the MAC list
                        // passed in, and opsPane writes its batch form.
                        scanPane.saveBatch(bw, macList);
                        bw.newLine();
                        opsPane.saveBatch(bw);
                        bw.newLine();
                        bw.write("</deploymentTool>");
                        bw.newLine();
                        bw.close();
                        logger.log("Saved " + batchFile);
                        // A successful batch save also clears edited, so offerToSaveAnyChanges
                        // treats it as saved.
                        clearEdited();
                    }
                    catch (IOException ex) {
                        logger.logError("Failed to open/create batch file");
                        JOptionPane.showMessageDialog(this,
                                "Problems were encountered saving the batch file: " + ex.getMessage(),
                                "Warning", JOptionPane.WARNING_MESSAGE);
                        // A failed write leaves the deployment file in place and forgets only the
                        // batch file.
                        batchFile = null;
                    }
                    finally {
                        if (null != bw) try { bw.close(); } catch (IOException ex) { }
                    }
                }
            }
        }
    }

    /** Global method to save the file with a user-specified name.
     */
    void saveAsFile() {
        JFileChooser jfc = new JFileChooser(props.getLastFilesPath());
        jfc.setFileFilter(new SimpleFileFilter(FILE_EXT, FILE_DESCRIP));
        if (jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // remember last directory
            props.setLastFilesPath(jfc.getCurrentDirectory().toString());
            // The file is replaced as soon as the dialog is approved, before anything is written;
            // if the write then fails, saveFile sets it back to null.
            file = jfc.getSelectedFile();
            if (file != null) {
                String name = file.getAbsolutePath();
                // automatically append file type if not already present
                if (file.getName().indexOf('.') == -1)
                    file = new File(name + '.' + FILE_EXT);
                // then save to this file
                saveFile();
            }
        }
    }

    /** Global new-file action.
     */
    void newFile() {
        // batchFile is not cleared here; setting setFileTitle before clearEdited keeps the batch
        // name out of the title this clearEdited produces.
        file = null;
        setFileTitle = true;
        clearEdited();
        scanPane.clear();
        opsPane.clear();
    }

    /** Global new-batch action.
     */
    void newBatch() {
        // Only the operations pane is reset; the device list and deployment file stay as they are.
        batchFile = null;
        clearEdited();
        opsPane.clear();
    }

    /** User has up to three choices:
     * - save file and proceed
     * - don't save file and proceed
     * - cancel the user's choice
     * User has these choices only if data has been edited.
     * @return indicates if the caller should proceed or not
     */
    boolean offerToSaveAnyChanges() {
        // Returns true at once when nothing is edited, and also when the user answers No. For Yes
        // it saves and returns !edited: for example, a cancelled save-as dialog leaves edited
        // true, so the method returns false.
        if (edited) {
            // offer to save any changes?
            int answer = JOptionPane.showConfirmDialog(this,
                    "Save changes?", APP_NAME,
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (JOptionPane.CANCEL_OPTION == answer ||
                    JOptionPane.CLOSED_OPTION == answer) {
                return false;
            }
            else if (JOptionPane.YES_OPTION == answer) {
                // save file, then proceed only if it was saved (a cancelled or failed save leaves
                // the data edited)
                saveFile();
                return !edited;
            }
        }
        return true;
    }

    /** Marks data as edited and enables saving in both panels.
     */
    void setEdited() {
        // Acts only on the first change, so repeated calls do not re-enable the save buttons or
        // rebuild the title.
        if (!edited) {
            edited = true;
            scanPane.enableSave(true);
            opsPane.enableSave(true);
            setTitle();
        }
    }

    /** Governs closure.
     */
    void doExitCheck() {
        // The frame is disposed only when the caller may proceed, and windowClosed then handles
        // persistence and exit.
        if (offerToSaveAnyChanges()) {
            dispose();
        }
    }

    public static void main(String args[]) {
        // The options form a bitmask: "traceToLog traceToConsole" sets both bits. Matching ignores
        // case, and unknown arguments are printed and otherwise ignored.
        int options = 0;
        for (int ix=0; ix<args.length; ++ix) {
            String a0 = args[ix];
            if (a0.equalsIgnoreCase("traceToLog")) options |= Debug.TRACE_TO_LOG;
            else if (a0.equalsIgnoreCase("traceToConsole")) options |= Debug.TRACE_TO_CONSOLE;
            else System.out.println("Unrecognised argument: " + a0);
        }
        Debug.setTraceOptions(options);
        // No reference is kept, because the constructor schedules its own display on the event
        // thread.
        new DeploymentTool();
    }

    /**
     * Produces titles such as "Deployment Tool - v1.2.35  [site.dep (b.dpb) *]", showing the batch
     * part only when a batch is set and setFileTitle is false.
     */
    private void setTitle() {
        String t = TITLE +"  [";
        if (null == file) t += "Untitled";
        else t += file.getName();
        if (batchFile!=null && !setFileTitle ) t += " (" + batchFile.getName() +")";
        if (edited) t += " *";
        t += "]";
        // Resetting here makes setFileTitle affect exactly one title.
        setFileTitle = false;
        super.setTitle(t);
    }

    /**
     * The title is refreshed even when nothing was edited, which also consumes any pending
     * setFileTitle.
     */
    private void clearEdited() {
        if (edited) {
            edited = false;
            scanPane.enableSave(false);
            opsPane.enableSave(false);
        }
        setTitle();
    }

    /**
     * Delegates to the operations pane, which owns that dialog.
     */
    public void removeOpsConfigDialog() {
        opsPane.removeOpsConfigDialog();
    }

    public OpsPane getOpsPane() {
        return opsPane;
    }
}

/*
 * Opens the operations configuration dialog over a one-device set and works its check boxes,
 * fields, combo boxes and buttons as a user would. Each case checks what reaches the set's
 * ConfigOps. One tool frame is shared by the whole class. Before each case, configure clears the
 * set, adds a single ready device of the chosen type, clears its operations and builds a fresh
 * dialog. show() must come before the controls are used and close() after, because the dialog's
 * show call blocks on the Swing thread until Ok or Cancel closes it.
 */
package uk.co.norterix.ipphone.deptool.gui;

import static org.junit.Assert.*;
import static uk.co.norterix.ipphone.deptool.gui.ToolHelper.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.norterix.ipphone.deptool.model.ConfigOps;
import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.model.Operand;
import uk.co.norterix.ipphone.security.TestCerts;
import uk.co.norterix.ipphone.security.files.TrustedCertificatesFile;
import uk.co.norterix.ipphone.security.gui.CertificateFileOpener;

/** D10 / D18: OpsConfigDialog on the device set's ConfigOps, driven through its own controls. */
public class OpsConfigDialogTest {
    static DeploymentTool dt;
    ConfigOps ops;
    OpsConfigDialog dlg;
    /**
     * This is volatile because it is set on the Swing thread and polled from the test thread.
     */
    volatile boolean returned;

    @BeforeClass public static void start() throws Exception { dt = newTool(); }
    @AfterClass public static void hide() throws Exception { edt(() -> dt.setVisible(false)); }

    /** A set of one ready 400standardSIP3 (function keys and security), its ops cleared. */
    @Before public void configure() throws Exception { configure(Device.DEV_TYPE_400STANDARD_SIP3); }

    void configure(int type) throws Exception {
        edt(() -> {
            DeviceSet set = DeviceSet.theInstance();
            set.clear();
            IndividualDevice d = new IndividualDevice("10.77.0.2");
            d.setVer(type, 2, 1, 0, 0, 1, 0);
            d.setState(Device.READY);
            // The operations type is set from the device before the operand is added, so
            // getConfigOps returns that type's operations.
            set.setConfigOps(d.getType());
            set.add(new Operand(d));
            ops = set.getConfigOps();
            ops.clear();
            dlg = new OpsConfigDialog(dt);
        });
    }

    /** Hides what a failed case left up, so the next case finds only its own dialogs. */
    @After public void hideDialogs() throws Exception {
        edt(() -> { for (Window w : Window.getWindows()) if (w instanceof JDialog) w.setVisible(false); });
    }

    /** Shows the dialog as OpsPane does, on the Swing thread; returns once it is up. */
    void show() throws Exception {
        SwingUtilities.invokeLater(() -> { dlg.show(); returned = true; });
        // Polls up to 100 times, 50 ms apart (about five seconds), for the dialog to appear.
        for (int i = 0; i < 100 && !dlg.isShowing(); i++) Thread.sleep(50);
        assertTrue(dlg.isShowing());
    }

    void close(String button) throws Exception {
        edt(() -> button(dlg, button).doClick());
        // returned is set only once the blocking show call comes back, so this confirms that the
        // button really closed the dialog.
        for (int i = 0; i < 100 && !returned; i++) Thread.sleep(50);
        assertTrue("show() returned", returned);
        assertFalse(dlg.isShowing());
    }

    /**
     * A depth-first search by button text that returns the first match in component order, or null
     * if no button matches.
     */
    static AbstractButton button(Container c, String text) {
        for (Component x : c.getComponents()) {
            if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText())) return (AbstractButton) x;
            AbstractButton f = x instanceof Container ? button((Container) x, text) : null;
            if (f != null) return f;
        }
        return null;
    }

    /** The k-th component after the row's check box. */
    Component next(String box, int k) {
        Component b = button(dlg, box);
        Container row = b.getParent();
        for (int i = 0; i < row.getComponentCount(); i++)
            if (row.getComponent(i) == b) return row.getComponent(i + k);
        return null;
    }

    void type(Component field, String text) { ((JTextComponent) field).setText(text); }

    /** Chooses the editor for Key 1, presses Edit and returns the per-key dialog once it is up. */
    JDialog edit(int choice) throws Exception {
        edt(() -> ((JComboBox) next("Key 1", 2)).setSelectedIndex(choice));
        // The click goes through invokeLater, so the test thread stays free to look for the
        // per-key dialog while the click is still being handled.
        SwingUtilities.invokeLater(() -> ((AbstractButton) next("Key 1", 3)).doClick());
        // The sleep sits in the loop's update step, so the windows are checked first and the wait
        // comes after each miss. After 100 misses, about five seconds, the case fails.
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && !(w instanceof OpsConfigDialog)) return (JDialog) w;
        fail("no per-key dialog");
        return null;
    }

    /** The per-key dialog's text field: the third component of its check box's panel. */
    static JTextComponent field(JDialog d) {
        return (JTextComponent) button(d, "Key 1").getParent().getComponent(2);
    }

    @Test public void okCommitsAnItemOfEachKind() throws Exception {
        TrustedCertificatesFile cer = new TrustedCertificatesFile();
        cer.loadContent(TestCerts.file("trusted-pem.cer").getPath());
        show();
        assertFalse(returned);
        edt(() -> {
            button(dlg, "audio-mode").doClick();
            type(next("audio-mode", 1), "hands-free");
            button(dlg, "admin-pwd").doClick();
            Container pwd = (Container) next("admin-pwd", 1);
            type(pwd.getComponent(0), "pw");
            // The password goes into both the first and the third component of its panel, so the
            // confirmation matches.
            type(pwd.getComponent(2), "pw");
            ((JComboBox) next("dial-plan-entry", 2)).setSelectedIndex(2);
            button(dlg, "dial-plan-entry").doClick();
            type(next("dial-plan-entry", 3), "x");
            button(dlg, "download-app").doClick();
            button(dlg, "download-cfg").doClick();     // one-of: clears download-app
            button(dlg, "factory-reset").doClick();
            button(dlg, "delete tls-server-key-material").doClick();
            button(dlg, "tls-client-trusted-certificates").doClick();
            ((CertificateFileOpener) next("tls-client-trusted-certificates", 1)).setSelectedFile(cer);
            button(dlg, "Key 2").doClick();
            type(next("Key 2", 1), "line");
        });
        close("Ok");
        String s = ops.getCommonOps();
        for (String e : new String[] {"<write item=\"audio-mode\">hands-free</write>",
                "<write item=\"admin-pwd\">pw</write>", "<write item=\"dial-plan-entry\" index=\"2\">x</write>",
                "<download-cfg/>", "<factory-reset/>", "<delete-file file=\"tls-server-key-material\"/>",
                "<write-file file=\"tls-client-trusted-certificates\">" + cer.getContentAsXml(),
                "<write item=\"function-key\" index=\"1\">line</write>"})
            assertTrue(e, s.contains(e));
        // download-app must be absent, because ticking download-cfg cleared it.
        assertFalse(s.contains("download-app"));
        assertFalse(s.contains("dial-plan-entry\" index=\"0"));
    }

    @Test public void cancelDiscardsRowsAndPerKeyDialogCommits() throws Exception {
        ops.setSelected(ConfigOps.COUNTRY, true);
        ops.setValue(ConfigOps.COUNTRY, "UK");
        // The common operations text from before the dialog opens is the baseline that Cancel must
        // leave unchanged.
        String before = ops.getCommonOps();
        show();
        edt(() -> {
            type(next("country", 1), "FR");
            button(dlg, "factory-reset").doClick();
        });
        // Editor choice 8 opens the feature toggle dialog.
        final JDialog ft = edit(8);
        assertTrue(ft instanceof FeatureToggleDialog);
        edt(() -> {
            button(ft, "Key 1").doClick();
            type(field(ft), "*55");
            button(ft, "Ok").doClick();
        });
        assertTrue(ops.isSelected(ConfigOps.FEATURE_TOGGLE_CODE, 0));  // the per-key dialog commits at once
        close("Cancel");
        // Cancel leaves the common operations text as it was before the dialog opened, despite the
        // country and factory-reset edits.
        assertEquals(before, ops.getCommonOps());
    }

    /** Unticking a key in forward, select dial or repertory dial and pressing Ok turns it off. */
    @Test public void untickedKeyIsStoredOff() throws Exception {
        // Each pair holds an editor choice for Key 1's combo box and the item that editor stores:
        // 1 to 3 are the forward kinds, 4 is select dial and 6 is repertory dial.
        int[][] cases = {{1, ConfigOps.FORWARD_UNCOND}, {2, ConfigOps.FORWARD_ON_BUSY},
            {3, ConfigOps.FORWARD_NO_REPLY}, {4, ConfigOps.SELECT_DIAL}, {6, ConfigOps.REPERTORY_DIAL}};
        show();
        for (int[] k : cases) {
            // The key is first stored as on, with value 123, so clicking its box in the dialog
            // unticks it.
            edt(() -> { ops.setSelected(k[1], 0, true); ops.setValue(k[1], 0, "123"); });
            JDialog d = edit(k[0]);
            edt(() -> { button(d, "Key 1").doClick(); button(d, "Ok").doClick(); });
            assertFalse(d.getTitle(), ops.isSelected(k[1], 0));
        }
        close("Ok");
    }

    /** Without URL support, select dial and feature code still take an IP address, star and hash. */
    @Test public void keysWithoutUrlTakeDotsStarsAndHashes() throws Exception {
        // configure runs again with a type that lacks URL support, replacing the set and dialog
        // built before the case.
        configure(Device.DEV_TYPE_400STANDARD_3);
        show();
        for (int item : new int[] {ConfigOps.SELECT_DIAL, ConfigOps.FEATURE_TOGGLE_CODE})
            for (String s : new String[] {"10.0.0.1", "*55#"}) {
                edt(() -> ops.clear());
                JDialog d = edit(item == ConfigOps.SELECT_DIAL ? 4 : 8);
                edt(() -> {
                    button(d, "Key 1").doClick();
                    // Each character is inserted on its own, so any check made per keystroke sees
                    // the dots, stars and hashes one at a time.
                    for (char ch : s.toCharArray()) field(d).replaceSelection("" + ch);  // as typed
                    button(d, "Ok").doClick();
                });
                assertEquals(d.getTitle(), s, ops.getValue(item, 0));
                assertTrue(ops.isSelected(item, 0));
            }
        close("Ok");
    }

    /** Ticking the key in a per-key dialog puts the focus in its (first) text field. */
    @Test public void tickingTheKeyFocusesItsField() throws Exception {
        show();
        // Choices 0, 1, 4, 6 and 8 each open a per-key dialog. Focus is polled for up to two
        // seconds, because it moves to the field after the click returns.
        for (int choice : new int[] {0, 1, 4, 6, 8}) {
            JDialog d = edit(choice);
            edt(() -> button(d, "Key 1").doClick());
            for (int i = 0; i < 40 && !(d.getFocusOwner() instanceof JTextComponent); i++) Thread.sleep(50);
            assertTrue(d.getTitle(), d.getFocusOwner() instanceof JTextComponent);
            edt(() -> button(d, "Cancel").doClick());
        }
        close("Cancel");
    }

    @Test public void passwordConfirmationMismatchKeepsTheDialogOpen() throws Exception {
        messages.clear();
        show();
        edt(() -> {
            button(dlg, "user-pwd").doClick();
            // Only the first password field is filled, so the confirmation differs and Ok is
            // refused.
            type(((Container) next("user-pwd", 1)).getComponent(0), "a");
            button(dlg, "Ok").doClick();
        });
        assertTrue(dlg.isShowing());
        assertEquals("[user-pwd confirmation is different]", messages.toString());
        // Nothing is committed by the refused Ok.
        assertFalse(ops.hasCommonOps());
        close("Cancel");
    }

    @Test public void noPageForASetWithoutAType() throws Exception {
        edt(() -> {
            DeviceSet.theInstance().clear();
            // A dialog built over an emptied set reports that no operations are available, while
            // the one from configure, over a typed device, reports that they are.
            assertFalse(new OpsConfigDialog(dt).opsAvailable());
        });
        assertTrue(dlg.opsAvailable());
    }
}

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
    volatile boolean returned;

    @BeforeClass public static void start() throws Exception { dt = newTool(); }
    @AfterClass public static void hide() throws Exception { edt(() -> dt.setVisible(false)); }

    /** A set of one ready 400standardSIP3 (function keys and security), its ops cleared. */
    @Before public void configure() throws Exception {
        edt(() -> {
            DeviceSet set = DeviceSet.theInstance();
            set.clear();
            IndividualDevice d = new IndividualDevice("10.77.0.2");
            d.setVer(Device.DEV_TYPE_400STANDARD_SIP3, 2, 1, 0, 0, 1, 0);
            d.setState(Device.READY);
            set.setConfigOps(d.getType());
            set.add(new Operand(d));
            ops = set.getConfigOps();
            ops.clear();
            dlg = new OpsConfigDialog(dt);
        });
    }

    /** Shows the dialog as OpsPane does, on the Swing thread; returns once it is up. */
    void show() throws Exception {
        SwingUtilities.invokeLater(() -> { dlg.show(); returned = true; });
        for (int i = 0; i < 100 && !dlg.isShowing(); i++) Thread.sleep(50);
        assertTrue(dlg.isShowing());
    }

    void close(String button) throws Exception {
        edt(() -> button(dlg, button).doClick());
        for (int i = 0; i < 100 && !returned; i++) Thread.sleep(50);
        assertTrue("show() returned", returned);
        assertFalse(dlg.isShowing());
    }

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
        assertFalse(s.contains("download-app"));
        assertFalse(s.contains("dial-plan-entry\" index=\"0"));
    }

    @Test public void cancelDiscardsRowsAndPerKeyDialogCommits() throws Exception {
        ops.setSelected(ConfigOps.COUNTRY, true);
        ops.setValue(ConfigOps.COUNTRY, "UK");
        String before = ops.getCommonOps();
        show();
        edt(() -> {
            type(next("country", 1), "FR");
            button(dlg, "factory-reset").doClick();
            ((JComboBox) next("Key 1", 2)).setSelectedIndex(8);  // Feature toggle
        });
        SwingUtilities.invokeLater(() -> ((AbstractButton) next("Key 1", 3)).doClick());
        JDialog toggle = null;
        for (int i = 0; i < 100 && toggle == null; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof FeatureToggleDialog) toggle = (JDialog) w;
        assertNotNull(toggle);
        final JDialog ft = toggle;
        edt(() -> {
            button(ft, "Key 1").doClick();
            Component code = button(ft, "Key 1").getParent().getComponent(2);
            type(code, "*55");
            button(ft, "Ok").doClick();
        });
        assertTrue(ops.isSelected(ConfigOps.FEATURE_TOGGLE_CODE, 0));  // the per-key dialog commits at once
        close("Cancel");
        assertEquals(before, ops.getCommonOps());
    }

    @Test public void passwordConfirmationMismatchKeepsTheDialogOpen() throws Exception {
        messages.clear();
        show();
        edt(() -> {
            button(dlg, "user-pwd").doClick();
            type(((Container) next("user-pwd", 1)).getComponent(0), "a");
            button(dlg, "Ok").doClick();
        });
        assertTrue(dlg.isShowing());
        assertEquals("[user-pwd confirmation is different]", messages.toString());
        assertFalse(ops.hasCommonOps());
        close("Cancel");
    }

    @Test public void noPageForASetWithoutAType() throws Exception {
        edt(() -> {
            DeviceSet.theInstance().clear();
            assertFalse(new OpsConfigDialog(dt).opsAvailable());
        });
        assertTrue(dlg.opsAvailable());
    }
}

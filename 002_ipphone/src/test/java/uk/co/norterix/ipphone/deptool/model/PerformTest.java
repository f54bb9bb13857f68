/*
 * Runs configuration end to end against phone processes this class starts in the "ipphones"
 * network namespace. scan fills the shared DeviceList, configure turns the ready devices into
 * Operands in DeviceSet, set selects ConfigOps items, and perform starts Operator and waits.
 * Scanner and Operator both report to one Watcher, whose finish callbacks release a single
 * semaphore. Each helper drains that semaphore before starting, so a left-over permit cannot end a
 * wait early. Phone A is given --dir and writes the values it keeps to values.properties there,
 * and the tests read that file back. Everything is a singleton, so each test rebuilds the list and
 * operands it uses.
 */
package uk.co.norterix.ipphone.deptool.model;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.norterix.ipphone.security.certificates.TlsTrustManagerTest;
import uk.co.norterix.ipphone.security.certificates.TrustStore;

/**
 * Jobs D9, D11-D14, D17 (on the TLS phone of stubs/testhosts.sh) and the rules of the results through Scanner, DeviceSet, Operator and
 * ConfigService, against stand-in phones (type 10) this test starts in the test hosts' namespace
 * (stubs/testhosts.sh up), on addresses of their own so the script's phones keep their values.
 */
public class PerformTest {
    /**
     * Each address gets its own phone started with different flags: REFUSER rejects e164, BUSY
     * answers busy, and QUICK and SLOW differ only in their --quiet value, which d14 relies on.
     * TLS belongs to a phone this class does not start.
     */
    static final String NS = "ipphones", A = "10.77.0.41", QUICK = "10.77.0.42", SLOW = "10.77.0.43",
        REFUSER = "10.77.0.44", BUSY = "10.77.0.45", TLS = "10.77.0.5";
    /**
     * No phone is started on these addresses, so an operand on them stays in connecting long
     * enough for stop to be tested.
     */
    static final String[] GONE = {"10.77.0.48", "10.77.0.49"};
    /**
     * Both scanNotifyFinished and opNotifyFinished release this semaphore, so a waiter cannot tell
     * which job finished; only one job may run at a time.
     */
    static final Semaphore done = new Semaphore(0);
    static final List<Process> phones = new ArrayList<Process>();
    static File dir;

    /**
     * Ignores every progress notice and only signals when a scan or an operation finishes.
     */
    static class Watcher implements Scanner.Client, Operator.Client {
        public void devListChanged(DeviceListEvent e) {}
        public void devListChanged() {}
        public void scanNotifyCycleStarted(int n) {}
        public void scanNotifyScanned() {}
        public void scanNotifyNewReady() {}
        public void scanNotifyCycleFinished() {}
        public void scanNotifyFinished() { done.release(); }
        public void devSetChanged() {}
        public void devSetChanged(DeviceListEvent e) {}
        public void opNotifyOperated() {}
        public void opNotifyFinished() { done.release(); }
    }
    static final Watcher watcher = new Watcher();

    @BeforeClass
    public static void startPhones() throws Exception {
        // PHONE_CLASSES overrides the default; a relative path is resolved from the parent of the
        // working directory.
        String c = System.getenv("PHONE_CLASSES");
        File classes = new File(null != c ? c : "stubs/target/classes");
        classes = classes.isAbsolute() ? classes : new File("..", classes.getPath());
        // If the namespace or the compiled phone is missing, the whole class is skipped and dir
        // stays null, which stopPhones checks.
        Assume.assumeTrue("test hosts not up", new File("/run/netns/" + NS).exists());
        Assume.assumeTrue("stand-in phone not built", new File(classes, "stubs/phone/Phone.class").exists());
        // The watcher must be registered before any scan or operation, or await would never get a
        // permit.
        Scanner.theInstance().setMainClient(watcher);
        Operator.theInstance().setClient(watcher);
        dir = Files.createTempDirectory("phones").toFile();
        String[][] opts = {{A, "--dir", dir.getPath()}, {QUICK, "--quiet", "1"}, {SLOW, "--quiet", "60"},
            {REFUSER, "--reject", "e164"}, {BUSY, "--busy", "sa"}};
        for (String[] o : opts) {
            // Adds the phone's address to ipph1 inside the namespace and waits for that before
            // starting the phone that binds to it.
            new ProcessBuilder("ip", "netns", "exec", NS, "ip", "addr", "add", o[0] + "/24", "dev", "ipph1")
                .inheritIO().start().waitFor();
            List<String> cmd = new ArrayList<String>(Arrays.asList("ip", "netns", "exec", NS,
                System.getProperty("java.home") + "/bin/java", "-cp", classes.getPath(), "stubs.phone.Phone",
                "--addr", o[0], "--type", "10", "--version", "2.1.0", "--password", "admin"));
            // Appends this phone's own flags, everything after its address, to the common
            // arguments.
            cmd.addAll(Arrays.asList(o).subList(1, o.length));
            phones.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, o[0] + ".log")).start());
        }
        // Waits up to 100 × 100 ms, that is 10 s, per phone for "ready" in its log. A phone that
        // never prints it only ends the wait; it does not fail here.
        for (String[] o : opts) {
            for (int i = 0; i < 100 && !new String(Files.readAllBytes(new File(dir, o[0] + ".log").toPath())).contains("ready"); i++)
                Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopPhones() throws Exception {
        // dir is null when startup was skipped, so there is nothing to undo.
        if (null == dir) return;
        for (Process p : phones) p.destroy();
        for (Process p : phones) p.waitFor(5, TimeUnit.SECONDS);
        // Removes only the addresses this class added; TLS is left alone and GONE was never added.
        for (String a : new String[] {A, QUICK, SLOW, REFUSER, BUSY})
            new ProcessBuilder("ip", "netns", "exec", NS, "ip", "addr", "del", a + "/24", "dev", "ipph1").start().waitFor();
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }

    static void await() throws InterruptedException {
        // Takes one finish permit, failing with "no notice in time" after 30 s.
        assertTrue("no notice in time", done.tryAcquire(30, TimeUnit.SECONDS));
    }

    /** What a stand-in phone keeps of the values it was sent. */
    static Properties kept(File values) throws Exception {
        Properties kept = new Properties();
        try (FileInputStream in = new FileInputStream(values)) {
            kept.load(in);
        }
        return kept;
    }

    /** The Device List's part: listed, then one scan. */
    static Device[] scan(String... addrs) throws Exception {
        DeviceList list = DeviceList.theInstance();
        list.clear();
        for (String a : addrs) list.add(new IndividualDevice(a));
        // Clears permits from earlier notices so await waits for this scan's own finish.
        done.drainPermits();
        Scanner.theInstance().scan(1);
        await();
        Device[] devs = new Device[addrs.length];
        // Returns the devices as the list holds them after the scan, looked up by address, in
        // argument order rather than list order.
        for (int i = 0; i < addrs.length; i++) devs[i] = list.get(InetAddress.getByName(addrs[i]));
        return devs;
    }

    /** ConfigureAction's part: the ready devices of one type become the operands, no ops yet. */
    static Operand[] configure(String... addrs) throws Exception {
        Device[] devs = scan(addrs);
        DeviceSet set = DeviceSet.theInstance();
        // The type of the first device decides the ops used for every operand.
        set.setConfigOps(devs[0].getType());
        // Drops selections left by earlier tests, since DeviceSet is shared.
        set.getConfigOps().clear();
        Operand[] ops = new Operand[devs.length];
        for (int i = 0; i < devs.length; i++) {
            // A device that did not answer the scan as ready fails here, before any operation
            // starts.
            assertEquals(Device.READY, devs[i].getState());
            set.add(ops[i] = new Operand(devs[i]));
        }
        return ops;
    }

    static void set(int item, String value) {
        DeviceSet.theInstance().getConfigOps().setSelected(item, true);
        // Marks the item selected and gives it its value.
        DeviceSet.theInstance().getConfigOps().setValue(item, value);
    }

    static void perform(String password) throws Exception {
        // Start with the given password, then block until opNotifyFinished.
        done.drainPermits();
        Operator.theInstance().start(password);
        await();
    }

    @Test
    public void d9ReadyDevicesJoinTheSetInListOrder() throws Exception {
        Operand[] ops = configure(QUICK, A);
        assertEquals(2, Operator.theInstance().getOperandCount());
        assertSame(ops[1], Operator.theInstance().getOperand(0));
        assertEquals(10, DeviceSet.theInstance().getDevType());
        assertTrue(Operator.theInstance().hasConfigurableOperands());
    }

    @Test
    public void d11AdminPasswordLogsIn() throws Exception {
        Operand op = configure(A)[0];
        set(ConfigOps.SNTP_ADDR, "d11");
        // A wrong password leaves CS_PWD_INVALID, and the same operand can then be performed again
        // with the right one.
        perform("wrong");
        assertEquals(Operand.CS_PWD_INVALID, op.getState());
        perform("admin");
        assertEquals(Operand.COMPLETED, op.getState());
    }

    @Test
    public void d12OpsAreSentAndKept() throws Exception {
        Operand op = configure(A)[0];
        set(ConfigOps.SNTP_ADDR, "d12");
        perform("admin");
        assertEquals(Operand.COMPLETED, op.getState());
        // Stats counts operands by state; here one is completed.
        assertEquals(1, DeviceSet.theInstance().new Stats().getStat(DeviceSet.iCOMPLETED));
        // The phone stores the SNTP_ADDR item under the key sntp-addr.
        Properties kept = kept(new File(dir, "values.properties"));
        assertEquals("d12", kept.getProperty("sntp-addr"));
    }

    @Test
    public void d13PerDeviceValuesAreCommittedAndHeld() throws Exception {
        Operand op = configure(A)[0];
        op.setNewE164("5551313");
        op.setNewUserId("d13");
        perform("admin");
        assertEquals(Operand.COMPLETED, op.getState());
        // After success the new E164 is copied into the Device and the pending value becomes "". A
        // fresh scan then shows that the phone kept both values.
        assertEquals("5551313", op.getDevice().getE164());
        assertEquals("", op.getNewE164());
        Device again = scan(A)[0];
        assertEquals("5551313", again.getE164());
        assertEquals("d13", again.getUserId());
    }

    @Test
    public void d14UpgradedPhonesAreRescanned() throws Exception {
        Operand[] ops = configure(QUICK, SLOW);
        String was = ops[0].getDevice().getVerString();
        // DOWNLOAD_APP is selected with no value. Both phones end in UPGRADING rather than
        // COMPLETED until they are scanned again.
        DeviceSet.theInstance().getConfigOps().setSelected(ConfigOps.DOWNLOAD_APP, true);
        perform("admin");
        assertEquals(Operand.UPGRADING, ops[0].getState());
        assertEquals(Operand.UPGRADING, ops[1].getState());
        // After the rescan of upgrading devices, QUICK is completed with a changed version and
        // SLOW is the only operand without a response.
        Thread.sleep(1500);
        done.drainPermits();
        Scanner.theInstance().scanUpgradingDevices(watcher);
        await();
        assertEquals(Operand.COMPLETED, ops[0].getState());
        assertFalse(was.equals(ops[0].getDevice().getVerString()));
        assertEquals(Arrays.asList(ops[1]), Arrays.asList(DeviceSet.theInstance().getNoResponseOperands()));
    }

    @Test
    public void d17TlsPerformNeedsTheServedRootTrusted() throws Exception {
        String keystore = System.getenv("PHONE_KEYSTORE"), logs = System.getenv("PHONE_LOGS");
        // Skipped unless PHONE_KEYSTORE names an existing file.
        Assume.assumeTrue("TLS phone not served", null != keystore && new File(keystore).exists());
        KeyStore served = KeyStore.getInstance("PKCS12");
        served.load(new FileInputStream(keystore), System.getenv("PHONE_STOREPASS").toCharArray());
        Certificate[] chain = served.getCertificateChain(served.aliases().nextElement());
        // The chain of the first alias is used, and its last certificate is taken as the root.
        X509Certificate root = (X509Certificate)chain[chain.length - 1];
        // The TLS phone keeps its values under PHONE_LOGS, or /tmp/ipphones by default, in a
        // folder named after its address.
        File kept = new File(new File(null != logs ? logs : "/tmp/ipphones", TLS), "values.properties");
        TrustStore store = TrustStore.getTrustStore();
        // Removing every certificate of the chain makes the first perform meet an untrusted chain.
        for (Certificate c : chain) store.deleteCertificate((X509Certificate)c); // none of it trusted yet
        JFrame owner = new JFrame(); // the refusal's dialog is owned by Frame.getFrames()[0]
        try {
            Operand op = configure(TLS)[0];
            assertEquals(26, op.getDevice().getType());
            set(ConfigOps.SNTP_ADDR, "d17");
            done.drainPermits();
            Operator.theInstance().start("admin");
            // Closing the trust dialog refuses trust. The operand must then not complete and the
            // phone must not hold d17.
            final JDialog shown = TlsTrustManagerTest.showingDialog();
            SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
            await();
            assertNotEquals(Operand.COMPLETED, op.getState());
            assertFalse(kept.exists() && new String(Files.readAllBytes(kept.toPath())).contains("d17"));
            // Trusting the root and resetting the state to AS_DEVICE lets the same operand run
            // again.
            store.addCertificate(root);
            op.setState(Operand.AS_DEVICE);
            perform("admin");
            assertEquals(Operand.COMPLETED, op.getState());
            assertEquals("d17", kept(kept).getProperty("sntp-addr"));
        } finally {
            // Removes the root again so that later tests start untrusted.
            store.deleteCertificate(root);
            owner.dispose();
        }
    }

    @Test
    public void valuesBeyondAsciiAreSentWhole() throws Exception {
        Operand op = configure(A)[0];
        // Accented letters must reach the phone unchanged, so the message encoding has to carry
        // characters beyond ASCII.
        op.setNewUserId("M\u00fcller-\u00e9t\u00e9");
        perform("admin");
        assertEquals(Operand.COMPLETED, op.getState());
        Properties kept = kept(new File(dir, "values.properties"));
        assertEquals("M\u00fcller-\u00e9t\u00e9", kept.getProperty("user-id"));
    }

    @Test
    public void lineSipPasswordsAreSentWholeAndLoggedStarred() throws Exception {
        Operand op = configure(A)[0];
        ConfigOps ops = DeviceSet.theInstance().getConfigOps();
        // Selects and sets index 1 of the per-line SIP password.
        ops.setSelected(ConfigOps.LINE_SIP_PWD, 1, true);
        ops.setValue(ConfigOps.LINE_SIP_PWD, 1, "sip-secret");
        perform("admin");
        assertEquals(Operand.COMPLETED, op.getState());
        Properties kept = kept(new File(dir, "values.properties"));
        assertEquals("sip-secret", kept.getProperty("line-sip-pwd[1]"));
        String logged = ops.getOpsForLog(op); // what the service logs for the accepted ops
        assertFalse(logged, logged.contains("sip-secret"));
        // The log keeps the item and index but shows asterisks in place of the value.
        assertTrue(logged, logged.contains("<write item=\"line-sip-pwd\" index=\"1\">**********</write>"));
    }

    @Test
    public void someThenAllItemsRefused() throws Exception {
        Operand op = configure(REFUSER)[0];
        op.setNewE164("5554444");
        op.setNewUserId("taken");
        perform("admin");
        // With e164 refused, the result is PART_REJECTED, the refused E164 stays pending, and the
        // accepted user id is committed to the Device.
        assertEquals(Operand.PART_REJECTED, op.getState());
        assertEquals("5554444", op.getNewE164());
        assertEquals("taken", op.getDevice().getUserId());
        // Resetting to AS_DEVICE lets the operand run again; this time the phone's answer gives
        // REJECTED.
        op.setState(Operand.AS_DEVICE);
        perform("admin");
        assertEquals(Operand.REJECTED, op.getState());
    }

    @Test
    public void busyPhone() throws Exception {
        Operand op = configure(BUSY)[0];
        set(ConfigOps.SNTP_ADDR, "busy");
        perform("admin");
        // A busy answer from the phone leaves the operand in CS_BUSY.
        assertEquals(Operand.CS_BUSY, op.getState());
    }

    @Test
    public void stopRightAfterStartLeavesTheServiceWorking() throws Exception {
        ConfigService service = DeviceSet.theInstance().getConfigService(); // its worker waits for work by the end of the scan
        Operand op = configure(A)[0];
        set(ConfigOps.SNTP_ADDR, "restart");
        // Reads ConfigService's private queue field so the test can hold the queue's lock.
        Field queue = ConfigService.class.getDeclaredField("operandQue");
        queue.setAccessible(true);
        synchronized (queue.get(service)) {                                 // once woken, it waits for this lock
            Operator.theInstance().start("admin");
            Operator.theInstance().stop();                                  // and then finds the queue empty
        }
        // This perform must still complete, which shows that the worker survived the start and
        // stop made while the lock was held.
        perform("admin");
        assertEquals(Operand.COMPLETED, op.getState());
    }

    @Test
    public void stopEndsTheCurrentAndLeavesTheRest() throws Exception {
        DeviceList.theInstance().clear();
        DeviceSet set = DeviceSet.theInstance();
        set.setConfigOps(10);
        set(ConfigOps.SNTP_ADDR, "stop");
        Operand[] ops = new Operand[GONE.length];
        for (int i = 0; i < GONE.length; i++) {
            // The devices are built directly as type 10 with a version, with no scan, because no
            // phone answers these addresses.
            Device dev = new DiscoveredDevice(InetAddress.getByName(GONE[i]), "", "", null, "", 10, 2, 1, 0, 0, 1, 0);
            DeviceList.theInstance().add(dev);
            set.add(ops[i] = new Operand(dev));
        }
        Operator.theInstance().start("admin");
        // Waits up to 5 s for the first operand to reach CONNECTING, stops, then waits up to 10 s
        // for it to leave that state.
        for (int i = 0; i < 50 && Operand.CONNECTING != ops[0].getState(); i++) Thread.sleep(100);
        Operator.theInstance().stop();
        for (int i = 0; i < 100 && Operand.CONNECTING == ops[0].getState(); i++) Thread.sleep(100);
        // Both operands go back to AS_DEVICE: the current one is abandoned and the second is never
        // started.
        assertEquals(Operand.AS_DEVICE, ops[0].getState());
        assertEquals(Operand.AS_DEVICE, ops[1].getState());
    }
}

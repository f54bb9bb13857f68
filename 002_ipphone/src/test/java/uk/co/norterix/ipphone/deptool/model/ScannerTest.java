package uk.co.norterix.ipphone.deptool.model;

import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The Scanner's reply layout, jobs D2-D6 through Scanner and DeviceList, and the scan rules, against
 * the test hosts' phones (stubs/testhosts.sh up: this host 10.77.0.1, phones 10.77.0.2-.5).
 */
public class ScannerTest {
    static final String NO_PHONE = "10.77.0.199";
    final Scanner scanner = Scanner.theInstance();
    final DeviceList list = DeviceList.theInstance();
    final Client client = new Client();

    static class Client implements Scanner.Client, Operator.Client {
        final AtomicInteger scanned = new AtomicInteger(), newReady = new AtomicInteger(), cycles = new AtomicInteger();
        final Semaphore finished = new Semaphore(0);
        volatile int lastCycleSize = -1;
        public void devListChanged(DeviceListEvent e) {}
        public void devListChanged() {}
        public void scanNotifyCycleStarted(int n) { lastCycleSize = n; }
        public void scanNotifyScanned() { scanned.incrementAndGet(); }
        public void scanNotifyNewReady() { newReady.incrementAndGet(); }
        public void scanNotifyCycleFinished() { cycles.incrementAndGet(); }
        public void scanNotifyFinished() { finished.release(); }
        public void devSetChanged() {}
        public void devSetChanged(DeviceListEvent e) {}
        public void opNotifyOperated() {}
        public void opNotifyFinished() {}
    }

    @Before
    public void setUp() {
        Operator.theInstance().setClient(client);
        scanner.setMainClient(client);
        list.clear();
        list.sort(-1);
    }

    @After
    public void tearDown() {
        scanner.terminate();
    }

    static void phones() {
        Assume.assumeTrue("test hosts not up", new File("/run/netns/ipphones").exists());
    }

    void add(String... addrs) {
        for (String a : addrs) list.add(new IndividualDevice(a));
    }

    void addRange(String lower, String upper) {
        list.add(new RangePair(new RangeDevice(lower), new RangeDevice(upper)));
    }

    void scanOnce() throws InterruptedException {
        scanner.scan(1);
        assertTrue("scan not finished", client.finished.tryAcquire(15, TimeUnit.SECONDS));
    }

    /** The Device List table as the user sees it, one row a line. */
    String rows() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < scanner.getDeviceCount(); i++) {
            Device d = scanner.getDevice(i);
            s.append(d + "|" + d.getStatusStr() + "|" + d.getMacAddrStr() + "|" + d.getE164() + "|"
                     + d.getUserId() + "|" + d.getType() + "|" + d.getVerString() + "\n");
        }
        return s.toString();
    }

    static final String READY2 = "10.77.0.2|Ready|00:1A:E8:00:00:02|4402|sip-user-2|10|2.1.0\n",
        RANGE3 = "10.77.0.3|Range indicator||||-1|\n",
        PHONES345 = "10.77.0.3|Ready|00:1A:E8:00:00:03|4403|h323-user-3|5|1.8.3\n"
                  + "10.77.0.4|Ready|00:1A:E8:00:00:04|4404|hfa-user-4|24|3.0.12\n"
                  + "10.77.0.5|Ready|00:1A:E8:00:00:05|4405|secure-user-5|26|2.4.7\n",
        RANGE5 = "10.77.0.5|Range indicator||||-1|\n";

    // Issue 3: a discover reply in the layout the Scanner fixes, full-width fields included.
    @Test
    public void decodesDiscoverReply() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(140);
        b.putShort((short) 5).putShort((short) 6).putShort((short) 66).putShort((short) 118).putShort((short) 5).putShort((short) 0);
        b.putShort((short) 0).putShort((short) 1).putShort((short) 2).putShort((short) 3)
         .putShort((short) 2).putShort((short) 4).putShort((short) 5);
        b.put(new byte[] {0, 0x1a, (byte) 0xe8, 1, 2, (byte) 0xff}).put("123456789012345678901234".getBytes());
        b.put("user-id-of-exactly-32-characters".getBytes()).put("Desk phone".getBytes());
        ServiceAgent sa = ServiceAgent.theInstance();
        DatagramSocket s = new DatagramSocket();
        s.send(new DatagramPacket(b.array(), 140, InetAddress.getByName("127.0.0.1"), 5100));
        s.close();

        ServiceAgent.IncomingMsg reply;
        do reply = sa.getIncomingMsg(); while (!reply.getAddress().isLoopbackAddress() || 5 != reply.id);
        DiscoveredDevice d = Scanner.readReply(reply);
        assertEquals("127.0.0.1|Ready|00:1A:E8:01:02:FF|123456789012345678901234|user-id-of-exactly-32-characters|0|1.2.3-dbg / 4.5",
                     d + "|" + d.getStatusStr() + "|" + d.getMacAddrStr() + "|" + d.getE164() + "|" + d.getUserId()
                     + "|" + d.getType() + "|" + d.getVerString());
        assertEquals("Desk phone", d.getDevInfo());
    }

    // D2: rows in IP order; a duplicate address or a range on a listed address is refused, and
    // the refused range leaves nothing behind to scan.
    @Test
    public void addKeepsIpOrderAndRefusesDuplicates() {
        add(NO_PHONE, "10.77.0.2");
        addRange("10.77.0.5", "10.77.0.3");
        try {
            add("10.77.0.2");
            fail("duplicate accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("This device is already in the list!", e.getMessage());
        }
        try {
            addRange("10.77.0.1", "10.77.0.2");
            fail("range on a listed address accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("10.77.0.2 is already in the list!", e.getMessage());
        }
        assertEquals("10.77.0.2|Not scanned||||-1|\n" + RANGE3 + RANGE5 + "10.77.0.199|Not scanned||||-1|\n", rows());
        assertEquals(5, scanner.getDevicePotentialCount());
    }

    // D3: Select all Ready picks the phones; deleting the range takes its discovered rows with it
    // and leaves nothing worth another scan.
    @Test
    public void deletedRangeIsNoLongerScanned() throws Exception {
        phones();
        add("10.77.0.2");
        addRange("10.77.0.3", "10.77.0.5");
        scanOnce();
        assertEquals(4, list.getReadyDevices().length);
        list.remove(list.getRangePair((RangeDevice) scanner.getDevice(1)));
        assertEquals(READY2, rows());
        client.lastCycleSize = -1;
        scanOnce();
        assertEquals(-1, client.lastCycleSize);
    }

    // D4: continuous scan, then Stop: listed and in-range phones Ready with their details, this
    // host "Local address!", the silent address back to "Not scanned", the thread gone at once.
    @Test
    public void scanFindsPhonesAndStopEndsIt() throws Exception {
        phones();
        add("10.77.0.1", "10.77.0.2", NO_PHONE);
        addRange("10.77.0.3", "10.77.0.5");
        scanner.scan(-1);
        for (int i = 0; i < 50 && client.newReady.get() < 4; i++) Thread.sleep(100);
        Thread thread = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) if ("Scanner".equals(t.getName())) thread = t;
        scanner.terminate();
        assertFalse(scanner.isScanning());
        thread.join(1000);
        assertFalse("scan thread still waiting", thread.isAlive());

        assertEquals("10.77.0.1|Local address!||||-1|\n" + READY2 + RANGE3 + PHONES345 + RANGE5
                     + "10.77.0.199|Not scanned||||-1|\n", rows());
        assertEquals(6, client.lastCycleSize);
        assertEquals(4, client.newReady.get());
        assertEquals(0, client.cycles.get());
        assertEquals(0, client.finished.availablePermits());
    }

    // D5: Reset drops the discovered rows and returns the rest to "Not scanned" / range bounds.
    @Test
    public void resetDropsDiscoveredRows() throws Exception {
        phones();
        add("10.77.0.2");
        addRange("10.77.0.3", "10.77.0.5");
        scanOnce();
        scanner.reset();
        assertEquals("10.77.0.2|Not scanned||||-1|\n" + RANGE3 + RANGE5, rows());
        assertEquals(0, scanner.getDeviceReadyCount());
    }

    // D6: a column header sorts by that column; again reverses.
    @Test
    public void sortByColumnThenReverse() throws Exception {
        phones();
        add("10.77.0.2");
        addRange("10.77.0.3", "10.77.0.5");
        scanOnce();
        list.sort(Device.E164);
        assertTrue(rows().endsWith(READY2 + PHONES345));
        list.sort(Device.E164);
        String[] p = PHONES345.split("\n");
        assertTrue(rows().startsWith(p[2] + "\n" + p[1] + "\n" + p[0] + "\n" + READY2));
    }

    // A cycle takes only what is worth a scan: answered and local addresses are not taken again,
    // the range bounds always are.
    @Test
    public void secondCycleTakesOnlyRangeBounds() throws Exception {
        phones();
        add("10.77.0.1", "10.77.0.2");
        addRange("10.77.0.3", "10.77.0.5");
        scanOnce();
        assertEquals(5, client.lastCycleSize);
        scanOnce();
        assertEquals(2, client.lastCycleSize);
        assertEquals(4, client.newReady.get());
    }

    // Silence: N1 tries of T1, then "No response", one scanned notice, the scan finished.
    @Test
    public void silentAddressHasNoResponse() throws Exception {
        phones();
        add(NO_PHONE);
        scanOnce();
        assertEquals("10.77.0.199|No response||||-1|\n", rows());
        assertEquals(1, client.scanned.get());
        assertEquals(1, client.cycles.get());
    }

    // A reply from an address neither listed nor in a range adds no row and counts for nothing.
    @Test
    public void replyFromOutsideListAndRangesIsIgnored() throws Exception {
        phones();
        ServiceAgent sa = ServiceAgent.theInstance();
        ServiceAgent.OutgoingMsg request = sa.new OutgoingMsg((short) 5, (short) 66, (short) 6, (short) 4);
        request.setShort((short) 0);
        request.send(InetAddress.getByName("10.77.0.3"));
        Thread.sleep(200);
        add("10.77.0.2");
        scanOnce();
        assertEquals(READY2, rows());
        assertEquals(1, client.scanned.get());
    }
}

/*
 * Runs discovery in cycles: scan() starts a thread that repeats cycle() while the DeviceList has
 * outstanding addresses. Each cycle gathers targets, passes them to discover() and marks the
 * targets that stayed silent. discover() sends a request to each address still unanswered on every
 * try and takes ServiceAgent replies until T1 passes, passing each outcome to answered().
 * answered() updates the listed device or adds a discovered one, then notifies the main client.
 * The atomic scanThread is the shared stop signal: every loop checks running(), and terminate()
 * clears it and sends a loopback message to wake the blocked read. scanUpgradingDevices() reuses
 * discover() with Operand targets and no thread, so it is never stopped.
 */
package uk.co.norterix.ipphone.deptool.model;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.MacAddress;

/**
 * Scanning engine. Sends discover requests to the addresses of the DeviceList on its own thread,
 * fills the devices from the replies and tells its clients. Never calls a client while holding the
 * DeviceList lock. Singleton.
 */
public final class Scanner
{
    //////////////////////////////////////////////////////////////////////
    public interface Client
    {
        void devListChanged(DeviceListEvent e);
        void devListChanged();
        /**
         * Given the number of targets after duplicates are merged; a cycle that runs to its end
         * then gives one scanNotifyScanned for each of them.
         */
        void scanNotifyCycleStarted(int addressesThisCycle);
        void scanNotifyScanned();
        /**
         * Sent only when a device becomes READY from another state.
         */
        void scanNotifyNewReady();
        void scanNotifyCycleFinished();
        void scanNotifyFinished();
    }
    //////////////////////////////////////////////////////////////////////
    public static Scanner theInstance() {
        if (null == singleton) {
            singleton = new Scanner();
        }
        return singleton;
    }
    //////////////////////////////////////////////////////////////////////
    private  Scanner()
    {
        Debug.trace("+Scanner");
    }
    //////////////////////////////////////////////////////////////////////
    public void setMainClient(Client client)
    {
        // Must be set before scan(), terminate() or reset(), which all notify this client without
        // checking it.
        mainClient = client;
    }
    //////////////////////////////////////////////////////////////////////
    public int getDeviceCount()
    {
        return devList().size();
    }
    //////////////////////////////////////////////////////////////////////
    public Device getDevice(int row)
    {
        return devList().get(row);
    }
    //////////////////////////////////////////////////////////////////////
    public int getDevicePotentialCount()
    {
        return devList().potentialSize();
    }
    //////////////////////////////////////////////////////////////////////
    public int getDeviceReadyCount()
    {
        return devList().getReadyDevices().length;
    }
    //////////////////////////////////////////////////////////////////////
    public boolean isScanning()
    {
        // True from scan() until its thread finishes by itself or terminate() clears it.
        return null != scanThread.get();
    }
    //////////////////////////////////////////////////////////////////////
    public void scan(final int maxScans)
    {
        // A maxScans of -1 means cycles go on for as long as addresses remain outstanding.
        Debug.trace("-> Scanner.scan");
        //  The thread scans while it is scanThread; terminate() clears
        //  scanThread, and the thread then ends without telling the client.
        //
        Thread thread = new Thread("Scanner") {
            public void run()
            {
                // next starts at 0, so the first cycle begins at once.
                long next = 0;
                for (int n = 0;
                     (-1 == maxScans || n < maxScans)
                     && devList().hasOutstandingAddresses();
                     n++) {
                    //  At most one cycle each T1, so that quick answers don't
                    //  make a continuous scan flood the network.
                    //
                    while (running(this) && System.currentTimeMillis() < next) {
                        try {
                            // Sleeping in 100 ms steps means a terminate() is noticed within about
                            // that time, even while waiting for the next cycle.
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e) {
                        }
                    }
                    if (!running(this)) {
                        break;
                    }
                    // next is set before the cycle runs, so a cycle that takes longer than T1 lets
                    // the next one start without waiting.
                    next = System.currentTimeMillis() + ServiceAgent.T1;
                    cycle(this);
                }
                // Only a thread that is still scanThread clears it and reports finished; after
                // terminate() or a newer scan() the compare fails and nothing is sent.
                if (scanThread.compareAndSet(this, null)) {
                    mainClient.scanNotifyFinished();
                }
            }
        };
        // Set before start() so that running(this) is already true at the thread's first check.
        scanThread.set(thread);
        thread.start();
    }
    //////////////////////////////////////////////////////////////////////
    public void terminate()
    {
        Debug.trace("-> Scanner.terminate");
        // getAndSet lets only one caller do the stop work, even if two calls race.
        if (null != scanThread.getAndSet(null)) {
            // Devices left as SCANNING by the stopped cycle go back to NOT_SCANNED.
            devList().setStatesFromTo(Device.SCANNING, Device.NOT_SCANNED);
            devListChanged();
            try {
                //  End the thread's wait for replies at once with a message to
                //  ourselves; whoever takes it drops it, as from no phone asked.
                //
                sa().new OutgoingMsg(
                        ServiceAgent.SA_CLASS, ServiceAgent.SA_TASK,
                        ServiceAgent.SA_CONFIG_CLIENT, ServiceAgent.SA_DISCOVER_REQUEST)
                    .send(InetAddress.getByName("127.0.0.1"));
            }
            catch (IOException e) {
                Debug.trace("Scanner wake-up not sent: " + e);
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void reset()
    {
        Debug.trace("-> Scanner.reset");
        devList().clearDiscovered();
        devList().reset();
        devList().setRangeStatesFromTo(-1, Device.RANGE);
        // A whole-table change is sent because the reset may remove rows.
        devListChanged();
    }
    //////////////////////////////////////////////////////////////////////
    public void scanUpgradingDevices(final Client client)
    {
        Debug.trace("-> Scanner.scanUpgradingDevices");
        new Thread("Scanner upgrade") {
            public void run()
            {
                // Each target is keyed by its device's address and maps to its Operand, which is
                // what sends answered() down the upgrade path.
                Object[] ops = DeviceSet.theInstance().getOperandsToBeScanned();
                Map todo = new LinkedHashMap();
                for (int i = 0; i < ops.length; i++) {
                    todo.put(((Operand) ops[i]).getDevice().getInetAddress(), ops[i]);
                }
                // With a null thread running() is always true, so all N1 tries run unless every
                // operand answers sooner.
                discover(todo, null);
                //  Those still upgrading did not answer.
                //
                DeviceSet.theInstance().setUpgradingToNoResponse();
                // The finish goes to the caller's client, not the main client.
                client.scanNotifyFinished();
            }
        }.start();
    }
    //////////////////////////////////////////////////////////////////////
    public void devListChanged(DeviceListEvent e)
    {
        mainClient.devListChanged(e);
    }
    //////////////////////////////////////////////////////////////////////
    public void devListChanged()
    {
        mainClient.devListChanged();
    }
    //////////////////////////////////////////////////////////////////////
    private void cycle(Thread thread)
    {
        Debug.trace("-> Scanner.cycle");
        //  Targets: the addresses of the devices worth a scan (a range bound
        //  stands only for its address) and those still to be discovered
        //  inside the ranges. Each maps to itself until it is answered.
        //
        Map todo = new LinkedHashMap();
        Object[] devs = devList().getDevicesToBeScanned();
        for (int i = 0; i < devs.length; i++) {
            Device dev = (Device) devs[i];
            // Range bounds keep their state; other devices show SCANNING until a reply arrives or
            // the end of the cycle marks them NO_RESPONSE.
            if (dev.getClass() != RangeDevice.class) {
                dev.setState(Device.SCANNING);
            }
            // Keys stay in insertion order and duplicates merge, so an address that is both listed
            // and still to be discovered is sent only once.
            todo.put(dev.getInetAddress(), dev.getInetAddress());
        }
        Object[] addrs = devList().getAddrsStillToBeDiscovered();
        for (int i = 0; i < addrs.length; i++) {
            todo.put(addrs[i], addrs[i]);
        }
        devListChanged();
        mainClient.scanNotifyCycleStarted(todo.size());

        discover(todo, thread);
        // A stopped scan returns without marking anything, because terminate() has already set
        // SCANNING devices back to NOT_SCANNED.
        if (!running(thread)) {
            return;
        }
        //  The rest stayed silent.
        //
        for (int i = 0; i < todo.size(); i++) {
            mainClient.scanNotifyScanned();
        }
        // Every device still SCANNING at this point got no reply in any try.
        devList().setStatesFromTo(Device.SCANNING, Device.NO_RESPONSE);
        devListChanged();
        mainClient.scanNotifyCycleFinished();
    }
    //////////////////////////////////////////////////////////////////////
    private void discover(Map todo, Thread thread)
    {
        //  N1 tries: a request to each address not yet answered, then the
        //  replies taken until T1 passes. An address of this host is never
        //  sent to. Each answered address leaves todo.
        //
        ServiceAgent.OutgoingMsg request = request();
        // For example, an address that answers during the first try is not sent a request in the
        // second.
        for (int n = 0; n < ServiceAgent.N1 && !todo.isEmpty() && running(thread); n++) {
            for (Iterator it = new ArrayList(todo.keySet()).iterator(); it.hasNext(); ) {
                InetAddress addr = (InetAddress) it.next();
                try {
                    // A loopback address or one bound to a local interface is settled as
                    // LOCAL_ADDR without any request being sent.
                    if (   addr.isLoopbackAddress()
                        || null != NetworkInterface.getByInetAddress(addr)
                        ) {
                        answered(todo.remove(addr), addr, Device.LOCAL_ADDR, null);
                    }
                    else {
                        request.send(addr);
                    }
                }
                catch (IOException e) {
                    Debug.trace("Discover request to " + addr + " failed: " + e);
                    // A failed send settles the address as NO_ROUTE at once, so later tries skip
                    // it.
                    answered(todo.remove(addr), addr, Device.NO_ROUTE, null);
                }
            }
            // Each try gets its own T1 window for replies.
            long end = System.currentTimeMillis() + ServiceAgent.T1;
            while (   !todo.isEmpty()
                   && running(thread)
                   && System.currentTimeMillis() < end
                   ) {
                try {
                    ServiceAgent.IncomingMsg reply = sa().getIncomingMsg();
                    if (   ServiceAgent.SA_DISCOVER_REPLY == reply.id
                        && todo.containsKey(reply.getAddress())
                        ) {
                        DiscoveredDevice found = readReply(reply);
                        answered(todo.remove(reply.getAddress()),
                                 reply.getAddress(), found.getState(), found);
                    }
                }
                catch (ServiceAgent.BadMsgException e) {
                    // A malformed message is logged, and waiting goes on within the same window.
                    Debug.trace(e.getMessage());
                }
                catch (IOException e) {
                    //  T1 passed without a datagram.
                    //
                    break;
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    private void answered(Object target, InetAddress addr, int state, DiscoveredDevice found)
    {
        // Upgrade targets get no device-list updates or client notices of their own.
        if (target instanceof Operand) {
            //  Upgrade rescan: only a reply counts.
            //
            if (null != found) {
                Operand op = (Operand) target;
                // An unchanged version string sets DL_FAILED and a changed one COMPLETED; the
                // comparison has to come before fill() overwrites the device's version.
                boolean same = found.getVerString().equals(op.getDevice().getVerString());
                fill(op.getDevice(), found);
                op.setState(same ? Operand.DL_FAILED : Operand.COMPLETED);
                DeviceSet.theInstance().updated(op);
            }
            return;
        }
        Device dev = devList().get(addr);
        // Read before the device is changed, so a device that was READY and answers READY again
        // gives no new-ready notice.
        boolean wasReady = null != dev && Device.READY == dev.getState();
        if (null != dev) {
            //  A listed device: filled from the reply, or given the state.
            //
            if (null != found) {
                fill(dev, found);
            }
            else {
                dev.setState(state);
            }
            // Only a device that has a row gets a single-row update, with column -1 and type 0.
            int row = devList().indexOf(dev);
            if (-1 != row) {
                devListChanged(new DeviceListEvent(row, row, -1, 0));
            }
        }
        else if (null != found) {
            //  A reply from inside a range, or from a range bound with no device.
            //
            devList().addDiscoveredDevice(found);
        }
        mainClient.scanNotifyScanned();
        // For a reply, state is the reply's own state, so this test agrees with what fill() set.
        if (Device.READY == state && !wasReady) {
            mainClient.scanNotifyNewReady();
        }
    }
    //////////////////////////////////////////////////////////////////////
    private static void fill(Device dev, DiscoveredDevice found)
    {
        dev.setMacAddr(found.getMacAddr());
        dev.setE164(found.getE164());
        dev.setUserId(found.getUserId());
        dev.setDevInfo(found.getDevInfo());
        dev.setVer(found.devType, found.appVerMajor, found.appVerMinor, found.appVerRevision,
                   found.buildType, found.fwVerMajor, found.fwVerMinor);
        // The device takes its state from the reply.
        dev.setState(found.getState());
    }
    //////////////////////////////////////////////////////////////////////
    static DiscoveredDevice readReply(ServiceAgent.IncomingMsg reply)
    throws ServiceAgent.BadMsgException
    {
        //  Discover reply data, big-endian: type, app major, minor, revision,
        //  build type, firmware major, minor (shorts); MAC (6 bytes); then
        //  NUL-padded e164 (24), user id (32) and device info (42).
        //
        int[] pos = new int[1];
        // Seven shorts are read in the order given above and passed on in a different order to the
        // constructor below.
        int[] v = new int[7];
        for (int i = 0; i < v.length; i++) {
            // pos is a one-element array used as the read cursor, which each get advances.
            v[i] = reply.getShort(pos);
        }
        // With 2-byte shorts the MAC is at bytes 14 to 19, e164 at 20 to 43, the user id at 44 to
        // 75 and the device info at 76 to 117, 118 bytes in all.
        MacAddress macAddr = new MacAddress(reply.getBytes(pos, 6));
        String e164 = reply.getBytesAsString(pos, 24);
        String userId = reply.getBytesAsString(pos, 32);
        String devInfo = reply.getBytesAsString(pos, 42);
        return new DiscoveredDevice(reply.getAddress(), devInfo, e164, macAddr, userId,
                                    v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
    }
    //////////////////////////////////////////////////////////////////////
    private ServiceAgent.OutgoingMsg request()
    {
        ServiceAgent.OutgoingMsg request = sa().new OutgoingMsg(
                ServiceAgent.SA_CLASS, ServiceAgent.SA_CONFIG_CLIENT,
                ServiceAgent.SA_TASK, ServiceAgent.SA_DISCOVER_REQUEST);
        // The one-short body asks every device to answer.
        request.setShort(ServiceAgent.SA_FIND_ALL);
        return request;
    }
    //////////////////////////////////////////////////////////////////////
    private boolean running(Thread thread)
    {
        //  The upgrade rescan (no thread) is never stopped.
        //
        return null == thread || thread == scanThread.get();
    }
    //////////////////////////////////////////////////////////////////////
    private DeviceList devList()
    {
        return DeviceList.theInstance();
    }
    //////////////////////////////////////////////////////////////////////
    private ServiceAgent sa()
    {
        return ServiceAgent.theInstance();
    }
    //////////////////////////////////////////////////////////////////////
    private static Scanner singleton;
    //////////////////////////////////////////////////////////////////////
    private Client mainClient;

    //  The thread of the scan in progress, null when none.
    //
    private final AtomicReference scanThread = new AtomicReference();
}

/*
 * Keeps one shared, ordered list of devices together with a list of RangePairs, whose endpoint
 * devices bound address ranges, and every public operation locks on the instance. Devices are
 * inserted in compareTo order, and sort can reorder them by another column or reverse them. While
 * the sort item is the IP address, sortRangePairs moves range endpoints around devices that share
 * their address. Insertions, updates and sorts are reported to the Scanner singleton, which reads
 * snapshot arrays of devices to scan and of range addresses not yet listed, and discovered devices
 * are handed to the first RangePair whose endpoints enclose them.
 */
package uk.co.norterix.ipphone.deptool.model;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.InetAddressUtils;
import uk.co.norterix.ipphone.deptool.util.MacAddress;

public final class  DeviceList
{
    //////////////////////////////////////////////////////////////////////
    public static DeviceList theInstance() {
        // Created lazily on the first call, and every later call returns the same object, which
        // holds all device and range state.
        if (null == singleton) {
            singleton = new DeviceList();
        }
        return singleton;
    }
    //////////////////////////////////////////////////////////////////////
    private  DeviceList()
    {
        Debug.trace("+DeviceList");
        // devices holds Device objects in display order, and rangePairs holds RangePair objects in
        // the order they were added.
        devices = new LinkedList();
        rangePairs = new ArrayList();
    }
    //////////////////////////////////////////////////////////////////////
    public void add(Device dev)
    throws IllegalArgumentException
    {
        Debug.trace("-> DeviceList.add(Device)");
        synchronized(this) {
            // A linear scan finds the insertion index, and i stops at the first device that
            // compares greater than dev. An equal device throws unless it is exactly a
            // RangeDevice, in which case dev goes after it: with contents [R, X], where dev equals
            // endpoint R and is less than X, i ends at 1 and dev lands between them.
            int i = 0;
            for (Device containedDev: (LinkedList<Device>) devices) {
                int res = dev.compareTo(containedDev);
                if (res < 0) {
                    //  This device is less than the containedDev,
                    //  therefore the current position in the list is where
                    //  it needs to be inserted.
                    break;
                }
                if (   0 == res
                    && containedDev.getClass() != RangeDevice.class
                    ) {
                    throw new IllegalArgumentException(
                            "This device is already in the list!");
                }
                i++;
            }
            // This is called with the lock held, so the insert and the Scanner notification both
            // complete before another synchronized caller sees the list.
            add(i,dev);
            // Insertion always uses compareTo, whatever column is sorted, and only under
            // IP-address sorting are range endpoints then realigned with devices of the same
            // address.
            if (sortItemId == Device.IP_ADDRESS) {
                sortRangePairs();
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void add(RangePair rangePair)
    throws IllegalArgumentException
    {
        Debug.trace("-> DeviceList.add(RangePair)");
        synchronized(this) {
            RangeDevice devLower = rangePair.devLower;
            RangeDevice devUpper = rangePair.devUpper;
            // get(InetAddress) ignores RangeDevices, so a pair is refused here only when a
            // non-range device already has either endpoint address.
            if (null != get(devLower.getInetAddress())) {
                throw new
                    IllegalArgumentException(
                            ""
                            +devLower+" is already in the list!");
            }
            if (null != get(devUpper.getInetAddress())) {
                throw new
                    IllegalArgumentException(
                            ""
                            +devUpper+" is already in the list!");
            }
            // Checked before anything is stored, so a pair whose two endpoints are equal is
            // refused with nothing added.
            if (devLower.equals(devUpper)) {
                throw new 
                    IllegalArgumentException(
                            "Both devices in pair are the same!");
            }
            // The pair is registered before its endpoint devices are inserted, so the
            // sortRangePairs call made inside add(Device) already sees it; the nested add calls
            // reenter this same lock.
            rangePairs.add(rangePair);
            add(devLower);
            add(devUpper);
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void addDiscoveredDevice(DiscoveredDevice dev)
    {
        Debug.trace("-> DeviceList.addDiscoveredDevice");
        synchronized(this) {
            for (RangePair rangePair : (ArrayList<RangePair>) rangePairs) {
                boolean insert = false;
                // loRes <= 0 means the lower endpoint is not above dev and hiRes >= 0 means the
                // upper endpoint is not below it, so the endpoints themselves count as inside. The
                // else branch accepts the same span when the endpoints were given in reverse
                // order.
                int loRes = rangePair.devLower.compareTo(dev);
                int hiRes = rangePair.devUpper.compareTo(dev);
                if (loRes <= 0 && hiRes >= 0) {
                    //  We have a discovered device within the range, or
                    //  equal to one of the range devices.
                    //
                    insert = true;
                }
                else if (loRes >= 0 && hiRes <= 0) {
                    //  The device lies between the range devices taken
                    //  in the opposite order.
                    //
                    insert = true;
                }
                // The first matching pair takes the device and the method returns, so a discovered
                // device goes to one pair only; this method does not insert dev into the device
                // list itself.
                if (insert) {
                    rangePair.addDiscoveredDevice(dev);
                    return;
                }
            }
            // Reached only when no pair encloses dev, and the device is then left attached to no
            // range.
            Debug.error("No RangePair for discovered device!");
        }
    }
    //////////////////////////////////////////////////////////////////////
    private void add(int pos, Device dev)
    {
        Debug.trace("-> DeviceList.add(int, Device)");
        // Private helper that runs under the lock taken by add(Device), and its DeviceListEvent
        // carries pos as both of its first two values.
        devices.add(pos,dev);
        scanner().devListChanged(
                new DeviceListEvent(
                    pos, pos, -1, 1));
    }
    //////////////////////////////////////////////////////////////////////
    public void updated(Device dev)
    {
        Debug.trace("=> DeviceList.updated(Device)");
        // indexOf takes the lock itself, but the event is sent after that lock is released, and
        // dbgAssert flags a device that is not in the list.
        int pos = indexOf(dev);
        Debug.dbgAssert(pos != -1);
        scanner().devListChanged(
                new DeviceListEvent(
                    pos, pos, -1, 0));
        Debug.trace("<= DeviceList.updated(Device)");
    }
    //////////////////////////////////////////////////////////////////////
    public int indexOf(Device dev)
    {
        Debug.trace("-> DeviceList.indexOf(Device)");
        synchronized(this) {
            return devices.indexOf(dev);
        }
    }
    //////////////////////////////////////////////////////////////////////
    public Device get(int row)
    {
        synchronized(this) {
            // Positional access walks the linked list, and a row outside 0..size()-1 throws
            // IndexOutOfBoundsException.
            return (Device) devices.get(row);
        }
    }
    //////////////////////////////////////////////////////////////////////
    public Device get(InetAddress inetAddr)
    {
        synchronized(this) {
            for (Device dev: (LinkedList<Device>) devices) {
                // The class test is exact, so only plain RangeDevice endpoints are skipped; the
                // first other device with an equal address is returned, or null if there is none.
                if (  (dev.getInetAddress().equals(inetAddr))
                    &&(dev.getClass() != RangeDevice.class)
                    ) {
                    return dev;
                }
            }
            return null;
        }
    }
    //////////////////////////////////////////////////////////////////////
    public Device get(MacAddress macAddr)
    {
        synchronized(this) {
            for (Device dev: (LinkedList<Device>) devices) {
                MacAddress devMacAddr = dev.getMacAddr();
                // Devices with no MAC address are passed over, and the first device whose MAC
                // equals macAddr is returned.
                if (  (devMacAddr != null)
                    &&(devMacAddr.equals(macAddr))
                    ) {
                    return dev;
                }
            }
            return null;
        }
    }
    //////////////////////////////////////////////////////////////////////
    public RangePair getRangePair(RangeDevice rangeDev)
    {
        Debug.trace("-> DeviceList.getRangePair(RangeDevice)");
        synchronized(this) {
            for (RangePair rangePair: (ArrayList<RangePair>) rangePairs) {
                // Matches by identity, not equals, so only the endpoint objects stored in a pair
                // are found; when none matches, dbgAssert fires and null is returned.
                if (  rangePair.devLower == rangeDev
                    ||rangePair.devUpper == rangeDev
                    ) {
                    return rangePair;
                }
            }
        }
        Debug.dbgAssert(false);
        return null;
    }
    //////////////////////////////////////////////////////////////////////
    public RangePair getRangePair(DiscoveredDevice dev)
    {
        Debug.trace("-> DeviceList.getRangePair(DiscoveredDevice)");
        synchronized(this) {
            for (RangePair rangePair: (ArrayList<RangePair>) rangePairs) {
                // Only the lower-to-upper order is tested here, with both endpoints inclusive. The
                // first enclosing pair is returned; otherwise dbgAssert fires and null is
                // returned.
                if (  (rangePair.devLower.compareTo(dev) <= 0)
                    &&(rangePair.devUpper.compareTo(dev) >= 0)
                    ) {
                    return rangePair;
                }
            }
        }
        Debug.dbgAssert(false);
        return null;
    }
    //////////////////////////////////////////////////////////////////////
    public void clear()
    {
        Debug.trace("-> DeviceList.clear");
        synchronized(this) {
            // Every device and pair is cleared before the two collections are emptied, and no
            // event is sent to Scanner.
            DeviceSet.theInstance().clear();
            for (Device dev: (LinkedList<Device>) devices) {
                dev.clear();
            }
            for (RangePair rangePair: (ArrayList<RangePair>) rangePairs) {
                rangePair.clear();
            }
            rangePairs.clear();
            devices.clear();
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void clearDiscovered()
    {
        Debug.trace("-> DeviceList.clearDiscovered");
        synchronized(this) {
            // Each pair drops its discovered devices first. The iterator's remove then takes
            // discovered devices out of the list without a ConcurrentModificationException,
            // leaving the other devices in place.
            for (RangePair rangePair: (ArrayList<RangePair>) rangePairs) {
                rangePair.clearDiscovered();
            }
            Iterator iter = devices.iterator();
            while (iter.hasNext()) {
                Device dev = (Device) iter.next();
                if (dev instanceof DiscoveredDevice) {
                    dev.clear();
                    iter.remove();
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void reset()
    {
        Debug.trace("-> DeviceList.reset");
        synchronized(this) {
            // Unlike clear, the devices stay in the list and each is reset in place; only
            // DeviceSet is emptied.
            DeviceSet.theInstance().clear();
            for (Device dev: (LinkedList<Device>) devices) {
                dev.reset();
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void remove(RangePair rangePair)
    {
        Debug.trace("-> DeviceList.remove(RangePair)");
        synchronized(this) {
            // The pair's discovered devices are removed before rangePair.clear runs, while
            // containsDiscovered can still be asked about them; after that both endpoints and then
            // the pair itself are dropped.
            Iterator iter = devices.iterator();
            while (iter.hasNext()) {
                Device dev = (Device) iter.next();
                if (dev instanceof DiscoveredDevice) {
                    if (rangePair.containsDiscovered((DiscoveredDevice)dev)) {
                        dev.clear();
                        iter.remove();
                    }
                }
            }
            remove(rangePair.devLower);
            remove(rangePair.devUpper);
            rangePair.clear();
            rangePairs.remove(rangePair);
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void remove(Device dev)
    {
        Debug.trace("-> DeviceList.remove(Device)");
        synchronized(this) {
            if (dev instanceof DiscoveredDevice) {
                // A discovered device is also detached from its enclosing pair. Removal fires no
                // Scanner event, and LinkedList.remove drops the first equal element.
                getRangePair((DiscoveredDevice)dev)
                    .remove((DiscoveredDevice) dev);
            }
            dev.clear();
            devices.remove(dev);
        }
    }
    //////////////////////////////////////////////////////////////////////
    public Object[] getDevicesToBeScanned()
    {
        Debug.trace("-> DeviceList.getDevicesToBeScanned");
        //  Return array of devices for
        //  Scanner to loop through.
        //
        ArrayList toBeScanned = new ArrayList();
        synchronized(this) {
            for (Device dev: (LinkedList<Device>) devices) {
                if (dev.worthAScan()) {
                    toBeScanned.add(dev);
                }
            }
        }
        return toBeScanned.toArray();
    }
    //////////////////////////////////////////////////////////////////////
    public Object[] getAddrsStillToBeDiscovered()
    {
        Debug.trace("-> DeviceList.getAddrsStillToBeDiscovered");
        //  Return array of the addresses inside the address ranges
        //  that are not yet in the list.
        //
        ArrayList addrs = new ArrayList();
        synchronized(this) {
            for (RangePair rangePair: (ArrayList<RangePair>) rangePairs) {
                // Endpoint addresses become longs so that the range can be stepped by one. The
                // pre-increment skips the lower endpoint and the strict test skips the upper one:
                // endpoints 100 and 104 yield 101, 102 and 103, and nothing is yielded unless
                // upper exceeds lower by at least two.
                long current =
                    InetAddressUtils
                    .toLong(
                            rangePair.devLower.getInetAddress());
                long max =
                    InetAddressUtils
                    .toLong(
                            rangePair.devUpper.getInetAddress());
                while (++current < max) {
                    InetAddress inetAddr =
                        InetAddressUtils.toInetAddress(current);
                    //  If the InetAddress is not in our list, add it
                    //  to the array to be returned.
                    //
                    if (get(inetAddr) == null) {
                        addrs.add(inetAddr);
                    }
                }
            }
        }
        return addrs.toArray();
    }
    //////////////////////////////////////////////////////////////////////
    public Object[] getIndividualDevices()
    {
        Debug.trace("-> DeviceList.getIndividualDevices");
        ArrayList individualDevices = new ArrayList();
        synchronized(this) {
            for (Device dev: (LinkedList<Device>) devices) {
                // instanceof also accepts subclasses of IndividualDevice.
                if (dev instanceof IndividualDevice) {
                    individualDevices.add(dev);
                }
            }
        }
        return individualDevices.toArray();
    }
    //////////////////////////////////////////////////////////////////////
    public Object[] getRangePairs()
    {
        Debug.trace("-> DeviceList.getRangePairs");
        ArrayList rangePairsClone = new ArrayList();
        synchronized(this) {
            // Returns a copy of the pair list, so callers can walk it while the list changes, but
            // the RangePair objects themselves are shared.
            for (Iterator it = rangePairs.iterator(); it.hasNext(); ) {
                rangePairsClone.add(it.next());
            }
        }
        return rangePairsClone.toArray();
    }
    //////////////////////////////////////////////////////////////////////
    public int potentialSize()
    {
        Debug.trace("-> DeviceList.potentialSize");
        synchronized(this) {
            // Counts the listed devices plus every range address that no non-range device holds
            // yet, which walks each range in full on every call.
            return  devices.size()
                   +getAddrsStillToBeDiscovered().length;
        }
    }
    //////////////////////////////////////////////////////////////////////
    public int size()
    {
        synchronized(this) {
            return devices.size();
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void sort(int colId)
    {
        Debug.trace("-> DeviceList.sort");
        synchronized(this) {
            // A value of -1 resets the sort to IP address. A new column sorts ascending by
            // compareDeviceInfo, while asking again for the current column only reverses the list,
            // so sort(3) twice gives ascending and then descending order. A value of -1 always
            // re-sorts, even when IP address is already current.
            if (colId == -1) {
                //  Forget which column we were sorting on, and
                //  revert to the default sort item.
                //
                sortItemId = Device.IP_ADDRESS;
                sort(devices);
                sortRangePairs();
            }
            else if (colId != sortItemId) {
                //  Remember the item now being sorted on.
                //
                sortItemId = colId;
                sort(devices);
                if (sortItemId == Device.IP_ADDRESS)
                    sortRangePairs();
            }
            else {
                reverseList();
            }
            // Scanner gets a general change notice after every sort, including a reversal.
            scanner().devListChanged();
        }
    }
    //////////////////////////////////////////////////////////////////////
    private void sort(LinkedList dl)
    {
        synchronized(this) {
            // Sorts the whole list, and an empty list gives last = -1, which returns at once.
            sort(dl, 0, dl.size() - 1);
        }
    }
    //////////////////////////////////////////////////////////////////////
    private void sort(LinkedList dl, int first, int last)
    {
        // In-place quicksort over positions first..last, ordered by compareDeviceInfo on
        // sortItemId, and each get and set walks the linked list. Tracing [3,1,2]: pivot 1 moves
        // to the end, giving [3,2,1]; f stays at 0 and l falls to 0; the pivot goes back at 0,
        // giving [1,2,3]; then 1..2 is sorted as a pair.
        int f = first;
        int l = last;
        if (f >= l)
        {
            //  Nothing to do.
        }
        else if (f == l - 1)
        {
            //  Two elements: swap them if out of order.
            //
            Device dev1 = (Device) dl.get(f);
            Device dev2 = (Device) dl.get(l);
            if (0 < dev1.compareDeviceInfo(dev2,sortItemId)) {
                dl.set(f,dev2);
                dl.set(l,dev1);
            }
        }
        else
        {
            //  Pivot is moved to the end of the sublist.
            Device temp = (Device) dl.get((f + l) / 2);

            dl.set((f + l) / 2, dl.get(l));
            dl.set(l, temp);

            while (f < l)
            {
                // f stops at the first element above the pivot and l at the first element below
                // it, and both scans halt when they meet. Elements equal to the pivot can end up
                // on either side, so equal devices keep no fixed order.
                while (    (0 >= ((Device) dl.get(f))
                            .compareDeviceInfo(temp, sortItemId))
                        && f < l
                      )
                    f++;
                while (    (0 <= ((Device) dl.get(l))
                            .compareDeviceInfo(temp, sortItemId))
                        && f < l
                      )
                    l--;
                if (f < l)
                {
                    Device swap = (Device) dl.get(f);
                    dl.set(f, dl.get(l));
                    dl.set(l, swap);
                }
            }

            // When the scans meet, f equals l. The element there moves to last and the pivot takes
            // its place, so the two recursive calls cover the parts on either side of it.
            dl.set(last, dl.get(l));
            dl.set(l, temp);

            sort(dl, first, f-1);
            sort(dl, l+1, last);
        }
    }
    //////////////////////////////////////////////////////////////////////
    private void reverseList()
    {
        Debug.trace("-> DeviceList.reverseList");
        synchronized(this) {
            // Builds a new list by adding each device at the front, then puts it in place of
            // devices.
            LinkedList reversed = new LinkedList();
            for (Iterator iter = devices.iterator(); iter.hasNext(); ) {
                reversed.addFirst(iter.next());
            }
            devices.clear();
            devices = reversed;
        }
    }
    //////////////////////////////////////////////////////////////////////
    private void sortRangePairs()
    {
        RangePair rangePair;
        synchronized(this) {
            for (Iterator it = rangePairs.iterator(); it.hasNext(); ) {
                rangePair = (RangePair) it.next();
                // get skips RangeDevices, so lo and hi are non-range devices that share an
                // endpoint address. The lower endpoint is swapped ahead of lo and the upper
                // endpoint behind hi, so the range markers bracket devices at their own addresses;
                // for example, lo at index 2 and the lower endpoint at index 3 trade places.
                Device lo = get(rangePair.devLower.getInetAddress());
                Device hi = get(rangePair.devUpper.getInetAddress());
                if (lo != null) {
                    int lpos  = devices.indexOf(lo);
                    int rpos  = devices.indexOf(rangePair.devLower);
                    if (lpos < rpos) { //  range is above low addr
                        devices.set(lpos,rangePair.devLower);
                        devices.set(rpos,lo);
                    }
                }
                if (hi != null) {
                    int lpos  = devices.indexOf(hi);
                    int rpos  = devices.indexOf(rangePair.devUpper);
                    if (lpos > rpos) { //  range is below hi addr
                        devices.set(lpos,rangePair.devUpper);
                        devices.set(rpos,hi);
                    }
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public boolean hasOutstandingAddresses()
    {
        Debug.trace("-> DeviceList.hasOutstandingAddresses");
        synchronized(this) {
            // Returns true as soon as any device is worth a scan or any pair reports holes, and
            // false only when neither holds.
            for (Device dev: (LinkedList<Device>) devices) {
                if (dev.worthAScan()) {
                    return true;
                }
            }
            for (RangePair rangePair: (ArrayList<RangePair>) rangePairs) {
                if (rangePair.hasHoles()) {
                    return true;
                }
            }
        }
        return false;
    }
    //////////////////////////////////////////////////////////////////////
    public void setStatesFromTo(int fromState, int toState)
    {
        Debug.trace("-> DeviceList.setStatesFromTo");
        synchronized(this) {
            for (Device dev: (LinkedList<Device>) devices) {
                // A fromState of -1 matches every state, and devices whose class is exactly
                // RangeDevice are left alone.
                if (   (-1 == fromState || dev.getState() == fromState)
                    && (dev.getClass() != RangeDevice.class)
                    ) {
                    dev.setState(toState);
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void setRangeStatesFromTo(int fromState, int toState)
    {
        Debug.trace("-> DeviceList.setRangeStatesFromTo");
        synchronized(this) {
            for (Device dev: (LinkedList<Device>) devices) {
                // The counterpart of setStatesFromTo, changing only devices whose class is exactly
                // RangeDevice.
                if (   (-1 == fromState || dev.getState() == fromState)
                    && (dev.getClass() == RangeDevice.class)
                    ) {
                    dev.setState(toState);
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public Object[] getReadyDevices()
    {
        //  Return array of all devices in READY state.
        //
        Debug.trace("-> DeviceList.getReadyDevices");
        // The array is a snapshot taken under the lock, but the devices in it are shared.
        ArrayList readyDevs = new ArrayList();
        synchronized(this) {
            for (Device dev: (LinkedList<Device>) devices) {
                if (dev.getState() == Device.READY) {
                    readyDevs.add(dev);
                }
            }
        }
        return readyDevs.toArray();
    }
    //////////////////////////////////////////////////////////////////////
    public int getDevType()
    {
        //  Return:
        //
        //  (a) Common device type of devices in READY state, OR
        //  (b) -1 if conflicting or no devices found.
        //
        synchronized(this) {
            // -1 marks that no type has been seen yet and is also the conflict result. READY types
            // 2 and 2 give 2, types 2 and 3 give -1, and no READY device gives -1. A READY device
            // whose own type is -1 is treated as if no type had been seen.
            int devicesType = -1;
            for (Device dev: (LinkedList<Device>) devices) {
                if (dev.getState() == Device.READY) {
                    if (-1 == devicesType) {
                        devicesType = dev.getType();
                    }
                    else if (devicesType != dev.getType()) {
                        return -1;
                    }
                }
            }
            return devicesType;
        }
    }
    //////////////////////////////////////////////////////////////////////
    int numConfigDevsWithinRange(RangePair rangePair)
    {
        Debug.trace("-> DeviceList.numConfigDevsWithinRange");
        synchronized(this) {
            int count = 0;
            for (Device dev: (LinkedList<Device>) devices) {
                // The loop stops at the first device above the upper endpoint, so the count covers
                // only devices ahead of it in list order. The strict tests exclude the endpoints,
                // and only ConfiguredDevices are counted.
                if (rangePair.devUpper.compareTo(dev) < 0) {
                    break;
                }
                if (   dev instanceof ConfiguredDevice
                    && rangePair.devLower.compareTo(dev) < 0
                    && rangePair.devUpper.compareTo(dev) > 0
                    ) {
                    count++;
                }
            }
            return count;
        }
    }
    //////////////////////////////////////////////////////////////////////
    private Scanner scanner()
    {
        // Looks up the Scanner singleton on each call instead of keeping it in a field.
        return Scanner.theInstance();
    }
    //////////////////////////////////////////////////////////////////////
    private static DeviceList singleton;
    //////////////////////////////////////////////////////////////////////
	private LinkedList devices;
    /**
     * Every range lookup searches rangePairs in order, so the first matching pair wins. sortItemId
     * below starts at IP address, so inserts and range realignment begin in IP order.
     */
    private ArrayList rangePairs;

    //  Identifies the item currently being sorted. 
    //
	private int sortItemId = Device.IP_ADDRESS;
}

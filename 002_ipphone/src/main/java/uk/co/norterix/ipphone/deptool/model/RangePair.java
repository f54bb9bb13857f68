package uk.co.norterix.ipphone.deptool.model;

import java.util.ArrayList;

import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.InetAddressUtils;

/**
 *  Representation of an address range, from [devLower, devUpper]
 */
public class RangePair
{
    //-----------------------------------------------------------------------------------------------------------------

    /** RangePair constructor
        @exception IllegalArgumentException  If device range is bad (too big or overlapping with existing range).
    */
    public RangePair(RangeDevice lower, RangeDevice upper)
    throws IllegalArgumentException
    {
        Debug.trace("+RangePair");

        // Sanity check the addresses:

        if (lower.compareTo(upper) == 0)
            throw new IllegalArgumentException("Empty range");

        else if (lower.compareTo(upper) < 0)
        {
            devLower = lower;
            devUpper = upper;
        }
        else
        {
            devLower = upper;
            devUpper = lower;
        }
        // absMaxIntermediateAddresses() + 1 equals upper minus lower. For example, x.0.0.0 to
        // x.0.4.0 gives 1024 and is accepted, while x.0.4.1 gives 1025 and is rejected.
        if (absMaxIntermediateAddresses() + 1 > 1024L)
            throw new IllegalArgumentException("Range too big (>1024)");

        // Does this range overlap with an existing range?

        Object[] ranges = DeviceList.theInstance().getRangePairs();
        // Each stored range checks itself against this one. An endpoint shared with an existing
        // range counts as overlap.
        for (int i = 0; i < ranges.length; i++)
        {
            RangePair rangei = (RangePair)ranges[i];
            if (rangei.overlaps(this))
                throw new IllegalArgumentException("Overlaps existing range");
        }

        // Devices are linked only after every check has passed, so a rejected range leaves no
        // partner set by this constructor.
        devLower.setOther(devUpper);
        devUpper.setOther(devLower);

        discoveredDevices = new ArrayList();
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Prepare for GC.
    */
    public void clear()
    {
        // The two RangeDevice objects keep their links to each other; only this pair's references
        // are dropped.
        clearDiscovered();
        devLower = null;
        devUpper = null;
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Forget all discovered devices in this range.
     */
    public void clearDiscovered()
    {
        discoveredDevices.clear();
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Does this range pair contain the discovered device?
    */
    boolean containsDiscovered(DiscoveredDevice dev)
    {
        return discoveredDevices.contains(dev);
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Add a discovered device to this range pair's list.
     */
    void addDiscoveredDevice(DiscoveredDevice dev)
    {
        Debug.trace("-> RangePair.addDiscoveredDevice");
        discoveredDevices.add(dev);
        // The device goes both into this range's list and into the global DeviceList; remove()
        // undoes only the first.
        DeviceList.theInstance().add(dev);
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Does this range currently have holes?
     */
    boolean hasHoles()
    {
        // The range has holes whenever fewer devices were found than the intermediate addresses
        // left after configured devices are taken off.
        return discoveredDevices.size() != potentialDiscovered();
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Remove a discovered device from this range pair's list.
        Note this does not remove any corresponding device from the DeviceList.
     */
    void remove(DiscoveredDevice dev)
    {
        discoveredDevices.remove(dev);
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Get lower limit of range.
        Always the lower address.
    */
    public RangeDevice getLower()
    {
        return devLower;
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Get upper limit of range.
        Always the upper address.
    */
    public RangeDevice getUpper()
    {
        return devUpper;
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        @return long  The maximum possible number of addresses between the upper and lower addresses of this range.
        This will be at least 0, as we do not store ranges with equal upper and lower addresses.
    */
    private long absMaxIntermediateAddresses()
    {
        // Want to do subtraction between long values:
        long l = InetAddressUtils.toLong(devLower.getInetAddress());
        long u = InetAddressUtils.toLong(devUpper.getInetAddress());
        // Holds only because the constructor orders the ends and rejects equal addresses.
        Debug.dbgAssert(u > l);
        // Both ends are excluded; for example, lower 100 and upper 105 leave 4 addresses in
        // between.
        return u - l - 1;
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        @return The number of actually discovered devices this range would contain if every address within the range
        had responded.
    */
    private long potentialDiscovered()
    {
        // Configured devices that DeviceList counts within this range are subtracted because they
        // are not expected among the discovered devices.
        return absMaxIntermediateAddresses()
             - DeviceList.theInstance().numConfigDevsWithinRange(this);
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Does this range overlap with the other?
        We define this as the case if the lower address of one is equal to or between the lower and upper addresses
        in the other (including vice versa).
    */
    private boolean overlaps(RangePair other)
    {
        // Ends are inclusive. The clauses test whether other's lower end, other's upper end, or
        // this lower end lies inside the opposite range, so [1,5] and [5,9] overlap.
        return (devLower.compareTo(other.devLower) <= 0)  &&  ((other.devLower.compareTo(devUpper) <= 0))
            || (devLower.compareTo(other.devUpper) <= 0)  &&  (other.devUpper.compareTo(devUpper) <= 0)
            || (other.devLower.compareTo(devLower) <= 0)  &&  (devLower.compareTo(other.devUpper) <= 0);
    }
    //-----------------------------------------------------------------------------------------------------------------

    // PRIVATE DATA

    RangeDevice     devLower;               // The lower (smaller) RangeDevice.
    /**
     * Left package-visible so overlaps() can read them on another instance.
     */
    RangeDevice     devUpper;               // The upper (larger) RangeDevice.
    private ArrayList   discoveredDevices;  // List of DiscoveredDevice objects currently known to be within this range.
}

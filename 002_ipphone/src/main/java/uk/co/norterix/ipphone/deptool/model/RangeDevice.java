package uk.co.norterix.ipphone.deptool.model;

import uk.co.norterix.ipphone.deptool.util.Debug;

//-----------------------------------------------------------------------------------------------------------------
/**
 *  Device which acts as lower or upper limit of an address range.
 */
public class RangeDevice extends ConfiguredDevice
{
    //-----------------------------------------------------------------------------------------------------------------
    /** Construct.
     */
    public RangeDevice(String address)
    throws IllegalArgumentException
    {
        super(address);
        state   = RANGE;
        devType = 0;

        Debug.trace("+RangeDevice");
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Get other device (i.e. upper address if this is lower and vice versa).
     */
    public RangeDevice getOther()
    {
        // The partner is null before linking and after clear(); the assertion reports that, but
        // null is still returned.
        Debug.dbgAssert(devOther != null);
        return devOther;
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Inject other RangeDevice given during construction of RangePair object.
     */
    public void setOther(RangeDevice otherDev)
    {
        // Links one direction only; RangePair links both devices.
        devOther = otherDev;
    }
    //-----------------------------------------------------------------------------------------------------------------
    void clear()
    {
        // Clears only this side's link; the partner still refers to this device.
        devOther = null;
    }
    //-----------------------------------------------------------------------------------------------------------------
    private RangeDevice devOther;
}

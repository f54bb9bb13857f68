/*
 * A ConfiguredDevice for a single phone, built either from XML, which may throw
 * IllegalArgumentException, or from a RangeDevice; both constructors only delegate to the parent
 * and trace.
 */
package uk.co.norterix.ipphone.deptool.model;

import uk.co.norterix.ipphone.deptool.util.Debug;

public class IndividualDevice extends ConfiguredDevice {
    public IndividualDevice(String xml)
            throws IllegalArgumentException
    {
        super(xml);
        Debug.trace("+IndividualDevice(String)");
    }

    public IndividualDevice(RangeDevice rangeDevice)
    {
        super(rangeDevice);
        Debug.trace("+IndividualDevice(RangeDevice)");
    }
}

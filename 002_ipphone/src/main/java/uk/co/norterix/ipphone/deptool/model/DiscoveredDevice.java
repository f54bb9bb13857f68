/*
 * A Device built from the values reported for one discovered phone. The constructor stores the
 * address, identity strings, type and version numbers straight into the inherited fields. It then
 * sets the state from the type: READY when isValidType() accepts it, UNSUITABLE otherwise.
 */
package uk.co.norterix.ipphone.deptool.model;

import java.net.InetAddress;

import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.MacAddress;

public class DiscoveredDevice extends Device {
    /**
     * Package-private, so only code in this package creates discovered devices.
     */
    DiscoveredDevice(InetAddress inetAddr, String devInfo, String e164, MacAddress macAddr, String userId,
                     int devType, int appVerMajor, int appVerMinor, int appVerRevision, int buildType, int fwVerMajor, int fwVerMinor)
    {
        Debug.trace("+DiscoveredDevice");

        this.inetAddr= inetAddr;
        this.devInfo= devInfo;
        this.e164= e164;
        this.macAddr= macAddr;
        this.userId= userId;
        this.devType= devType;
        this.appVerMajor = appVerMajor;
        this.appVerMinor = appVerMinor;
        this.appVerRevision = appVerRevision;
        this.buildType = buildType;
        this.fwVerMajor = fwVerMajor;
        this.fwVerMinor = fwVerMinor;
        
        // If the type isn't recognised, the device's state is unknown
        state= isValidType() ? READY : UNSUITABLE;
    }
}

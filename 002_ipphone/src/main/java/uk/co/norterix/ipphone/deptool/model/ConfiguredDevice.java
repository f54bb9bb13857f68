/*
 * Builds a device from an address string: it checks the string and resolves it into an
 * InetAddress. It refuses addresses that do not name a remote host, and the state is set to
 * NOT_SCANNED before any check runs. A protected copy constructor lets subclasses duplicate every
 * field by reference.
 */
package uk.co.norterix.ipphone.deptool.model;

import java.net.InetAddress;
import java.net.UnknownHostException;

import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.InetAddressUtils;

public abstract class ConfiguredDevice
extends Device
{
    public  ConfiguredDevice(String ipAddrAsStr)
    throws IllegalArgumentException
    {
        Debug.trace("+ConfiguredDevice");
        state = NOT_SCANNED;
        if (InetAddressUtils.isValid(ipAddrAsStr)) {
            try {
                // This runs only after InetAddressUtils.isValid accepts the string, and a
                // resolution failure is rethrown as IllegalArgumentException, so callers handle
                // one exception type for any bad input.
                inetAddr = InetAddress.getByName(ipAddrAsStr);
            }
            catch (UnknownHostException e) {
                throw new IllegalArgumentException(
                        "Invalid address: " + ipAddrAsStr);
            }
        }
        else {
            throw new IllegalArgumentException(
                    "Invalid address: " + ipAddrAsStr);
        }
        String addrStr = inetAddr.getHostAddress();
        if (  addrStr.equals("0.0.0.0")
            ||addrStr.equals("127.0.0.0")
            ||addrStr.equals("127.0.0.1")
            ) {
            throw new IllegalArgumentException(
                    "Not a remote address: " + ipAddrAsStr);
        }
    }
    protected ConfiguredDevice(ConfiguredDevice original)
    {
        //  Shallow copy.
        //
        state = original.state;
        inetAddr = original.inetAddr;
        macAddr = original.macAddr;
        op = original.op;
        devInfo = original.devInfo;
        e164 = original.e164;
        userId = original.userId;
        appVerMajor = original.appVerMajor;
        appVerMinor = original.appVerMinor;
        appVerRevision = original.appVerRevision;
    }
}

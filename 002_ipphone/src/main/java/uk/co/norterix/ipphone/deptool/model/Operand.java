/*
 * Pairs one Device with the progress of a configuration operation on it. The integer state starts
 * at AS_DEVICE, meaning that status and eligibility come from the device. Other states record
 * connection, server or operation outcomes and map to fixed status texts. The constructor links
 * the device back to this operand, and clear() breaks that link in both directions; after that,
 * getDevice() and device-dependent calls can no longer be used.
 */
package uk.co.norterix.ipphone.deptool.model;

import uk.co.norterix.ipphone.deptool.util.Debug;

public class Operand {

    /**
     * getStatusStr() relies on these values running consecutively from 100.
     */
    public static final int AS_DEVICE       = 100;
    public static final int CONNECTING      = 101;
    public static final int SA_NO_RESPONSE  = 102;
    public static final int CS_BUSY         = 103;
    public static final int CS_NO_RESPONSE  = 104;
    public static final int CS_BAD_XML      = 105;
    public static final int CS_CONNXN_LOST  = 106;
    public static final int CS_PWD_INVALID  = 107;
    public static final int OPERATING       = 108;
    public static final int ENGAGED         = 109;
    public static final int REJECTED        = 110;
    public static final int PART_REJECTED   = 111;
    public static final int UPGRADING       = 112;
    public static final int DL_FAILED       = 113;
    public static final int COMPLETED       = 114;
    public static final int WEBPAGE_ACCESSED = 115;

    public Operand(Device dev) {
        Debug.trace("+Operand");
        this.dev = dev;
        this.dev.setOperand(this);
        state = AS_DEVICE;
    }

    public Device getDevice() {
        Debug.preCondition(this.dev != null);
        return dev;
    }
    private Device dev;

    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }

    private int state = -1;

    // Status texts for the states following AS_DEVICE, in order
    private static final String[] strStatus = {
            "Connecting...", "Failed to connect", "Server busy", "Server down", "Bad response", "Connection lost",
            "Invalid password", "Operating...", "Engaged", "Rejected",
            "Partially rejected", "Upgrading...", "Same Software Version",
            "Completed", "Web page accessed"};

    public String getStatusStr() {
        if (AS_DEVICE == state)
            return dev.getStatusStr();

        // Valid for states 101 to 115; for example, COMPLETED (114) gives index 13, "Completed".
        return strStatus[state - AS_DEVICE - 1];
    }

    public String getNewE164() {
        return newE164;
    }
    public void setNewE164(String stE164) {
        // null is stored as an empty string, so getNewE164() never returns null.
        newE164= null != stE164 ? stE164 : "";
    }
    private String newE164= "";

    public String getNewUserId() {
        return newUserId;
    }
    public void setNewUserId(String stUserId) {
        this.newUserId = null != stUserId ? stUserId : "";
    }
    private String newUserId= "";

    void clear() {
        // After this the operand has no device; DeviceSet calls it before dropping an operand.
        dev.setOperand(null);
        dev= null;
    }

    boolean worthAnOp()
    {
        // At AS_DEVICE the device's state decides; otherwise the operand's own state does. Device
        // state READY and the listed failure or ENGAGED states qualify. COMPLETED, REJECTED,
        // PART_REJECTED and UPGRADING do not.
        int state = AS_DEVICE == this.state ? dev.getState() : this.state;
        return
                Device.READY == state ||
                        SA_NO_RESPONSE == state ||
                        CS_BUSY == state ||
                        CS_NO_RESPONSE == state ||
                        CS_CONNXN_LOST == state ||
                        CS_PWD_INVALID == state ||
                        DL_FAILED == state ||
                        CS_BAD_XML == state ||
                        ENGAGED == state;
    }
}

/*
 * Holds the single, ordered list of Operands that a configuration run works on, kept in the same
 * order as their devices appear in DeviceList. It also holds the ConfigOps to apply and the
 * ConfigService that carries them out. Changes to the list, or to an operand's progress, are
 * reported through the Operator back-pointer, so Operator must be constructed (it calls
 * setOperator) before any notifying method runs. List access is guarded by the set's own monitor.
 * ConfigOps are stored per device type with one of them current, and the nested SAX handler resets
 * the stored ones from XML.
 */
package uk.co.norterix.ipphone.deptool.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import uk.co.norterix.ipphone.deptool.util.Debug;

public final class DeviceSet {

    public static DeviceSet theInstance() {
        if (null == singleton) {
            singleton = new DeviceSet();
        }
        return singleton;
    }

    private DeviceSet() {
        Debug.trace("+DeviceSet");
        this.operands = new ArrayList();
        for (int i = 0; i < Device.DEV_TYPE_COUNT; i++)
            arrayConfigOps[i] = null;
    }

    private static DeviceSet singleton = null;
    private ArrayList operands;
    private Operator operator; // backpointer to the object managing this set

    void setOperator(Operator operator) {
        this.operator = operator;
    }

    // MODIFIER OPERATIONS

    public synchronized void add(Operand operand) {
        // The first operand may be of any type; each later one must match the set's type as
        // reported by getDevType().
        Debug.preCondition(operands.size() == 0 || operand.getDevice().getType() == getDevType());

        // Determine the insertion point such that the list is ordered by index of containing devices
        DeviceList deviceList = DeviceList.theInstance();
        int devIndex = deviceList.indexOf(operand.getDevice());
        Iterator itor = operands.iterator();
        int insAt = 0;
        // Counts the operands whose device index is at or below the new one, so equal indices go
        // after existing ones. For example, with operands at device indices 2, 5 and 9 and a new
        // index of 5, insAt reaches 2 and the new operand lands between 5 and 9.
        while (itor.hasNext() && devIndex >= deviceList.indexOf(((Operand) itor.next()).getDevice()))
            ++insAt;
        operands.add(insAt, operand);

        // Tells the operator that position insAt changed; this is sent while the synchronized
        // method still holds the set's lock.
        operator.devSetChanged(new DeviceListEvent(insAt, insAt, -1, +1));
    }

    /**
     * Refreshes the operand's row first, then lets Operator count down its outstanding operations,
     * which may announce that the whole run has finished.
     */
    public void opFinished(Operand operand) {
        updated(operand);
        operator.opFinished();
    }

    public void updated(Operand operand) {
        Debug.trace("=> DeviceSet.updated");

        // The operand must still be in the set; its current position is used for the row event,
        // and its device is refreshed in DeviceList.
        int index = indexOf(operand);
        Debug.dbgAssert(index != -1);
        operator.devSetChanged(new DeviceListEvent(index, index, -1, 0));
        DeviceList.theInstance().updated(operand.getDevice());

        Debug.trace("<= DeviceSet.updated");
    }

    // ACCESSOR OPERATIONS

    public int indexOf(Operand operand) {
        Debug.trace("-> DeviceSet.indexOf(Operand)");
        synchronized (this) {
            return operands.indexOf(operand);
        }
    }

    public synchronized Operand get(int i) {
        return (Operand) operands.get(i);
    }

    public void clear() {
        Debug.trace("-> DeviceSet.clear");

        // Each operand is detached from its device before the list is emptied, so no device keeps
        // pointing at a dropped operand.
        synchronized (this) {
            for (Iterator iterator = operands.iterator(); iterator.hasNext();)
                ((Operand) iterator.next()).clear();
            operands.clear();
        }
        // A whole-set change is signalled, since every row is gone.
        operator.devSetChanged();
    }

    public void remove(Operand operand) {
        Debug.trace("-> DeviceSet.remove");
        synchronized (this) {
            // Unlike clear(), no change event is sent to the operator.
            operand.clear();
            operands.remove(operand);
        }
    }

    public synchronized int size() {
        return operands.size();
    }

    public synchronized boolean hasConfigurableOperands() {
        // Returns true as soon as one operand passes worthAnOp(), and false for an empty set.
        for (Iterator iterator = operands.iterator(); iterator.hasNext();)
            if (((Operand) iterator.next()).worthAnOp())
                return true;
        return false;
    }

    /**
     * These are indices into the Stats counters; iTOTAL is the array length, not a counter.
     */
    public static final int iCOMPLETED       =  0;
    public static final int iNO_SA_RESPONSE  =  1;
    public static final int iCS_BUSY         =  2;
    public static final int iNO_CS_RESPONSE  =  3;
    public static final int iBAD_XML         =  4;
    public static final int iCONNXN_LOST     =  5;
    public static final int iPWD_INVALID     =  6;
    public static final int iENGAGED         =  7;
    public static final int iREJECTED        =  8;
    public static final int iPART_REJECTED   =  9;
    public static final int iUPGRADING       = 10;
    public static final int iDL_FAILED       = 11;
    public static final int iNO_RESPONSE     = 12;
    public static final int iTOTAL           = 13;

    public class Stats {
        public Stats() {
            synchronized (DeviceSet.this) {
                for (Iterator i = operands.iterator(); i.hasNext();) {
                    Operand des = (Operand) i.next();

                    total++;
                    if (des.worthAnOp())
                        todo++;

                    int index = -1;

                    // CONNECTING, OPERATING and WEBPAGE_ACCESSED, like any other unlisted value,
                    // leave index at -1 and count in neither stats nor done.
                    switch (des.getState()) {
                        case Operand.COMPLETED       : index = iCOMPLETED;      break;
                        case Operand.SA_NO_RESPONSE  : index = iNO_SA_RESPONSE; break;
                        case Operand.CS_BUSY         : index = iCS_BUSY;        break;
                        case Operand.CS_NO_RESPONSE  : index = iNO_CS_RESPONSE; break;
                        case Operand.CS_BAD_XML      : index = iBAD_XML;        break;
                        case Operand.CS_CONNXN_LOST  : index = iCONNXN_LOST;    break;
                        case Operand.CS_PWD_INVALID  : index = iPWD_INVALID;    break; 
                        case Operand.ENGAGED         : index = iENGAGED;        break; 
                        case Operand.REJECTED        : index = iREJECTED;       break; 
                        case Operand.PART_REJECTED   : index = iPART_REJECTED;  break; 
                        case Operand.UPGRADING       : index = iUPGRADING;      break; 
                        case Operand.DL_FAILED       : index = iDL_FAILED;      break;
                        case Operand.AS_DEVICE       : 
                            // A device in the no-response state is counted, but not as done.
                            if (des.getDevice().getState() == Device.NO_RESPONSE)
                                stats[iNO_RESPONSE]++;
                            break;
                    }

                    if (index != -1) {
                        stats[index]++;
                        done++;
                    }
                }
            }
        }

        public int getDone() {
            return done;
        }

        public int getTodo() {
            return todo;
        }

        public int getTotal() {
            return total;
        }

        public int getStat(int stat) {
            // stat must be one of the i-constants below iTOTAL.
            Debug.preCondition(stat < iTOTAL);

            return stats[stat];
        }

        private int done = 0;
        private int todo = 0;
        private int total = 0;
        private int[] stats = new int[iTOTAL];
    }

    public synchronized boolean hasUpgradingOperands()
    {
        for (Iterator i = operands.iterator(); i.hasNext();)
        {
            if (((Operand) i.next()).getState() == Operand.UPGRADING)
                return true;
        }
        return false;
    }

    public void setUpgradingToNoResponse()
    {        
        Debug.trace("-> DeviceSet.setUpgradingToNoResponse");

        synchronized (this) {
            for (Iterator i = operands.iterator(); i.hasNext();)
            {
                Operand des = (Operand) i.next();
                // An operand still UPGRADING at this point is treated as lost. Its device becomes
                // NO_RESPONSE and the operand falls back to AS_DEVICE, which is the pair that
                // Stats counts under iNO_RESPONSE and that getNoResponseOperands() returns.
                if (des.getState() == Operand.UPGRADING)
                {
                    Device dev = des.getDevice();
                    dev.setState(Device.NO_RESPONSE);
                    des.setState(Operand.AS_DEVICE);
                    Logger.theInstance().logWarning(
                        "Device " + dev.getHostAddress() + " failed to respond following upgrade");
                }
            }
        }
        operator.devSetChanged();
    }

    public void setAllStatesToAsDevice()
    {
        Debug.trace("-> DeviceSet.setAllStatesToAsDevice");
        // Afterwards, every operand's status text and worthAnOp() result come from its device's
        // state.
        synchronized (this) {
            for (Iterator i = operands.iterator(); i.hasNext();)
                ((Operand) i.next()).setState(Operand.AS_DEVICE);
        }
        operator.devSetChanged();       
    }

    Object[] getOperandsToBeScanned()
    {
        Debug.trace("-> DeviceSet.getOperandsToBeScanned");

        // The UPGRADING operands are copied into a fresh array, so the caller can walk them
        // without holding the set's lock.
        ArrayList todo = new ArrayList();

        synchronized (this) {
            for (Iterator i = operands.iterator(); i.hasNext();) {
                Operand des = (Operand) i.next();
                if (Operand.UPGRADING == des.getState())
                    todo.add(des);
            }
        }
        return todo.toArray();
    }

    public boolean hasOps()
    {
        // Returns true when the current ConfigOps has common operations, or when any operand has a
        // non-empty pending user id or E164. The setters turn null into an empty string, so these
        // values are never null.
        if (getConfigOps().hasCommonOps())
            return true;

        synchronized (this) {
            for (Iterator i = operands.iterator(); i.hasNext();)
            {
                Operand des = (Operand) i.next();
                if (des.getNewUserId().length() > 0 || des.getNewE164().length() > 0)
                    return true;
            }
        }

        return false;
    }

    String getCommonOps()
    {
        return getConfigOps().getCommonOps();
    }

    String getSavedOps()
    {
        return getConfigOps().getSavedOps();
    }

    int dispatchOps(String password)
    {
        Debug.trace("-> DeviceSet.dispatchOps");

        // The password and a reset connection count are set on the service before any operand is
        // dispatched.
        getConfigService().setPassword(password);
        getConfigService().resetConnectionCount();

        int dispatched= 0;

        // Both passes run under one lock. The first resets every qualifying operand to AS_DEVICE,
        // so worthAnOp() is then decided by its device's state; the second dispatches only the
        // operands that still qualify. For example, an operand left at CS_BUSY whose device is
        // READY is reset and then dispatched.
        synchronized (this) {
            for (Iterator i = operands.iterator(); i.hasNext();) {
                Operand des = (Operand) i.next();
                if (des.worthAnOp()) {
                    des.setState(Operand.AS_DEVICE);
                }
            }

            for (Iterator iNode = operands.iterator();
                 iNode.hasNext();) {
                Operand node = (Operand) iNode.next();
                if (node.worthAnOp()) {
                    getConfigService().dispatch(node);
                    ++dispatched;
                }
            }
        }
        // Operator stores this count as its number of outstanding operations.
        return dispatched;
    }

    /**
     * The current ConfigOps, used by hasOps(), getCommonOps() and getSavedOps(); it may be the
     * same object as one of the entries of arrayConfigOps.
     */
    private ConfigOps configOps = null;
    private ConfigService configService = null;
    /**
     * One stored ConfigOps per device type, indexed by the type value; null means nothing is kept
     * for that type.
     */
    private ConfigOps[] arrayConfigOps = new ConfigOps[Device.DEV_TYPE_COUNT];

    public ConfigOps getConfigOps() {
        // Created lazily with type -1 when no type has been selected yet.
        if (null == configOps)
            configOps = new ConfigOps(-1);
        return configOps;
    }

    /**
     * Returns null for a type Device.isValidType refuses (OpsPane passes -1 for a set with no
     * ready device) and when nothing is stored for that type.
     */
    public ConfigOps getConfigOps(int type) {
        return Device.isValidType(type) ? arrayConfigOps[type] : null;
    }
	
    /**
     * Drops every stored per-type ConfigOps; the current configOps is kept.
     */
    public void clearConfigOps() {
        for (int i = 0; i < Device.DEV_TYPE_COUNT; i++)
            arrayConfigOps[i] = null;
    }

    public void clearDeviceConfigOps(int type) {
        if (Device.isValidType(type))
            arrayConfigOps[type] = null;
    }

    /**
     * Makes the ConfigOps for type current. A stored one is reused and the method returns false.
     * Otherwise a current one whose isValidType() is false is bound to type and stored, or a new
     * one is built and stored; both of these return true. An invalid type changes nothing and
     * returns false. Calling it twice with the same valid type returns false the second time,
     * because the first call stored an entry.
     */
    public boolean setConfigOps(int type) {
        boolean result = false;

        if (Device.isValidType(type)) {
            if (null != arrayConfigOps[type])
                // Safely reuse earlier ConfigOps for this type
                configOps = arrayConfigOps[type];
            else if (null != configOps && !configOps.isValidType()) {
                // The existing ConfigOps has not yet been used; re-constitute it
                configOps.setDeviceType(type);
                arrayConfigOps[type] = configOps;
                result = true;
            }
            else {
                // Have nothing in hand and no saved set for this type: create afresh.
                arrayConfigOps[type] = configOps = new ConfigOps(type);
                result = true;
            }
        }

        return result;
    }

    public DeviceSetHandler getDeviceSetHandler() {
        // Each call returns a new handler bound to this set.
        return new DeviceSetHandler(this);
    }

    /**
     * This SAX handler reacts only to start tags; all other callbacks keep DefaultHandler's empty
     * behaviour.
     */
    public static class DeviceSetHandler extends DefaultHandler {

        DeviceSetHandler(DeviceSet deviceSet) {
            this.deviceSet = deviceSet;
            CONFIG_OPS_ELEM = "configOperations";
            DEVICE_TYPE_ATTR = "deviceType";
        }

        public void startElement(String nameSpaceURI, String localName, String qName,
                                 Attributes attrs) throws SAXException {
            // Matching uses the qualified name, so a prefixed element name does not match.
            if (qName.equals(CONFIG_OPS_ELEM)) {
                String value = attrs.getValue(DEVICE_TYPE_ATTR);
                if (null != value) {
                    // Elements without the attribute, or whose value Device.getDeviceType does not
                    // map to a valid type, are ignored.
                    int type = Device.getDeviceType(value);
                    if (Device.isValidType(type)) {
                        // Replaces any stored ConfigOps for that type with a fresh, cleared one;
                        // the current configOps field is left untouched.
                        deviceSet.arrayConfigOps[type] = new ConfigOps(type);
                        deviceSet.arrayConfigOps[type].clear();
                    }
                }
            }
        }

        private String CONFIG_OPS_ELEM;
        private final DeviceSet deviceSet;
        private String DEVICE_TYPE_ATTR;
    }

    public Object[] getNoResponseOperands() {
        Debug.trace("-> DeviceSet.getNoResponseOperands");

        ArrayList todo = new ArrayList();

        synchronized (this) {
            for (Iterator i = operands.iterator(); i.hasNext();) {
                Operand des = (Operand) i.next();
                // This is the same condition that Stats counts under iNO_RESPONSE.
                if (Operand.AS_DEVICE == des.getState() && Device.NO_RESPONSE == des.getDevice().getState())
                    todo.add(des);
            }
        }
        return todo.toArray();
    }

    public int getDevType() {
        synchronized (this) {
            Iterator devIt = operands.iterator();
            while (devIt.hasNext()) {
                Device dev = ((Operand) devIt.next()).getDevice();
                // The first device whose type is known determines the set's type
                if (dev.getState() == Device.READY)
                    return dev.getType();
            }
        }

        // Reached for an empty set, or for one that holds no READY device.
        return -1;
    }

    // SERVICES

    public ConfigService getConfigService() {
        // Created on first use and then shared by dispatchOps() and Operator.stop().
        if (null == configService)
            configService= new ConfigService();
        return configService;
    }

    // UNCONDITIONALLY COMMIT CHANGES

    void commitNewE164(Operand operand) {
        Debug.trace("-> DeviceSet.commitNewE164");

        // The pending value is read before it is reset to an empty string, then stored on the
        // device; an empty pending value is also written to the device.
        String value= operand.getNewE164();
        operand.setNewE164(null);
        operand.getDevice().setE164(value);
    }
    
    void commitNewUserId(Operand operand) {
        Debug.trace("-> DeviceSet.commitNewUserId");

        // Follows the same pattern as commitNewE164, applied to the user id.
        String value= operand.getNewUserId();
        operand.setNewUserId(null);
        operand.getDevice().setUserId(value);
    }
}

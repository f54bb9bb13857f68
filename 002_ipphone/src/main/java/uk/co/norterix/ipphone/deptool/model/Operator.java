/*
 * A single go-between for a UI client and DeviceSet; building it binds it as the set's operator
 * and creates the logger. start() dispatches operations and records how many were sent. Each
 * opFinished() from the set counts one down and tells the client either that one operation
 * completed or, at zero, that all have. A client must be set before the set reports any change,
 * since every notification goes straight to it.
 */
package uk.co.norterix.ipphone.deptool.model;

import uk.co.norterix.ipphone.deptool.util.Debug;

public final class Operator {

    public static Operator theInstance() {
        if (null == singleton) {
            singleton = new Operator();
        }
        return singleton;
    }

    private Operator() {
        Debug.trace("+Operator");

        devSet = DeviceSet.theInstance();
        devSet.setOperator(this);

        logger = Logger.theInstance();
    }

    private static Operator singleton = null;

    public interface Client {
        public void devSetChanged();
        public void devSetChanged(DeviceListEvent e);
        public void opNotifyOperated();
        public void opNotifyFinished();
    }
    private Client client = null;

    public void setClient(Client client) {
       this.client = client;
    }

    private DeviceSet devSet;
    private Logger logger;

    public Operand getOperand(int i) {
        return devSet.get(i);
    }

    public int getOperandCount() {
        return devSet.size();
    }

    // SPECIFIC TO CONFIGURATION

    public boolean hasConfigurableOperands() {
        return devSet.hasConfigurableOperands();
    }

    public boolean hasUpgradingOperands() {
        return devSet.hasUpgradingOperands();
    }

    public boolean hasOps() {
        return devSet.hasOps();
    }

    public void start(String stPassword) {
        // Requires at least one operand passing worthAnOp().
        Debug.preCondition(hasConfigurableOperands());

        opsOutstanding= devSet.dispatchOps(stPassword);
    }

    public void stop() {
        devSet.getConfigService().abortAll();
    }

    public String getCommonOps() {
        return devSet.getCommonOps();
    }
    public String getSavedOps() {
        return devSet.getSavedOps();
    }
    
    private int opsOutstanding = 0;

    void opFinished() {
        Debug.preCondition(opsOutstanding > 0);
        --opsOutstanding;
        Debug.trace("-> Operator.opFinished [still outstanding: " + opsOutstanding + "]");

        // For example, after 3 are dispatched, the first two finishes send opNotifyOperated and
        // the third sends opNotifyFinished.
        if (0 == opsOutstanding) {
            client.opNotifyFinished();
        }
        else
            client.opNotifyOperated();
    }

    void devSetChanged(DeviceListEvent e) {
        client.devSetChanged(e);
    }

    void devSetChanged() {
        client.devSetChanged();
    }
}

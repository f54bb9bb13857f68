package uk.co.norterix.ipphone.deptool.model;

/** SKELETON - being replaced by the real scanning engine. */
public class Scanner {
    public interface Client {
        void devListChanged(DeviceListEvent e);
        void devListChanged();
        void scanNotifyCycleStarted(int addressesThisCycle);
        void scanNotifyScanned();
        void scanNotifyNewReady();
        void scanNotifyCycleFinished();
        void scanNotifyFinished();
    }
    private static Scanner instance = new Scanner();
    public static Scanner theInstance() { return instance; }
    public void setMainClient(Client c) {}
    public int getDeviceCount() { return DeviceList.theInstance().size(); }
    public Device getDevice(int i) { return DeviceList.theInstance().get(i); }
    public boolean isScanning() { return false; }
    public void scan(int maxScans) {}
    public void terminate() {}
    public void reset() {}
    public int getDevicePotentialCount() { return 0; }
    public int getDeviceReadyCount() { return 0; }
    public void scanUpgradingDevices(Client c) {}
    public void devListChanged(DeviceListEvent e) {}
    public void devListChanged() {}
}

package uk.co.norterix.ipphone.deptool.model;

/**
 * A change to rows of the device list or device set, in the terms of a TableModelEvent:
 * column -1 means all columns, type +1 / 0 / -1 means insert / update / delete.
 */
public class DeviceListEvent {
    private int firstRow;
    private int lastRow;
    private int column;
    private int type;

    public DeviceListEvent(int firstRow, int lastRow, int column, int type)
    {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.column = column;
        this.type = type;
    }

    public int getFirstRow() { return firstRow; }
    public int getLastRow() { return lastRow; }
    public int getColumn() { return column; }
    public int getType() { return type; }
}

package uk.co.norterix.ipphone.deptool.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import uk.co.norterix.ipphone.deptool.util.Debug;

/**
    Class to manage the store of persistent application values held in the props file.
    Singleton.
 */
public final class Props
{
    /**
        Static accessor for the singleton instance.
    */
    public static Props theInstance()
    {
        // Created on first call, so the file is read only once; values edited in the file while
        // the tool runs are not seen.
        if (null == singleton)
            singleton = new Props();
        return singleton;
    }
    /**
        Constructor -> use singleton accessor.
    */
    private Props()
    {
        try
        {
            // If the file is missing or unreadable, the exception is ignored and props stays
            // empty, so every getter returns its default.
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(filename));
            try { props.load(is); } finally { is.close(); }
        }
        catch(IOException ioex)
        {
        }
    }
    private static Props singleton = null;
    /**
        Flush any changes to multiple props through to the file.
    */
    public void save()
    {
        try
        {
            // Setters change only the in-memory values, so nothing persists until this runs. It
            // rewrites the whole file, including any keys read at start-up.
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(filename));
            try { props.store(os, "Deployment Tool Properties"); } finally { os.close(); }
        }
        catch(IOException e)
        {
            // On failure the in-memory values are kept and only an error is reported.
            Debug.error("Failed to save props file " + filename + ": " + e.getMessage());
        }
    }
    /**
        Get the userid currently running this application.
    */
    public static String getUsername()
    {
        return System.getProperty("user.name");
    }
    /**
        Get the current working directory from which this application was started.
    */
    public static String getCurrentWorkingDir()
    {
        return System.getProperty("user.dir");
    }
    /**
        @return String  A string containing the character used by the system to separate
                        elements of pathnames.
    */
    public static String getFileSeparator()
    {
        return System.getProperty("file.separator");
    }
    /**
        @return String  A string containing the characters used by the system to end lines.
    */
    public static String getLineSeparator()
    {
        return System.getProperty("line.separator");
    }
    /**
        Get last column width for the given device list table column.
        @param col        column identifier.
        @param defaultcw  default column width if unknown.
        @return           column width.
    */
    public int getLastColWidthDevList(String col, int defaultcw)
    {
        // The key is the prefix plus the column id; for example, col "Name" gives
        // "LastColWidthDevListName".
        String currentCW = "LastColWidthDevList" + col;
        return getInt(currentCW, defaultcw);
    }
    /**
        Set last column width for the given device list table column.
    */
    public void setLastColWidthDevList(String col, int newcw)
    {
        String currentCW = "LastColWidthDevList" + col;
        setInt(currentCW, newcw);
    }

    /**
        Get last column width for the given operands tree column.
        @param col        column identifier.
        @param defaultcw  default column width if unknown.
        @return           column width.
    */
    public int getLastColWidthOperands(String col, int defaultcw)
    {
        // Same pattern as the device list, with its own prefix, so the two tables can keep
        // different widths for a column of the same name.
        String currentCW = "LastColWidthOperands" + col;
        return getInt(currentCW, defaultcw);
    }
    /**
        Set last column width for the given operands tree column.
    */
    public void setLastColWidthOperands(String col, int newcw)
    {
        String currentCW = "LastColWidthOperands" + col;
        setInt(currentCW, newcw);
    }

    /**
        Get last path used for deployment files.
    */
    public String getLastFilesPath()
    {
        // A stored path always wins. The fallback is the "Deployment files" sub-directory if it
        // exists when this is called, otherwise the working directory.
        String defaultDir = getCurrentWorkingDir();

        // Try to use deployment files sub directory if it exists:
        File f = new File(defaultDir, "Deployment files");
        if (f.exists())
        {
            defaultDir = f.toString();
        }

        return props.getProperty("LastFilesPath", defaultDir);
    }
    /**
        Set last path used for deployment files.
    */
    public void setLastFilesPath(String path)
    {
        props.setProperty("LastFilesPath", path);
    }

    /**
        Get path used for log files.
    */
    public String getLogFilePath()
    {
        // Same fallback rule as getLastFilesPath, using the "Log files" sub-directory.
        String defaultDir = getCurrentWorkingDir();

        // Try to use log files sub directory if it exists:
        File f = new File(defaultDir, "Log files");
        if (f.exists())
        {
            defaultDir = f.toString();
        }

        return props.getProperty("LogFilePath", defaultDir);
    }
    /**
        Set path used for log files.
    */
    public void setLogFilePath(String path)
    {
        props.setProperty("LogFilePath", path);
    }

    /**
        @return Rectangle Last bounds of frame
    */
    public Rectangle getFrameBounds()
    {
        // Each value falls back on its own, so a partly stored set mixes stored and default
        // numbers (for example, stored x and y with a 561 x 523 default size).
        int x = getInt("BoundsX", 50);
        int y = getInt("BoundsY", 50);
        int w = getInt("BoundsW", 561);
        int h = getInt("BoundsH", 523);

        return new Rectangle(x, y, w, h);
    }
    /** Set last bounds of frame
     */
    public void setFrameBounds(Rectangle bounds)
    {
        // The casts truncate the double coordinates to int.
        setInt("BoundsX", (int)bounds.getX());
        setInt("BoundsY", (int)bounds.getY());
        setInt("BoundsW", (int)bounds.getWidth());
        setInt("BoundsH", (int)bounds.getHeight());
    }
    /** @return Point   The last location in which the specified dialog was shown.
                        @param sDialog  Name of dialog being shown
                        A return value of null indicates that there was no last location set for the dialog.
    */
    public Point getLastLocation(String sDialog)
    {
        // For example, sDialog "Find" gives the base key "LastFindLocation", stored as
        // "LastFindLocationX" and "LastFindLocationY".
        return getPoint("Last" + sDialog + "Location");
    }
    /** Set the last location where the specified dialog was shown.
        @param sDialog  Name of dialog
        @param p        The point to log
    */
    public void setLastLocation(String sDialog, Point p)
    {
        setPoint("Last" + sDialog + "Location", p);
    }

    public boolean getLastAddDeviceWasSingle()
    {
        String wasSingle = props.getProperty("LastAddDeviceWasSingle");
        // If the key is absent the result is true. Only the exact, case-sensitive "true" gives
        // true once a value is stored; anything else gives false.
        if (null == wasSingle)
            return true;
        else
            return wasSingle.equals(TRUE);
    }
    public void setLastAddDeviceWasSingle(boolean wasSingle)
    {
        String s = wasSingle ? TRUE : FALSE;
        props.setProperty("LastAddDeviceWasSingle", s);
    }

    public File getLastFile()
    {
        String lastSaveFilePath = props.getProperty("LastFile");
        // An empty string is the stored marker for no file, written by setLastFile(null).
        if ((null == lastSaveFilePath)
         || (lastSaveFilePath.equals("")))
            return null;
        else
            return new File(lastSaveFilePath);
    }
    public void setLastFile(File file)
    {
        String path;
        if (null == file)
            path = "";
        else
            path = file.getAbsolutePath();

        props.setProperty("LastFile", path);
    }

    public int getMaxScansComboIndex()
    {
        // The default selects the second combo entry.
        return getInt("MaxScansComboIndex", 1);
    }
    public void setMaxScansComboIndex(int index)
    {
        setInt("MaxScansComboIndex", index);
    }

    public int getLastOpsConfigIndex()
    {
        return getInt("LastOpsConfigIndex", 0);
    }
    public void setLastOpsConfigIndex(int index)
    {
        setInt("LastOpsConfigIndex", index);
    }

    public boolean getScanContinuous()
    {
        // If the key is absent the result is false. As with LastAddDeviceWasSingle, only the exact
        // "true" gives true.
        String propVal = props.getProperty("ScanContinuous");
        if (null == propVal)
            return false;
        else
            return propVal.equals(TRUE);
    }
    public void setScanContinuous(boolean val)
    {
        String s = val ? TRUE : FALSE;
        props.setProperty("ScanContinuous", s);
    }

    public boolean getDeviceTableColVisible(String col, boolean def)
    {
        // Key is "ColVisibleDevList" plus the column id, read with getBoolean so case is ignored.
        String visible = "ColVisibleDevList" + col;
        return getBoolean(visible, def);
    }
    public void setDeviceTableColVisible(String col, boolean visible)
    {
        String colvisible = "ColVisibleDevList" + col;
        setBoolean(colvisible, visible);
    }

    private String targetSubjectDNKey = "TargetSubjectDN";

    public void setTargetSubjectDN(String value)
    {
        // Properties cannot hold a null value, so a null argument throws NullPointerException.
        props.setProperty(targetSubjectDNKey, value);
    }

    public String getTargetSubjectDN()
    {
        // Returns null until a value has been set or loaded.
        return props.getProperty(targetSubjectDNKey);
    }

    private Properties props = new Properties();
    /**
     * Built from the working directory at construction, so the tool reads and writes a different
     * file depending on where it was started.
     */
    private String filename = getCurrentWorkingDir() + getFileSeparator() + PROPS_FILE;
    private static final String PROPS_FILE = "DeploymentTool.props";
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    /**
     * A value that is not a valid int is logged and replaced by the default; it stays in the file
     * until overwritten.
     */
    public int getInt(String propname, int defaultval)
    {
        String propstring = props.getProperty(propname);

        if (null == propstring)
            return defaultval;
        else
        {
            try
            {
                return Integer.parseInt(propstring);
            }
            catch(NumberFormatException exNum)
            {
                logBadInt(exNum);
                return defaultval;
            }
        }
    }
    public void setInt(String propname, int propvalue)
    {
        String propstring = "" + propvalue;
        props.setProperty(propname, propstring);
    }

    public boolean getBoolean(String propname, boolean defaultval)
    {
        String propstring = props.getProperty(propname);

        if (null == propstring)
            return defaultval;
        else
            return (Boolean.valueOf(propstring)).booleanValue();
    }
    public void setBoolean(String propname, boolean propvalue)
    {
        String propstring = "" + propvalue;
        props.setProperty(propname, propstring);
    }
    /**
        Helper method to translate a point value in the props file to a true Point value.
        Expects the props file to contain a pair of values with the given name as nameX and nameY
        @param name The name and prefix of X and Y values in props file
        @return     Point The point with the actual location
                    (or null if invalid point in props)
    */
    private Point getPoint(String name)
    {
        Point p;

        String sPropX = props.getProperty(name + "X");
        String sPropY = props.getProperty(name + "Y");

        // Both halves are required, so a point is never built from one stored value and one
        // default.
        if ((null == sPropX) || (null == sPropY))
        {
            // At least one of the props is missing - abort
            p = null;
        }
        else
        {
            try
            {
                // If either half is not a valid int, the whole point is discarded.
                p = new Point(Integer.parseInt(sPropX), Integer.parseInt(sPropY));
            }
            catch(NumberFormatException exNum)
            {
                logBadInt(exNum);
                p = null;
            }
        }

        return p;
    }
    /**
        Set the point in the props file to be read back by @ getPoint
    */
    private void setPoint(String name, Point p)
    {
        // p must not be null.
        int x = (int)p.getX();
        int y = (int)p.getY();

        props.setProperty(name + "X", "" + x);
        props.setProperty(name + "Y", "" + y);
    }
    private void logBadInt(NumberFormatException nfe)
    {
        Logger.theInstance().logError
            ("Bad int in props file: " + nfe);
    }
}

/*
 * A single log that timestamps messages and sends them both to a registered Client and to a
 * per-session file; constructing it also installs it as Debug's log hook. Nothing starts until a
 * message arrives while a client is set. That first message calls the client's logStarted(), opens
 * a new file named from the current time and writes header lines. Before any client is set,
 * messages are dropped because no writer exists either. close() ends the session, and the next
 * message opens a fresh file.
 */
package uk.co.norterix.ipphone.deptool.model;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import uk.co.norterix.ipphone.deptool.util.Debug;

public final class Logger implements Debug.LogHook {

    public static Logger theInstance() {
        if (null == singleton) {
            singleton = new Logger();
        }
        return singleton;
    }

    private Logger() {
        Debug.trace("+Logger");
        Debug.setLogHook(this);
    }

    private static Logger singleton = null;

    public interface Client {
        public void logStarted();
        public void append(String s);
    }
    private Client client= null;

    public void setClient(Client client) {
        this.client = client;
    }

    private String appName= null;
    private String appVer= null;

    public void setAppDetails(String name, String version) {
        appName= name;
        appVer= version;
    }

    public synchronized void log(String msg) {
        checkStarted();
        emitWithTimestamp(msg);
    }

    public synchronized void logError(String error) {
        checkStarted();
        emitWithTimestamp("ERROR: " + error);
    }

    public synchronized void logWarning(String warning) {
        checkStarted();
        emitWithTimestamp("WARNING: " + warning);
    }

    private File file= null;
    private boolean started= false;

    /**
     * Empty until the first session has started; it keeps the last path after close().
     */
    public String getFileName() {
        return null != file ? file.getPath() : "";
    }

    public synchronized void close() {
        if (!started)
            return;

        if (null != writer) {
            try {
                writer.close();
                writer= null;
            }
            catch (IOException ioe) {
                Debug.error("Failed to close log file " + file + ": " + ioe.getMessage());
            }
        }

        started= false;
    }

    private FileWriter writer= null;

    private long lastEmittedTime= 0;

    private void emitWithTimestamp(String message) {
        Props props= Props.theInstance();
        String lineSep= props.getLineSeparator();

        Date time= (new GregorianCalendar()).getTime();
        long millis= time.getTime();

        // Emit a timestamp header at most once a second
        String prefix= "";
        // A header is added only when more than 1000 ms have passed since the last one. For
        // example, messages at t, t+500 and t+1200 get headers only on the first and third.
        if (millis - lastEmittedTime > 1000) {
            lastEmittedTime= millis;
            prefix= lineSep + "[" + new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(time) + "]" + lineSep;
        }

        message= prefix + message + lineSep;

        if (null != client) {
            client.append(message);
        }

        if (null != writer) {
            try {
                writer.write(message);
                writer.flush();
            }
            catch (IOException ioe) {
                String errorMessage= "Failed to write to log file: " + ioe.getMessage();
                FileWriter failing= writer;
                writer= null; // the reports below come back here: they go to the Log tab, not to this file
                Debug.error(errorMessage);
                logError(errorMessage);
                // Restored so that the next message tries the file again.
                writer= failing;
            }
        }
    }

    private void checkStarted() {
        if (null == client)
            return;

        if (!started) {
            // Set before the file is opened, so the log() calls below, which re-enter
            // checkStarted() through the reentrant lock, do not start a second session.
            started= true;

            client.logStarted();

            Date time= (new GregorianCalendar()).getTime();
            String timeString= (new SimpleDateFormat("dd_MMM_yyyy-HH_mm_ss")).format(time);

            Props props= Props.theInstance();
            String fileName= props.getLogFilePath() + Props.getFileSeparator() +
                    timeString +  ".log";

            file= new File(fileName);

            try {
                // If opening fails, writer stays null and the error reaches only the client.
                writer= new FileWriter(file);

                log("Created logfile " + fileName + " for user " + Props.getUsername());

                if (null != appName && null != appVer)
                    log(appName + " version is " + appVer);
            }
            catch (IOException ioe) {
                String errorMessage= "Failed to open log file " + fileName + ": " + ioe.getMessage();
                Debug.error(errorMessage);
                logError(errorMessage);
            }
        }
    }
}

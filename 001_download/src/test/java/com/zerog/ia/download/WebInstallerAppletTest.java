/*
 * End-to-end tests load the applet through the example viewer against an in-process HTTP server on
 * loopback. Each server context serves a different body, length or failure: a full installer
 * script, a slow 1 MiB body, a stall after 1000 of 100000 declared bytes, a declared 2^60 bytes
 * with no body, and a transfer that breaks once after 50000 bytes. Tests wait on files, dialogs or
 * latches, then join every ZGDownloader thread before asserting on the download folder. Other
 * tests exercise Platform, PlatformList, TimeoutListener and ExecuteMacOSXInstaller directly.
 */
package com.zerog.ia.download;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.download.dialogs.ErrorDialog;
import com.zerog.ia.download.dialogs.ProgressDialog;
import com.zerog.ia.download.downloaders.FileDownloader;
import com.zerog.ia.download.downloaders.ZGDownloader;
import com.zerog.ia.download.downloaders.macosx.ExecuteMacOSXInstaller;
import com.zerog.ia.download.example.AppletViewer;
import com.zerog.ia.download.outputListeners.TimeoutListener;
import com.zerog.ia.download.shared.Platform;
import com.zerog.ia.download.shared.PlatformList;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** Jobs W1-W8 through the applet as the example browser loads it, served from 127.0.0.1. */
public class WebInstallerAppletTest {

    /**
     * A shell script that touches its own path plus .ran and exits, padded with a comment line of
     * 100000 x characters. That gives 100034 ASCII bytes, which the server sends as six 16384-byte
     * writes and a final write of 1730 bytes.
     */
    static final byte[] INSTALLER = ("#!/bin/sh\ntouch \"$0.ran\"\nexit 0\n#" + new String(new char[100000]).replace('\0', 'x') + "\n").getBytes();

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * waitFor and dialog poll without a limit, so this rule is what bounds each test.
     */
    @Rule public Timeout timeout = Timeout.seconds(30);

    HttpServer server;
    CountDownLatch release = new CountDownLatch(1);
    CountDownLatch broken = new CountDownLatch(1);
    File folder;
    WebInstallerApplet applet;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which start reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/install.sh", ex -> send(ex, INSTALLER, INSTALLER.length, 0));
        // Sends 1 MiB as 64 chunks with 100 ms pauses, about 6.4 seconds in all, which leaves time
        // to press Cancel partway through.
        server.createContext("/slow.sh", ex -> send(ex, new byte[1 << 20], 1 << 20, 100));
        // Declares 100000 bytes but sends only 1000, then holds the exchange open so the download
        // makes no more progress.
        server.createContext("/stall.sh", ex -> send(ex, new byte[1000], 100000, -1));
        // The declared 2^60 bytes exceeds any volume's usable space, so the disk check must fail
        // before anything is written.
        server.createContext("/huge.sh", ex -> send(ex, new byte[0], 1L << 60, -1));
        AtomicInteger tries = new AtomicInteger();
        server.createContext("/flaky.sh", ex -> {
            // The first request sends 50000 of the 100034 bytes and then throws, which breaks the
            // connection; every later request in the same test gets the whole file. Each test gets
            // a fresh counter from @Before.
            if (tries.getAndIncrement() > 0) {
                send(ex, INSTALLER, INSTALLER.length, 0);
                return;
            }
            ex.sendResponseHeaders(200, INSTALLER.length);
            ex.getResponseBody().write(INSTALLER, 0, 50000);
            ex.getResponseBody().flush();
            throw new IOException("the connection breaks off after 50000 bytes");
        });
        // A cached pool lets a slow or stalled handler run alongside the others instead of holding
        // them up.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        folder = tmp.newFolder();
    }

    /** says length, sends body 16K at a time with pause ms between; pause -1: then stalls; a failed write counts down broken */
    void send(HttpExchange ex, byte[] body, long length, int pause) {
        try (OutputStream out = ex.getResponseBody()) {
            ex.sendResponseHeaders(200, length);
            for (int i = 0; i < body.length; i += 16384) {
                out.write(body, i, Math.min(16384, body.length - i));
                out.flush();
                // A pause of -1 becomes no sleep between chunks.
                Thread.sleep(Math.max(pause, 0));
            }
            // A negative pause keeps the exchange open for up to 20 seconds, or until teardown
            // counts release down.
            if (pause < 0) release.await(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any failure, such as the client closing early, counts this down; the w8 connection
            // test waits on it.
            broken.countDown();
        }
    }

    @After
    public void stop() {
        // Releasing first lets stalled handlers return before the server stops. Every window is
        // then disposed, including the viewer frames and the applet's dialogs.
        release.countDown();
        server.stop(0);
        for (Window w : Window.getWindows()) w.dispose();
    }

    /** starts the applet with platforms Windows, this OS (installer) and pure Java, plus the given NAME=VALUE */
    WebInstallerApplet start(String installer, String... more) throws Exception {
        Properties p = new Properties();
        // Platform 2 names this JVM's os.name and serves the given installer. Values in more are
        // set afterwards, so they replace these, as DownloadDirectory does in w3.
        String[] base = {"ProductName=Sample", "PlatformName1=Windows", "RunOnPlatformsNamed1=Windows", "InstallerName1=install.exe",
            "PlatformName2=Here", "RunOnPlatformsNamed2=" + System.getProperty("os.name"), "InstallerName2=" + installer, "IsUnix2=true",
            "PlatformName3=Java", "IsPureJava3=true", "InstallerName3=install.jar", "DownloadDirectory=" + folder};
        for (String s : base) p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        for (String s : more) p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        // The code base is the server root, so InstallerName2 install.sh resolves to the
        // /install.sh context.
        applet = AppletViewer.show(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"), p);
        return applet;
    }

    /**
     * Polls every 50 ms; the test Timeout rule is the only limit.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        while (!condition.getAsBoolean()) Thread.sleep(50);
    }

    /** the applet's dialog of that class, once it shows */
    <T extends Window> T dialog(Class<T> c) throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows())
                if (c.isInstance(w) && w.getOwner() == applet.getParentFrame() && w.isShowing()) return c.cast(w);
            Thread.sleep(50);
        }
    }

    /**
     * Collects label and text-component text depth-first, one per line; panels are walked because
     * they are Containers.
     */
    static String text(Container c) {
        StringBuilder s = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof Label) s.append(((Label) k).getText()).append('\n');
            if (k instanceof TextComponent) s.append(((TextComponent) k).getText()).append('\n');
            if (k instanceof Container) s.append(text((Container) k));
        }
        return s.toString();
    }

    /**
     * Finds ZGDownloader threads among all live threads and waits up to 10 seconds for each;
     * threads that have already finished return at once.
     */
    static void joinDownloads() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ZGDownloader) t.join(10000);
    }

    @Test
    public void w1PicksTheInstallerForThisOs() throws Exception {
        // IsNotRunnable2 keeps the script from running, so no .ran file joins install.sh in the
        // folder.
        start("install.sh", "IsNotRunnable2=true");
        assertEquals("Here", applet.getPlatforms().getRunningOnPlatform().getPlatformName());
        File file = new File(folder, "install.sh");
        // Waiting for the full length and then joining ensures nothing else is written before the
        // folder is listed.
        waitFor(() -> file.length() == INSTALLER.length);
        joinDownloads();
        assertEquals(Arrays.asList("install.sh"), Arrays.asList(folder.list()));
    }

    @Test
    public void w2DownloadsWithProgressToTheServersSize() throws Exception {
        start("install.sh", "IsNotRunnable2=true");
        ProgressDialog progress = dialog(ProgressDialog.class);
        assertTrue(text(progress).contains("Downloading Sample to:"));
        waitFor(() -> text(progress).contains("100%"));
        joinDownloads();
        assertArrayEquals(INSTALLER, Files.readAllBytes(new File(folder, "install.sh").toPath()));
    }

    @Test
    public void w2DownloadBrokenOffIsFetchedAgainOnRetry() throws Exception {
        start("flaky.sh", "IsNotRunnable2=true");
        // The test expects the retried download under the name flaky2.sh, holding the complete
        // file.
        File retry = new File(folder, "flaky2.sh");
        waitFor(() -> retry.length() == INSTALLER.length);
        joinDownloads();
        assertArrayEquals(INSTALLER, Files.readAllBytes(retry.toPath()));
    }

    @Test
    public void w3CancelStopsAndRemovesThePartialFile() throws Exception {
        // The sub folder does not exist yet, and the file is expected inside it.
        start("slow.sh", "DownloadDirectory=" + folder + "/sub");
        ProgressDialog progress = dialog(ProgressDialog.class);
        File file = new File(folder, "sub/slow.sh");
        waitFor(() -> file.length() > 0);
        // Child 1 is the buttons panel, added after the text panel, and its only child is Cancel.
        Button cancel = (Button) ((Container) progress.getComponent(1)).getComponent(0);
        // Dispatching the ActionEvent reaches the button's listener, which notifies the cancel
        // observers.
        cancel.dispatchEvent(new java.awt.event.ActionEvent(cancel, java.awt.event.ActionEvent.ACTION_PERFORMED, "Cancel"));
        joinDownloads();
        assertFalse(file.exists());
        assertFalse(progress.isShowing());
    }

    @Test
    public void w4StalledDownloadTimesOutWithTheErrorDialog() throws Exception {
        start("stall.sh", "TimeoutSeconds=1");
        String shown = text(dialog(ErrorDialog.class));
        assertTrue(shown, shown.contains("The download has not progressed in over 1 seconds."));
        // Stopping the server ends the stalled exchange before the downloads are joined.
        server.stop(0);
        joinDownloads();
        assertFalse(new File(folder, "stall.sh").exists());
    }

    @Test
    public void w4TimeoutWatcherEndsWhenTheDownloadStopsBeforeItStarts() throws Exception {
        // Expects the watcher thread to be finished within 5 seconds when a cancel is its first
        // event.
        TimeoutListener watcher = new TimeoutListener(new FileDownloader(null), 60000);
        watcher.downloadCancelled();
        watcher.join(5000);
        assertFalse(watcher.isAlive());
    }

    @Test
    public void w4TimeoutCountsFromAStartHeardBeforeTheWatcherRuns() throws Exception {
        CountDownLatch reported = new CountDownLatch(1);
        // Overriding these methods keeps the null context from being used, and turns the error
        // report into a countdown.
        FileDownloader download = new FileDownloader(null) {
            public void notifySetFriendlyErrorMessage(String _msg) {
            }

            public void notifyErrorOccured(Throwable _objectThrown) {
                reported.countDown();
            }
        };
        // With a 100 ms limit and no progress after the start event, the watcher must report an
        // error within 10 seconds.
        new TimeoutListener(download, 100).downloadStarted("stall.sh");
        assertTrue(reported.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void w5UnwritableDestinationAsksWhereToSave() throws Exception {
        // A plain file stands where a folder is needed, so file/sub cannot be created; the test
        // expects the Save Installer file dialog instead.
        File notAFolder = new File(folder, "file");
        notAFolder.createNewFile();
        start("install.sh", "IsNotRunnable2=true", "DownloadDirectory=" + notAFolder + "/sub");
        FileDialog save = dialog(FileDialog.class);
        assertEquals("Save Installer", save.getTitle());
        save.setDirectory(folder.getPath());
        save.setFile("chosen.sh");
        // Hiding the file dialog ends it with the directory and file set above.
        save.setVisible(false);
        joinDownloads();
        assertArrayEquals(INSTALLER, Files.readAllBytes(new File(folder, "chosen.sh").toPath()));
    }

    @Test
    public void w6RunsTheInstallerWithSh() throws Exception {
        start("install.sh");
        File ran = new File(folder, "install.sh.ran");
        // Without IsNotRunnable the script runs, and it creates install.sh.ran next to itself.
        waitFor(ran::exists);
    }

    @Test
    public void w6InstallerIsNotMadeWritableByOthers() throws Exception {
        start("install.sh");
        File file = new File(folder, "install.sh");
        waitFor(file::canExecute);
        assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void w6RunsTheInstallerInAFolderWithASpace() throws Exception {
        // The test expects the script to run from a path that contains a space.
        start("install.sh", "DownloadDirectory=" + folder + "/a b");
        waitFor(new File(folder, "a b/install.sh.ran")::exists);
    }

    @Test
    public void w7ErrorDialogShowsTheMessageAndTheLog() throws Exception {
        // missing.sh has no server context, so the server answers 404, which HttpURLConnection
        // reports as FileNotFoundException; the check's handler then sets the
        // could-not-be-retrieved message.
        start("missing.sh");
        String shown = text(dialog(ErrorDialog.class));
        assertTrue(shown, shown.contains("The installer could not be retrieved from http://127.0.0.1:"));
        assertTrue(shown, shown.contains("WebInstallerApplet: platform Here"));
        assertTrue(shown, shown.contains("FileNotFoundException"));
    }

    @Test
    public void w8FileOfTheSameSizeIsNotDownloadedAgain() throws Exception {
        // The existing file has the right length but holds only zeros; the test expects it to stay
        // unchanged.
        byte[] old = new byte[INSTALLER.length];
        try (FileOutputStream out = new FileOutputStream(new File(folder, "install.sh"))) {
            out.write(old);
        }
        start("install.sh", "IsNotRunnable2=true");
        joinDownloads();
        assertArrayEquals(old, Files.readAllBytes(new File(folder, "install.sh").toPath()));
    }

    @Test
    public void w8FileOfTheSameSizeClosesTheConnection() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "slow.sh"))) {
            out.write(new byte[1 << 20]);
        }
        // An existing file of the same 1 MiB size means the client should close the connection
        // rather than read it. The server's write then fails and counts down broken.
        start("slow.sh", "IsNotRunnable2=true");
        assertTrue(broken.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void noRoomForTheInstallerIsAnError() throws Exception {
        // The disk check fails before anything is written, so the folder stays empty.
        start("huge.sh");
        String shown = text(dialog(ErrorDialog.class));
        assertTrue(shown, shown.contains("There is not enough free space"));
        assertEquals(0, folder.list().length);
    }

    @Test
    public void cancellingSaveInstallerStopsTheDownload() throws Exception {
        File notAFolder = new File(folder, "file");
        notAFolder.createNewFile();
        start("install.sh", "DownloadDirectory=" + notAFolder + "/sub");
        ProgressDialog progress = dialog(ProgressDialog.class);
        FileDialog save = dialog(FileDialog.class);
        // A null file with the dialog hidden acts as cancelling the save; the test expects the
        // progress dialog to close and no file to be added.
        save.setFile(null);
        save.setVisible(false);
        joinDownloads();
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("file"), Arrays.asList(folder.list()));
    }

    @Test
    public void pureJavaWhenNoPlatformMatchesAndClassicMacNeverOnMacOsX() {
        // When neither named OS applies, the test expects the pure-Java entry to be chosen.
        PlatformList none = new PlatformList();
        none.add(new Platform("Windows", "Windows", "a.exe", null, 0, 0, false, false, false, false));
        none.add(new Platform("Java", "", "a.jar", null, 0, 0, true, false, false, false));
        none.add(new Platform("Other", "NoSuchOS", "a.bin", null, 0, 0, false, true, false, false));
        assertEquals("Java", none.getRunningOnPlatform().getPlatformName());

        String os = System.getProperty("os.name");
        // With os.name set to Mac OS X, the test expects the Mac OS X entry and not the classic
        // Mac entry listed before it. The finally block restores the real value for the other
        // tests.
        System.setProperty("os.name", "Mac OS X");
        try {
            PlatformList mac = new PlatformList();
            mac.add(new Platform("Mac", "Mac", "a.bin", null, 0, 0, false, false, false, false));
            mac.add(new Platform("Mac OS X", "Mac OS X", "a.zip", null, 0, 0, false, false, false, false));
            assertEquals("Mac OS X", mac.getRunningOnPlatform().getPlatformName());
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void platformWithoutANoVmInstallerCanBeCloned() {
        // Expects cloning to succeed and keep the null no-VM installer name.
        Platform here = new Platform("Here", "Linux", "install.sh", null, 0, 0, false, true, false, false);
        assertNull(((Platform) here.clone()).installerNameNoVM);
    }

    /** a Mac OS X installer zip whose one file would be written where the folder already has a directory */
    File zipThatCannotBeExtracted() throws Exception {
        // The zip's one entry is Sample.app/Contents/run. The line below makes a directory at that
        // same path, so writing the entry as a file fails.
        File zip = new File(folder, "Sample.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Sample.app/Contents/run"));
            out.write(INSTALLER);
        }
        new File(folder, "Sample.app/Contents/run").mkdirs();
        return zip;
    }

    @Test(expected = IOException.class)
    public void macOsXInstallerThatCannotBeExtractedIsAnError() throws Exception {
        ExecuteMacOSXInstaller.execute(zipThatCannotBeExtracted());
    }

    @Test
    public void macOsXInstallerZipIsClosedAfterAFailedExtraction() throws Exception {
        File zip = zipThatCannotBeExtracted();
        try {
            ExecuteMacOSXInstaller.execute(zip);
        } catch (Exception e) {
        }
        // Each entry in /proc/self/fd links to a file this process has open; none of them may
        // resolve to the zip.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertNotEquals(zip.getCanonicalFile(), fd.getCanonicalFile());
    }
}

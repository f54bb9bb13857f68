/*
 * Downloads the installer that matches the running OS from the applet's code base, then hands it
 * to a downloader thread, and reports to the user through a status label and a context listener.
 * init builds the platform list from numbered parameters. start needs init to have run first: it
 * picks the platform, resolves the installer URL and the destination file, and checks disk space.
 * It then wires a progress dialog, a GUI listener and a timeout listener onto the downloader
 * before starting it. Every failure inside start ends in notifyErrorOccured, which relies on the
 * listener that start creates.
 */
package com.zerog.ia.download;

import com.zerog.ia.download.dialogs.ProgressDialog;
import com.zerog.ia.download.downloaders.ZGDownloader;
import com.zerog.ia.download.outputListeners.ContextListener;
import com.zerog.ia.download.outputListeners.GUIContextListener;
import com.zerog.ia.download.outputListeners.GUIDownloadListener;
import com.zerog.ia.download.outputListeners.TimeoutListener;
import com.zerog.ia.download.shared.DownloadContext;
import com.zerog.ia.download.shared.Platform;
import com.zerog.ia.download.shared.PlatformList;
import com.zerog.ia.download.utility.DiskSpaceCheckForDownload;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * WebInstallerApplet - downloads the installer for the platform it runs on and starts it.
 * Parameters: ProductName; PlatformName1, RunOnPlatformsNamed1, InstallerName1 (or InstallerNameVM1 /
 * InstallerNameNoVM1, relative to the code base), IsPureJava1, IsUnix1, IsNotRunnable1 ... and so on
 * for 2, 3...; DownloadDirectory (default: the user's home); TimeoutSeconds (default 60).
 */
public class WebInstallerApplet extends Applet implements DownloadContext{

	PlatformList platforms;
	ContextListener contextListener;
	Label status = new Label("", Label.CENTER);
	Frame parentFrame;

	public void init(){
		platforms = new PlatformList();
		// Reads Platform 1, 2, 3 and so on, and stops at the first index whose constructor throws.
		// A gap in the numbering (1, 2, 4) therefore drops 4 and every later index.
		for(int i = 1; ; i++){
			try{
				platforms.add(new Platform(this, i));
			} catch(Exception e){
				break;
			}
		}
		setLayout(new BorderLayout());
		add(status);
	}

	public void start(){
		// The notify methods below all use this listener, so they need start to have reached this
		// line.
		contextListener = new GUIContextListener(this);
		status.setText("Downloading " + getProductName() + "...");
		try{
			Platform platform = platforms.getRunningOnPlatform();
			// When no platform matches, the friendly message is set first, and the exception
			// carries control to the catch below.
			if(platform == null){
				notifySetFriendlyErrorMessage("There is no installer for " + System.getProperty("os.name") + ".");
				throw new Exception("No platform matches " + System.getProperty("os.name"));
			}
			// The VM installer wins when it is named; otherwise the no-VM name is used, and the
			// runnable flag below follows the same choice.
			boolean vm = platform.installerNameVM != null;
			URL url = new URL(getCodeBase(), vm ? platform.installerNameVM : platform.installerNameNoVM);
			String folder = getParameter("DownloadDirectory");
			File destination = new File(folder == null ? System.getProperty("user.home") : folder, new File(url.getPath()).getName());
			notifyOutputDiagnosticMessage("WebInstallerApplet: platform " + platform.getPlatformName() + ", installer " + url + ", destination " + destination);

			boolean room;
			try{
				// The check opens the connection and leaves the stream and its length in static
				// fields for the downloader. On an IOException the friendly message is set here
				// and the exception is rethrown to the outer catch.
				room = DiskSpaceCheckForDownload.check(url, destination, this);
			} catch(IOException e){
				notifySetFriendlyErrorMessage("The installer could not be retrieved from " + url + ".");
				throw e;
			}
			// check has already set the friendly message when it returns false.
			if(!room){
				throw new Exception("Not enough disk space");
			}
			ProgressDialog progressDialog = new ProgressDialog(getParentFrame());
			ZGDownloader download = new ZGDownloader(this, progressDialog);
			download.setFileToDownload(url);
			download.setFileDestination(destination);
			download.setExecuteFile(!(vm ? platform.isNotRunnableVM : platform.isNotRunnableNoVM));
			download.addDownloadListener(new GUIDownloadListener(download, progressDialog));
			String timeout = getParameter("TimeoutSeconds");
			// TimeoutSeconds is in seconds, so 1 becomes 1000 ms and the default 60 becomes 60000
			// ms. A non-numeric value throws NumberFormatException before the dialog is shown, and
			// the outer catch reports it.
			download.addDownloadListener(new TimeoutListener(download, 1000 * (timeout == null ? 60 : Long.parseLong(timeout))));
			progressDialog.setProgressDialogText(1, getProductName(), destination.toString());
			progressDialog.setVisible(true);
			// The download runs on its own thread, so start returns while the transfer continues.
			download.start();
		} catch(Exception e){
			notifyErrorOccured(e);
		}
	}

	public PlatformList getPlatforms(){
		return platforms;
	}

	public void downloadStopped(){
		status.setText("Download of " + getProductName() + " ended.");
	}

	public void notifySetFriendlyErrorMessage(String _msg){
		contextListener.setFriendlyErrorMessage(_msg);
	}

	public void notifyOutputDiagnosticMessage(String _msg){
		// Diagnostics also go to standard error, so they can still be seen outside the dialogs.
		System.err.println(_msg);
		contextListener.outputDiagnosticMessage(_msg);
	}

	public void notifyErrorOccured(Throwable _objectThrown){
		status.setText("Download of " + getProductName() + " failed.");
		contextListener.errorOccured(_objectThrown);
	}

	/** getParentFrame - the browser's frame holding this applet, else a frame of its own **/
	public Frame getParentFrame(){
		// Walks up the container chain and returns the first Frame; in the example viewer that is
		// the viewer's own frame.
		for(Component c = getParent(); c != null; c = c.getParent()){
			if(c instanceof Frame){
				return (Frame) c;
			}
		}
		// The fallback frame is created once and reused, so every dialog shares the same owner.
		if(parentFrame == null){
			parentFrame = new Frame();
		}
		return parentFrame;
	}

	public String getProductName(){
		String name = getParameter("ProductName");
		return name == null ? "the installer" : name;
	}
}

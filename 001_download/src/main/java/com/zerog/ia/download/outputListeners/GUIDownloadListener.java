/*
 * Drives a ProgressDialog from download events and writes a header of Java and OS properties to a
 * log at construction. downloadStarted resets the bar, labels it with the product name and
 * destination, and registers the downloader as an observer of the dialog. Cancellation unregisters
 * the downloader and disposes the dialog, while an error only hides it.
 */
package com.zerog.ia.download.outputListeners;

import com.zerog.ia.download.dialogs.ProgressDialog;
import com.zerog.ia.download.downloaders.ZGDownloader;

import java.util.Date;

/**
 * Shows download progress in a progress dialog and keeps a diagnostic log.
 */
public class GUIDownloadListener implements DownloadListener{
	
	long totalBytesInFile;
	long bytesDownloaded;
	ZGDownloader download;
	private ProgressDialog progressDialog = null;

	StringBuffer log = new StringBuffer(800);	
	
	public GUIDownloadListener(ZGDownloader _download, ProgressDialog progressDialog){
		download = _download;
		this.progressDialog=progressDialog;
		
		log.append("Date:  " + new Date().toString() + "\n");
		log.append("Java Vendor:  " + System.getProperty("java.vendor") + "\n");
		log.append("URL:  " + System.getProperty("java.vendor.url") + "\n");
		log.append("Java Version:  " + System.getProperty("java.version") + "\n");
		log.append("Java Class Version:  " + System.getProperty("java.class.version") + "\n");
		log.append("OS Name:  " + System.getProperty("os.name") + "\n");		
		log.append("OS Architecture:  " + System.getProperty("os.arch") + "\n");
		log.append("OS Version:  " + System.getProperty("os.version") + "\n");
		log.append("---------------------------------\n");
	}
	
	public void downloadStarted(String _filename){
		progressDialog.setPercentDone(0);
		progressDialog.setProgressDialogText(1, download.getContext().getProductName(), download.getFileDestination().toString());
		progressDialog.addObserver(download);

try{
	// Blocks the thread that reported the start for two seconds; an interrupt just ends the pause
	// early.
	Thread.sleep(2000);
} catch(InterruptedException ie){				 	
}
	}
	
	public void downloadCompleted(){
	}
	
	public void downloadCancelled(){
		if(progressDialog!=null){
			progressDialog.hide();		
			progressDialog.dispose();
			progressDialog.deleteObserver(download);
		}		
		log.append("Download cancelled.\n");
	}
	
	public void setTotalNumberOfBytesInFile(long _totalBytesInFile){
		totalBytesInFile = _totalBytesInFile;
	}
	
	public void setBytesInFileDownloaded(long _bytesDownloaded){
		bytesDownloaded = _bytesDownloaded;
		// Needs a nonzero total set beforehand, since long division by zero throws. Multiplying
		// before dividing keeps precision: 512 of 2048 bytes gives 51200/2048 = 25 percent.
		progressDialog.setPercentDone((int) (_bytesDownloaded * 100 / totalBytesInFile));
	}
	
	public void errorOccured(){
					
		if(progressDialog!=null){
			progressDialog.hide();
		}
	}

}

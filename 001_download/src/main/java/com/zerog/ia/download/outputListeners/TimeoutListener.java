package com.zerog.ia.download.outputListeners;

import com.zerog.ia.download.downloaders.FileDownloader;

/**
 * Cancels the download and reports an error when no progress is heard within the timeout.
 */
public class TimeoutListener extends Thread implements DownloadListener{

	volatile long lastHeardFromTime = -1, timeoutLength, bytesInFileDownloaded;
	volatile boolean stopWaiting = false;
	FileDownloader download;

	public TimeoutListener(FileDownloader _download, long _timeoutLength){
		super();
		download = _download;
		timeoutLength = _timeoutLength;
		start();
	}

	public void run(){

		//wait until you hear SOMETHING from the server
		while(lastHeardFromTime == -1 && !stopWaiting){
			try{
				Thread.sleep(2000);
			} catch(InterruptedException ie){
			}
		}

		//Monitor to see if I hear anything recently
		while(!stopWaiting){
			try{
				Thread.sleep(5000);
			} catch(InterruptedException ie){
			}

        	if(System.currentTimeMillis() - lastHeardFromTime > timeoutLength){
				download.cancelDownload();

				//what kind of error do we report?  one reason for the lack of activity might be
				//that the server has misconfigured MIME types.  Let's present that as a possible choice, here.
				if(bytesInFileDownloaded > 0){
					download.notifySetFriendlyErrorMessage("The download has not progressed in over " + (timeoutLength / 1000) +
							" seconds.  It is possible your network connection has terminated or the server the installer was coming from has gone down.");
				} else {
					download.notifySetFriendlyErrorMessage("No data has been retrieved from the server.  It is likely that the server's MIME types are misconfigured.  Please notify the server administrator.");
				}
				download.notifyErrorOccured(new Exception());
				stopWaiting = true;
			}
		}
	}

	public void downloadStarted(String _fileName){
		lastHeardFromTime = System.currentTimeMillis();
	}

	public void downloadCompleted(){
		stopWaiting = true;
	}

	public void downloadCancelled(){
		stopWaiting = true;
	}

	public void setTotalNumberOfBytesInFile(long _totalBytesInFile){
	}

	public void setBytesInFileDownloaded(long _bytesDownloaded){
		bytesInFileDownloaded = _bytesDownloaded;
        	lastHeardFromTime = System.currentTimeMillis();
	}

	public void errorOccured(){
		stopWaiting = true;
	}
}

package com.zerog.ia.download.outputListeners;

/**
 * Told of a download's progress by the FileDownloader.
 */
public interface DownloadListener{

	public void downloadStarted(String _fileName);

	public void downloadCompleted();

	public void downloadCancelled();

	public void errorOccured();

	public void setTotalNumberOfBytesInFile(long _totalBytesInFile);

	public void setBytesInFileDownloaded(long _bytesDownloaded);
}

/*
 * Runs one download on a low-priority thread: a caller sets the URL and adds listeners, then
 * start() runs downloadFileNow, and any exception it throws becomes an error notification. The
 * notify methods send each event to the registered DownloadListener objects in the order they were
 * added. The completed, cancelled and error paths also tell the shared DownloadContext that the
 * download stopped. Cancellation is a volatile flag, set by cancelDownload or by an Observable
 * update, which subclasses poll while copying.
 */
package com.zerog.ia.download.downloaders;

import com.zerog.ia.download.outputListeners.DownloadListener;
import com.zerog.ia.download.shared.DownloadContext;

import java.net.URL;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class FileDownloader extends Thread implements Observer
{
  URL
    fileToDownload;

  DownloadContext
    context;

  /**
   * Volatile because cancelDownload or update can write it from another thread while the running
   * download thread reads it between buffers.
   */
  volatile boolean
    downloadCancelled = false;
  
  /**
   * Starts with room for three listeners and grows by one. Elements are cast to DownloadListener
   * when notified, so any other type added here fails with a ClassCastException at notification
   * time.
   */
  Vector
    downloadListenerList = new Vector(3,1);

  public FileDownloader(DownloadContext _contextThisDownloadIsBeingRunIn)
  {
    context = _contextThisDownloadIsBeingRunIn;
  }

  public void start()
  {
    // Priority is set before the thread starts, so the whole download runs at minimum priority.
    setPriority(MIN_PRIORITY);
    super.start();
  }

  public void run()
  {
    // The thread is built without a Runnable target, so Thread.run returns at once and the real
    // work is the call below.
    super.run();
      try
      {
        downloadFileNow(fileToDownload);

      }
      catch(Exception e)
      {
        notifyErrorOccured(e);
      }
  }

  /**
   * Empty here; ZGDownloader overrides it with the actual copy and calls this version first.
   */
  public void downloadFileNow(URL _fileToDownload) throws Exception
  {
  }

  public void setFileToDownload(URL _urlToDownloadFrom)
  {
    fileToDownload = _urlToDownloadFrom;
  }

  public boolean isDownloadCancelled()
  {
    return downloadCancelled;
  }

  public void cancelDownload()
  {
    downloadCancelled = true;
  }

  public void update(Observable obs, Object event)
  {
    // Any notification from the observed object counts as a cancel request; the event argument is
    // not inspected.
    notifyOutputDiagnosticMessage("FileDownloader:  Cancel download detected, setting downloadCancelled to true");
    downloadCancelled = true;
  }

  public void notifyDownloadStarted(String _filename)
  {
    Enumeration e = downloadListenerList.elements();
    while(e.hasMoreElements())
      ((DownloadListener)e.nextElement()).downloadStarted(_filename);
  }

  public void notifyDownloadCompleted()
  {
    Enumeration e = downloadListenerList.elements();
    while(e.hasMoreElements())
      ((DownloadListener)e.nextElement()).downloadCompleted();
    context.downloadStopped();
  }

  public void notifyDownloadCancelled()
  {
    Enumeration e = downloadListenerList.elements();
    while(e.hasMoreElements())
    {
      DownloadListener dl = (DownloadListener)e.nextElement();
      dl.downloadCancelled();
    }
    context.downloadStopped();
  }

  public void notifySetFriendlyErrorMessage(String _msg)
  {
    getContext().notifySetFriendlyErrorMessage(_msg);
 }

  public void notifyOutputDiagnosticMessage(String _msg)
  {
    getContext().notifyOutputDiagnosticMessage(_msg);
}


  public void notifyErrorOccured(Throwable _objectThrown)
  {
    Enumeration e = downloadListenerList.elements();
    while(e.hasMoreElements())
    {
      DownloadListener dl = (DownloadListener)e.nextElement();
      dl.errorOccured();
      System.err.println("DownloadListener = " + dl);
    }

    context.downloadStopped();
    // Listeners and the context's stop hook are told first; only then does the context receive the
    // throwable itself.
    getContext().notifyErrorOccured(_objectThrown);
  }

  public void addDownloadListener(DownloadListener _dl)
  {
    downloadListenerList.addElement(_dl);
  }

  public void removeDownloadListener(DownloadListener _dl)
  {
    downloadListenerList.removeElement(_dl);
  }
  public Vector getDownloadListenerList()
  {
	return this.downloadListenerList;   
  }
  public DownloadContext getContext()
  {
    return context;
  }
}

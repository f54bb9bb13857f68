/*
 * Launches a downloaded installer file in a way chosen by the running platform, then tells the
 * registered ExecutorListener objects that execution is starting. Diagnostic and failure messages
 * go through the owning FileDownloader, which also supplies the context used to detect Unix.
 */
package com.zerog.ia.download.downloaders;

import com.zerog.ia.download.WebInstallerApplet;
import com.zerog.ia.download.downloaders.macexecutils.MacFileRunner;
import com.zerog.ia.download.downloaders.macosx.ExecuteMacOSXInstaller;
import com.zerog.ia.download.outputListeners.ExecutorListener;
import com.zerog.ia.download.utility.Gestalt;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class FileExecutor
{
  File 
    fileToExecute;

  FileDownloader
    download;

  Vector
    executorListenerList = new Vector(2,1);

  public FileExecutor(File _fileToExecute, FileDownloader _download)
  {
    this.fileToExecute = _fileToExecute;
    this.download = _download;
  }

  public void start() throws Exception
  {
    try
    {
      download.notifyOutputDiagnosticMessage("execute: Trying to run " + fileToExecute.toString());

      // Under the Netscape security model the exec privilege has to be enabled before Runtime.exec
      // is allowed.
      if (Gestalt.isNetscapeSecurityModelAvailable())
        PrivilegeManager.enablePrivilege(Gestalt.NETSCAPE_EXEC_ACCESS);
       
      if (Gestalt.getPlatform()==Gestalt.WINDOWS_PLATFORM)
            Runtime.getRuntime().exec(new String[]{fileToExecute.getPath()});
      else if (Gestalt.getPlatform()==Gestalt.MAC_OS_PLATFORM)
      {
        new MacFileRunner(fileToExecute, download).runMacFile();
      }
      else if (Gestalt.getPlatform()==Gestalt.MAC_OS_X_PLATFORM)
	    ExecuteMacOSXInstaller.execute(fileToExecute);
	  else if (((WebInstallerApplet)download.getContext()).getPlatforms().getRunningOnPlatform().isUnix)
      {
        // The Unix branch requires the download context to be a WebInstallerApplet. chmod is
        // awaited so the file is executable before sh runs it, while sh itself is started without
        // waiting. On a platform that matches no branch nothing is launched, yet the listeners
        // below are still notified.
        Runtime.getRuntime().exec(new String[]{"chmod", "755", fileToExecute.getPath()}).waitFor();
        Runtime.getRuntime().exec(new String[]{"sh", fileToExecute.getPath()});
      }
    }
    catch(Exception e)
    {
      download.notifySetFriendlyErrorMessage("File '" + fileToExecute.toString() + "' could not be run.  You may still run the installer yourself outside of the browser by executing the file directly at the aforementioned location.");
      // Rethrown after the friendly message so the caller's error handling still runs; in this
      // case the listeners below are not notified.
      throw e;
    }

    Enumeration e = executorListenerList.elements();
    while(e.hasMoreElements())
      ((ExecutorListener)e.nextElement()).startingExecution();
  }

  public void addExecutorListener(ExecutorListener _el)
  {
    executorListenerList.addElement(_el);
  }

  public boolean removeExecutorListener(ExecutorListener _el)
  {
    return executorListenerList.removeElement(_el);
  }
}

/*
 * Downloads an installer from a URL into a local file, optionally launches it, and asks the user
 * for a save location when writing keeps failing. run() calls downloadFileNow, which retries
 * copyFileFromServer under renamed destinations. It then builds a FileExecutor for the final
 * destination and starts it only if execution was requested and the download was not cancelled.
 * copyFileFromServer reads the stream and content length held in static fields of
 * DiskSpaceCheckForDownload, so a stream opened earlier there is reused, and it clears the stream
 * after each attempt.
 */
package com.zerog.ia.download.downloaders;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;
import com.zerog.ia.download.dialogs.ProgressDialog;
import com.zerog.ia.download.outputListeners.DownloadListener;
import com.zerog.ia.download.shared.DownloadContext;
import com.zerog.ia.download.utility.DiskSpaceCheckForDownload;
import com.zerog.ia.download.utility.Gestalt;
import com.zerog.ia.download.utility.Util;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Enumeration;

import netscape.security.PrivilegeManager;

public class ZGDownloader extends FileDownloader
{
  File
    fileDestination = null;
 
  /**
   * On an Apple VM the progress dialog shows this desktop path instead of fileDestination.
   * setFileDestination derives it from the file name up to ".bin".
   */
  private String
	macFileLocation = null;

  boolean
    executeFile = false,
    fileToBeDeletedAfterExecute = true;

  /**
   * Bytes written during the current copy attempt. It is reset to zero at each attempt and sent to
   * listeners after every buffer.
   */
  long
    totalSoFar;

  FileExecutor
    executorObject;
  
  DownloadContext
    downloadContext;
    
  private ProgressDialog
  	progressDialog = null;
  
  /**
   * Set when the destination already holds the full content or when a copy ended with the expected
   * size; run() only logs it.
   */
  private boolean
  	fileExists = false;
  
  /**
   * While a copy runs, this is the same stream object as DiskSpaceCheckForDownload.input.
   */
  private InputStream
	input = null;

  public ZGDownloader(DownloadContext _contextThisDownloadIsBeingRunIn, ProgressDialog progressDialog)
  {
    super(_contextThisDownloadIsBeingRunIn);
	downloadContext = _contextThisDownloadIsBeingRunIn;
	this.progressDialog = progressDialog;    
  }

  public void setFileDestination(File _fileDestination)
  {
    fileDestination = _fileDestination;
	System.err.println("ZGDownloader.setFileDestination(): '" + fileDestination.toString() + "'");
	if (Gestalt.getVMVendor().equals(Gestalt.APPLE_VM))
	{
		System.err.println("ZGDownloader.setFileDestination(): determining Mac OS download location");
	  	File fileLocation = fileDestination;
	  	// Example: "MyApp.bin" gives exeName "MyApp" and a macFileLocation of "MyApp" in the
	  	// desktop folder. A name without ".bin" leaves macFileLocation unchanged.
	  	int extensionIndex = fileLocation.getName().indexOf(".bin");
	  	String exeName;
	  	if (extensionIndex != -1)
		{
			exeName = fileLocation.getName().substring(0, extensionIndex);
			notifyOutputDiagnosticMessage("ZGDownloader.setFileDestination(): installer application name = '" + exeName + "'");
	  	}
	  	else
	  		exeName = "";
		if (exeName == null || exeName.trim().equals(""))
			System.err.println("ZGDownloader.setFileDestination(): error determining Mac OS installer application name");
	  	else
		{
		  	File binCopyFile = null;
		  	try
			{
				File desktop = MRJFileUtils.findFolder(new MRJOSType("desk"));
				String desktopPath = Util.prepFileName(desktop.getPath());
		  		binCopyFile = new File(desktopPath, exeName);
		  		try
		  		{	
		  			// The canonical path is preferred; if resolving it throws, the absolute path
		  			// is used instead.
		  			macFileLocation = binCopyFile.getCanonicalPath();
			  		notifyOutputDiagnosticMessage("ZGDownloader.setFileDestination(): Mac OS file location_1: '" + macFileLocation + "'");
		  		}
		  		catch(Exception e)
		  		{
	  				macFileLocation = binCopyFile.getAbsolutePath();
			  		notifyOutputDiagnosticMessage("ZGDownloader.setFileDestination(): Mac OS file location_2: '" + macFileLocation + "'");
			  	}
		  	}
		  	catch(Exception e)
		  	{
			  	System.err.println("ZGDownloader.setFileDestination(): error determining Mac OS Desktop location.");
				e.printStackTrace();
			}
		}
	}
  }

  public File getFileDestination()
  {
    return fileDestination;
  }

  public void setExecuteFile(boolean _wantsToExecuteFile)
  {
    executeFile = _wantsToExecuteFile;
  }

  public boolean getExecuteFile()
  {
    return executeFile;
  }

  public void setFileToBeDeletedAfterExecute(boolean _fileToBeDeletedAfterExecute)
  {
    fileToBeDeletedAfterExecute = _fileToBeDeletedAfterExecute;
  }

  public boolean isFileToBeDeletedAfterExecute()
  {
    return fileToBeDeletedAfterExecute;
  }

  public void downloadFileNow(URL _fileToDownload) throws Exception
  {
    System.err.println("ZGDownloader.downloadFileNow(): attempting to download:");
	System.err.println("    from: " + _fileToDownload.toString());
	System.err.println("      to: " + fileDestination.toString());
    super.downloadFileNow(_fileToDownload);

		boolean fileCopyFailed = true;
	int tryNumber = 1;
	// Each failed copy, including a size mismatch or an unwritable directory, inserts the try
	// number before the last '.' and retries. Example: "C:\dl\install.exe" fails, tryNumber
	// becomes 2 and the target is "install2.exe". A second failure gives "install23.exe" because
	// the renamed path is reused. tryNumber is checked before it is incremented, so at most eleven
	// attempts run before the IOException is thrown.
	while (fileCopyFailed)
	{
		try
		{
	    	copyFileFromServer(_fileToDownload,fileDestination);
	  		fileCopyFailed = false;
		}
		catch(Exception e)
		{
			if (tryNumber > 10)
			{
				notifySetFriendlyErrorMessage("ZGDownloader.downloadFileNow(): Unable to open file '" + fileDestination.toString()+ "'\n    " +
					"most likely because the file is marked as 'read-only'.");
				// This IOException reaches run(), which then offers the save dialog.
				throw new IOException(e.getMessage());
			}
			else
			{
				int fileExtensionLocation = fileDestination.toString().lastIndexOf('.');
				if (fileExtensionLocation == -1)
					fileExtensionLocation =  fileDestination.toString().length() - 1;
				try
				{
					setFileDestination(new File(fileDestination.toString().substring(0,
			    													   fileExtensionLocation) + ++tryNumber + fileDestination.toString().substring(fileExtensionLocation)));
				}
				catch(Exception ex)
				{
					// With tryNumber past ten, the next failure throws at once.
					tryNumber = 100; //If I couldn't set a new file, there's something wrong, so quit.
				}
			}
		}
	}

    // Completion or cancellation is reported only after the copy returned normally; a thrown
    // exception skips both.
    if (!isDownloadCancelled())
      notifyDownloadCompleted();
    else
      notifyDownloadCancelled();
  }

  public void run()
  {
	System.err.println("ZGDownloader.run(): begin...");
    try
    {
      downloadFileNow(fileToDownload);
      setFileExecutor();
      // setFileExecutor always creates an executor, so launching depends on executeFile and the
      // cancel flag.
      if (executorObject != null && executeFile && ! isDownloadCancelled())
      {	  
        notifyOutputDiagnosticMessage("ZGDownloader.run(): Preparing to start installer...");
		notifyOutputDiagnosticMessage("    - installer exists = " + this.fileExists);
	    	
		// On an Apple VM the dialog shows the desktop location worked out in setFileDestination
		// rather than the download path.
		if (Gestalt.getVMVendor().equals(Gestalt.APPLE_VM))
			progressDialog.setProgressDialogText(0, null, macFileLocation);
		else
			progressDialog.setProgressDialogText(0, null, fileDestination.toString());        
        notifyOutputDiagnosticMessage("ZGDownloader.run(): attempting to initiate executor object...");
        executorObject.start();
    	// The dialog stays up for five seconds after the installer is started, then it is hidden
    	// and disposed.
    	Thread.sleep(5000);  
		progressDialog.setVisible(false);
		progressDialog.dispose();
      }
      else if (progressDialog!=null)
      {
		progressDialog.setVisible(false);
		progressDialog.dispose();
      }

    }
	catch(IOException ioe)
	{
	  	// Reached when the renaming retries give up or another IOException escapes. The user picks
	  	// a new save place, and the default name depends on the platform.
	  	System.err.println("ZGDownloader.run(): an IOException occurred while attempting to launch the installer...");
	  	ioe.printStackTrace();
	  	FileDialog saveDialog = new FileDialog(context.getParentFrame(), "Save Installer", FileDialog.SAVE);
	  	if (Gestalt.getPlatform()==Gestalt.MAC_OS_X_PLATFORM)
		{
			saveDialog.setFile("install.zip");
	  	}	  	
	  	else if (Gestalt.getPlatform()==Gestalt.WINDOWS_PLATFORM)
	  	{
		    saveDialog.setFile("install.exe");
	  	}
	  	else
	    	saveDialog.setFile("install.bin");
	  	// FileDialog is modal, so show() blocks until it closes. getDirectory and getFile return
	  	// null if the user cancels.
	  	saveDialog.show();
	  
	  	// retry with the location the user picked, if any
	  	String dirString = saveDialog.getDirectory();
	  	String fileString = saveDialog.getFile();
	  	
	  	if ((dirString != null) && (fileString != null))
	  	{
	  		System.err.println("ZGDownloader.run(): new Directory path = '" + dirString + "'");
            System.err.println("ZGDownloader.run(): new File name = '" + fileString + "'");
        	setFileDestination(new File(dirString, fileString));	    
        	// The cancel flag is cleared and run() is called again on this same thread, so each
        	// further IOException nests another prompt.
        	downloadCancelled = false;
        	run();	        
	  	}
	  	else //user clicked cancel
        {
          notifyDownloadCancelled();
          if (progressDialog!=null)
          {
			progressDialog.setVisible(false);
			progressDialog.dispose();
          }  
        }
	}
    catch(Exception e)
    {
      System.err.println("ZGDownloader.run(): an Exception occurred while attempting to launch the installer...");
      e.printStackTrace();
      // Other exceptions, such as a failed launch, go to the listeners and the context as an
      // error.
      notifyErrorOccured(e);
    }
  }
  private void copyFileFromServer(URL sourceUrl, File destinationFile) throws Exception
  {
    notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): sourceURL = '" + sourceUrl.toString() + "'");
	notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): destinationFile = '" + destinationFile.toString() + "'");

    RandomAccessFile
      output;

    if (Gestalt.isNetscapeSecurityModelAvailable())
    {
      notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): Netscape Security Model = true");
	  PrivilegeManager.enablePrivilege(Gestalt.NETSCAPE_FILE_ACCESS);
    }
    
    // Reuses a stream already held by DiskSpaceCheckForDownload or opens the URL. contentLength
    // always comes from that class, even when the stream was opened here.
    if (DiskSpaceCheckForDownload.input == null)
      DiskSpaceCheckForDownload.input = sourceUrl.openStream();
    input = DiskSpaceCheckForDownload.input;
    long contentLength = DiskSpaceCheckForDownload.contentLength;
    notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): total bytes in url file: " + contentLength);
    Enumeration e = downloadListenerList.elements();
    while(e.hasMoreElements())
      ((DownloadListener)e.nextElement()).setTotalNumberOfBytesInFile(contentLength);
    // An existing file with exactly the expected length counts as already downloaded: the stream
    // is closed and cleared, and nothing is written. Example: a 12345-byte file against a
    // contentLength of 12345 skips the copy.
    if (destinationFile.length() == contentLength)
    {
      notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): destination file matches source file -- aborting additional download");
      fileExists = true;
      input.close();
      DiskSpaceCheckForDownload.input = null;
      return;
    }
	  
	if (Gestalt.isNetscapeSecurityModelAvailable())
      PrivilegeManager.enablePrivilege(Gestalt.NETSCAPE_FILE_ACCESS);
	  
	if (!Util.makeLeadingDirectories(destinationFile))
	{
		notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): failure to create download directories: '" + destinationFile.getPath() + "'");
		notifySetFriendlyErrorMessage("This volume is not writeable, you will be asked to choose a new location.");
		// The retry loop in downloadFileNow catches this, so the next attempt uses a renamed file
		// in the same directory.
		throw new IOException("Disk is not writeable.");
	}
	else
		notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): download directories created:  '" + destinationFile.getPath() + "'");
	
	output = null;
    try
    {	
		// Mode "rw" creates the file if needed and does not truncate an existing one; writing
		// starts at offset zero.
		output = new RandomAccessFile(destinationFile, "rw");
	}
	catch(Exception e1)
    {
	System.err.println("ZGDownloader.copyFileFromServer(): exception creating random access");
      	e1.printStackTrace();
      	// An existing file that cannot be opened throws InterruptedIOException, a subclass of
      	// IOException. A missing one rethrows the original exception. Both reach the retry loop.
      	if (destinationFile.exists())
	  	throw new InterruptedIOException(e1.getMessage());
      	else
		{
	  		notifySetFriendlyErrorMessage("ZGDownloader.copyFileFromServer(): unable to access destination file '" + destinationFile + "'.");
	  		throw e1;
		}
    }

    totalSoFar = 0;

    notifyDownloadStarted(sourceUrl.toString());

    notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): preparing download...");

    byte[] dataBuffer = new byte[4096];
    int
      bytesRead=0;

    try
    {
      // The loop ends when the cancel flag is seen or when read returns -1 at end of stream. With
      // a 4096-byte buffer, read never returns zero, so every other pass writes data.
      while (true)
      {
        if (isDownloadCancelled())
          notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): download cancelled by user.");
        else
        {
          bytesRead = input.read(dataBuffer);
          if (bytesRead > 0)
          {
            totalSoFar += bytesRead;
            output.write(dataBuffer, 0, bytesRead);
            Enumeration e1 = downloadListenerList.elements();
            while(e1.hasMoreElements())
              ((DownloadListener)e1.nextElement()).setBytesInFileDownloaded(totalSoFar);
            continue;
          }
        }
        notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): download should be complete!");
        break;
      }
	}
    finally
    {
        if (input != null)
          input.close();
        // Clearing the static field makes any later attempt open a fresh stream from the URL.
        DiskSpaceCheckForDownload.input = null;
		if (output != null)
	        output.close();        
        notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): streams closed");
    }
    
	notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): downloadCancelled = " + downloadCancelled);
    notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): bytes downloaded = " + totalSoFar);
    notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): destinationFile size = " + destinationFile.length());
    notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): expected content length = " + contentLength);
    if (isDownloadCancelled())
    {
      // remove the partial file and its parent directory from the drive
	  notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): download cancelled; attempting to delete: '" + destinationFile.toString() + "'");
      boolean success = destinationFile.delete();
      if (success) notifyOutputDiagnosticMessage("    - deletion successful");
      String parentPath = null;
      File parentFile = null;
      try
	{
		// The parent is taken from the canonical path, falling back to the absolute path if
		// resolving fails.
		parentPath = destinationFile.getCanonicalPath();
	}
	catch(IOException ioe)
	{
		parentPath = destinationFile.getAbsolutePath();
	}
	  if (parentPath != null)
	  	parentPath = new File(parentPath).getParent();
      if (parentPath != null)
	      parentFile = new File(parentPath);
      notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): attempting to parent directories: '" + parentFile.toString() + "'");
      // File.delete removes a directory only when it is empty, so the parent goes only if the
      // download was its sole content.
      success = parentFile.delete();
      if (success) notifyOutputDiagnosticMessage("    - deletion successful");
	  executorObject = null;  // set to null so the installer is not run
      notifyOutputDiagnosticMessage("ZGDownloader.copyFileFromServer(): download cancelled successfully");
      }
    else
    {
      //Compare the expected size with what was actually written; a difference means the file is incomplete.
      if (destinationFile.length() != contentLength)
      {
        // The exception thrown next is handled by the retry loop like any other failure, so the
        // copy is tried again under a new name.
        notifySetFriendlyErrorMessage("ZGDownloader.copyFileFromServer(): installer was not completely downloaded -- disk may be full.");
        throw new Exception("Unable to successfully complete download");
      }      
      notifySetFriendlyErrorMessage("ZGDownloader.copyFileFromServer(): downloaded completed successfully.");
      fileExists = true;
    }
  }

  public long getTotalSoFar()
  {
    return totalSoFar;
  }

  void setFileExecutor()
  {

    // Built for fileDestination as it stands after any renames or a location the user chose.
    FileExecutor executor = new FileExecutor(fileDestination, this);
    setExecutorObject(executor);
  }

  public void setExecutorObject(FileExecutor _executorObject)
  {
    executorObject = _executorObject;
  }
}

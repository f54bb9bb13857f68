/*
 * Accumulates diagnostic lines in an in-memory log. On error it appends the byte counts and the
 * stack trace, then passes the friendly message and the full log to a new ErrorDialog on the
 * context's parent frame.
 */
package com.zerog.ia.download.outputListeners;

import com.zerog.ia.download.dialogs.ErrorDialog;
import com.zerog.ia.download.shared.DownloadContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Collects diagnostic output and shows it in an error dialog when an error occurs.
 */
public class GUIContextListener implements ContextListener{
	
	long totalBytesInFile;
	long bytesDownloaded;
	DownloadContext context;

	StringBuffer log = new StringBuffer(800);	
				
	String friendlyErrorMessage;	
	
	public GUIContextListener(DownloadContext _context){
		context = _context;	
	}
	
	public void outputDiagnosticMessage(String _msg){
		log.append(_msg+"\n");
	}

	public void setFriendlyErrorMessage(String _msg){
		friendlyErrorMessage = _msg;
	}

	/**
	 * The friendly message in effect at this call is used; if none was set, null is passed to the
	 * dialog.
	 */
	public void errorOccured(Throwable _e){
		log.append("Downloaded " + bytesDownloaded +
			" out of " + totalBytesInFile + "\n");

		ByteArrayOutputStream trace = new ByteArrayOutputStream();
        
        _e.printStackTrace(new PrintStream(trace,true));
        log.append("\nStack trace:\n" + trace.toString());
        new ErrorDialog(context.getParentFrame(),
        			friendlyErrorMessage, log.toString(), context);
	}	 
}

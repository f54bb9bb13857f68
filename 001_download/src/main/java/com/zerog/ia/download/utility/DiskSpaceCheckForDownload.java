package com.zerog.ia.download.utility;

import com.zerog.ia.download.shared.DownloadContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the installer's URL before the download starts: leaves the stream and its length for the
 * downloader, and checks the destination's volume has room for it.
 */
public class DiskSpaceCheckForDownload{

	public static InputStream input;
	public static long contentLength;

	/** check - false, with a friendly message, when the destination's volume has no room for the installer **/
	public static boolean check(URL url, File destination, DownloadContext context) throws IOException{
		URLConnection connection = url.openConnection();
		input = connection.getInputStream();
		contentLength = connection.getContentLengthLong();

		File folder = destination.getAbsoluteFile().getParentFile();
		while(folder != null && !folder.exists()){
			folder = folder.getParentFile();
		}
		long room = folder == null ? 0 : folder.getUsableSpace();
		context.notifyOutputDiagnosticMessage("DiskSpaceCheckForDownload: " + contentLength + " bytes needed, " + room + " free in " + folder);
		if(contentLength > room){
			input.close();
			context.notifySetFriendlyErrorMessage("There is not enough free space to download the installer to '" + destination.getParent() + "'.  It needs " + contentLength + " bytes.");
			return false;
		}
		return true;
	}
}

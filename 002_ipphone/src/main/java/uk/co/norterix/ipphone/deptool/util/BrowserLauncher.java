/*
 * Opens a URL by starting the desktop's own opener command, which is picked from the lower-cased
 * os.name property.
 */
package uk.co.norterix.ipphone.deptool.util;

import java.io.IOException;

/**
 * Opens a URL in the desktop's web browser.
 */
public class BrowserLauncher {

	public static void openURL(String url) throws IOException {
		String os = System.getProperty("os.name").toLowerCase();
		String[] cmd;
		if (os.startsWith("windows"))
			cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		else if (os.startsWith("mac"))
			cmd = new String[] { "open", url };
		else
			cmd = new String[] { "xdg-open", url };
		// The process is started and left to run; its exit status and output are never read.
		Runtime.getRuntime().exec(cmd);
	}
}

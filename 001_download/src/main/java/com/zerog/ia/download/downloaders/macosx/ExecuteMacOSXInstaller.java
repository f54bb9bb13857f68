/*
 * Unpacks a .zip installer next to itself, makes the matching .app directory executable and
 * launches it with the macOS open command. execute walks every zip entry, uses isInsideDirectory
 * to skip any entry whose resolved path falls outside the zip's parent directory, and streams file
 * contents through one shared 8 KB buffer. A name not ending in .zip is ignored without error. Any
 * exception is printed and rethrown after the finally block closes the last output stream and the
 * zip.
 */
package com.zerog.ia.download.downloaders.macosx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExecuteMacOSXInstaller{

	public ExecuteMacOSXInstaller(){

	}
	
	public static void execute(File installerX) throws Exception{
		ZipFile installerXZIP = null;
		FileOutputStream fos = null;
		try{
			if(installerX.getName().endsWith(".zip")){
				//installerX is a zip file
				System.err.println("Unzipping: " + installerX);
				File installerXParent = new File(installerX.getParent());
				// The .app name is the text before the first ".zip", so Setup.zip gives Setup.app
				// in the same directory.
				File dotApp = new File(installerXParent, installerX.getName().substring(0, installerX.getName().indexOf(".zip"))+".app");
				dotApp.mkdirs();
System.err.println("Creating directory: " + dotApp.getAbsolutePath());
				
				installerXZIP = new ZipFile(installerX);
				ZipEntry entry = null;
				Enumeration enumeration = installerXZIP.entries();
				
				InputStream is = null;
				File newFile = null;

				byte[] buff = new byte[8192];
				while (enumeration.hasMoreElements()) {	
					entry = (ZipEntry)enumeration.nextElement();					
					if(entry.isDirectory()) {
						
						// Entries resolve against the zip's parent, not against dotApp, so the
						// archive's own paths decide where files land.
						File temp = new File(installerXParent, entry.getName());
						if(!temp.exists() && isInsideDirectory(installerXParent, temp)){
							temp.mkdirs();
System.err.println("Creating directory: " + temp.getAbsolutePath());
						}
						
					} else {
System.err.println("Looking for: " + entry.getName());

						is = installerXZIP.getInputStream(entry); 
						if(is != null){
System.err.println("We have an input stream!");				
							
							newFile = new File(installerXParent, entry.getName());
							if(!isInsideDirectory(installerXParent, newFile)){
								is.close();
								continue;
							}
							
							// Parent directories are created here because a file entry may come
							// before its directory entry, or have none.
							File parDir = newFile.getAbsoluteFile().getParentFile();
							if(!parDir.exists()){
								parDir.mkdirs();
							}
							
System.err.println("Creating a new File at: " + newFile.getAbsolutePath());
							fos = new FileOutputStream(newFile);
							int amount = 0;
							while((amount = is.read(buff)) != -1){
								fos.write(buff, 0, amount);
							}
							is.close();
							fos.close();
						}
					}
				}
				
				// waitFor lets chmod finish before open runs; the launched process itself is not
				// waited on.
				Runtime.getRuntime().exec(new String[]{"chmod", "-R", "755", dotApp.getAbsolutePath()}).waitFor();
				Runtime.getRuntime().exec(new String[]{"open", dotApp.getAbsolutePath()});	
System.err.println("Mac OS X installer should have been launched");								
			}
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		} finally{
			if(fos != null) fos.close();
			if(installerXZIP != null) installerXZIP.close();
		}
	}

	private static boolean isInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if(filePath.equals(basePath)){
			return true;
		}
		// The trailing separator stops a sibling with a shared prefix from passing: base /tmp/a
		// accepts /tmp/a/x but not /tmp/ab/x.
		if(!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}
}

package com.zerog.ia.download.downloaders.macexecutils;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;
import com.zerog.ia.download.downloaders.FileDownloader;
import com.zerog.ia.download.utility.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MacFileRunner - runs a downloaded installer on classic Mac OS: copies the .bin to the desktop
 * under the installer's name (where the downloader told the user it would be) and launches it.
 */
public class MacFileRunner{

	File fileToRun;
	FileDownloader download;

	public MacFileRunner(File _fileToRun, FileDownloader _download){
		fileToRun = _fileToRun;
		download = _download;
	}

	public void runMacFile() throws IOException{
		String name = fileToRun.getName();
		if(name.endsWith(".bin")){
			name = name.substring(0, name.length() - 4);
		}
		File desktop = new File(Util.prepFileName(MRJFileUtils.findFolder(new MRJOSType("desk")).getPath()));
		File application = new File(desktop, name);
		download.notifyOutputDiagnosticMessage("MacFileRunner: copying '" + fileToRun + "' to '" + application + "'");

		FileInputStream in = new FileInputStream(fileToRun);
		FileOutputStream out = new FileOutputStream(application);
		try{
			byte[] buffer = new byte[8192];
			int amount;
			while((amount = in.read(buffer)) != -1){
				out.write(buffer, 0, amount);
			}
		} finally{
			in.close();
			out.close();
		}
		Runtime.getRuntime().exec(new String[]{application.getPath()});
	}
}

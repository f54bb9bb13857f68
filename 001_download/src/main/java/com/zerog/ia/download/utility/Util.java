package com.zerog.ia.download.utility;

import java.io.File;

public class Util{

	/** prepFileName - the name with this platform's separators and no trailing separator **/
	public static String prepFileName(String name){
		name = name.replace('/', File.separatorChar).replace('\\', File.separatorChar).trim();
		while(name.length() > 1 && name.endsWith(File.separator)){
			name = name.substring(0, name.length() - 1);
		}
		return name;
	}

	/** makeLeadingDirectories - makes the folders the file goes in; true when they exist afterwards **/
	public static boolean makeLeadingDirectories(File file){
		File parent = file.getAbsoluteFile().getParentFile();
		return parent == null || parent.isDirectory() || parent.mkdirs();
	}
}

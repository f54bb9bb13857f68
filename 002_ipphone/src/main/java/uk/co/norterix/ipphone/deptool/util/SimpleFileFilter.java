package uk.co.norterix.ipphone.deptool.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter which shows directories and the files with one extension.
 */
public class SimpleFileFilter extends FileFilter {

	private String ext;
	private String description;

	public SimpleFileFilter(String ext, String description) {
		this.ext = ext;
		this.description = description + " (*." + ext + ")";
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + ext.toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}

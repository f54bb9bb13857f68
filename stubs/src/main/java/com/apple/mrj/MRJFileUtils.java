// Stand-in for the classic Mac OS Java runtime's com.apple.mrj.MRJFileUtils: finds a special
// folder by its type code; the desktop ("desk") is the Desktop folder in this user's home.
package com.apple.mrj;

import java.io.File;
import java.io.FileNotFoundException;

public class MRJFileUtils {

    public static File findFolder(MRJOSType folderType) throws FileNotFoundException {
        if (!"desk".equals(folderType.toString())) {
            throw new FileNotFoundException("No folder of type " + folderType);
        }
        File folder = new File(System.getProperty("user.home"), "Desktop");
        if (!folder.isDirectory()) {
            throw new FileNotFoundException(folder.getPath());
        }
        return folder;
    }
}

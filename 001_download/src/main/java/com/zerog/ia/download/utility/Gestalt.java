package com.zerog.ia.download.utility;

/**
 * Gestalt - what platform and VM this applet is running on.
 */
public class Gestalt{

	public static final int WINDOWS_PLATFORM = 1, MAC_OS_PLATFORM = 2, MAC_OS_X_PLATFORM = 3, OTHER_PLATFORM = 4;

	public static final String APPLE_VM = "Apple";

	/** privilege targets of the Netscape security model **/
	public static final String NETSCAPE_FILE_ACCESS = "UniversalFileAccess",
			NETSCAPE_EXEC_ACCESS = "UniversalExecAccess";

	public static int getPlatform(){
		String os = System.getProperty("os.name", "");
		if(os.startsWith("Windows")){
			return WINDOWS_PLATFORM;
		} else if(os.startsWith("Mac OS X")){
			return MAC_OS_X_PLATFORM;
		} else if(os.startsWith("Mac")){
			return MAC_OS_PLATFORM;
		}
		return OTHER_PLATFORM;
	}

	/** getVMVendor - APPLE_VM for Apple's VMs, else the java.vendor property (never null) **/
	public static String getVMVendor(){
		String vendor = System.getProperty("java.vendor", "");
		return vendor.indexOf(APPLE_VM) >= 0 ? APPLE_VM : vendor;
	}

	/** isNetscapeSecurityModelAvailable - true only inside Netscape's own VM **/
	public static boolean isNetscapeSecurityModelAvailable(){
		return System.getProperty("java.vendor", "").startsWith("Netscape");
	}
}

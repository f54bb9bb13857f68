/*
 * Describes one downloadable installer target: its name, the os.name substrings it runs on,
 * installer names and sizes with and without a bundled VM, and flags. The applet constructor fills
 * defaults through the full constructor. readParameters then reads applet parameters whose names
 * end in the platform number, so PlatformName2 belongs to platform 2. clone builds a new instance
 * from the current field values.
 */
package com.zerog.ia.download.shared;

import java.applet.Applet;

public class Platform implements Cloneable{
		
	public String platformName, runOnPlatformsContainingString,
			installerNameVM, installerNameNoVM;
			
	public long sizeInBytesVM, sizeInBytesNoVM;

	public boolean isPureJava, isUnix, isNotRunnableVM, isNotRunnableNoVM;	

	public Platform(Applet _context, int _platformNumber) throws Exception {
		// Defaults are set first so any field readParameters leaves untouched has a defined value;
		// a missing PlatformName aborts construction with an exception.
		this("", "", "", "", 0, 0, false, false, false, false);	
		readParameters(_context, _platformNumber);
	}	

	public Platform(String _platformName, String _runOnPlatformsContainingString, 
				String _installerNameVM,
				String _installerNameNoVM, long _sizeInBytesVM, 
				long _sizeInBytesNoVM, boolean _isPureJava, boolean _isUnix,
				boolean _isNotRunnableVM, boolean _isNotRunnableNoVM){
				
		platformName = _platformName;
		runOnPlatformsContainingString = _runOnPlatformsContainingString;
		installerNameVM = _installerNameVM;
		installerNameNoVM = _installerNameNoVM;
		sizeInBytesVM = _sizeInBytesVM;
		sizeInBytesNoVM = _sizeInBytesNoVM;		
		isPureJava = _isPureJava;
		isUnix = _isUnix;	
		isNotRunnableVM = _isNotRunnableVM;
		isNotRunnableNoVM = _isNotRunnableNoVM;	
	}

	public String getPlatformName() {
		return platformName;
	}						

	void readParameters(Applet context, int platformNumber) throws Exception {
		platformName = context.getParameter("PlatformName" + platformNumber);
		if(platformName == null){
			throw new Exception("No platform with ID # " + platformNumber);
		}

		runOnPlatformsContainingString = context.getParameter("RunOnPlatformsNamed" + platformNumber);
		if(runOnPlatformsContainingString == null){
			runOnPlatformsContainingString = "";
		}
		// Logs the installer name before and after the lookup, and again after the fallback.
		System.err.println("installerNameVM: " + installerNameVM);
		installerNameVM = context.getParameter("InstallerNameVM" + platformNumber);
		System.err.println("installerNameVM: " + installerNameVM);
		if(installerNameVM == null){
			//fall back to the InstallerName parameter
			installerNameVM = context.getParameter("InstallerName" + platformNumber);
			System.err.println("installerNameVM: " + installerNameVM);
		}

		installerNameNoVM = context.getParameter("InstallerNameNoVM" + platformNumber);
		try{
			// A missing parameter passes null to Long.valueOf, which throws and triggers the
			// fallback, as does non-numeric text; if neither SizeInBytesVM nor SizeInBytes parses,
			// the size is 0.
			sizeInBytesVM = Long.valueOf(context.getParameter("SizeInBytesVM" + platformNumber)).longValue();
		} catch(Exception e){
			//fall back to the SizeInBytes parameter
			try{
				sizeInBytesVM = Long.valueOf(context.getParameter("SizeInBytes" + platformNumber)).longValue();			
			} catch(Exception f){
				sizeInBytesVM = 0;
			}
		}

		try{
			sizeInBytesNoVM = Long.valueOf(context.getParameter("SizeInBytesNoVM" + platformNumber)).longValue();
		} catch(Exception e){
			sizeInBytesNoVM = 0;
		}
		
		String isPureJavaParameter = context.getParameter("IsPureJava" + platformNumber);
		// Only presence matters: any value, even "false", sets the flag.
		isPureJava = (isPureJavaParameter == null) ? false : true;
		String isUnixParameter = context.getParameter("IsUnix" + platformNumber);
		isUnix = (isUnixParameter == null) ? false : true;		
		
		String isNotRunnableParameter = context.getParameter("IsNotRunnable" + platformNumber);
		// IsNotRunnable sets both specific flags; the VM and NoVM parameters are read only when it
		// is absent.
		if(isNotRunnableParameter!=null){
			isNotRunnableVM = true;
			isNotRunnableNoVM = isNotRunnableVM;
		} else {		
			String isNotRunnableVMParameter = context.getParameter("IsNotRunnableVM" + platformNumber);
			isNotRunnableVM = isNotRunnableVMParameter==null ? false : true;
			String isNotRunnableNoVMParameter = context.getParameter("IsNotRunnableNoVM" + platformNumber);
			isNotRunnableNoVM = isNotRunnableNoVMParameter==null ? false : true;
		}
	}		

	public Object clone(){
		// Both name strings are wrapped in new String, so they must be non-null here; the other
		// fields are passed as they are.
		return new Platform(new String(platformName), new String(runOnPlatformsContainingString), 
			installerNameVM, installerNameNoVM, 
			sizeInBytesVM, sizeInBytesNoVM,
			isPureJava, isUnix, isNotRunnableVM, isNotRunnableNoVM);
	}	
}

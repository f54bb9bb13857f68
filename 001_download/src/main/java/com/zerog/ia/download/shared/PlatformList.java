package com.zerog.ia.download.shared;

import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/** PlatformList - stores the list of platforms whose
 * installers may be downloaded
 **/

public class PlatformList{

        private Vector platformList;
	private Platform runningOnPlatform;

	public PlatformList(){
		platformList = new Vector(4, 1);
	}

	/** add - adds a platform to the list **/
	public void add(Platform newPlatform){
		platformList.addElement(newPlatform);
	}

        private boolean platformNotFound=true;
            
	/** computeRunningOnPlatform - loops through the list of available platforms.  The first platform
	 * having one of its comma separated substrings contained in the os.name property is used to set
         * runningOnPlatform.
         **/
	public synchronized void computeRunningOnPlatform(){
            if(platformNotFound){
                
                String currentOS = System.getProperty("os.name");
System.err.println("currentOS = " + currentOS);
		runningOnPlatform = null;
		Enumeration e = platformList.elements();
		Platform curPlatform;
		String curPlatformSubstring;

		//for each platform available, determine if we're running on that platform
		while(platformNotFound && e.hasMoreElements()){
			curPlatform = (Platform) e.nextElement();
System.err.println("runOnPlatformsContainingString = " + curPlatform.runOnPlatformsContainingString);

			StringTokenizer platformSubstrings = new StringTokenizer(curPlatform.runOnPlatformsContainingString, ",");
			//if any of these substrings represent the current platform, tag this platform elements as the
			//-runningOnPlatform-
			while(platformNotFound && platformSubstrings.hasMoreTokens()){
				curPlatformSubstring = platformSubstrings.nextToken();
System.err.println("curPlatformSubstring = " + curPlatformSubstring);
				if(currentOS.toUpperCase(Locale.ENGLISH).trim().indexOf(curPlatformSubstring.toUpperCase(Locale.ENGLISH).trim()) >= 0){
					
					//a classic Mac platform never matches when running on Mac OS X
					if(curPlatform.platformName.trim().toUpperCase(Locale.ENGLISH).indexOf("MAC") >= 0 && curPlatform.platformName.trim().toUpperCase(Locale.ENGLISH).indexOf("X") == -1 && currentOS.trim().toUpperCase(Locale.ENGLISH).indexOf("MAC OS X") >= 0){
						runningOnPlatform = null;
						platformNotFound = true;
					} else {
						System.err.println("* Found: Running on platform: " + curPlatform.getPlatformName());
						runningOnPlatform = curPlatform;
						platformNotFound=false;
					}					
				}
			}
		}	
		
		//fall back to the pure java platform if it exists
		if(platformNotFound){
			Enumeration en = platformList.elements();
			Platform curElement;
			while(en.hasMoreElements()){
				curElement = (Platform) en.nextElement();
				if(curElement.isPureJava){
					runningOnPlatform = curElement;
				}					
			}
			
		}	
                platformNotFound = false;
            }
	}

	/** getPlatformList - returns the list of available platforms **/
	public synchronized Vector getPlatformList(){
		return platformList;
	}

	/** getRunningOnPlatform - returns the platform on which this installer is running **/
	public synchronized Platform getRunningOnPlatform(){
		if(runningOnPlatform == null){
			computeRunningOnPlatform();
		}
		return runningOnPlatform;
	}
}

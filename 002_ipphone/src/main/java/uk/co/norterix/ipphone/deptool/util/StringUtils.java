package uk.co.norterix.ipphone.deptool.util;

/**
 * A class of utilities related to String manipulation, type conversion to and from String etc.
 */
public class StringUtils {
	
	// ================================================================
	//   public methods
	// ================================================================
	
	/**
	 * @param inStr   contains the  token
	 * @param delim is the requested string token
	 * @return substring between begin of input string and requested token
	 */
	public static String before(String inStr, String delim) {
		// Returns "" both when delim is missing and when it sits at the start. before("a=b", "=")
		// gives "a".
		if (inStr.indexOf(delim) != -1)
			return inStr.substring(0, inStr.indexOf(delim));
		else
			return "";
	}
	
	/**
	 * @param inStr contains the  token
	 * @param delim is the requested string token
	 * @return substring between end of requested token and end of input string
	 */
	public static String after(String inStr, String delim) {
		// The first occurrence is used: after("a=b=c", "=") gives "b=c".
		if (inStr.indexOf(delim) != -1)
			return inStr.substring(inStr.indexOf(delim) + delim.length());
		else
			return "";
	}
	
	/**
	 * @return true if all the characters in the given string are numeric digits, else false.
	 */
	public static boolean isDigits(String str) {
		// An empty string returns true.
		for (int charAddr = 0; charAddr < str.length(); charAddr++) {
			char c = str.charAt(charAddr);
			// Only ASCII '0' to '9' count as digits.
			if ('0' > c || c > '9')
				return false;
			}
		return true;	
	}
	
	
	/**
	 * @return true if all the characters in the given string are numeric digits or star, else false.
	 */
	public static boolean isDigits_or_Star(String str) {

		for (int charAddr = 0; charAddr < str.length(); charAddr++) {
			char c = str.charAt(charAddr);
			if ( ('0' <= c && c <= '9') || c == '*' )
				;  // ok
			else
				return false;
		}
		return true;
	}
		
	
	/**
	 * @param seconds  is an integer value
	 * @return string containing hours, minutes and seconds
	 */
	public static String secondsIntervalToString(int seconds) {
		// Example: 3725 gives 1 hour, 2 minutes and 5 seconds.
		int hours = seconds/3600;
		int remainderSeconds = seconds%3600;    // less than 1 hour, expressed in seconds
		int minutes = remainderSeconds/60;      // minutes of this hour
		remainderSeconds = remainderSeconds%60; // less than 1 minute, expressed in seconds
		
		String result = "";
		if (hours > 0)
			result += hours + " hour" + (hours != 1 ? "s" : "") + " ";
		// Minutes are shown whenever hours are, so 3605 gives "1 hour 0 minutes 5 seconds".
		if (minutes > 0 || hours > 0)
			result += minutes + " minute" + (minutes != 1 ? "s" : "") + " ";
		// Seconds are shown when non-zero or when nothing else has been written, so 0 gives "0
		// seconds".
		if (remainderSeconds > 0 || 0 == result.length())
			result += remainderSeconds + " second" + (remainderSeconds != 1 ? "s" : "");
		return result;
	}
	
	/**
	 * @param data - binary data to be represented as a string
	 * @return data in String form, bytes expressed as two Hex digits
	 */
	public static String stringify(byte[] data) {
		byte[] asciiNibbles = new byte[2*data.length];
		for (int cnt=0; cnt<asciiNibbles.length; cnt++) {
			// Two characters per input byte: even indexes take the high nibble and odd indexes the
			// low one.
			byte currentByte = data[cnt/2];
			byte oneNibble;
			if (1 == (cnt%2)) {
				oneNibble = (byte)(currentByte&0x0F);
			} else {
				// Masking before the shift keeps sign bits out, so byte -1 gives 15 rather than
				// -1.
				oneNibble =
						(byte)((currentByte&0xFF)>>4);
			}
			// Lowercase hex: 10 + (0x61 - 10) gives 'a', so byte 0xAB becomes "ab".
			asciiNibbles[cnt] = (byte)(oneNibble + (oneNibble <= 9 ? ASCII_0 : ASCII_a -10));  // convert to ascii
		}
		return new String(asciiNibbles);
	}
	
	// ================================================================
	//  members for this class
	// ================================================================
	
	private final static byte
		ASCII_0 = 0x30,
		ASCII_a = 0x61;
	
}

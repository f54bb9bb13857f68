package uk.co.norterix.ipphone.deptool.util;

import java.util.StringTokenizer;

/**
 * Class for manipulation of MAC addresses.
 */
public class MacAddress implements Comparable {
	
	/**
	 * @param str - six groups of hex digits, delimited by colon
	 * @throws IllegalArgumentException 
	 */
	public MacAddress(String str) throws IllegalArgumentException {
		
		// StringTokenizer skips empty groups, so "01::02:03:04:05:06" parses as six parts.
		StringTokenizer tokenizer = new StringTokenizer(str, ":");
		parts = new int[PARTS];
		for (int cnt=0; cnt < PARTS; cnt++) {
			if (! tokenizer.hasMoreTokens())
				throw new IllegalArgumentException("Too few ':' delimited tokens");
			
			// Single-digit groups are accepted. NumberFormatException from a bad group is itself
			// an IllegalArgumentException.
			parts[cnt] = Integer.parseInt(tokenizer.nextToken(), 16);
			if (0 > parts[cnt] || parts[cnt] > 255)
				throw new IllegalArgumentException("Invalid MAC address format");
		}
		if (tokenizer.hasMoreTokens())
			throw new IllegalArgumentException("Too many ':' delimited tokens");
	}
	
	/**
	 * @param bytes - six bytes representing the MAC address
	 * @throws IllegalArgumentException 
	 */
	public MacAddress(byte[] bytes)  throws IllegalArgumentException {
		if (bytes.length != PARTS)
			throw new IllegalArgumentException("Buffer wrong size");
		
		parts = new int[PARTS];
		for (int cnt=0; cnt < PARTS; cnt++) {			
			// Masking maps the signed byte to 0..255, e.g. -1 becomes 255.
			parts[cnt] = bytes[cnt] & 0xFF;  // treat byte as unsigned
			if (0 > parts[cnt] || parts[cnt] > 255)   // check within valid range
				throw new IllegalArgumentException("Invalid MAC address format");
		}
	}
	
	/**
	 * @param other - other MAC address to be used for the comparison
	 * @return 0 if equal, > 0 if greater, < 0 if less
	 */
	public int compareTo(Object other) {
		MacAddress o = (MacAddress)other;
		for (int cnt=0; cnt < PARTS; cnt++) {
			// The first group is the most significant, so ordering matches the colon form read
			// left to right.
			int diff = parts[cnt] - o.parts[cnt];
			if (diff != 0) 
				return diff;
		}
		return 0;
	}
	
	/**
	 * @param other - other MAC address to be used for the comparison
	 * @return result of compareTo()
	 * @see compareTo
	 */
	public boolean equals(Object other) {
		// Equality follows compareTo, so the argument must be a MacAddress.
		return 0 == compareTo(other);
	}
	
	/**
	 * @return a hash code that agrees with equals
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(parts);
	}
	
	/**
	 * @return canonical string representation colon-delimited groups of two Hex digits
	 */
	public String toString() {
		// Built once and then cached; parts is only set in the constructors, so the cache stays
		// valid.
		if (null == strRep) {
			strRep = "";
			for (int cnt=0; cnt < PARTS; cnt++) {
				// Each group is uppercase hex, padded to two digits: 10 becomes "0A".
				String section =  Integer.toHexString(parts[cnt]).toUpperCase();
				if (section.length() == 1)
					section = "0" + section;  // prefix with leading zero
				Debug.dbgAssert(section.length() == 2);
				if (cnt > 0)
					strRep += ":";
				strRep += section;
			}
		}
		return strRep;
	}
	private String strRep = null;
	
	private int[] parts;   // each should be in range 0 to 255 inclusive
	private static final int PARTS = 6;  // six 
}

package uk.co.norterix.ipphone.deptool.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Utility class for handling long-integer representations of internet addresses
 */
public class InetAddressUtils {

	/**
	 * @param inetAddr to be converted to long
	 * @return long-integer representation
	 */
	public static long toLong(InetAddress inetAddr) {
		byte[] bytes = inetAddr.getAddress();  // must be four bytes, in IPv4
		// A 16-byte IPv6 address fails this check and ends the program.
		Debug.dbgAssert(bytes.length == 4);
		long result = 0;
		for (int cnt=0; cnt<4; cnt++) {
			result *= 256;
			long oneByte = bytes[cnt];
			// Java bytes are signed; adding 256 restores the octet, e.g. -64 becomes 192.
			if (oneByte < 0)
				oneByte += 256;
			result += oneByte;
		}
		return result;
	}
	
	/**
	 * @param someLong long-integer representation of an IPv4 address
	 * @return null on error (shouldn't ever happen)
	 */
	public static InetAddress toInetAddress(long someLong) {
		int[] byteAddrIntegers = new int[4];
		// take bytes in reverse order
		for (int cnt=0; cnt<4; cnt++) {
			// The low byte comes out first, so index 0 holds the last octet, which is why the join
			// below runs in reverse.
			byteAddrIntegers[cnt] = (int)(someLong % 256);
			someLong = someLong / 256;	
		}
		InetAddress result = null;
		try {
			// A dotted numeric literal is parsed directly, without a DNS lookup.
			result = InetAddress.getByName("" + byteAddrIntegers[3] + "."
					+ byteAddrIntegers[2] + "." + byteAddrIntegers[1] + "." + byteAddrIntegers[0]);
		} catch (UnknownHostException ex) {
			Debug.dbgAssert( false);
		}
		return result;
	}
	
	/**
	 * @param ipAddress to be tested for validity
	 * @return check for correct m.n.o.p notation
	 */
	public static boolean isValid(String ipAddress) {
		
		// count the '.' chars
		int dotCount = 0;
		for (int charAddr = 0; charAddr < ipAddress.length(); charAddr++) {
			
			if ('.' == ipAddress.charAt(charAddr))
				dotCount++;
		}
		if (dotCount != 3)
			return false;
		
		StringTokenizer st = new StringTokenizer(ipAddress, ".");
		int tokenCount = 0;
		while (st.hasMoreTokens()) {
			tokenCount++;
			String nextTok = st.nextToken();
			// Limiting each token to three characters rejects padded forms such as "0001".
			if (nextTok.length() > 3)
				return false;
			try {
				int nextInt = Integer.parseInt(nextTok);
				if (0 > nextInt || nextInt > 255)
					return false;
			} catch (NumberFormatException ex) {
				return false;
			}
		}
		// StringTokenizer skips empty tokens, so "1..2.3" has three dots but only three tokens,
		// and fails here.
		return 4 == tokenCount;
	}
	
	
}

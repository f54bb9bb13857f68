package uk.co.norterix.ipphone.deptool.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A PlainDocument which accepts only strings of digits separated by
 * dot, up to a fixed maximum number of characters long.
 */
public class InetAddrFilter extends PlainDocument {

	private static final int MAX_LEN = 15;

	// ================================================================
	//    public methods
	// ================================================================
	
	/**
	 * Called by the base class to insert a string into the document
	 */
	public void insertString(int offset, String str, AttributeSet attr) 
	throws BadLocationException {
		
		// no action on null string
		if (null == str)
			return;
		
		str = str.trim();
		
		// Only characters and length are checked, so partial or out-of-range text like "999.1" is
		// accepted. InetAddressUtils.isValid checks the full form.
		if (getLength() + str.length() <= MAX_LEN && validChars(str)) {
			super.insertString(offset, str, attr);
		}
	}
	
	// ================================================================
	//    private methods
	// ================================================================
	
	/**   PRE: str not null   
	 */
	private static boolean validChars(String str) {
		for (int cnt=0; cnt < str.length(); cnt++) {
			char c = str.charAt(cnt);
			// No whitespace or other separators are accepted.
			if ('.' == c 
					|| ('0'  <= c && c <= '9') ) {
				;  // ok
			}
			else {
				return false;
			}
		}
		return true;
	}

}

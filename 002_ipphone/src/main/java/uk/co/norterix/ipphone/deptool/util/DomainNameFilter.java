package uk.co.norterix.ipphone.deptool.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A PlainDocument which accepts only domain name characters (letters, digits,
 * dot and hyphen), up to a fixed maximum number of characters long.
 */
public class DomainNameFilter extends PlainDocument {

	/**
	 * 255 matches the overall length limit for a DNS name.
	 */
	private static final int MAX_LEN = 255;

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

		// Only characters and total length are checked, not label structure, so text such as
		// "a..b" is accepted.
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
			// Letters are ASCII only, so any non-ASCII character is rejected.
			if ('.' == c 
					|| '-' == c
					|| ('0'  <= c && c <= '9')
					|| ('A'  <= c && c <= 'Z')
					|| ('a'  <= c && c <= 'z') ) {
				;  // ok
			}
			else {
				return false;
			}
		}
		return true;
	}

}

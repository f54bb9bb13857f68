package uk.co.norterix.ipphone.deptool.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A PlainDocument which accepts only strings of digits, up to a configured
 * maximum number of characters long.
 */
public class DigitFilter extends PlainDocument {

  /**
   * Limit on the total length of the document, not on a single insert.
   */
  private int maxDigits;  

  // ================================================================
  //    constructor related methods
  // ================================================================

  /**
   * Constructs a 'filter' which only allows digits to be introduced into 
   * a widget
   */
  public DigitFilter(int max) {
    super();
    maxDigits = max;
  }  
  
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

    // Surrounding whitespace is removed before the checks, so pasted " 123 " inserts "123" and
    // spaces never count towards the limit.
    str = str.trim();

    // only allow digits if within max size
    if (getLength() + str.length() <= maxDigits && StringUtils.isDigits(str)) {
    	// Rejected input is dropped whole. With max 4 and "12" present, "345" inserts nothing at
    	// all.
    	super.insertString(offset, str, attr);
    }
  }


}

package uk.co.norterix.ipphone.deptool.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;

/**
 * A PlainDocument which accepts only strings of digits (and star, for HFA
 * devices), up to a configured maximum number of characters long.
 */
public class Digit_Star_Filter extends PlainDocument {

  /**
   * Limit on the total length of the document, not on a single insert.
   */
  private int maxDigits;  

  // ================================================================
  //    constructor related methods
  // ================================================================

  /**
   * Constructs a 'filter' which only allows digits and star to be introduced into 
   * a widget
   */
  public Digit_Star_Filter(int max) {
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

    // Whitespace is trimmed before the length check, so it never uses up the limit.
    str = str.trim();

    // only allow digits (or star for HFA) if within max size
    if (getLength() + str.length() <= maxDigits) {
    	// The device type is read on every insert. Changing it affects later input only; text
    	// already present is not checked again.
    	if (Device.isHfa(DeviceSet.theInstance().getDevType())) {
    		// Star is accepted only for HFA device types; all other types take plain digits.
    		if (StringUtils.isDigits_or_Star(str))
    		  super.insertString(offset, str, attr);
    	} else if (StringUtils.isDigits(str))
    		super.insertString(offset, str, attr);   	    		   	  
    }
  }


}

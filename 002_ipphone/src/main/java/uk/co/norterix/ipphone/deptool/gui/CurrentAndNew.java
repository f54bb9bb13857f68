package uk.co.norterix.ipphone.deptool.gui;

import uk.co.norterix.ipphone.deptool.util.Debug;

/*
    Holds the current and new values of one field. It reports the
    new value if one is set, otherwise the current one, which is used
    to render the table cell contents.
*/

class CurrentAndNew
  {
    
    /**
     * Both values must be non-null. An empty new value means there is no new value.
     */
    CurrentAndNew (String strCurr_, String strNew_)
      {
        Debug.preCondition (strCurr_ != null && strNew_ != null);
        strCurr = strCurr_;
        strNew = strNew_;
      }

    /**
     * An empty new value cannot be told apart from no new value.
     */
    boolean hasNew()
      {return !strNew.equals ("");}
      
    // if there is a new value then return that, otherwise return
    // the current
    public String toString()
      {return hasNew() ? strNew : strCurr;}
      
    // Returns a tooltip for the field. If a new value is pending, it
    // shows the current value, with an empty string converted to
    // something more meaningful; otherwise it invites the user to
    // double click to edit.
    String toolTipText()
      {
        // For example, current "" with new "x" gives "currently blank", and current "a" with new
        // "x" gives "currently: a".
        return hasNew()
               ? (strCurr.equals("")
                  ? "currently blank"
                  : "currently: " + strCurr)
               : "double click to edit";
      }
      
    private String strCurr;
    private String strNew;
  };

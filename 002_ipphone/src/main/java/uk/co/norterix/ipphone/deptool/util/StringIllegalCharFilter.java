/*
 * Converts text to and from XML-escaped form, one character at a time. commitString escapes '<',
 * '>', '\'', '"' and any '&' that does not already open one of the five standard entities;
 * loadString turns those five entities back into their characters and copies anything else
 * unchanged. Both methods build their result in the static fields currentChar and text, which each
 * call resets before it starts.
 */
package uk.co.norterix.ipphone.deptool.util;

public class StringIllegalCharFilter {

  private static String currentChar; 
  private static String text;

  // remove illegal xml characters, from any string
  public static String commitString(String str) { 

    // Resetting here stops output from a previous call from carrying over into this result.
    currentChar = ""; 
    text = "";

    // A null str fails at str.length(), and an empty str returns "". Each step takes one UTF-16
    // unit, so a surrogate pair passes through as two unchanged units.
    for (int i = 0; i < str.length(); i++) {
       currentChar = str.substring(i, i+1); 

       // After this replacement currentChar is "&lt;", so the '&' test below does not match it and
       // the entity is not escaped again.
       if (currentChar.equals("<")) {currentChar = "&lt;";}
       if (currentChar.equals(">")) {currentChar = "&gt;";}
       
       // If a lookahead passes the end of str, the catch turns the '&' into "&amp;". For example
       // "x&g" becomes "x&amp;g".
       try {
         // An '&' that already starts &gt; &lt; &amp; &apos; or &quot; is kept, so escaping twice
         // changes nothing. "a&b" becomes "a&amp;b", while "&lt;" stays as it is.
         if (currentChar.equals("&")) {
        
           if ((str.substring(i+1, i+2)).equals("g")) {
              if ((str.substring(i+2, i+3)).equals("t")) {
                 if (((str.substring(i+3, i+4)).compareTo(";") == 0) )  {
                   // Only the '&' is handled here; the following "gt;" characters are copied in
                   // later iterations. "&gt" without ';' becomes "&amp;gt".
                   currentChar = "&";
                 }
                 else {currentChar = "&amp;";}
              }
              else {currentChar = "&amp;";} 
           }
           else if ((str.substring(i+1, i+2)).equals("l")) {
             if ((str.substring(i+2, i+3)).equals("t")) {
                 if ((str.substring(i+3, i+4)).compareTo(";") == 0) {
                   currentChar = "&";
                 }
                 else {currentChar = "&amp;";}
             } 
             else {currentChar = "&amp;";} 
           }
           else if ((str.substring(i+1, i+2)).equals("a")) {
             if ((str.substring(i+2, i+3)).equals("m")) {
                 if ((str.substring(i+3, i+4)).equals("p")) { 
                     if ((str.substring(i+4, i+5)).compareTo(";") == 0) {
                       currentChar = "&";
                     }
                     else {currentChar = "&amp;";}
                 }
                 else {currentChar = "&amp;";}
             }
             else if ((str.substring(i+2, i+3)).equals("p")) {
               if ((str.substring(i+3, i+4)).equals("o")) {
                   if ((str.substring(i+4, i+5)).equals("s")) {
                       if ((str.substring(i+5, i+6)).compareTo(";") == 0) {
                         currentChar = "&";
                       }
                       else {currentChar = "&amp;";}
                   }
                   else {currentChar = "&amp;";}
               }
               else {currentChar = "&amp;";}
             }
             else {currentChar = "&amp;";} 
           }
           else if ((str.substring(i+1, i+2)).equals("q")) {
             if ((str.substring(i+2, i+3)).equals("u")) {
                 if ((str.substring(i+3, i+4)).equals("o")) {
                     if ((str.substring(i+4, i+5)).equals("t")) {
                         if ((str.substring(i+5, i+6)).compareTo(";") == 0) {
                           currentChar = "&";
                         }
                         else {currentChar = "&amp;";}
                     }
                     else {currentChar = "&amp;";}
                 }
                 else {currentChar = "&amp;";}
             }
             else {currentChar = "&amp;";}
           }
           else {currentChar = "&amp;";} 
         }
       } 
       catch (IndexOutOfBoundsException e) 
       {currentChar = "&amp;";} 
                  
       // These checks run after the '&' step; by then currentChar is "&" or "&amp;", so neither of
       // them matches it.
       if (currentChar.equals("'")) {currentChar = "&apos;";}
       // For example, say "hi" becomes say &quot;hi&quot;.
       if (currentChar.equals("\""))  {currentChar = "&quot;";}

       text = text + currentChar; 
    }
    return text;
  }

  // load the string from .xml viewer to devtool
  public static String loadString(String str) {
    
    // out holds the single character after '&' and is later reused for the character after "&a",
    // so the branches below can tell amp from apos.
    String out = ""; 
    currentChar = ""; 
    text = "";

    // If a lookahead runs past the end, as with a trailing "&l", the text from that '&' on is
    // copied unchanged.
    int i = 0;
    try {
      for (; i < str.length(); i++) {
         currentChar = str.substring(i, i+1); 
    
         // An '&' that matches no entity is kept as "&", and the characters after it are copied in
         // the next iterations.
         if (currentChar.equals("&")) {
           out = str.substring(i+1, i+2);
           if (out.equals("l")) {
              if ((str.substring(i+2, i+3)).equals("t") && (str.substring(i+3, i+4)).equals(";")) {
                currentChar = "<";
                // Adding 3 here, plus the loop's own i++, moves past "lt;". For example "a&lt;b"
                // gives "a<b".
                i += 3;
              }
           }
           else if (out.equals("g")) {
              if ((str.substring(i+2, i+3)).equals("t") && (str.substring(i+3, i+4)).equals(";")) {
                currentChar = ">";
                i += 3;
              }
           }
           else if (out.equals("a")) {
             out = str.substring(i+2, i+3);
             if (out.equals("m")) {
                 if ((str.substring(i+3, i+4)).equals("p") && (str.substring(i+4, i+5)).equals(";")) {
                     currentChar = "&";
                     // Only one level is decoded: "&amp;lt;" yields "&lt;", because the "lt;"
                     // after the decoded '&' is copied as plain text.
                     i += 4;
                 }
             }
             else if (out.equals("p")) {
                 if ((str.substring(i+3, i+4)).equals("o") && (str.substring(i+4, i+5)).equals("s") && (str.substring(i+5, i+6)).equals(";")) {
                     currentChar = "'";
                     i += 5;
                 }
             } 
           }
           else if (out.equals("q")) {   
              if ((str.substring(i+2, i+3)).equals("u") && (str.substring(i+3, i+4)).equals("o") && (str.substring(i+4, i+5)).equals("t") && (str.substring(i+5, i+6)).equals(";")) {
                currentChar = "\"";
                i += 5;
              }
           }
         } 
 
         // Each kept character or decoded entity is added to the shared text field. The catch then
         // appends the rest of str to it when a lookahead fails.
         text = text + currentChar; 
      }
    }
    catch (IndexOutOfBoundsException e) 
    {Debug.error(e.getMessage()); text = text + str.substring(i);} 
   
    return text;
  }
}

package uk.co.norterix.ipphone.deptool.gui;

import javax.swing.JTextArea;
import javax.swing.Scrollable;

/**
 * Read-only wrapping text; tracking the viewport width keeps scrolling vertical only.
 */
class TextFlow extends JTextArea implements Scrollable {

    public TextFlow() {
        super();
        super.setLineWrap(true);
        super.setEditable(false);
    }

    //Scrollable interface
    //Track the viewport width so the text wraps and
    //scrolls only vertically.
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }
} // TextFlow

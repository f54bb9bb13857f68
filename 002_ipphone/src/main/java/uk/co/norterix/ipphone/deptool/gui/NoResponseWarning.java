/*
 * Builds a single, lazily created panel that shows a fixed, word-wrapped explanation of why
 * upgraded devices might not answer and how to find them again by rescanning. theInstance()
 * creates the panel on its first call and returns that same panel on every later call. The text
 * sits in a read-only text area inside a borderless scroll pane.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import uk.co.norterix.ipphone.deptool.util.Debug;

public final class NoResponseWarning extends JPanel
{
    public static NoResponseWarning theInstance() {
        if (null == singleton) {
            singleton = new NoResponseWarning();
        }
        return singleton;
    }

    private NoResponseWarning() {
        Debug.trace("+NoResponseWarning");

        Box v = new Box(BoxLayout.Y_AXIS);

        // The ta field already exists here because field initializers run before the constructor
        // body. Giving it the panel's background makes the text read like a label rather than an
        // input box.
        ta.setBackground(getBackground());

        ta.setEditable(false);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setMargin(new Insets(0, 0, 0, 5));
        ta.setText(TEXT);

        JScrollPane sp = new JScrollPane(ta);
        sp.setBorder(null);
        sp.setPreferredSize(new Dimension(260, 320));
        v.add(sp);

        add(v);
    }

    // Instance variables.
    private JTextArea ta = new JTextArea(15, 24);

    private static NoResponseWarning singleton = null;

    // Class variables.
    private static final String TEXT =
"Some upgraded devices are not responding. Possible reasons:\n"
+ "\n"
+ "1.  The download -> restart sequence is taking longer than expected;\n"
+ "2.  Devices using DHCP may have been assigned a different IP address;\n"
+ "3.  Devices may not have restarted properly for some reason.\n"
+ "\n"
+ "In all but the last case you may be able to ascertain the status of the"
+ " missing devices by returning to the Device List pane and rescanning. Even"
+ " if a different IP address has been assigned, the MAC address will be"
+ " unchanged. Having re-discovered the missing devices you can inspect the"
+ " \"version\" column to see whether the download was successful."
;
} // end class NoResponseWarning.

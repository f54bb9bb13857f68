/*
 * A non-modal dialog that reports estimated timings for transferring a file to the selected
 * devices and restarting them. Only one instance exists: theInstance creates it on first use, and
 * later calls return that same object. Each call to showDownloadDialog reads the current
 * statistics from the shared DeviceSet's ConfigOps, rebuilds the text and shows the dialog. The OK
 * button, the Enter key and closing the window all go through doOK, which stores the window
 * position in Props so the next session opens it in the same place.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import uk.co.norterix.ipphone.deptool.model.ConfigOps;
import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.StringUtils;

/**
<P><CODE>DownloadDialog</CODE> is a notification dialog containing information
about the time needed to download and restart the phones.
</P>
*/

final public class DownloadDialog
     extends       JDialog
{
  /**
  Returns the one instance of <CODE>DownloadDialog</CODE>
  @param dpt   The main frame object
  @return    the one instance of DownloadDialog
  */
  public static DownloadDialog theInstance(DeploymentTool dpt)
  {
    // The instance is created lazily and without synchronisation, so the first caller's frame
    // becomes the owner; the dpt argument is ignored on every later call.
    if (null == singleton)
    {
        singleton = new DownloadDialog(dpt);
    }

    return singleton;
  }


  /**
  Constructor
  @param dpt   The main frame
  */
  private DownloadDialog(DeploymentTool dpt)
  {
    // The false argument makes the dialog non-modal, so showing it does not block the main frame.
    super(dpt, "Transfer file", false);
    Debug.trace("+DownloadDialog");

    setResizable(false);


    JPanel jp = new JPanel();
    jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

    // Matching the dialog background and blocking edits makes the text area read like a multi-line
    // label.
    ta.setBackground(getBackground());
    ta.setEditable(false);
    ta.setLineWrap(true);
    ta.setWrapStyleWord(true);

    ta.setMargin(new Insets(10, 10, 5, 5));

    // Make sure <Enter> activate OK button rather than move to new line.
    ta.getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

    JScrollPane ts = new JScrollPane(ta);
    ts.setBorder(null);
    jp.add(ts);

    JButton bOk = new JButton("OK");
    bOk.setMnemonic('O');
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 40, 5));
    panel.add(bOk);
    jp.add(panel);
    getRootPane().setDefaultButton(bOk);


    getContentPane().add(jp);
    // The dialog is packed before its location is set, so its size is fixed by the text area's 15
    // rows by 24 columns rather than by any later text.
    pack();

    ActionListener alOk = new ActionListener()
             {
                 public void actionPerformed(ActionEvent actionEvent)
                 {
                     doOK();
                 }
             };

    // Closing the window goes through doOK as well, so the position is saved however the dialog is
    // dismissed.
    addWindowListener(
                 new WindowAdapter() {
                     public void windowClosing(WindowEvent e)
                     {
                         doOK();
                     }
                 }
                 );

    bOk.addActionListener(alOk);
    jp.registerKeyboardAction(alOk, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                              JComponent.WHEN_IN_FOCUSED_WINDOW);
    // The saved location is read only here, when the single instance is built; if none is stored,
    // the dialog opens at the main frame's corner.
    Point location = Props.theInstance().getLastLocation(DOWNLOAD);
    if (location != null)
    {
        setLocation(location);
    }
    else
    {
        setLocation(dpt.getLocation());
    }

  }

  /**
  Shows the dialog with the estimated time needed to upgrade all the devices
  */
  public void showDownloadDialog()
  {
    // Device types with long transfer times get a per-step breakdown and an overall total.
    boolean hasLongTransferTime = Device.hasLongFileTransferTime(DeviceSet.theInstance().getDevType());
    ConfigOps.DownloadStats stats = DeviceSet.theInstance().getConfigOps().getDownloadStats();

    // Wait time is the sum of every per-device stage, including overhead and FTP delay, which are
    // never shown on their own. For example, 10 + 60 + 30 + 20 + 0 gives 120 seconds, and the
    // total shown is tLast + 120.
    int secondsPhoneBusy = stats.tOverhead + stats.tDl + stats.tFlash + stats.tRestart + stats.tFTPDelay;
    // Without the application download only the dispatch time is shown; with it, the waiting time
    // is added, plus the detailed breakdown for slow device types.
    if  (DeviceSet.theInstance().getConfigOps().isSelected(ConfigOps.DOWNLOAD_APP))
    {
        if (hasLongTransferTime)
        {
            ta.setText(TEXT1 +
                      "\n\n" +
                      TEXT2 + StringUtils.secondsIntervalToString(stats.tLast) + "\n" +
                      TEXTDOWNLOAD + StringUtils.secondsIntervalToString(stats.tDl) +  "\n" +
                      TEXTFLASH + StringUtils.secondsIntervalToString(stats.tFlash) +  "\n" +
                      TEXTRESTART + StringUtils.secondsIntervalToString(stats.tRestart) +  "\n\n" +
                      TEXT3 + StringUtils.secondsIntervalToString(secondsPhoneBusy) + TEXT4 +
                      "\n\n" + TEXTTOTAL + StringUtils.secondsIntervalToString(stats.tLast + secondsPhoneBusy)
                      );
        }
        else
        {
            ta.setText(TEXT1 +
                      "\n\n" +
                      TEXT2 + StringUtils.secondsIntervalToString(stats.tLast) +  "\n\n" +
                      TEXT3 + StringUtils.secondsIntervalToString(secondsPhoneBusy) + TEXT4
                      );
        }
    }
    else
    {
        ta.setText(TEXT1 +
                      "\n\n" + TEXT2 + StringUtils.secondsIntervalToString(stats.tLast));
    }
    super.show();
  }

  final void doOK()
  {
    // The position is stored under the DOWNLOAD key on every dismissal; it is read back only when
    // the instance is constructed.
    Props.theInstance().setLastLocation(DOWNLOAD, getLocation());
    hide();
  }


  /**
   * Row and column counts set only the preferred size used by pack; line wrap keeps long text
   * inside that width.
   */
  private JTextArea ta = new JTextArea(15, 24);

  private static DownloadDialog singleton = null;

  private static final String DOWNLOAD =   "Transfer file";
  private static final String TEXT1 =      "The configured operations include the transfer file action, so the"
                                          + " operations will be performed at a slower rate so as not to overload the FTP server.";
  private static final String TEXT2 =      "Estimated time for sending out all download requests:\n";
  private static final String TEXTDOWNLOAD = "Estimated time for 1 download:\n";
  private static final String TEXTFLASH =  "Estimated time for downloading the application to flash:\n";
  private static final String TEXTRESTART = "Estimated time for 1 restart:\n";
  private static final String TEXTTOTAL =  "Estimated total process time:\n";
  private static final String TEXT3 =      "Estimated waiting time for the tool is ";
  private static final String TEXT4 =      " to allow the last device to finish "
                                         + "downloading and to restart. The tool will then scan the device subset and "
                                         + "report whether the software has been updated.";



}

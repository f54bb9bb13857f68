/*
 * Builds a modal dialog in which the user adds either one device address or a low/high pair of
 * addresses to the shared DeviceList. Two radio buttons choose the mode: each enables its own
 * input pane and disables the other, and the Add button, which is also the Enter default, builds
 * device objects from the selected pane's fields. Quitting by button, Escape or the close box
 * stores the dialog location and chosen mode in Props and hides the dialog. The next construction
 * therefore reopens at the same place and in the same mode, with focus on the first field of the
 * enabled pane.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import uk.co.norterix.ipphone.deptool.model.DeviceList;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.model.RangeDevice;
import uk.co.norterix.ipphone.deptool.model.RangePair;
import uk.co.norterix.ipphone.deptool.util.Debug;

class AddDevicesDialog extends JDialog
  {

    
    public AddDevicesDialog (DeploymentTool dt_, DeviceTable deviceTable_)
      {
        // Modal and owned by the main tool window, so input to that window is blocked until
        // doQuit() hides the dialog.
        super (dt_, "Add Devices", true);
        
        Debug.trace ("+AddDevicesDialog");
        
        dt = dt_;
        setResizable (false);
        deviceTable = deviceTable_;
        
        JPanel panel = new JPanel ();
        panel.setLayout (new GridBagLayout ());
        
        singleRadio.setMnemonic ('s');
        rangeRadio.setMnemonic ('r');
        // The ButtonGroup keeps exactly one radio selected, which the mode listener and the Add
        // action both rely on.
        ButtonGroup buttons = new ButtonGroup ();
        buttons.add (singleRadio);
        buttons.add (rangeRadio);
        
        GridBagConstraints c = new GridBagConstraints ();
        // Grid rows are 0 single radio, 1 single pane, 2 range radio, 3 range pane, 4 buttons;
        // radios span both columns while panes sit in column 1, so each pane is indented under its
        // radio.
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets (10, 10, 0, 10);
        c.gridwidth = 2;
        panel.add (singleRadio, c); c.gridy = 2;
        panel.add (rangeRadio, c);
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 1;
        panel.add (Box.createHorizontalStrut (1), c); // just to prevent width from shrinking
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1.0;
        panel.add (singlePane, c); c.gridy = 3;
        panel.add (rangePane, c);
        
        addButton.setMnemonic ('A');
        quitButton.setMnemonic ('Q');
        JPanel panel1 = new JPanel (new FlowLayout (FlowLayout.CENTER, 40, 5));
        panel1.add (addButton);
        panel1.add (quitButton);
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add (panel1, c);
        
        // Enter anywhere in the dialog fires Add; AddressTextField unbinds Enter so the key
        // reaches this default button instead of being consumed by the field.
        getRootPane().setDefaultButton (addButton);
        
        getContentPane().add (panel);
        // With setResizable(false) already set, the packed preferred size becomes the dialog's
        // fixed size.
        pack ();
        
        ActionListener actFlipSinglePaneEnabledState = new ActionListener ()
          {
            public void actionPerformed (ActionEvent ev)
              {
                // Both radios share this listener, and the event source tells which one was
                // clicked; the doClick() at the end of the constructor runs it once, so the panes
                // start in a consistent enabled state.
                boolean enableSinglePane = ev.getSource() == singleRadio;
                singlePane.setEnabled (enableSinglePane);
                rangePane.setEnabled (!enableSinglePane);
                if (enableSinglePane)
                    singlePane.addressField.requestFocus();
                else
                    rangePane.lowField.requestFocus();
              }
          };
        // Selecting one radio enables its pane and disables the other.
        singleRadio.addActionListener (actFlipSinglePaneEnabledState);
        rangeRadio.addActionListener (actFlipSinglePaneEnabledState);
        
        ActionListener actAdd = new ActionListener ()
          {
            public void actionPerformed (ActionEvent ev)
              {
                try
                  {
                    DeviceList list = DeviceList.theInstance();
                    // Mode is taken from the radio selection; the fields are not cleared after a
                    // successful add, so their text stays for the next entry.
                    if (singleRadio.isSelected())
                        list.add (new IndividualDevice (singlePane.addressField.getText()));
                    else
                      {
                        Debug.dbgAssert (rangeRadio.isSelected());
                        // A range is one RangePair of two RangeDevice ends taken as typed; the
                        // renderer later labels each end low or high by comparison, not by which
                        // field it came from.
                        list.add (new RangePair (new RangeDevice (rangePane.lowField.getText()),
                                                 new RangeDevice (rangePane.highField.getText())));
                      }
                    // Reached only if building and adding succeeded, so a rejected entry never
                    // marks the deployment as edited.
                    dt.setEdited ();
                  }
                catch (IllegalArgumentException e)
                  {
                    // A bad entry surfaces as IllegalArgumentException; its message is shown, and
                    // the dialog stays open with the input intact for correction.
                    JOptionPane.showMessageDialog    // modal fn call
                      (AddDevicesDialog.this,
                       e.getMessage(), "Bad data", JOptionPane.ERROR_MESSAGE);
                  }
              }
          };
        
        ActionListener actQuit = new ActionListener ()
          {
            public void actionPerformed (ActionEvent ev)
              {
                doQuit ();
              }
          };
        
        // Closing through the window frame takes the same doQuit() path, so location and mode are
        // saved either way.
        addWindowListener (new WindowAdapter ()
          {
            public void windowClosing (WindowEvent ev)
              {
                doQuit ();
              }
          });
        
        addButton.addActionListener (actAdd);
        quitButton.addActionListener (actQuit);
        // Registered for WHEN_IN_FOCUSED_WINDOW, so Escape quits whichever component in the dialog
        // has focus.
        panel.registerKeyboardAction (actQuit,
                                      KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
                                      
        // With no saved location, the dialog opens at the main window's top-left corner.
        Point lastLoc = props.getLastLocation ("AddDevice");
        setLocation (lastLoc != null ? lastLoc : dt.getLocation());
        
        // restore the last state
        (props.getLastAddDeviceWasSingle() ? singleRadio : rangeRadio).doClick ();
        
        // Created after the mode is restored, so the deferred setInitialFocus() sees the final
        // enabled pane.
        new FocusBodge (this);
      }

    
    /**
     * Adds a focus request for the enabled pane's first field to the inherited show().
     */
    public void show()
      {
        Debug.trace ("-> AddDevicesDialog.show");
        super.show ();
        setInitialFocus ();
      }
    
    
    // Gives the focus to the first address field of the enabled pane.
    // Also called later via invokeLater() from FocusBodge, since the
    // focus may not have settled when show() returns.
    final void setInitialFocus()
      {
        // The pane's enabled flag, set by the mode listener, stands for the chosen mode here.
        if (singlePane.isEnabled())
            singlePane.addressField.requestFocus();
        else
            rangePane.lowField.requestFocus();
      }
    
    
    /**
     * Shared end of the Quit button, Escape key and window close; it hides without disposing, so
     * the same dialog can be shown again, then repaints the device table so it redraws after any
     * additions.
     */
    final void doQuit()
      {
        // The key "AddDevice" must match the one read in the constructor, or the position would
        // not be restored.
        props.setLastLocation ("AddDevice", getLocation());

        // remember whether single or range mode was selected
        props.setLastAddDeviceWasSingle (singleRadio.isSelected());
        
        hide ();
        
        deviceTable.repaint ();
      }
    
    
    /**
     * Owner window; told through setEdited() after each successful add.
     */
    private DeploymentTool dt;

    private DeviceTable deviceTable;

    private JRadioButton singleRadio = new JRadioButton ("Add a single device");
    private JRadioButton rangeRadio = new JRadioButton ("Add a range of devices");
    /**
     * Both panes exist for the dialog's whole lifetime; only their enabled state changes with the
     * mode.
     */
    private AddSinglePane singlePane = new AddSinglePane ();
    private AddRangePane rangePane = new AddRangePane ();
    private JButton addButton = new JButton ("Add");
    private JButton quitButton = new JButton ("Quit");
    
    private Props props = Props.theInstance();
    
    // re-applies the initial focus from the event thread once pending
    // events have been processed
    static class FocusBodge extends Thread
      {
        /**
         * Starts the thread at once; run() only posts setInitialFocus() to the event queue, so the
         * focus request runs on the event thread after events already queued.
         */
        FocusBodge (AddDevicesDialog dialog_)
          {
            dialog = dialog_;
            start();
          }
        public void run()
          {
            Debug.trace ("-> FocusBodge.run");
            javax.swing.SwingUtilities.invokeLater (new Runnable()
              {
                public void run()
                  {
                    dialog.setInitialFocus();
                  }
              });
          }
        final AddDevicesDialog dialog;
      };
 
    
    static class AddressTextField extends JTextField
      {
        AddressTextField ()
          {
            // The field's text is held in an InetAddrFilter document, so that class governs what
            // can be entered.
            setDocument (new uk.co.norterix.ipphone.deptool.util.InetAddrFilter());
            // Width is fixed at 100 pixels while keeping the natural height; setting preferred,
            // minimum and maximum alike stops Box and GridBag layouts from stretching or shrinking
            // the field.
            Dimension sz = new Dimension (100, (int)getPreferredSize().getHeight());
            setPreferredSize (sz);
            setMaximumSize (sz);
            setMinimumSize (sz);
            // remove KeyEvent.VK_ENTER from keymap so that it can bubble up
            // to the dialog
            getKeymap().removeKeyStrokeBinding (KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0));
          }
      }
    

    // the pane for entering a single address
    static class AddSinglePane extends JPanel
      {
        public AddSinglePane ()
          {
            setLayout (new GridBagLayout ());
            // Address: [        ]
            GridBagConstraints c = new GridBagConstraints ();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 0.0;
            add (addressLabel, c); c.gridx++;
            add (addressField, c); c.gridx++;
            c.weightx = 1.0;
            // Glue with weight 1 in column 2 takes the spare width, keeping label and field at the
            // left; later rows restart at column 0 with RELATIVE rows.
            add (Box.createHorizontalGlue(), c); c.gridx = 0; c.gridy = GridBagConstraints.RELATIVE;
            c.weightx = 0.0;
            add (Box.createVerticalStrut (10), c);
            // The separator spans the remaining columns and fills horizontally to draw a
            // full-width rule under the pane.
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.HORIZONTAL;
            add (new JSeparator(), c);
          }
          
        public void setEnabled (boolean enabled)
          {
            super.setEnabled (enabled);
            // Container.setEnabled() doesn't act recursively by default:
            // do it ourselves otherwise the GUI looks screwy.
            addressLabel.setEnabled (enabled);
            addressField.setEnabled (enabled);
          }
          
        private JLabel addressLabel = new JLabel ("Address: ", JLabel.LEFT);
        /**
         * Package-private so the dialog can read its text and request focus on it.
         */
        AddressTextField addressField = new AddressTextField ();
      };
      
      
    static class AddRangePane extends JPanel
      {
        public AddRangePane ()
          {
            setLayout (new GridBagLayout ());
            /*
                Enter the addresses between
                which the tool should scan:
                [        ] <> [        ]
                Note - the scan will include these
                            two devices.
            */
            GridBagConstraints c = new GridBagConstraints ();
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 0.0;
            add (enterLabel, c); c.gridy++;
            add (scanLabel, c); c.gridy++;

            // Low field, widen icon and high field share one horizontal row in the grid's row 2.
            Box b = new Box (BoxLayout.X_AXIS);
            b.add (lowField);
            b.add (new JLabel (widenIcon));
            b.add (highField);
            add (b, c); c.gridy++;
            add (noteLabel, c); c.gridy++;
            add (noteContinuationLabel, c); c.gridy = 0; c.gridx++;
            c.weightx = 1.0;
            // Rows 0 to 4 hold the labels and the field row, so the strut goes in row 5 and the
            // separator follows it.
            add (Box.createHorizontalGlue(), c); c.gridx = 0; c.gridy = 5;
            c.weightx = 0.0;
            add (Box.createVerticalStrut (10), c);
            c.gridy = GridBagConstraints.RELATIVE;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.HORIZONTAL;
            add (new JSeparator(), c);
          }

        public void setEnabled (boolean enabled)
          {
            super.setEnabled (enabled);
            // Container.setEnabled() doesn't act recursively by default:
            // do it ourselves otherwise the GUI looks screwy.
            enterLabel.setEnabled (enabled);
            scanLabel.setEnabled (enabled);
            noteLabel.setEnabled (enabled);
            noteContinuationLabel.setEnabled (enabled);
            lowField.setEnabled (enabled);
            highField.setEnabled (enabled);
          }
          
        private JLabel enterLabel = new JLabel ("Enter the addresses between", JLabel.LEFT);
        private JLabel scanLabel = new JLabel ("which the tool should scan:", JLabel.LEFT);
        private JLabel noteLabel = new JLabel ("Note - the scan will include these", JLabel.LEFT);
        private JLabel noteContinuationLabel = new JLabel ("            two devices.", JLabel.LEFT);
        /**
         * Resolved relative to this class's package.
         */
        private Icon widenIcon = new ImageIcon (getClass().getResource ("icon20x20/Widen.gif"));

        /**
         * Package-private so the dialog reads both ends and focuses the low field.
         */
        AddressTextField lowField = new AddressTextField ();
        AddressTextField highField = new AddressTextField ();
      };
  };

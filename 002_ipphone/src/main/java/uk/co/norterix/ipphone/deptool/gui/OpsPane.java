/*
 * Builds the operations panel of the deployment tool: a status summary above a device table, a
 * status line, a toolbar and a menu bar whose actions save files, configure operations, start or
 * stop the operator and open a device's web page. The perform toggle button is the hub: the Start
 * and Stop menu items only click it, selecting it starts the shared Operator with the admin
 * password, and opNotifyFinished deselects it when a run ends. updatePerfEnableStatus recomputes
 * which controls are enabled from the button state and the Operator's operands and ops, and runs
 * after table changes, configuration and each start or stop. Saved files are loaded by parsing the
 * same file several times in a fixed order, each pass with a different SAX handler. After
 * upgrades, a one-second timer counts down the expected restart time and then asks the Scanner to
 * rescan the upgrading devices.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.norterix.ipphone.deptool.model.ConfigOps;
import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceListEvent;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Logger;
import uk.co.norterix.ipphone.deptool.model.Operand;
import uk.co.norterix.ipphone.deptool.model.Operator;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.model.Scanner;
import uk.co.norterix.ipphone.deptool.util.BrowserLauncher;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.StringUtils;
import uk.co.norterix.ipphone.deptool.util.XmlParser;
import uk.co.norterix.ipphone.security.certificates.TrustStore;
import uk.co.norterix.ipphone.security.gui.CertificateDialog;

/**
 * This contains the centre main panel of the operations screen.
 *
 * It listens for scanner timer events, and controls the state
 * transitions between scanning and the rest of the operation.
 * In both scanning and operation modes, it has to make the
 * summary panel reflect current results.
 */
public class OpsPane extends JPanel implements DeploymentTool.Child, Scanner.Client
{
    /**
     * Wires up the summary, table, status line, toolbar and menus; the menu bar is only built here
     * and is installed on the parent frame later by makeActive.
     */
    OpsPane( DeploymentTool parent )
    {
        Debug.trace( "+OpsPane" );
        this.parent = parent;
        operator = Operator.theInstance();

        setLayout( new BorderLayout() );

        logger = Logger.theInstance();

        summaryPanel = new SummaryPanel( this );
        operandTable = new OperandTable( this );
        statusLine = new JLabel();

        JPanel upperPanel = new JPanel();
        upperPanel.setLayout( new GridBagLayout() );
        // Row 0 holds the summary, stretched horizontally only because its weighty is 0; row 1
        // holds the table panel, which takes all spare height because it alone has weighty 1.0.
        GridBagConstraints gb = new GridBagConstraints();
        gb.gridy = 0;
        gb.gridx = 0;
        gb.weightx = 0.0;
        gb.weighty = 0.0;
        gb.fill = GridBagConstraints.BOTH;
        gb.weightx = 1.0;
        upperPanel.add( summaryPanel, gb );
        gb.gridx = 0;
        gb.gridy = 1;
        gb.weightx = 1.0;
        gb.weighty = 1.0;
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add( operandTable );
        JPanel tablePanel = new JPanel( new BorderLayout() );
        tablePanel.setBackground( Color.white );
        tablePanel.add( scrollPane, "Center" );
        upperPanel.add( tablePanel, gb );
        add( upperPanel, "Center" );
        add( statusLine, "South" );

        // Load the toolbar button icons.
        ImageIcon imgSave = new ImageIcon( getClass().getResource
          ( "icon20x20/Save.gif" ) );
        // getResource resolves these paths relative to this class's package, so the gif files must
        // sit beside OpsPane on the classpath.
        ImageIcon imgConfig = new ImageIcon( getClass().getResource
          ( "icon20x20/Data.gif" ) );
        ImageIcon imgPerform = new ImageIcon( getClass().getResource
          ( "icon20x20/DataOut.gif" ) );
        ImageIcon imgWeb = new ImageIcon( getClass().getResource
          ( "icon20x20/WebPages.gif" ) );

        // These are the toolbar and menu actions.

        saveAction = new AbstractAction()
        {
            public void actionPerformed( ActionEvent evt )
            {
                parent.saveFile();
            }
        };
        saveAction.setEnabled( false );

        saveAsAction = new AbstractAction()
        {
            public void actionPerformed( ActionEvent evt )
            {
                parent.saveAsFile();
            }
        };

        saveBatchAction = new AbstractAction()
        {
            public void actionPerformed( ActionEvent evt )
            {
                // The batch file is given the MAC address of every row currently in the table,
                // collected by getMACList.
                parent.saveBatch( getMACList() );
            }
        };

        // Refused while any operand is upgrading. Otherwise the config dialog is built once, under
        // a wait cursor, and cached in opsConfigDialog for later clicks.
        configAction = new AbstractAction()
        {
            public void actionPerformed( ActionEvent evt )
            {
                if ( devSet.hasUpgradingOperands() )
                {
                    JOptionPane.showMessageDialog( OpsPane.this, 
                      "Please wait for current upgrades to complete and try again", 
                      "Warning - Upgrading", JOptionPane.WARNING_MESSAGE );
                }
                else
                {
                    if ( null == opsConfigDialog )
                    {
                        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        opsConfigDialog = new OpsConfigDialog( parent );
                        parent.setCursor(Cursor.getDefaultCursor());
                    }

                    // The common and saved op strings are captured before the dialog and compared
                    // after show returns: a change in common ops resets every device's state and
                    // the summary, and a change in saved ops marks the document edited. Only edits
                    // made before show returns are caught this way.
                    String commonOpsStr = operator.getCommonOps();
                    String savedOpsStr = operator.getSavedOps();
                    if ( opsConfigDialog.opsAvailable() )
                    {
                        opsConfigDialog.show();
                    }
                    else
                    {
                        // A dialog that reports no available ops is dropped, so the next Configure
                        // click constructs a fresh one.
                        opsConfigDialog = null;
                        updatePerfEnableStatus();
                    }
                    parent.repaint();
                    if ( ! operator.getCommonOps().equals( commonOpsStr ))
                    {
                        devSet.setAllStatesToAsDevice();
                        summaryPanel.reset();
                        updatePerfEnableStatus( );
                    }
                    if ( ! operator.getSavedOps().equals( savedOpsStr ))
                    {
                        parent.setEdited();
                    }
                }
            }
        };

        webAction = new AbstractAction()
        {
            public void actionPerformed( ActionEvent evt )
            {
                 if (((phoneIpAddr != "") && (phoneStatus == "Completed")) || 
                   (phoneStatus == "Partially rejected") || 
                   (phoneStatus == "Web page accessed"))
                 {
                     try
                     {
                         BrowserLauncher.openURL( "http://" + phoneIpAddr + ":8085" );
                         // After the browser is launched, the selected row's device is set to
                         // state WEBPAGE_ACCESSED and the row redrawn. A launch failure is
                         // reported.
                         devSet.get( selectedDeviceRow ).setState ( Operand.WEBPAGE_ACCESSED );
                         devSet.updated( devSet.get( selectedDeviceRow ) );
                     }
                     catch ( IOException e )
                     {
                         // Because the state change comes after openURL inside the try, a launch
                         // failure leaves the device's state unchanged; the failure is both logged
                         // and shown as a warning.
                         logger.logError( "Failed to open the web page: " + e.getMessage() );
                         JOptionPane.showMessageDialog( OpsPane.this,
                           "Failed to open the web browser: " + e.getMessage(),
                           "Warning", JOptionPane.WARNING_MESSAGE );
                     }
                 }
            }
        };

        saveAction.setEnabled( true );

        // The File menu holds save, save as, save batch and exit; the Operations menu holds
        // configure, password, start and stop, with Ctrl+S, F12, Ctrl+B, Ctrl+C and Ctrl+P as
        // accelerators.
        mb = new JMenuBar();
        JMenu fileMenu = new JMenu( "File" );
        fileMenu.setMnemonic('F');

        // JMenu.add(Action) returns the item it creates, so text, mnemonic and accelerator are set
        // on that item and not on the shared action, leaving the toolbar button that shares
        // saveAction with its own icon and tooltip.
        JMenuItem fileSaveMenu = fileMenu.add( saveAction );
        fileSaveMenu.setText( "Save" );
        fileSaveMenu.setMnemonic('S');
        fileSaveMenu.setAccelerator(
          KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_MASK ) );

        JMenuItem fileSaveAsMenu = fileMenu.add( saveAsAction );
        fileSaveAsMenu.setText( "Save As..." );
        fileSaveAsMenu.setMnemonic('A');
        fileSaveAsMenu.setAccelerator(
          KeyStroke.getKeyStroke( KeyEvent.VK_F12, 0 ) );

        JMenuItem fileSaveBatchMenu = fileMenu.add( saveBatchAction );
        fileSaveBatchMenu.setText( "Save Batch..." );
        fileSaveBatchMenu.setMnemonic('B');
        fileSaveBatchMenu.setAccelerator(
          KeyStroke.getKeyStroke( KeyEvent.VK_B, InputEvent.CTRL_MASK ) );

        fileMenu.addSeparator();

        JMenuItem fileExitMenu = new JMenuItem( "Exit" );
        fileExitMenu.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        parent.doExitCheck();
                    }
                } );
        fileExitMenu.setMnemonic('x');
        fileMenu.add( fileExitMenu );

        mb.add( fileMenu );

        JMenu opsMenu = new JMenu( "Operations" );
        opsMenu.setMnemonic('O');

        JMenuItem opsConfMenu = opsMenu.add( configAction );
        opsConfMenu.setText( "Configure" );
        opsConfMenu.setMnemonic('C');
        opsConfMenu.setAccelerator(
          KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.CTRL_MASK ) );

        pwdMenuItem = new JMenuItem( "Enter admin password" );
        pwdMenuItem.setMnemonic('p');
        pwdMenuItem.setAccelerator(
          KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.CTRL_MASK ) );
        pwdMenuItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The password dialog is created lazily and shared with the perform
                        // button, so a password entered here is what operator.start later receives
                        // through getPassword.
                        if ( null == pwdDialog )
                            pwdDialog = new PasswordDialog( parent );
                        pwdDialog.show();
                        parent.repaint();
                    }
                } );
        opsMenu.add( pwdMenuItem );

        opsMenu.addSeparator();

        startMenuItem = new JMenuItem( "Start" );
        startMenuItem.setMnemonic('S');
        startMenuItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Start and Stop both just click the toggle button and so run the same
                        // listener; whether that starts or stops depends on the button's selected
                        // state, and updatePerfEnableStatus keeps only the matching item enabled.
                        perfBtn.doClick();
                    }
                } );
        startMenuItem.setEnabled(false);
        opsMenu.add( startMenuItem );

        stopMenuItem = new JMenuItem( "Stop" );
        stopMenuItem.setMnemonic('t');
        stopMenuItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        perfBtn.doClick();
                    }
                } );
        stopMenuItem.setEnabled(false);
        opsMenu.add( stopMenuItem );

        mb.add( opsMenu );

        tb = new JToolBar();
        {
            JButton entry = tb.add( saveAction );
            entry.setIcon( imgSave );
            entry.setToolTipText( "Save" );
        }

        tb.addSeparator();
        {
            JButton entry = tb.add( configAction );
            entry.setIcon( imgConfig );
            entry.setToolTipText( "Configure operations" );
        }


        // Selecting the button is refused while the Scanner is scanning, or when no password is
        // held and the password dialog closes without one; each refusal deselects the button and
        // returns before any operator call or enablement update.
        perfBtn = new MyToggleButton( imgPerform );
        perfBtn.setToolTipText( "Perform operations" );
        perfBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                if ( perfBtn.isSelected() )
                {
                    if ( Scanner.theInstance().isScanning() )
                    {
                        JOptionPane.showMessageDialog( OpsPane.this, 
                          "Please wait for scanning to complete then try again", 
                          "Device List - still scanning", JOptionPane.WARNING_MESSAGE );
                        perfBtn.setSelected( false );
                        return;
                    }
                    if ( null == pwdDialog )
                        pwdDialog = new PasswordDialog( parent );
                    if ( pwdDialog.getPassword() == null )
                    {
                        pwdDialog.show();
                        if ( pwdDialog.getPassword() == null )
                        {
                            perfBtn.setSelected( false );
                            return;
                        }
                    }
                    configInProgress = true;
                }

                // The block above only validates; this one acts, starting a run when the button is
                // still selected and stopping it otherwise.
                if ( perfBtn.isSelected() )
                {
                    // Check for any downloads and present progress window
                    if( devSet.getConfigOps().isSelected( ConfigOps.DOWNLOAD_APP ) ||
                            devSet.getConfigOps().isSelected( ConfigOps.DOWNLOAD_LANG ) ||
                            devSet.getConfigOps().isSelected( ConfigOps.DOWNLOAD_MOH ) ||
                            devSet.getConfigOps().isSelected( ConfigOps.DOWNLOAD_CFG ) ||
                            devSet.getConfigOps().isSelected( ConfigOps.UPLOAD_CFG ) ||
                            devSet.getConfigOps().isSelected( ConfigOps.IMPORT_DIR )  ||
                            devSet.getConfigOps().isSelected( ConfigOps.DOWNLOAD_LDAP ) ||
                            devSet.getConfigOps().isSelected( ConfigOps.DOWNLOAD_JM ))
                    {
                        // The download progress window appears only when at least one of the eight
                        // transfer or import ops checked above is selected in the generic config
                        // ops.
                        DownloadDialog downloadDialog = DownloadDialog.theInstance( parent );
                        downloadDialog.showDownloadDialog();
                    }
                    setStatusLineText( "Performing operations..." );
                    // The hourglass stays until the stop path below, opNotifyFinished without
                    // upgrades, or scanNotifyFinished after an upgrade rescan restores the default
                    // cursor.
                    parent.setCursor( parent.getHourglassPlusPointer() );
                    operator.start( pwdDialog.getPassword() );
                }
                else
                {
                    operator.stop();
                    configInProgress = false;
                    parent.setCursor( Cursor.getDefaultCursor() );
                    setStatusLineText( "" );
                }
                updatePerfEnableStatus( );
            }
        } );
        // Stays disabled until updatePerfEnableStatus finds both configurable operands and ops.
        perfBtn.setEnabled(false);
        tb.add( perfBtn );

        tb.addSeparator();
        {
            JButton entry = tb.add( webAction );
            entry.setIcon( imgWeb );
            entry.setToolTipText( "Open selected device webpage" );
        }
        webAction.setEnabled(false);

        tb.addSeparator();
        {
            JButton certificateDialogButton = new JButton( new ImageIcon( getClass().getResource("icon20x20/button_certificate.gif") ));
            certificateDialogButton.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Opens the certificate dialog on the trust store, parented to the first frame
                    // returned by Frame.getFrames.
                    new CertificateDialog(Frame.getFrames()[0], CertificateDialog.source_trustedCertificateStore, null, null, null, TrustStore.getTrustStore()).show();
                }
            });

            certificateDialogButton.setToolTipText("Configure TLS Connection to Phone");

            tb.add( certificateDialogButton );
        }
        tb.setFloatable( false );
        add( tb, "North" );

        // Attach listeners to our components.
        //
        // Listen for table model events.
        operandTable.getModel().addTableModelListener
          ( new TableModelListener()
            {
                // The summary is reset only while no run is in progress, so the live progress
                // counts are not wiped by row updates during a run.
                public void tableChanged( TableModelEvent evt )
                {
                    if( ! perfBtn.isSelected() )
                    {
                        summaryPanel.reset();
                    }
                    updatePerfEnableStatus();
                }
            }
          );


        // Each selection change recomputes the captured address and status and whether the web
        // action is available.
        operandTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                checkSelectedRowStatus();
            }
        });

        // A press that reaches the scroll pane itself, rather than the table inside it, clears the
        // selection and disables the web action.
        scrollPane.addMouseListener(new MouseAdapter()
        {
                public void mousePressed(MouseEvent e)
                {
                    operandTable.clearSelection();
                    webAction.setEnabled(false);
                }
        });
    }

    /**
     * Reads the selected row's cells in the columns identified as "Addr" and "Stat" and enables
     * webAction only for the statuses Completed, Partially rejected and Web page accessed.
     * getSelectedRow gives -1 when nothing is selected; if a cell read throws
     * IndexOutOfBoundsException, the early return leaves both fields empty and webAction's enabled
     * state unchanged.
     */
    public void checkSelectedRowStatus()
    {
        selectedDeviceRow = operandTable.getSelectedRow();
        // Cleared first so values from a previously selected row never survive a failed read.
        phoneIpAddr = "";
        phoneStatus = "";
        int phoneColumn  = 0;
        int statusColumn = 1;
        TableColumnModel cm = operandTable.getColumnModel();
        try 
        {
            phoneColumn  = cm.getColumnIndex("Addr"); //Magic string - id of column
            statusColumn = cm.getColumnIndex("Stat"); //Magic string - id of column
            phoneIpAddr = (String)operandTable.getValueAt( selectedDeviceRow,phoneColumn );
            phoneStatus = (String)operandTable.getValueAt( selectedDeviceRow,statusColumn );
        }
        catch ( IndexOutOfBoundsException e)
        {
            return;
        }
        if ((phoneStatus != "Completed") && (phoneStatus != "Partially rejected") && (phoneStatus != "Web page accessed"))  //magic string
        {
            webAction.setEnabled(false);
        }
        else
        {
            webAction.setEnabled(true);
        }

    }

    /**
     * 'Tab' activation entry point.
     */
    public void makeActive()
    {
        // Replaces the frame's menu bar with this pane's and brings the summary and control
        // enablement up to date.
        parent.setJMenuBar( mb );
        summaryPanel.reset();
        updatePerfEnableStatus();
    }

    public void enableSave( boolean enable )
    {
        saveAction.setEnabled( enable );
    }

    // Implementation of DeploymentTool$Child interface
    // ************************************************

    public void clear()
    {
        // Clears the generic ops and drops the per-type ops, so New saves none of the old ones.
        devSet.getConfigOps().clear();
        devSet.clearConfigOps();
        Debug.trace( "-> OpsPane.clear" );
    }

    /**
     * Parses the file in passes: generic ops after clearing them, the device set, each device type
     * that has a ConfigOps at that point, then generic ops again. For example, one type with ops
     * gives four parses. The first failing pass skips the rest and false is returned; on success
     * the cached config dialog is dropped so it is rebuilt from the loaded ops.
     */
    public boolean open( File file ) throws IOException
    {
        Debug.trace( "-> OpsPane.open" );
        boolean opened = true;
        ConfigOps configOps = null;
        if( null != ( configOps = devSet.getConfigOps() ) )
        {
            configOps.clear();
            opened = open( file, configOps.getConfigOpsHandler() );
        }
        devSet.clearConfigOps();
        if( opened )
        {
            opened = open( file, devSet.getDeviceSetHandler() );
        }
        for( int i = 0; opened && i < Device.DEV_TYPE_COUNT; ++i )
        {
            if( null != ( configOps = devSet.getConfigOps( i ) ) )
            {
                opened = open( file, configOps.getConfigOpsHandler() );
            }
        }
        if( opened && null != ( configOps = devSet.getConfigOps() ) )
        {
            opened = open( file, configOps.getConfigOpsHandler() );
        }
        if( opened )
        {
            removeOpsConfigDialog();
        }

        return opened;
    }

    /**
     * Finds the device type from the first line that starts with the 30-character prefix checked
     * below, then parses like open but only for that type. For example the line <configOperations
     * deviceType="T1"> becomes T1"> after the prefix is cut, stays so after trimming, and becomes
     * T1 once the last two characters are dropped.
     */
    public boolean openBatch( File file ) throws IOException
    {
        Debug.trace( "-> OpsPane.open batch" );
        boolean opened = true;
        ConfigOps configOps = null;
        int devType = -1;
        String config = "";
        BufferedReader in = new BufferedReader(
            new InputStreamReader( new FileInputStream( file ) ) );
        try
        {
            while(true)
            {
                config = in.readLine();
                if(config==null)
                    break;
                // The length test guards substring(0,30) against short lines; the loop exits only
                // on a matching line or at end of file, when config is null.
                if (config.length()>30)
                    if (config.substring(0,30).equals( "<configOperations deviceType=\"" ) )
                        break;
            }
        }
        finally
        {
            in.close();
        }
        if (config != null && config.substring(0,30).equals( "<configOperations deviceType=\"" ) )
        {
            config = config.substring( 30);
            config = config.trim();
            config = config.substring( 0,config.length()-2);
            devType = Device.getDeviceType( config );
        }

        // devType stays -1 when no matching header line was found, and is passed on unchanged to
        // the calls below.
        Debug.trace( "Batch Type = " + config );
        // Order of passes: that type's ops cleared, generic ops, cleared again, the device set,
        // then that type's ops; any failure skips the remaining passes.
        if( null != ( configOps = devSet.getConfigOps() ) )
        {
            devSet.clearDeviceConfigOps( devType );
            opened = open( file, configOps.getConfigOpsHandler() );
        }
        devSet.clearDeviceConfigOps( devType );
        if( opened )
        {
            opened = open( file, devSet.getDeviceSetHandler() );
        }
        if( opened && null != ( configOps = devSet.getConfigOps( devType ) ) )
        {
            opened = open( file, configOps.getConfigOpsHandler() );
        }
        if( opened )
        {
            removeOpsConfigDialog();
        }

        return opened;
    }

    /**
     * Each pass opens a fresh reader so parsing starts at the beginning of the file. The XmlParser
     * singleton has its content handler replaced on every call, so passes must not overlap. SAX
     * errors are logged and reported as false, with line and column for parse errors and the
     * wrapped cause when there is one; IOExceptions propagate, and the reader is closed in finally
     * either way.
     */
    private boolean open( File file, ContentHandler contentHandler ) throws IOException
    {
        Debug.trace( "-> OpsPane.open(configOps)" );
        boolean parseError = false;

        BufferedReader in = new BufferedReader(
            new InputStreamReader( new FileInputStream( file ) ) );
        XmlParser parser = XmlParser.theInstance();
        parser.setContentHandler( contentHandler );
        try
        {
            parser.parse( in );
        }
        catch( SAXParseException e )
        {
            logger.logError( "XML parse error: " + e + "\n  line: " +
              e.getLineNumber() + " column: " + e.getColumnNumber() );
            parseError = true;
        }
        catch( SAXException e )
        {
            Exception inner = e.getException();
            if( inner != null )
            {
                logger.logError( "XML decode error: " + inner );
            }
            else
            {
                logger.logError( "XML SAX error: " + e );
            }
            parseError = true;
        }
        finally
        {
            in.close();
        }

        return !parseError;
    }

    /**
     * Writes one configOperations element per device type that has ops, tagged with its type
     * string; only when no type has any does it write a single untagged element of the generic
     * ops. For example two types with ops give two tagged elements and no untagged one. The
     * ftpMaxConnections element always follows, taken from the FtpConnections property or
     * DEFAULT_FTP_MAX.
     */
    public void save(BufferedWriter out) throws IOException
    {
        boolean savedSomething = false;
        // Try saving per device type.
        for( int i = 0; i < Device.DEV_TYPE_COUNT; ++i )
        {
            ConfigOps configOps = null;
            if( null != ( configOps = devSet.getConfigOps( i ) ) )
            {
                out.write( "<configOperations deviceType=\""
                  + Device.getTypeStr( i ) + "\">" );
                out.newLine();
                out.write( configOps.getSavedOps() );
                out.write( "</configOperations>" );
                out.newLine();
                savedSomething = true;
            }
        }
        // If none, save for all devices.
        if( ! savedSomething )
        {
            ConfigOps configOps = null;
            if( null != ( configOps = devSet.getConfigOps() ) )
            {
                out.write( "<configOperations>" );
                out.newLine();
                out.write( configOps.getSavedOps() );
                out.write( "</configOperations>" );
                out.newLine();
            }
        }
        out.newLine();
        // Save other bits.
        out.write( "<ftpMaxConnections>" );
        out.write( "" + Props.theInstance().getInt( "FtpConnections", ConfigOps.DEFAULT_FTP_MAX ) );
        out.write( "</ftpMaxConnections>" );
        out.newLine();
    }

    /**
     * Writes only the current device type's element, using its common ops rather than its saved
     * ops; when that type has no ops only a blank line is written. The header line matches the
     * prefix openBatch searches for when it starts a line.
     */
    public void saveBatch(BufferedWriter out) throws IOException
    {
        // Save for the current device type.
        int devType = devSet.getDevType();
        ConfigOps configOps = null;
        if( null != ( configOps = devSet.getConfigOps( devType ) ) )
        {
            out.write( "<configOperations deviceType=\""
              + Device.getTypeStr( devType ) + "\">" );
            out.newLine();
            out.write( configOps.getCommonOps() );
            out.write( "</configOperations>" );
            out.newLine();
        }
        out.newLine();
    }

    /**
     * Returns one entry per table row, in view order, from the column identified as "Mac"; an
     * empty table gives an empty array. The array is also kept in MACAddr and replaced on each
     * call.
     */
    public String[] getMACList()
    {
        rowCount = operandTable.getRowCount();
        MACAddr = new String[rowCount];
        int MACpointer = 0;
        TableColumnModel cm = operandTable.getColumnModel();
        MACpointer = cm.getColumnIndex("Mac"); //Magic string - id of column
        for ( int ii = 0; ii < rowCount; ii++ )
        {
                MACAddr[ii] = ( String ) operandTable.getValueAt( ii, MACpointer );
        }
        return MACAddr;
    }

    public void opNotifyOperated()
    {
        // Passing null makes updateFields use fresh stats while keeping the last to-do count.
        summaryPanel.updateFields( null );
    }

    /**
     * Ends a run: deselects the button, refreshes enablement and the summary, and rechecks the web
     * action when exactly one row is selected, since row statuses have changed.
     */
    public void opNotifyFinished()
    {
        Debug.trace( "-> OpsPane.opNotifyFinished" );
        summaryPanel.updateFields( null );
        perfBtn.setSelected( false );
        updatePerfEnableStatus();
        if ( operandTable.getSelectedRowCount() == 1 )
            checkSelectedRowStatus();

        if( operator.hasUpgradingOperands() )
        {
            ConfigOps.DownloadStats downloadStats = devSet.getConfigOps().getDownloadStats();
            // The countdown length is the sum of the four download statistic times, decremented
            // once per one-second tick, so it is treated as seconds. For example a sum of 90 shows
            // 89 down to 1, and on the 90th tick the timer stops and the upgrading devices are
            // rescanned; a sum of 1 or less rescans on the first tick.
            upgradeInterval =
              downloadStats.tDl + downloadStats.tFlash +
              downloadStats.tRestart + downloadStats.tFTPDelay;
            upgradeTimer = new Timer( 1000, new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    if( --upgradeInterval > 0 )
                    {
                        setStatusLineText( "Waiting for devices to restart...     (" +
                          StringUtils.secondsIntervalToString( upgradeInterval ) + ")" );
                    }
                    else
                    {
                        upgradeTimer.stop();
                        setStatusLineText( "Scanning software version numbers..." );
                        Scanner.theInstance().scanUpgradingDevices( OpsPane.this );
                        configInProgress = false;
                    }
                }
            } );
            // configInProgress stays true for the whole countdown and is cleared only when the
            // rescan is requested.
            configInProgress = true;
            upgradeTimer.start();
        }
        else
        {
            configInProgress = false;
            setStatusLineText( "" );
            parent.setCursor( Cursor.getDefaultCursor() );
        }
    }

    public void removeOpsConfigDialog()
    {
        // The next Configure click then constructs a new dialog.
        opsConfigDialog = null;
    }

    public boolean getConfigInProgress()
    {
        // True from the start of a run until it is stopped, finishes without upgrades, or an
        // upgrade countdown reaches zero.
        return configInProgress;
    }

    public void cleanup()
    {
        operandTable.cleanup();
    }

    /**
     * Stop is enabled only while the button is selected; Start only when it is not and both ops
     * and configurable operands exist. The button stays enabled whenever selected, so a run can
     * always be stopped. The summary is enabled only during a run, which switches its layout;
     * Configure needs at least one device in the set.
     */
    final void updatePerfEnableStatus( )
    {
        boolean perfBtnSelected = perfBtn.isSelected();
        boolean hasDev = operator.hasConfigurableOperands();
        boolean hasOps = operator.hasOps();

        stopMenuItem.setEnabled( perfBtnSelected );
        startMenuItem.setEnabled( ! perfBtnSelected && hasOps && hasDev );
        perfBtn.setEnabled( perfBtnSelected || (  hasOps && hasDev ) );
        summaryPanel.setEnabled( perfBtnSelected );

        configAction.setEnabled( devSet.size() > 0 );
    }

    private void setStatusLineText( String text )
    {
        // Non-empty text gets a leading space to keep it off the label's edge; empty text stays
        // empty.
        if( text.length() > 0 )
        {
            text = " " + text;
        }
        statusLine.setText( text );
        statusLine.revalidate();
    }

    public void devListChanged( DeviceListEvent evt )
    {
    }

    public void devListChanged()
    {
    }

    // Implementation of Scanner.Client interface
    // ******************************************

    public void scanNotifyCycleStarted( int addressesThisCycle )
    {
    }

    public void scanNotifyScanned()
    {
    }

    public void scanNotifyNewReady()
    {
    }

    public void scanNotifyCycleFinished()
    {
    }

    public void scanNotifyFinished()
    {
        // invokeLater makes the summary, status and cursor updates run on the Swing event thread
        // whatever thread the Scanner calls from.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                summaryPanel.reset();        
                setStatusLineText( "" );
                // Restores the cursor left as an hourglass through an upgrade countdown, then
                // warns about devices that did not respond, if any.
                parent.setCursor( Cursor.getDefaultCursor() );

                // Pop up dialog listing devices which did not respond.
                 if( devSet.getNoResponseOperands().length > 0 )
                {
                    JOptionPane.showMessageDialog( OpsPane.this, NoResponseWarning.theInstance(),
                        "Devices not responding", JOptionPane.WARNING_MESSAGE );
                
                }
            }
        } );
    }

    private boolean configInProgress = false;

    SummaryPanel summaryPanel;
    OperandTable operandTable;
    private JLabel statusLine;
    OpsConfigDialog opsConfigDialog = null;
    private PasswordDialog pwdDialog = null;
    private Logger logger;

    /**
     * A panel which summarises progress of operations, in two different ways.
     */
    static class SummaryPanel extends JPanel
    {
        private Box todoBox;
        private StatLabel todoLabel;
        private Box progBox;
        private JLabel progBoxLabel;
        private JProgressBar progBar;
        private JPanel statsBox;
        /**
         * Last to-do count taken from non-null stats; kept as is when updateFields receives null.
         */
        private int todo;
        private final OpsPane opsPane;

        SummaryPanel( OpsPane opsPane )
        {
            this.opsPane = opsPane;
            this.todoBox = new Box( BoxLayout.X_AXIS );
            this.todoLabel = new StatLabel( "To do" );
            this.progBox = new Box( BoxLayout.X_AXIS );
            this.progBoxLabel = new JLabel();
            this.progBar = new JProgressBar();
            this.statsBox = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 5 ) );
            this.todo = 0;

            // One column, with rows as added: the progress or to-do row above the stats row.
            setLayout( new GridLayout( 0, 1 ) );
            setBorder( BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Status summary" ),
                BorderFactory.createEmptyBorder( 0, 10, 0, 4 ) ) );

            {
                progBoxLabel.setText( "Progress: " );
                progBox.add( progBoxLabel );
                progBar.setStringPainted( true );
                Dimension size =
                    new Dimension( 100, progBar.getPreferredSize().height );
                progBar.setMinimumSize( size );
                progBox.add( progBar );

                todoBox.add( todoLabel );
                todoBox.add( Box.createVerticalStrut( (int)size.getHeight() ) );
            }

            // A new JPanel starts enabled, so this call does change state and runs rejig, which
            // adds the to-do and stats rows; without it the panel would stay empty.
            setEnabled( false );
            // Checks that there is one label per stat index, since updateFields pairs
            // STAT_LABELS[i] with stats.getStat(i).
            Debug.dbgAssert( STAT_LABELS.length == DeviceSet.iTOTAL );
        }

        /**
         * Acts only on a real change: the fields are refilled and the layout rebuilt from fresh
         * stats of the shared device set.
         */
        public void setEnabled( boolean enabled )
        {
            if( isEnabled() != enabled )
            {
                super.setEnabled( enabled );
                DeviceSet.Stats stats = opsPane.devSet.new Stats();
                updateFields( stats );
                rejig( stats );
                revalidate();
            }
        }

        /**
         * Sets the progress bar value and all the summary fields.
         */
        void updateFields( DeviceSet.Stats stats )
        {
            if( null == stats )
            {
                stats = opsPane.devSet.new Stats();
            }
            else
            {
                todo = stats.getTodo();
            }
            if( isEnabled() )
            {
                progBar.setValue( stats.getDone() );
            }
            else
            {
                todoLabel.setStat( todo );
            }

            statsBox.removeAll();
            // Index 0 (Completed) is always shown; other stats only when above zero, each followed
            // by a 15-pixel gap. For example Completed 3, Failed to connect 0 and Rejected 2 show
            // "Completed: 3" and "Rejected: 2".
            for( int i = 0; i < STAT_LABELS.length; ++i )
            {
                if( i == 0 || stats.getStat( i ) > 0 )
                {
                    statsBox.add( STAT_LABELS[ i ] );
                    STAT_LABELS[ i ].setStat( stats.getStat( i ) );
                    statsBox.add( Box.createHorizontalStrut( 15 ) );
                }
            }
            revalidate();
        }

        void reset()
        {
            updateFields( opsPane.devSet.new Stats() );
        }

        private void rejig( DeviceSet.Stats stats )
        {
            removeAll();
            if( isEnabled() )
            {
                // The maximum is only set for a positive total, so a total of 0 leaves the
                // previous maximum in place.
                progBar.setString( stats.getTotal() + " devices" );
                if ( stats.getTotal() > 0 )
                    progBar.setMaximum( stats.getTotal() );
                add( progBox );
            }
            else
            {
                add( todoBox );
            }
            add( statsBox );
        }

    }

    static class StatLabel extends JLabel
    {
        private String labelText;

        /**
         * Text stays empty until setStat is called, then reads label, colon and number, such as
         * "To do: 0".
         */
        StatLabel( String label )
        {
            labelText = label + ": ";
        }

        void setStat( int stat )
        {
            setText( labelText + stat );
        }

    }

    /**
     * Static, so every SummaryPanel shares these labels; their order is what ties each label to
     * stats.getStat(i).
     */
    private static final StatLabel[] STAT_LABELS = {
        new StatLabel( "Completed" ),
        new StatLabel( "Failed to connect" ),
        new StatLabel( "Server busy" ),
        new StatLabel( "Server down" ),
        new StatLabel( "Bad response" ),
        new StatLabel( "Connection lost" ),
        new StatLabel( "Invalid password" ),
        new StatLabel( "Engaged" ),
        new StatLabel( "Rejected" ),
        new StatLabel( "Partially rejected" ),
        new StatLabel( "Upgrading" ),
        new StatLabel( "Same software version" ),
        new StatLabel( "No response" )
    };

    Operator operator;
    /**
     * Field initialisers run before the constructor body, so devSet is ready when the SummaryPanel
     * constructor uses it.
     */
    DeviceSet devSet = DeviceSet.theInstance();
    DeploymentTool parent;

    private JMenuBar mb;

    private JMenuItem pwdMenuItem;
    private JMenuItem startMenuItem;
    private JMenuItem stopMenuItem;

    private JToolBar tb;
    private JToggleButton perfBtn;
    private Timer upgradeTimer;
    /**
     * Seconds left in the upgrade countdown, decremented by upgradeTimer.
     */
    private int upgradeInterval;

    // Address and status of the selected device row.
    String phoneIpAddr;
    String phoneStatus;
    private int rowCount = 0;
    /**
     * The array last returned by getMACList, sized by rowCount.
     */
    private String[] MACAddr;
    /**
     * View row index from getSelectedRow, -1 when none; webAction passes it straight to
     * devSet.get.
     */
    int selectedDeviceRow = 0;
    

    // Actions
    private Action saveAction;
    private Action saveAsAction;
    private Action configAction;
    /**
     * Enabled by checkSelectedRowStatus for suitable statuses; disabled by presses on the scroll
     * pane.
     */
    Action webAction;
    private Action saveBatchAction;

}

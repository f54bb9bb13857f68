/*
 * Builds the scan tab of the deployment tool: a scan-parameters panel, a scan-status panel and the
 * device table, plus menus and a toolbar wired to small action classes that call back into this
 * pane through its package-private fields. The device list, scanner, properties and logger are
 * shared singletons. The table displays the device list, and the scanner reports progress through
 * the scanNotify methods, which feed the status panel. Device lists are saved and loaded as XML,
 * and a SAX handler rebuilds the list or, for batch files, selects rows by MAC address. The status
 * panel's enabled flag doubles as the scanning state, and setScanningState switches every control
 * from it.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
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
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceList;
import uk.co.norterix.ipphone.deptool.model.DiscoveredDevice;
import uk.co.norterix.ipphone.deptool.model.IndividualDevice;
import uk.co.norterix.ipphone.deptool.model.Logger;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.model.RangeDevice;
import uk.co.norterix.ipphone.deptool.model.RangePair;
import uk.co.norterix.ipphone.deptool.model.Scanner;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.StringUtils;
import uk.co.norterix.ipphone.deptool.util.XmlParser;

/**
 * The action classes in this package reach directly into the package-private fields below
 * (deviceTable, statusPanel, scanner, parent, scanBtn, openBatchAction, addDevicesDialog), so
 * renaming or hiding them affects those classes.
 */
public class ScanPane extends JPanel implements DeploymentTool.Child
{
    ScanPane( DeploymentTool parent )
    {
        Debug.trace( "+ScanPane" );

        this.parent = parent;
        // The scanner must be assigned before the panels are created, because the StatusPanel
        // constructor disables itself, and that path reads the ready count from scanPane.scanner.
        scanner = Scanner.theInstance();

        setLayout( new BorderLayout() );

        logger = Logger.theInstance();
        paramsPanel = new ParamsPanel( this );
        statusPanel = new StatusPanel( this );
        deviceTable = new DeviceTable( this );
        statusLine = new JLabel();

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        // Row 0 holds the params panel at its fixed width (weightx 0) and the status panel, which
        // takes the spare width. Row 1 spans both columns with the table, which takes all spare
        // height.
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        centerPanel.add( paramsPanel, c );

        c.gridx = 1;
        c.weightx = 1;
        centerPanel.add( statusPanel, c );

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = 2;
        JScrollPane dpScrollPane = new JScrollPane();
        dpScrollPane.getViewport().add( deviceTable );
        JPanel scrollableP = new JPanel( new BorderLayout() );
        scrollableP.setBackground( Color.white );
        scrollableP.add( dpScrollPane, BorderLayout.CENTER );
        centerPanel.add( scrollableP, c );

        add( centerPanel, BorderLayout.CENTER );
        add( statusLine, BorderLayout.SOUTH );

        // icons for re-use
        ImageIcon newIcon        = new ImageIcon( getClass().getResource( "icon20x20/New.gif"      ) );
        // getResource resolves these names relative to this class's package, so the gif files must
        // sit in an icon20x20 folder beside the class.
        ImageIcon openIcon       = new ImageIcon( getClass().getResource( "icon20x20/Open.gif"     ) );
        ImageIcon saveIcon       = new ImageIcon( getClass().getResource( "icon20x20/Save.gif"     ) );
        ImageIcon newRowIcon     = new ImageIcon( getClass().getResource( "icon20x20/NewRow.gif"   ) );
        ImageIcon deleteRowIcon  = new ImageIcon( getClass().getResource( "icon20x20/DeleteRow.gif") );
        ImageIcon binocularIcon  = new ImageIcon( getClass().getResource( "icon20x20/Binocular.gif") );
        ImageIcon dataStoreIcon  = new ImageIcon( getClass().getResource( "icon20x20/DataStore.gif") );

        // actions for re-use
        newAction       = new NewAction( this );
        openAction      = new OpenAction( this );
        openBatchAction = new OpenBatchAction( this );
        openBatchAction.setEnabled(false); //enabled once a scan finds ready devices
        saveAction      = new SaveAction( this );
        // Save starts disabled; enableSave is the only way shown to switch it on.
        saveAction.setEnabled( false );
        saveAsAction    = new SaveAsAction( this );
        exitAction      = new ExitAction( this );
        addAction       = new AddAction( this );
        delAction       = new DeleteAction( this );
        // Delete and Configure start disabled and then follow the table selection through the
        // selection listener set up near the end of this constructor.
        delAction.setEnabled( false );
        selReadyAction  = new SelectReadyAction( this );
        selNoRespAction = new SelectNoResponseAction( this );
        selAllAction    = new SelectAllAction( this );
        scanAction      = new ScanAction( this );
        // Scan and Start start disabled; the table model listener enables them once the table has
        // at least one row.
        scanAction.setEnabled( false );
        startScanAction = new StartScanAction( this );
        startScanAction.setEnabled( false );
        stopScanAction  = new StopScanAction( this );
        stopScanAction.setEnabled( false );
        resetAction     = new ResetAction( this );
        // Stop and Reset start disabled; setScanningState later keeps Stop on only while scanning
        // and Reset only in standby.
        resetAction.setEnabled( false );
        configAction    = new ConfigureAction( this );
        configAction.setEnabled( false );

        // menu bar
        menuBar = new JMenuBar();

        // File menu
        JMenu fileMenu = new JMenu( "File");
        fileMenu.setMnemonic( 'F' );

        JMenuItem i;
        i = fileMenu.add( newAction );
        i.setText( "New" );
        i.setMnemonic( 'N');
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_N, ActionEvent.CTRL_MASK ) );

        i = fileMenu.add( openAction );
        i.setText( "Open" );
        i.setMnemonic( 'O');
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O, ActionEvent.CTRL_MASK ) );

        i = fileMenu.add( openBatchAction );
        i.setText( "Open Batch" );
        i.setMnemonic( 'B');
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_B, ActionEvent.CTRL_MASK ) );

        i = fileMenu.add( saveAction );
        i.setText( "Save" );
        i.setMnemonic( 'S');
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, ActionEvent.CTRL_MASK ) );

        i = fileMenu.add( saveAsAction );
        i.setText( "Save As..." );
        i.setMnemonic( 'A');
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F12, 0 ) );

        fileMenu.addSeparator();

        i = fileMenu.add( exitAction );
        i.setText( "Exit" );
        i.setMnemonic( 'x' );

        menuBar.add( fileMenu );
        // End of 'File' menu

        // Edit menu
        JMenu editMenu = new JMenu( "Edit");
        editMenu.setMnemonic( 'E' );

        i = editMenu.add( addAction );
        i.setText( "Add" );
        i.setMnemonic( 'A' );
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A, ActionEvent.CTRL_MASK ) );

        i = editMenu.add( delAction );
        i.setText( "Delete" );
        i.setMnemonic( 'D' );
        // Delete with no modifier triggers delAction, which stays disabled while no rows are
        // selected.
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );

        editMenu.addSeparator();

        i = editMenu.add( selReadyAction );
        i.setText( "Select all Ready" );
        i.setMnemonic( 'R' );
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_R, ActionEvent.CTRL_MASK ) );

        i = editMenu.add( selNoRespAction );
        i.setText( "Select all No Response" );
        i.setMnemonic( 'N');

        i = editMenu.add( selAllAction );
        i.setText( "Select all." );
        i.setMnemonic( 'l');

        menuBar.add( editMenu );
        // End of 'Edit' menu

        // Scan menu
        JMenu scanMenu = new JMenu( "Scan");
        scanMenu.setMnemonic( 'c' );

        // Start and Stop both click the toolbar toggle, so they run ScanAction's checks.
        // setScanningState keeps their enabled flags opposite.
        i = scanMenu.add( startScanAction );
        i.setText( "Start" );
        i.setMnemonic( 'S');

        i = scanMenu.add( stopScanAction );
        i.setText( "Stop" );
        i.setMnemonic( 't');

        i = scanMenu.add( resetAction );
        i.setText( "Reset" );
        i.setMnemonic( 'R');

        menuBar.add( scanMenu );
        // End of 'Scan' menu

        // View menu
        JMenu viewMenu = new JMenu( "View" );
        viewMenu.setMnemonic( 'V' );

        // Each optional column gets a check box item bound to a ColumnKeeper. The keeper holds the
        // TableColumn object, so a hidden column can be added back later.
        TableColumnModel cm = deviceTable.getColumnModel();
        ArrayList hiddenTcs = new ArrayList();

        // Skip the first two columns
        for( int j = 2; j < DeviceTableModel.COLUMN_ATTRS.length; j++ )
        {
            // Only indices 2 and up get a check box, so the first two columns can never be hidden
            // from this menu. Each column's display name labels its item.
            JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem( DeviceTableModel.COLUMN_ATTRS[j].name );
            TableColumn tc = cm.getColumn( j );

            ActionListener al = new ColumnKeeper( tc );
            cbmi.addActionListener( al );

            // Optional/visibility columns
            String colAttrId = DeviceTableModel.COLUMN_ATTRS[j].id;
            // The column whose id matches COLUMN_ATTRS[COL_DEVTYPE] is hidden by default and every
            // other column is shown by default. A setting saved in Props overrides either default.
            boolean isDevTypeCol = colAttrId.equals( DeviceTableModel.COLUMN_ATTRS[DeviceTableModel.COL_DEVTYPE].id );
            boolean defaultVis = !isDevTypeCol;
            boolean colVisSetting = props.getDeviceTableColVisible( colAttrId, defaultVis );
            if( colVisSetting )
            {
                cbmi.setSelected( true );
            }
            else
            {
                // Hidden columns are collected instead of removed at once. Removing one now would
                // shift the view indices that cm.getColumn(j) relies on for the remaining loop
                // passes, where view index j still equals model index j.
                hiddenTcs.add( tc );
            }

            // Store ref to cb for later..
            if( isDevTypeCol )
            {
                // Kept so setScanningState can test and click the device-type item when several
                // device types are found.
                cbmiDevType = cbmi;
            }

            viewMenu.add( cbmi );
        }

        // Remove previously-saved hidden columns from the table
        for( int j = 0; j < hiddenTcs.size(); j++ )
        {
            TableColumn tc = (TableColumn) hiddenTcs.get( j );
            // removeColumn only takes the column out of the view. The data stays in the model, and
            // the ColumnKeeper can add the column back, appended at the end.
            cm.removeColumn( tc );
        }

        menuBar.add( viewMenu );
        // End of 'View' menu

        // Configure menu
        JMenu configMenu = new JMenu( "Configure");
        configMenu.setMnemonic( 'g' );

        i = configMenu.add( configAction );
        i.setText( "Configure selected devices" );
        i.setMnemonic('s' );
        i.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, ActionEvent.CTRL_MASK ) );

        menuBar.add( configMenu );
        // End of 'Configure' menu

        // Tool bar
        toolBar = new JToolBar();
        JButton b;

        // File group of tools
        b = toolBar.add( newAction );
        b.setIcon( newIcon );
        b.setToolTipText( "New file" );

        b = toolBar.add( openAction );
        b.setIcon( openIcon );
        b.setToolTipText( "Open" );

        b = toolBar.add( saveAction );
        b.setIcon( saveIcon );
        b.setToolTipText( "Save" );

        // Device table operations
        toolBar.addSeparator();

        b = toolBar.add( addAction );
        b.setIcon( newRowIcon );
        b.setToolTipText( "Add devices" );

        b = toolBar.add( delAction );
        b.setIcon( deleteRowIcon );
        b.setToolTipText( "Delete selected devices" );

        // Scan start/stop
        toolBar.addSeparator();

        // The toggle button is not built from scanAction, so it does not follow the action's
        // enabled flag. Its initial state is copied here, and later changes are set on both.
        scanBtn = new MyToggleButton( binocularIcon );
        scanBtn.setToolTipText( "Scan device list" );
        scanBtn.addActionListener( scanAction );
        scanBtn.setEnabled( scanAction.isEnabled() );
        toolBar.add( scanBtn );

        // Configure
        toolBar.addSeparator();

        b = toolBar.add( configAction );
        b.setIcon( dataStoreIcon );
        b.setToolTipText( "Configure selected devices" );

        toolBar.setFloatable( false );
        add( toolBar, BorderLayout.NORTH );

        // Listen for changes to go into scanning (ready) mode
        deviceTable.getModel().addTableModelListener( new TableModelListener()
        {
            // Any model change re-derives scan availability from the row count; zero rows disable
            // both the Scan action and its button.
            public void tableChanged( TableModelEvent evt )
            {
                TableModel dtm = (TableModel) evt.getSource();
                boolean bHaveDevs = dtm.getRowCount() > 0;
                scanAction.setEnabled( bHaveDevs );
                // Needed separately because the button is only a listener target of scanAction,
                // not bound to it.
                scanBtn.setEnabled( bHaveDevs );
                // Start is touched only in standby (status panel disabled), so a table change
                // during a scan does not re-enable Start while Stop is active.
                if( !statusPanel.isEnabled() )
                {
                    startScanAction.setEnabled( bHaveDevs );
                }
            }
        });

        // Listen for changes to selected devices to enable/disable delete
        deviceTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent evt )
            {
                // If the mouse button has just been pressed then do not change
                // the enabling.  If the mouse is held down and dragged over a
                // large area then the controls should be enabled anyway.  Once
                // the mouse button is let go, adjustment is 'false' at the end
                // and we get another chance to see if controls need updating.
                if( evt.getValueIsAdjusting() )
                {
                    return;
                }

                // A non-empty selection is enough to enable Configure. ConfigureAction itself then
                // filters to READY devices and rejects mixed types.
                ListSelectionModel lsm = (ListSelectionModel) evt.getSource();
                boolean bRowsSelected = !lsm.isSelectionEmpty();
                delAction.setEnabled( bRowsSelected );
                configAction.setEnabled( bRowsSelected );

                if( bRowsSelected )
                {
                    // Example: selecting rows 2 to 4 gives 3 and the text "3 devices selected"; a
                    // single row gives the singular text.
                    int selected = deviceTable.getSelectedRows().length;
                    if( 1 == selected )
                    {
                        setStatusLineText( "1 device selected" );
                    }
                    else
                    {
                        setStatusLineText( "" + selected + " devices selected" );
                    }
                }
                else
                {
                    setStatusLineText( "" );
                }
            }
        });

        // Listen for mouse events on the scroll pane to clear table selection
        dpScrollPane.addMouseListener( new ClearSelectionMouseListener( this ) );

        // Sort devices by the clicked column header
        SortHeaderMouseListener shml = new SortHeaderMouseListener( this );
        // The listener sorts by the clicked header column unless the scanner is busy, in which
        // case it only warns.
        deviceTable.getTableHeader().addMouseListener( shml );
    }

    public void makeActive()
    {
        // The menu bar is built once in the constructor and reused each time the parent calls
        // this.
        parent.setJMenuBar( menuBar );
    }


    public void enableSave( boolean bOnOff )
    {
        saveAction.setEnabled( bOnOff );
    }

    public void clear()
    {
        // Empties the shared list; the following reset reads the scanner's counts, and
        // setPotential(0) then overrides the potential count with zero.
        devList.clear();
        deviceTable.revalidate();
        statusPanel.reset();
        statusPanel.setPotential( 0 );
        // The status line described a selection that no longer exists, so it is blanked.
        setStatusLineText( "" );
    }

    public boolean open( File file ) throws IOException
    {
        Debug.trace( "-> ScanPane.open" );
        boolean bSuccessful = true;

        // The list is cleared before parsing, so a file that fails part way leaves only the
        // entries read before the error.
        devList.clear();

        BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( file ) ) );
        XmlParser xmlParser = XmlParser.theInstance();
        // The shared XmlParser gets a fresh handler for every file, so no handler state carries
        // over between loads.
        xmlParser.setContentHandler( new ScanPaneHandler( this ) );
        try
        {
            // SAXParseException is a subclass of SAXException, so it must be caught first to
            // report the line and column. Other SAX errors may wrap an exception, such as the
            // IllegalArgumentException the handler rethrows. IOExceptions propagate to the caller,
            // and the reader is closed in finally.
            xmlParser.parse( br );
        }
        catch( SAXParseException spe )
        {
            // Error generated by the parser
            logger.logError( "XML parse error: " + spe +
                             "\n  line: " + spe.getLineNumber() +
                             " column: " + spe.getColumnNumber() );
            bSuccessful = false;
        }
        catch( SAXException spe )
        {
            // Error generated by this application
            Exception e = spe.getException();
            // getException returns the wrapped cause when the handler wrapped one; otherwise the
            // SAXException itself is logged.
            if( e != null )
            {
                logger.logError( "XML decode error: " + e );
            }
            else
            {
                logger.logError( "XML SAX error: " + spe );
            }
            bSuccessful = false;
        }
        finally
        {
            br.close();
        }

        // Read after parsing, even after a partial load, so the status panel matches whatever
        // ended up in the list.
        statusPanel.setPotential( scanner.getDevicePotentialCount() );
        return bSuccessful;
    }

    /**
     * Selects table rows whose MAC column matches each batchItem in the file, then re-reads the
     * file as plain text to count batchItem lines. It warns and returns false if fewer rows were
     * selected than items counted. Unlike open, it does not clear the device list first.
     */
    public boolean openBatch( File file ) throws IOException
    {
        Debug.trace( "-> ScanPane.open batch" );
        boolean bSuccessful = true;

        //remove all selections
        deviceTable.clearSelection();

        //reset batch item count
        MACAddrCount = 0;

        //Add selections from batch file
        BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( file ) ) );
        XmlParser xmlParser = XmlParser.theInstance();
        xmlParser.setContentHandler( new ScanPaneHandler( this ) );
        try
        {
            xmlParser.parse( br );
        }
        catch( SAXParseException spe )
        {
            // Error generated by the parser
            logger.logError( "XML parse error: " + spe +
                             "\n  line: " + spe.getLineNumber() +
                             " column: " + spe.getColumnNumber() );
            bSuccessful = false;
        }
        catch( SAXException spe )
        {
            // Error generated by this application
            Exception e = spe.getException();
            if( e != null )
            {
                logger.logError( "XML decode error: " + e );
            }
            else
            {
                logger.logError( "XML SAX error: " + spe );
            }
            bSuccessful = false;
        }
        finally
        {
            br.close();
        }

        //Get number of batch items in dep file
        BufferedReader br2 = new BufferedReader( new InputStreamReader( new FileInputStream( file ) ) );
        try
        {
            String line;
            line=br2.readLine();
            for(;;)
            {
              if(null == line)
                break;
              // The length guard keeps substring from throwing on lines shorter than 11
              // characters. Only lines that begin with exactly these 11 characters count: a line
              // "<batchItem>X</batchItem>" counts once, while the same text after leading spaces
              // does not.
              if( (line.length() >= 11) && (line.substring(0,11).equals("<batchItem>")))
                MACAddrCount++;
              line=br2.readLine();
            }
        }
        finally
        {
            br2.close();
        }

        //Make sure the dep file has selected all devices
        setStatusLineText( "" + deviceTable.getSelectedRowCount() + " out of " + MACAddrCount  +
                           " batch devices selected" );

        // Example: 5 counted items with only 4 matching rows gives "4 out of 5 batch devices
        // selected", a warning and false. A MAC that matches two rows selects both, so the
        // selected count can exceed the item count.
        if( deviceTable.getSelectedRowCount() < MACAddrCount )
        {
            String title = "Incorrect number of selected devices";
            String msg = "Not all devices from the batch have been selected, please re-scan or open correct dep file";
            JOptionPane.showMessageDialog( this,
                                           msg, title,JOptionPane.WARNING_MESSAGE );
            logger.logError("Incorrect dep file for batch, devices not scanned or devices do not exist");
            bSuccessful = false;
        }

        statusPanel.setPotential( scanner.getDevicePotentialCount() );

        return bSuccessful;
    }

    public void save( BufferedWriter bw ) throws IOException
    {
        // The layout mirrors what ScanPaneHandler reads back: a deviceList element with one single
        // or range element per line.
        bw.write( "<deviceList>" );
        bw.newLine();

        Object[] objects = devList.getIndividualDevices();

        Object[] ranges = devList.getRangePairs();

        // Individual devices are written first and then ranges. Only these two kinds are saved,
        // which is why deleteSelectedDevices marks the document edited only when one of them
        // changes.
        for( int i = 0; i < objects.length; i++ )
        {
            Device device = (IndividualDevice) objects[i];
            bw.write( "<single>" + device.getHostAddress() + "</single>" );
            bw.newLine();
        }

        for( int i = 0; i < ranges.length; i++ )
        {
            RangePair rp = (RangePair) ranges[i];
            bw.write( "<range>" + rp.getLower().getHostAddress() +
                      "*" + rp.getUpper().getHostAddress() + "</range>" );
            bw.newLine();
        }

        bw.write( "</deviceList>" );
        bw.newLine();
    }

    public void saveBatch( BufferedWriter bw, String[] s ) throws IOException
    {
        // One batchItem per line matters because openBatch counts items line by line, looking only
        // at the start of each line.
        bw.write( "<batch>" );
        bw.newLine();
        for( int i = 0; i < s.length; i++ )
        {
            bw.write("<batchItem>"+s[i]+"</batchItem>");
            bw.newLine();
        }
        bw.write( "</batch>" );
        bw.newLine();
    }

    /**
     * The scanner's progress callbacks are forwarded unchanged to the status panel, which keeps
     * the counts.
     */
    public void scanNotifyCycleStarted( int addressesThisCycle )
    {
         statusPanel.scanNotifyCycleStarted( addressesThisCycle );
    }

    public void scanNotifyScanned()
    {
        statusPanel.scanNotifyScanned();
    }

    public void scanNotifyNewReady()
    {
        statusPanel.scanNotifyNewReady();
    }

    public void scanNotifyCycleFinished()
    {
        statusPanel.scanNotifyCycleFinished();
    }

    public void scanNotifyFinished()
    {
        // A scan that ends on its own goes through the same standby switch as a user stop, so the
        // ready devices are logged and Open Batch may become enabled.
        setScanningState( false );
    }

    public void cleanup()
    {
        // Lets the table and the params panel write their current settings back to Props.
        deviceTable.cleanup();
        paramsPanel.cleanup();
    }

    public int getMaxScans()
    {
        // Returns -1 when Continuous is ticked. The status panel uses this to decide whether to
        // show "of N" in its cycle label.
        return paramsPanel.getMaxScans();
    }

    // package
    final void sortDevices( int sortType )
    {
        // The key is a model column index from SortHeaderMouseListener; AddAction passes -1 for no
        // sort.
        devList.sort( sortType );
    }

    // package
    final void deleteSelectedDevices()
    {
        // Deletion runs in phases so that iteration and removal never overlap. Selected rows are
        // sorted into range pairs and single devices, singles that belong to a pair being deleted
        // are dropped, and then pairs, singles and converted bounds are applied in that order. A
        // RangePair appears as two RangeDevice rows, so deleting either bound removes the whole
        // pair.
        boolean bAskedAboutOther = false;
        boolean bConvertOthers = false;
        boolean bModified = false;
        ArrayList convertOthers = new ArrayList();
        HashSet devsToDelSingle = new HashSet();
        HashSet pairsToDel = new HashSet();

        // Selected rows are read once before any change, because removals shift row indices.
        int[] selections = deviceTable.getSelectedRows();
        DeviceTableModel dtm = (DeviceTableModel) deviceTable.getModel();

        // Make list of range pair objects to delete and gather corresponding
        // range objects to replace them.
        for( int i = 0; i < selections.length; i++ )
        {
            Device selectedDev = dtm.getDeviceAt( selections[i] );
            if( selectedDev instanceof RangeDevice )
            {
                RangeDevice rd = (RangeDevice) selectedDev;
                RangeDevice otherRd = rd.getOther();

                // The other bound counts as selected only if the same object appears among the
                // selected rows, compared by identity.
                boolean bFound = false;
                for( int j = 0; j < selections.length; j++ )
                {
                    if( dtm.getDeviceAt( selections[j] ) == otherRd )
                    {
                        bFound = true;
                        break;
                    }
                }
                if( !bFound )
                {
                    // The question is asked at most once per call, and the answer applies to every
                    // later lone bound in the same selection.
                    if( !bAskedAboutOther )
                    {
                        String msg = "Only one bound of range has been selected." +
                                     "  Retain other bound as single device or delete both?";
                        String title = "Only one bound of range selected";
                        String[] ops = { STR_CONVERT, STR_DELETE };
                        int iConfirm = JOptionPane.showOptionDialog( this, msg, title,
                                                                     JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                                     null, ops, ops[0] );
                        bAskedAboutOther = true;
                        // Index 0 is STR_CONVERT. Choosing STR_DELETE or closing the dialog (-1)
                        // deletes the other bound along with the pair.
                        bConvertOthers = ( 0 == iConfirm );
                    }

                    if( bConvertOthers )
                    {
                        convertOthers.add( otherRd );
                    }
                }

                RangePair rp = devList.getRangePair( rd );
                // A HashSet collapses duplicates when both bound rows lead to the same pair.
                pairsToDel.add( rp );
            }
            else
            {
                devsToDelSingle.add( selectedDev );
            }
        }

        // Remove in-play pairs from singles list
        for( Iterator it = devsToDelSingle.iterator(); it.hasNext(); )
        {
            Device d = (Device) it.next();

            // A discovered device whose pair is already being deleted is dropped from the singles,
            // so it is not removed twice. Iterator.remove is used because the set is being
            // iterated.
            if( d instanceof DiscoveredDevice )
            {
                DiscoveredDevice dd = (DiscoveredDevice) d;
                RangePair rp = devList.getRangePair( dd );
                if( pairsToDel.contains( rp ) )
                {
                    it.remove();
                }
            }
            else
            {
                Debug.dbgAssert( d instanceof IndividualDevice );
                // Only individual devices and range pairs change what save writes, so only they
                // set bModified; removing discovered devices alone does not.
                bModified = true;
            }
        }

        // Rip out pairs
        for( Iterator it = pairsToDel.iterator(); it.hasNext(); )
        {
            RangePair rp = (RangePair) it.next();
            devList.remove( rp );
            bModified = true;
        }

        // Rip out single devices
        for( Iterator it = devsToDelSingle.iterator(); it.hasNext(); )
        {
            Device d = (Device) it.next();
            devList.remove( d );
        }

        // Implant separated ranges as single devices
        for( Iterator it = convertOthers.iterator(); it.hasNext(); )
        {
            RangeDevice uRd = (RangeDevice) it.next();
            // Each kept bound becomes an IndividualDevice built from it, so it is saved afterwards
            // as a single element.
            IndividualDevice singleDev = new IndividualDevice( uRd );
            devList.add( singleDev );
            bModified = true;
        }

        // Row indices no longer match the shrunken table, so the old selection is dropped.
        deviceTable.clearSelection();
        deviceTable.revalidate();
        // The ready count is refreshed on every deletion. The potential count and the edited flag
        // change only when the saved contents changed.
        statusPanel.setReady( scanner.getDeviceReadyCount() );

        if( bModified )
        {
            statusPanel.setPotential( scanner.getDevicePotentialCount() );
            parent.setEdited();
        }
    }

    final void setScanningState( boolean scanningState )
    {
        // Single switch for the whole UI. In standby the params panel, Start and Reset are
        // enabled; while scanning only the status panel and Stop are. Enabling the status panel is
        // what zeroes its counters for a new run.
        paramsPanel.setEnabled( !scanningState );
        statusPanel.setEnabled( scanningState );
        startScanAction.setEnabled( !scanningState );
        stopScanAction.setEnabled( scanningState );
        resetAction.setEnabled( !scanningState );

        // Keeps the toggle in step when the state changes from elsewhere, for example when the
        // scanner finishes by itself.
        scanBtn.setSelected( scanningState );

        parent.setCursor( scanningState ? parent.getHourglassPlusPointer()
                                        : Cursor.getDefaultCursor() );

        // log ready devices at end of scanning
        if( !scanningState )
        {
            // On every return to standby, the ready devices are logged as a tab-separated table.
            Object[] ready = devList.getReadyDevices();
            if( ready.length > 0 )
            {
            String lineEnd = props.getLineSeparator();
                String tabStr = "\t";
                String s = "Post scan, the following devices are ready for operations:" + lineEnd +
                           tabStr + "IP Address / MAC Address" + tabStr + tabStr + "E.164" + tabStr +
                           "User ID" + tabStr + "Version";
                for( int j = 0; j < ready.length; j++ )
                {
                    Device d = (Device) ready[j];
                    // Rows are numbered from 1, each holding the host address, the MAC string, the
                    // E.164 number, the user id and the version string.
                    s += lineEnd + "    " + ( j + 1 ) + "." + tabStr + d.getHostAddress() + " / " + d.getMacAddrStr() +
                         tabStr + d.getE164() + tabStr + d.getUserId() + tabStr + d.getVerString();
                }

                // Enabled only when at least one device is ready, since batch selection matches
                // against the MAC column that scanning fills.
                openBatchAction.setEnabled(true); //enable 'open batch' item, as we are finished scanning
                logger.log( s );

                // -1: the list holds more than one device type
                if( ready.length>0 && devList.getDevType() == -1 )
                {
                    // The prompt appears only while the device-type column is hidden and the user
                    // has not yet declined. A No answer suppresses it for the life of this pane. A
                    // Yes clicks the menu item, so its ColumnKeeper shows the column and saves the
                    // setting.
                    if( !cbmiDevType.isSelected() )
                    {
                        if( noThanksDevTypeCol != true )
                        {
                            String title = "Finished scanning";
                            String msg = "Multiple device types detected. Show Device Type column?";
                            int iConfirm = JOptionPane.showConfirmDialog( this,
                                msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
                            if( JOptionPane.YES_OPTION == iConfirm )
                            {
                                cbmiDevType.doClick();
                            }
                            else
                            {
                                noThanksDevTypeCol = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private void setStatusLineText( String s )
    {
        // A non-empty message gets a leading space to pad it from the label's edge; empty text
        // stays empty.
        if( s.length() > 0 )
        {
            s = " " + s;
        }
        statusLine.setText( s );
        statusLine.revalidate();
    }

    /**
     * The max-scans combo choices. Props stores the selected index into this array, not the value,
     * so reordering it changes what saved indices mean.
     */
    private final static int[] MAX_SCANS = { 1, 2, 3, 4, 5, 10, 15, 20 };

    ParamsPanel paramsPanel;
    StatusPanel statusPanel;
    DeviceTable deviceTable;
    private JLabel statusLine;

    private Props props = Props.theInstance();
    /**
     * Created lazily by AddAction on first use and then reused.
     */
    AddDevicesDialog addDevicesDialog = null;
    private Logger logger;
    Scanner scanner;

    private DeviceList devList = DeviceList.theInstance();
    DeploymentTool parent;

    private JMenuBar menuBar;
    private JToolBar toolBar;
    JToggleButton scanBtn;
    private JCheckBoxMenuItem cbmiDevType;

    private Action newAction;
    private Action openAction;
    private Action saveAction;
    private Action saveAsAction;
    private Action exitAction;
    private Action addAction;
    private Action delAction;
    private Action selReadyAction;
    private Action selNoRespAction;
    private Action selAllAction;
    private Action scanAction;
    private Action resetAction;
    private Action startScanAction;
    private Action stopScanAction;
    private Action configAction;
    Action openBatchAction;
    /**
     * Not saved to Props, so the multiple-types prompt can appear again in a new ScanPane.
     */
    private boolean noThanksDevTypeCol = false;
    /**
     * The number of batchItem lines counted in the last batch file opened.
     */
    private int MACAddrCount = 0;
    private final static String STR_CONVERT = "Retain other bound as single";
    private final static String STR_DELETE = "Delete other bound too, please";

    /**
     * Holds the Continuous check box and the max-scans combo. The settings are loaded from Props
     * at construction and written back by cleanup, and ScanPane disables the panel during scans.
     */
    static class ParamsPanel extends JPanel
    {
        ParamsPanel( ScanPane scanPane )
        {
            this.scanPane = scanPane;
            contCb = new JCheckBox( "Continuous" );
            maxScansBox = new Box( BoxLayout.X_AXIS );
            maxScansLabel = new JLabel( "Max scans: " );
            maxScansCombo = new JComboBox();

            setLayout( new GridLayout( 0, 1 ) );
            Border border = BorderFactory.createEtchedBorder();
            border = BorderFactory.createTitledBorder( border, "Scan parameters" );
            border = BorderFactory.createCompoundBorder( border, BorderFactory.createEmptyBorder( 0, 10, 0, 4 ) );
            setBorder( border );

            add( contCb );

            maxScansLabel.setForeground( Color.black );
            maxScansBox.add( maxScansLabel );

            for( int i = 0; i < MAX_SCANS.length; i++ )
            {
                maxScansCombo.addItem( new Integer( MAX_SCANS[i] ) );
            }
            // The saved index must lie within MAX_SCANS, 0 to 7; JComboBox.setSelectedIndex throws
            // IllegalArgumentException for an index past the end.
            maxScansCombo.setSelectedIndex( scanPane.props.getMaxScansComboIndex() );
            // Capping the maximum at the preferred size stops the box layout from stretching the
            // combo.
            maxScansCombo.setMaximumSize( maxScansCombo.getPreferredSize() );
            maxScansBox.add( maxScansCombo );

            contCb.setSelected( scanPane.props.getScanContinuous() );
            // Sets the same initial greying that ContinuousToggleListener applies on later
            // toggles.
            setScansBoxEnabled( !contCb.isSelected() );

            add( maxScansBox );
            // A rigid area the size of the scans box. It is swapped in for the box while scanning
            // in continuous mode, so the panel keeps its height.
            maxScansProxy = Box.createRigidArea( maxScansBox.getPreferredSize() );

            // Width is fixed to the preferred width so the GridBag cell holding this panel does
            // not widen it.
            setMaximumSize( new Dimension( getPreferredSize().width, getMaximumSize().height ) );
            setMinimumSize( new Dimension( getPreferredSize().width, getMinimumSize().height ) );

            ActionListener cbl = new ContinuousToggleListener( this );
            contCb.addActionListener( cbl );
        }

        public int getMaxScans()
        {
            // -1 is the continuous marker that the scanner and StatusPanel receive through
            // getMaxScans.
            if( contCb.isSelected() )
            {
                return -1;
            }

            return ( (Integer) maxScansCombo.getSelectedItem()).intValue();
        }

        public void setEnabled( boolean bOnOff )
        {
            super.setEnabled( bOnOff );

            contCb.setEnabled( bOnOff );

            // In continuous mode the combo is already greyed out, so scanning swaps the whole box
            // for the spacer instead. Example: ticked and scan starting hides the box and shows
            // the spacer; scan ending restores the box. In counted mode the label and combo are
            // only greyed.
            if( contCb.isSelected() )
            {
                // Keep space
                if( bOnOff )
                {
                    remove( maxScansProxy );
                    add( maxScansBox );
                }
                else
                {
                    remove( maxScansBox );
                    add( maxScansProxy );
                }
            }
            else
            {
                setScansBoxEnabled( bOnOff );
            }
        }

        public void cleanup()
        {
            // The index is stored, not the value, and the constructor restores it the same way.
            scanPane.props.setMaxScansComboIndex( maxScansCombo.getSelectedIndex() );
            scanPane.props.setScanContinuous( contCb.isSelected() );
        }

        JCheckBox contCb;

        // Scans
        private Box maxScansBox;
        private JLabel maxScansLabel;
        private Component maxScansProxy;
        private JComboBox maxScansCombo;

        final void setScansBoxEnabled( boolean bOnOff )
        {
            maxScansLabel.setEnabled( bOnOff );
            maxScansCombo.setEnabled( bOnOff );
        }

        private final ScanPane scanPane;
    }

    /**
     * Shows either scan progress (while enabled) or a summary (while disabled), always with the
     * ready count beneath. Enabled means scanning. Counters are moved by the scanNotify calls that
     * ScanPane forwards from the scanner.
     */
    static class StatusPanel extends JPanel
    {
        StatusPanel( ScanPane scanPane )
        {
            this.scanPane = scanPane;
            bScanned = false;
            performedBox = new Box( BoxLayout.X_AXIS );
            performedLabel = new JLabel();
            progBox = new Box( BoxLayout.X_AXIS );
            progBoxLabel = new JLabel();
            progBar = new JProgressBar();
            readyLabel = new JLabel();

            potential = 0;
            toBeScanned = 0;
            scanned = 0;
            ready = 0;
            cyclesCompleted = 0;

            setLayout( new GridLayout( 0, 1 ) );
            Border border = BorderFactory.createEtchedBorder();
            border = BorderFactory.createTitledBorder( border, "Scan status" );
            border = BorderFactory.createCompoundBorder( border, BorderFactory.createEmptyBorder( 0, 6, 0, 2 ) );
            setBorder( border );

            progBox.add( progBoxLabel );
            progBar.setStringPainted( true );
            Dimension size = new Dimension( 100, progBar.getPreferredSize().height );
            progBar.setMinimumSize( size );
            progBox.add( progBar );

            performedBox.add( performedLabel );
            performedBox.add( Box.createVerticalStrut( (int) size.getHeight() ) );

            // JPanel starts enabled, so this call takes the change branch, reads the ready count
            // from the scanner and lays out the summary view.
            setEnabled( false );
        }

        public void setEnabled( boolean bOnOff )
        {
            // Acting only on an actual change means repeated calls do not reset the counters in
            // the middle of a scan.
            if( isEnabled() != bOnOff )
            {
                if( bOnOff )
                {
                    // Entering scanning zeroes the counters and sets bScanned, so the summary
                    // shown after the scan reports completed scans instead of the potential-device
                    // text.
                    cyclesCompleted = 0;
                    ready = 0;
                    scanned = 0;
                    toBeScanned = 0;
                    bScanned = true;
                }
                super.setEnabled( bOnOff );

                // The ready count is re-read from the scanner on both transitions, replacing the
                // locally counted value.
                ready = scanPane.scanner.getDeviceReadyCount();
                updateFields();
                // rejig swaps the child components, which is why revalidate follows.
                rejig();

                revalidate();
            }
        }

        // potential devices
        public void setPotential( int pot )
        {
            potential = pot;
            updateFields();
            revalidate();
        }

        // ready devices
        public void setReady( int readyDevices )
        {
            ready = readyDevices;
            updateFields();
            revalidate();
        }

        public void scanNotifyCycleStarted( int addressesThisCycle )
        {
            // toBeScanned holds the addresses in the current cycle and becomes the progress bar's
            // maximum; scanned restarts at zero for each cycle.
            toBeScanned = addressesThisCycle;
            scanned = 0;
            updateFields();
            revalidate();
        }

        public void scanNotifyScanned()
        {
            scanned++;
            updateFields();
            revalidate();
        }

        public void scanNotifyNewReady()
        {
            ready++;
            updateFields();
            revalidate();
        }

        public void scanNotifyCycleFinished()
        {
            cyclesCompleted++;
            updateFields();
            revalidate();
        }

        public void reset()
        {
            potential = scanPane.scanner.getDevicePotentialCount();
            cyclesCompleted = 0;
            scanned = 0;
            toBeScanned = 0;
            ready = scanPane.scanner.getDeviceReadyCount();
            bScanned = false;
            // setEnabled(false) does nothing when the panel is already disabled, so updateFields
            // is called explicitly afterwards. With bScanned false the summary reads "Potential
            // devices: N".
            setEnabled( false ); // resets text
            updateFields();
            revalidate();
        }

        private void updateFields()
        {
            if( isEnabled() )
            {
                int maxScans = scanPane.getMaxScans();

                // Example: with cyclesCompleted 1 and maxScans 5 the label is "Current scan (2 of
                // 5): "; in continuous mode (-1) it is "Current scan (2): ".
                String s = "Current scan (" + ( cyclesCompleted + 1 );

                if( -1 != maxScans )
                {
                    s += " of " + maxScans;
                }
                s += "): ";
                progBoxLabel.setText( s );

                // The maximum is set only when positive, so a cycle with zero addresses keeps the
                // previous maximum.
                if( toBeScanned > 0 )
                {
                    progBar.setMaximum( toBeScanned );
                }
                progBar.setValue( scanned );
            }
            else if( bScanned )
            {
                // Example: 2 cycles over 1 address gives "Completed 2 full scans of 1 address".
                String m = ( 1 == cyclesCompleted ) ? "" : "s";
                String p = ( 1 == potential ) ? "" : "es";
                performedLabel.setText( "Completed " + cyclesCompleted +
                                        " full scan" + m + " of " + potential +
                                        " address" + p );
            }
            else
            {
                performedLabel.setText( "Potential devices: " + potential );
            }

            readyLabel.setText( "Ready for operations: " + ready );
        }

        private void rejig()
        {
            // The children are rebuilt on each switch. The bar's text shows the total potential
            // address count, while its value tracks progress within the current cycle.
            removeAll();

            if( isEnabled() )
            {
                String p = ( 1 == potential ) ? "" : "es";
                progBar.setString( "" + potential + " address" + p );
                add( progBox );
            }
            else
            {
                add( performedBox );
            }
            add( readyLabel );
        }

        // state
        private boolean bScanned;

        // Job completed
        private Box performedBox;
        private JLabel performedLabel;

        // Job in progress
        private Box progBox;
        private JLabel progBoxLabel;
        private JProgressBar progBar;

        private JLabel readyLabel;

        // Data
        private int potential;
        private int toBeScanned;
        private int scanned;
        private int ready;
        private int cyclesCompleted;

        private final ScanPane scanPane;
    }


    /**
     * State machine over SAX events, used for both file kinds. Text inside single or range under
     * deviceList adds devices to the shared list, and batchItem text at the top level selects
     * table rows with a matching MAC. Element names and state codes are set per instance in the
     * constructor.
     */
    static class ScanPaneHandler extends DefaultHandler
    {
        ScanPaneHandler( ScanPane scanPane )
        {
            this.scanPane = scanPane;
            DEV_LIST_ELEM = "deviceList";
            SINGLE_ELEM = "single";
            RANGE_ELEM = "range";
            BATCH_ITEM="batchItem";
            NOT_IN_DEV_LIST = 0;
            IN_DEV_LIST = 1;
            IN_SINGLE = 2;
            IN_RANGE = 3;
            BATCH = 4;
            state = NOT_IN_DEV_LIST;
        }


        public void startElement( String namespaceURI, String localName,
                                  String qName, Attributes attr ) throws SAXException
        {
            // Only NOT_IN_DEV_LIST and IN_DEV_LIST react to start tags, so elements nested inside
            // single or range change nothing.
            if( NOT_IN_DEV_LIST == state )
            {
                if( qName.equals( DEV_LIST_ELEM ) )
                {
                    state = IN_DEV_LIST;
                }
                if( qName.equals( BATCH_ITEM ) )
                {
                    state = BATCH;
                }
            }
            else if( IN_DEV_LIST == state )
            {
                if( qName.equals( SINGLE_ELEM ) )
                {
                    state = IN_SINGLE;
                }
                else if( qName.equals( RANGE_ELEM ) )
                {
                    state = IN_RANGE;
                }
            }
        }

        public void endElement( String namespaceURI, String localName,
                                String qName ) throws SAXException
        {
            // Example: <deviceList><single>a</single></deviceList> moves NOT_IN_DEV_LIST,
            // IN_DEV_LIST, IN_SINGLE, IN_DEV_LIST, NOT_IN_DEV_LIST. BATCH is excluded here, so
            // once entered it stays for the rest of the document.
            if( ( NOT_IN_DEV_LIST != state ) && ( BATCH != state ) )
            {
                if( qName.equals( DEV_LIST_ELEM ) )
                {
                    state = NOT_IN_DEV_LIST;
                }
                else
                {
                    state = IN_DEV_LIST;
                }
            }
        }

        public void characters( char[] ch, int start, int length ) throws SAXException
        {
            // Whitespace between elements arrives as text too; trimming reduces it to empty so the
            // early return skips it.
            String data = new String( ch, start, length ).trim();

            // Amazingly sometimes we get called with empty data
            if( 0 == data.length() )
            {
                return;
            }

            try
            {
                if( IN_SINGLE == state )
                {
                    // Any IllegalArgumentException from building devices is wrapped below, so
                    // open() logs it as a decode error and returns false.
                    IndividualDevice uDev = new IndividualDevice( data );
                    scanPane.devList.add( uDev );
                }
                else if( IN_RANGE == state )
                {
                    String lower = StringUtils.before( data, "*" );
                    String upper = StringUtils.after( data, "*" );
                    RangeDevice lowerRd = new RangeDevice( lower.trim() );
                    RangeDevice upperRd = new RangeDevice( upper.trim() );
                    RangePair rp = new RangePair( lowerRd, upperRd );

                    scanPane.devList.add( rp );
                }
                else if( BATCH == state )
                {
                    // Select every row whose MAC address matches the batch item
                    int rowCount = scanPane.deviceTable.getRowCount();
                    TableColumnModel cm = scanPane.deviceTable.getColumnModel();
                    // getColumnIndex looks up the column by its identifier in the view's column
                    // model and throws IllegalArgumentException if that column is not shown. That
                    // exception is wrapped below like the others.
                    int numColumn=cm.getColumnIndex("Mac");
                    for(int i=0; i<rowCount;i++)
                    {
                        // numColumn is a view index, which JTable.getValueAt expects. Every
                        // matching row is added to the selection, so a MAC that appears twice
                        // selects two rows.
                        if( data.equals( scanPane.deviceTable.getValueAt( i, numColumn ) ) )
                        scanPane.deviceTable.addRowSelectionInterval( i, i );
                    }
                }
            }
            catch( IllegalArgumentException iae )
            {
                // Wrapping ends the parse with a SAXException that open and openBatch catch and
                // log.
                throw new SAXException( iae );
            }
        }

        // state
        private String DEV_LIST_ELEM;
        private String SINGLE_ELEM;
        private String RANGE_ELEM;
        private String BATCH_ITEM;
        private int NOT_IN_DEV_LIST;
        private int IN_DEV_LIST;
        private int IN_SINGLE;
        private int IN_RANGE;
        private int BATCH;
        private int state;

        private final ScanPane scanPane;
    }


    /**
     * An inner class, so it can reach the pane's deviceTable and props. A column re-added through
     * addColumn goes to the end of the view order.
     */
    class ColumnKeeper implements ActionListener
    {
        ColumnKeeper( TableColumn column )
        {
            tc = column;
        }

        public void actionPerformed( ActionEvent ae )
        {
            JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) ae.getSource();
            TableColumnModel tcm = deviceTable.getColumnModel();
            if( cbmi.isSelected() )
            {
                tcm.addColumn( tc );
            }
            else
            {
                tcm.removeColumn( tc );
            }

            TableModelEvent tme = new TableModelEvent( deviceTable.getModel() );
            // A table-changed event from the model makes the table refresh against the changed
            // column set.
            deviceTable.tableChanged( tme );
            deviceTable.repaint();

            // The visibility is saved under the column's identifier, which the constructor reads
            // back through getDeviceTableColVisible on the next start.
            props.setDeviceTableColVisible( (String) tc.getIdentifier(), cbmi.isSelected() );
        }

        private TableColumn tc;
    }
}

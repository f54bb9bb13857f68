/*
 * Builds its pages once, sorting every ConfigOps item to a page by kind, and keeps all rows in one
 * list that load, validation and commit each walk in build order. Every row reads and writes the
 * dialog's configOps field, which show() fetches again before loading, and the one-of transfer
 * rows clear one another through that same list. Before the dialog appears, show() takes a
 * snapshot of the per-key items, and doCancel writes it back. OK checks every row before it
 * commits any. The window position and selected tab are saved to Props on each close and reused by
 * the next show().
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import uk.co.norterix.ipphone.deptool.gui.LineKeyDialog.PartneredCheckBox;
import uk.co.norterix.ipphone.deptool.gui.LineKeyDialog.PwdTextField;
import uk.co.norterix.ipphone.deptool.gui.LineKeyDialog.TextField;
import uk.co.norterix.ipphone.deptool.model.ConfigOps;
import uk.co.norterix.ipphone.deptool.model.Device;
import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Props;
import uk.co.norterix.ipphone.deptool.model.TransferFile;
import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.StringUtils;
import uk.co.norterix.ipphone.security.files.CertificateFile;
import uk.co.norterix.ipphone.security.gui.CertificateFileOpener;

/**
 * Modal editor of the common operations in the device set's ConfigOps. One loop over the items
 * builds a row for each item that no other dialog edits, on the page of its kind. The rows are
 * loaded by show() and written to ConfigOps only by OK. The per-key dialogs opened from the
 * function key page commit at once, so Cancel puts their items back as show() found them.
 */
class OpsConfigDialog extends JDialog
{
    /**
     * The ConfigOps, device type and key count are read once here to build the pages and rows,
     * which each later show() reuses.
     */
    OpsConfigDialog(DeploymentTool dpt)
    {
        super(dpt, "Configure Operations", true);
        Debug.trace("+OpsConfigDialog");
        this.dpt = dpt;
        // Building the first ConfigOps assigns the item keys read below.
        configOps = DeviceSet.theInstance().getConfigOps();
        devType = DeviceSet.theInstance().getDevType();
        // keyCount sets the number of rows on the Function Keys page and, doubled, the number of
        // snapshot slots in keepKeys().
        keyCount = Device.getKeyCount(devType);

        // Typed items first: keepKeys() reads a type for the first six.
        keyItems = new int[] {ConfigOps.LINE_SIP_URI, ConfigOps.FORWARD_UNCOND,
            ConfigOps.FORWARD_ON_BUSY, ConfigOps.FORWARD_NO_REPLY, ConfigOps.SELECT_DIAL,
            ConfigOps.FEATURE_TOGGLE_CODE, ConfigOps.LINE_SIP_REALM, ConfigOps.LINE_SIP_USER_ID,
            ConfigOps.LINE_SIP_PWD, ConfigOps.LINE_RING, ConfigOps.LINE_HUNT_SEQ,
            ConfigOps.LINE_SHARED_TYPE, ConfigOps.REPERTORY_DIAL, ConfigOps.FEATURE_TOGGLE_DESC};
        // E.164 and user id are per device (Operations table), function keys have their own page.
        int[] elsewhere = {ConfigOps.E164, ConfigOps.USER_ID, ConfigOps.H323ID, ConfigOps.FUNCTION_KEY};
        // Items in this list get a hidden field plus a confirmation field that must match it.
        int[] passwords = {ConfigOps.ADMIN_PWD, ConfigOps.DIR_FTP_PWD, ConfigOps.FTP_PWD,
            ConfigOps.KDC_WIN_DOMAIN_PW, ConfigOps.PPP_LOCAL_CHAP_PWD, ConfigOps.PPP_REMOTE_CHAP_PWD,
            ConfigOps.SNMP_PWD, ConfigOps.USER_PWD, ConfigOps.NON_MOBILE_PWD};
        // Read in pairs: an even position holds an item and the next position holds its entry
        // count, so ALERT has NUM_ALERTS entries; an item not listed keeps size 0.
        int[] indexed = {ConfigOps.ALERT, ConfigOps.NUM_ALERTS, ConfigOps.FUNCTION_KEY_DEF,
            ConfigOps.NUM_FUNC_KEYS, ConfigOps.DIAL_PLAN_ENTRY, ConfigOps.NUM_DIALPLAN_ENTRIES,
            ConfigOps.IM_PREFORMED, ConfigOps.NUM_IM_PREFORMED, ConfigOps.REALM, ConfigOps.NUM_REALM};
        // The transfers the ops handler treats as one-of.
        oneOf = new int[] {ConfigOps.DOWNLOAD_APP, ConfigOps.DOWNLOAD_LANG, ConfigOps.DOWNLOAD_MOH,
            ConfigOps.DOWNLOAD_CFG, ConfigOps.UPLOAD_CFG, ConfigOps.DOWNLOAD_LDAP,
            ConfigOps.DOWNLOAD_LOGO, ConfigOps.DOWNLOAD_JM};

        // An unknown device type gets no page, so opsAvailable() is false.
        if (Device.isValidType(devType))
        {
            // The tabs are added as Settings, Indexed and Actions, then TLS Files and Function
            // Keys when the device has them; the tab index saved by doQuit() counts in this order.
            JPanel settings = addPage("Settings");
            JPanel indexedPage = addPage("Indexed");
            JPanel actions = addPage("Actions");
            JPanel files = Device.hasSecurity(devType) ? addPage("TLS Files") : null;
            // Each item number below NUMBER_OF_ITEMS gets at most one row, and the first branch
            // that matches decides which page it goes on. Items from DOWNLOAD_APP to
            // CLEAR_USER_DATA become check boxes on Actions, items with an entry count go to
            // Indexed, and all others become value rows on Settings. A Settings row is a password
            // row if the item is in the passwords list, and DIAL_PLAN_ID also gets an entry count.
            for (int item = 0; item < ConfigOps.NUMBER_OF_ITEMS; item++)
            {
                int size = 0;
                for (int i = 0; i < indexed.length; i += 2)
                    if (indexed[i] == item) size = indexed[i + 1];

                // Key items are edited through the per-key dialogs, and the elsewhere items are
                // not edited here, so neither gets a row here; FUNCTION_KEY gets its rows on the
                // Function Keys page further down.
                if (contains(keyItems, item) || contains(elsewhere, item))
                    continue;
                else if (item == ConfigOps.XFER_TLS_CLIENT_TRUSTED || item == ConfigOps.XFER_TLS_SERVER_KEY)
                {
                    // Without a TLS Files page these two items get no row, so this dialog never
                    // loads or commits them.
                    if (null != files) rows.add(new FileRow(files, item));
                }
                else if (item == ConfigOps.DEL_TLS_CLIENT_TRUSTED || item == ConfigOps.DEL_TLS_SERVER_KEY)
                {
                    // The delete items use the same check box row as the actions, with the label
                    // prefixed by delete.
                    if (null != files) rows.add(new CheckRow(files, item, "delete "));
                }
                else if (item >= ConfigOps.DOWNLOAD_APP && item <= ConfigOps.CLEAR_USER_DATA)
                    rows.add(new CheckRow(actions, item, ""));
                // The time is filled in when the ops are sent, so it has no field.
                else if (item == ConfigOps.TIME)
                    rows.add(new CheckRow(settings, item, ""));
                else if (size > 0)
                    rows.add(new IndexedRow(indexedPage, item, size));
                else
                    rows.add(new ValueRow(settings, item, contains(passwords, item),
                        item == ConfigOps.DIAL_PLAN_ID));
            }
            // One KeyRow per key: key 0 is labelled Key 1, and each row reads the FUNCTION_KEY
            // entry at its own key index.
            if (Device.hasFunctionKeys(devType))
            {
                JPanel keys = addPage("Function Keys");
                for (int key = 0; key < keyCount; key++)
                    rows.add(new KeyRow(keys, key));
            }
        }

        bOK.setMnemonic('O');
        bCancel.setMnemonic('C');
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 7, 7));
        buttons.add(bOK);
        buttons.add(bCancel);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter runs OK, which validates every row before anything is written.
        getRootPane().setDefaultButton(bOK);
        // Packing uses the 720 by 420 preferred size that addPage() gives each scroll pane.
        pack();

        bOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doOK();
            }
        });
        bCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doCancel();
            }
        });
        // Closing the window does not hide the dialog by itself; the window listener added below
        // handles the close.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new OpsConfigDialogCancelOnClose(this));
    }

    /**
     * True only for a valid device type, because the constructor adds no page otherwise.
     */
    boolean opsAvailable()
    {
        return tabs.getTabCount() > 0;
    }

    /**
     * Loads every row from the device set's ConfigOps, then blocks until the dialog is closed.
     */
    public void show()
    {
        Debug.trace("-> OpsConfigDialog.show");
        // Fetched again on every show so that rows load, and later commit, against the device
        // set's current ConfigOps.
        configOps = DeviceSet.theInstance().getConfigOps();
        for (Iterator i = rows.iterator(); i.hasNext();)
            ((Row) i.next()).load();
        // The snapshot is taken after loading and before the user can open any per-key dialog, so
        // doCancel() can put those items back.
        keepKeys(false);

        Point p = Props.theInstance().getLastLocation("OpsConfig");
        setLocation(null != p ? p : dpt.getLocation());
        int index = Props.theInstance().getLastOpsConfigIndex();
        // A saved index beyond this dialog's tab count is ignored, and the current tab stays
        // selected.
        if (index < tabs.getTabCount()) tabs.setSelectedIndex(index);
        // The dialog is modal, so this call returns only after doOK() or doCancel() has hidden it.
        super.show();
    }

    /**
     * The first invalid row shows its message and keeps the dialog open with nothing committed.
     */
    void doOK()
    {
        // Validation stops at the first row that returns a message, before any row has been
        // committed.
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            String err = ((Row) i.next()).invalid();
            if (null != err)
            {
                JOptionPane.showMessageDialog(this, err, "Configure Operations", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Reached only when every row has returned null, so a commit never stops partway through.
        for (Iterator i = rows.iterator(); i.hasNext();)
            ((Row) i.next()).commit();
        doQuit();
    }

    void doCancel()
    {
        // The per-key dialogs wrote straight into configOps, so their items are restored from the
        // snapshot; the other rows are simply left uncommitted.
        keepKeys(true);
        doQuit();
    }

    private void doQuit()
    {
        Props.theInstance().setLastLocation("OpsConfig", getLocation());
        Props.theInstance().setLastOpsConfigIndex(tabs.getSelectedIndex());
        hide();
    }

    /**
     * Keeps (restore false) or puts back (restore true) the items of the per-key dialogs, for the
     * keys and the shifted keys stored after them.
     */
    private void keepKeys(boolean restore)
    {
        // Keys and shifted keys share one run of slots, capped at NUM_FUNC_KEYS; for example, 12
        // keys give 24 slots unless NUM_FUNC_KEYS is smaller.
        int n = Math.min(2 * keyCount, ConfigOps.NUM_FUNC_KEYS);
        // Only keeping allocates the array, so a restore reads the array filled by the last
        // show(), and keepKeys(true) must come after a keepKeys(false).
        if (!restore) kept = new Object[keyItems.length][n][];
        for (int k = 0; k < keyItems.length; k++)
        {
            for (int i = 0; i < n; i++)
            {
                int item = keyItems[k];
                if (!restore)
                {
                    // Each slot holds the selected flag, the value and, for the first six key
                    // items, the type; the other key items store null in the third place.
                    kept[k][i] = new Object[] {Boolean.valueOf(configOps.isSelected(item, i)),
                        configOps.getValue(item, i), k < 6 ? configOps.getType(item, i) : null};
                    continue;
                }
                // Restoring writes all three parts back through the same setters the per-key
                // dialogs use.
                configOps.setSelected(item, i, ((Boolean) kept[k][i][0]).booleanValue());
                configOps.setValue(item, i, (String) kept[k][i][1]);
                if (k < 6) configOps.setType(item, i, (String) kept[k][i][2]);
            }
        }
    }

    private JPanel addPage(String title)
    {
        // The grid panel is pinned to the top of a BorderLayout, so a short page keeps its rows
        // together at the top instead of spreading them down the scroll area.
        JPanel page = new JPanel(new GridBagLayout());
        JPanel top = new JPanel(new BorderLayout());
        top.add(page, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(top);
        scroll.setPreferredSize(new Dimension(720, 420));
        // Without this, the mouse wheel would scroll the page one pixel at a time.
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        tabs.addTab(title, scroll);
        return page;
    }

    /**
     * Adds one row of components to a page; the last one takes the spare width.
     */
    private void addRow(JPanel page, JComponent[] comps)
    {
        GridBagConstraints c = new GridBagConstraints();
        // gridy is the number of rows built so far, because addRow() runs inside a row's
        // constructor before that row is added to the list. It is therefore unique across all
        // pages, and the numbers skipped on one page take no height.
        c.gridy = rows.size();
        c.anchor = GridBagConstraints.WEST;
        c.insets = stdInsets;
        for (c.gridx = 0; c.gridx < comps.length; c.gridx++)
        {
            // Only the last component gets horizontal weight, so it takes the page's spare width
            // and the components before it keep their natural size.
            c.weightx = (c.gridx == comps.length - 1) ? 1.0 : 0.0;
            page.add(comps[c.gridx], c);
        }
    }

    /**
     * A linear search, which is enough for the short item lists above.
     */
    private static boolean contains(int[] items, int item)
    {
        for (int i = 0; i < items.length; i++)
            if (items[i] == item) return true;
        return false;
    }

    /**
     * One item's controls: load() reads the item, invalid() gives a message or null, commit()
     * writes it.
     */
    private abstract class Row
    {
        /**
         * A row is built in a constructor that adds its components to a page; load() is called
         * before it is first shown.
         */
        Row(int item)
        {
            this.item = item;
        }

        abstract void load();

        /**
         * Rows that don't override this always pass validation.
         */
        String invalid()
        {
            return null;
        }

        abstract void commit();

        /**
         * All KeyRows share FUNCTION_KEY and are told apart by their key index.
         */
        final int item;
    }

    /**
     * Action, delete-file and time items: a check box alone.
     */
    private class CheckRow extends Row implements ActionListener
    {
        /**
         * The label is the prefix followed by the item's name, so the delete rows read delete and
         * then the name.
         */
        CheckRow(JPanel page, int item, String prefix)
        {
            super(item);
            box = new JCheckBox(prefix + configOps.getName(item));
            addRow(page, new JComponent[] {box});
            // Only one-of transfers listen to their own box; the other check rows are independent.
            if (contains(oneOf, item)) box.addActionListener(this);
        }

        void load()
        {
            box.setSelected(configOps.isSelected(item));
        }

        void commit()
        {
            configOps.setSelected(item, box.isSelected());
        }

        // Choosing one of the one-of transfers clears the others.
        public void actionPerformed(ActionEvent e)
        {
            // The loop runs only while this box is checked, so unchecking it leaves the other
            // transfers as they are.
            for (Iterator i = rows.iterator(); box.isSelected() && i.hasNext();)
            {
                Row row = (Row) i.next();
                if (row != this && contains(oneOf, row.item)) ((CheckRow) row).box.setSelected(false);
            }
        }

        private JCheckBox box;
    }

    /**
     * A value item: a text field, or a hidden password with its confirmation, or (dial-plan-id)
     * a value with its number of entries.
     */
    private class ValueRow extends Row
    {
        ValueRow(JPanel page, int item, boolean password, boolean entries)
        {
            super(item);
            this.password = password;
            this.entries = entries;
            // A password item gets a hidden field, and any other item a plain text field.
            field = password ? (JTextComponent) new PwdTextField() : new TextField(240);
            if (password || entries)
            {
                second = password ? (JTextComponent) new PwdTextField() : new TextField(40);
                JLabel lbl = new JLabel(password ? "  Confirm: " : "  Entries: ");
                // The field, label and second field are all passed to the check box as its
                // partners.
                box = new PartneredCheckBox(configOps.getName(item), new JComponent[] {field, lbl, second});
                JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
                fields.add(field);
                fields.add(lbl);
                fields.add(second);
                addRow(page, new JComponent[] {box, fields});
            }
            else
            {
                box = new PartneredCheckBox(configOps.getName(item), field);
                addRow(page, new JComponent[] {box, field});
            }
        }

        void load()
        {
            box.setSelected(configOps.isSelected(item));
            field.setText(configOps.getValue(item));
            // The confirmation starts out equal to the stored value, so an unedited password row
            // passes invalid().
            if (password) second.setText(field.getText());
            // For an item with entries, the second field shows the item's stored number of
            // entries.
            if (entries) second.setText(configOps.getNumEntries(item));
        }

        String invalid()
        {
            // Unchecked rows are never validated, so their fields may hold anything.
            if (box.isSelected() && password && !field.getText().equals(second.getText()))
                return configOps.getName(item) + " confirmation is different";
            // An empty count or a count with non-digits is refused here, before commit() parses
            // it.
            if (box.isSelected() && entries && (second.getText().length() == 0
                                                || !StringUtils.isDigits(second.getText())))
                return configOps.getName(item) + " entries is invalid";
            return null;
        }

        void commit()
        {
            configOps.setSelected(item, box.isSelected());
            // The value is written even when the row is unchecked, but the entry count is written
            // only when it is checked.
            configOps.setValue(item, field.getText());
            if (box.isSelected() && entries)
                configOps.setNumEntries(item, Integer.parseInt(second.getText()));
        }

        private boolean password;
        private boolean entries;
        private JCheckBox box;
        private JTextComponent field;
        private JTextComponent second;
    }

    /**
     * An indexed item: the check box and field show the entry chosen in the index box. The
     * entries of alert and function-key-def hold several values, typed joined by '^'.
     */
    private class IndexedRow extends Row implements ActionListener
    {
        IndexedRow(JPanel page, int item, int size)
        {
            super(item);
            multi = (item == ConfigOps.ALERT || item == ConfigOps.FUNCTION_KEY_DEF);
            // sel and val buffer every entry, so edits to entries not on screen survive until
            // commit().
            sel = new boolean[size];
            val = new String[size];
            // The index box offers entries 0 to size - 1; the prototype value fixes its width.
            for (int i = 0; i < size; i++) index.addItem(new Integer(i));
            index.setPrototypeDisplayValue(new Integer(100));
            box = new PartneredCheckBox(configOps.getName(item), field);
            addRow(page, new JComponent[] {box, new JLabel("Index"), index, field});
            // The listener is added last, so the selection made while filling the index box
            // doesn't run actionPerformed during construction.
            index.addActionListener(this);
        }

        void load()
        {
            for (int i = 0; i < sel.length; i++)
            {
                sel[i] = configOps.isSelected(item, i);
                if (multi)
                {
                    // The values are joined with a trailing separator, and the separators at the
                    // end are then trimmed. For example, a, an empty value and c give a^^c^, which
                    // becomes a^^c.
                    String s = "";
                    for (int j = 0; j < ConfigOps.NUM_MULTI_VAL; j++)
                        s += configOps.getValue(item, i, j) + "^";
                    while (s.endsWith("^")) s = s.substring(0, s.length() - 1);
                    val[i] = s;
                }
                else
                {
                    val[i] = configOps.getValue(item, i);
                }
            }
            // With shown at -1, the selection below does not save the previous screen over the
            // buffers just loaded; it only shows entry 0.
            shown = -1;
            index.setSelectedIndex(0);
        }

        // Keeps the entry shown and shows the one chosen.
        public void actionPerformed(ActionEvent e)
        {
            // The entry being left is saved back to the buffers first; this is skipped right after
            // load(), when no entry has been shown yet.
            if (shown >= 0)
            {
                sel[shown] = box.isSelected();
                val[shown] = field.getText();
            }
            shown = index.getSelectedIndex();
            box.setSelected(sel[shown]);
            field.setText(val[shown]);
        }

        void commit()
        {
            // Calling with null stores the entry on screen in the buffers and shows the same entry
            // again, so the buffers are up to date before they are written.
            actionPerformed(null);
            for (int i = 0; i < sel.length; i++)
            {
                configOps.setSelected(item, i, sel[i]);
                // Single-value entries are written whatever their check state; a multi-value
                // entry's parts are written only when it is checked.
                if (!multi)
                    configOps.setValue(item, i, val[i]);
                else if (sel[i])
                {
                    // String.split drops trailing empty strings, so a^^c writes slots 0 to 2 while
                    // a alone writes only slot 0, and slots past the parts keep the values they
                    // held.
                    String[] parts = val[i].split("\\^");
                    for (int j = 0; j < parts.length && j < ConfigOps.NUM_MULTI_VAL; j++)
                        configOps.setValue(item, i, parts[j], j);
                }
            }
        }

        private boolean multi;
        private boolean[] sel;
        private String[] val;
        private int shown = -1;
        private JCheckBox box;
        private JComboBox index = new JComboBox();
        private TextField field = new TextField(240);
    }

    /**
     * A TLS transfer item: the file is opened, checked and viewed with a CertificateFileOpener.
     */
    private class FileRow extends Row
    {
        FileRow(JPanel page, int item)
        {
            super(item);
            // The server key item opens key material, and the client trusted item opens trusted
            // certificates.
            opener = new CertificateFileOpener(item == ConfigOps.XFER_TLS_SERVER_KEY
                ? CertificateFile.file_keyMaterial : CertificateFile.file_trustedCertificates);
            box = new PartneredCheckBox(configOps.getName(item), opener);
            addRow(page, new JComponent[] {box, opener});
        }

        // A file read back from a deployment file has only its path until it is opened again.
        void load()
        {
            box.setSelected(configOps.isSelected(item));
            TransferFile file = configOps.getTransferFile(item);
            if (file instanceof CertificateFile)
                opener.setSelectedFile((CertificateFile) file);
            else
                opener.setSelectedFile(configOps.getPathName(item));
        }

        String invalid()
        {
            // A checked TLS row must have a file opened; a path alone from load() is not enough.
            if (box.isSelected() && !opener.hasSelectedFile())
                return "Open a file for " + configOps.getName(item);
            return null;
        }

        void commit()
        {
            configOps.setSelected(item, box.isSelected());
            // The content stored is the opened certificate file when there is one, otherwise just
            // the path name.
            if (opener.hasSelectedFile())
                configOps.setContent(item, opener.getCertificateFile());
            else
                configOps.setContent(item, opener.getPathName());
        }

        private JCheckBox box;
        private CertificateFileOpener opener;
    }

    /**
     * One function key: its function-key value, and Edit opening the chosen per-key dialog.
     */
    private class KeyRow extends Row implements ActionListener
    {
        KeyRow(JPanel page, int key)
        {
            super(ConfigOps.FUNCTION_KEY);
            this.key = key;
            // Labels count from 1, so key 0 shows as Key 1.
            box = new PartneredCheckBox("Key " + (key + 1), field);
            JButton edit = new JButton("Edit...");
            edit.addActionListener(this);
            addRow(page, new JComponent[] {box, field, editor, edit});
        }

        void load()
        {
            box.setSelected(configOps.isSelected(item, key));
            field.setText(configOps.getValue(item, key));
        }

        void commit()
        {
            configOps.setSelected(item, key, box.isSelected());
            configOps.setValue(item, key, field.getText());
        }

        public void actionPerformed(ActionEvent e)
        {
            // The choice picks the dialog as follows: 0 is the line key; 1 to 3 are forward
            // dialogs given 0 to 2; 4 and 5 are select dial, shifted when 5; 6 and 7 are repertory
            // dial, shifted when 7; anything else is the feature toggle.
            int choice = editor.getSelectedIndex();
            JDialog d;
            if (0 == choice)
                d = new LineKeyDialog(dpt, key);
            else if (choice <= 3)
                d = new ForwardDialog(dpt, choice - 1, key);
            else if (choice <= 5)
                d = new SelectDialDialog(dpt, 5 == choice, key);
            else if (choice <= 7)
                d = new RepertoryDialDialog(dpt, 7 == choice, key);
            else
                d = new FeatureToggleDialog(dpt, key);
            // The per-key dialog is placed over this dialog, not over the main window.
            d.setLocationRelativeTo(OpsConfigDialog.this);
            d.show();
        }

        private int key;
        private JCheckBox box;
        private TextField field = new TextField();
        // The index is the choice read by actionPerformed.
        private JComboBox editor = new JComboBox(new String[] {"Line key", "Forward unconditional",
            "Forward on busy", "Forward on no reply", "Select dial", "Shifted select dial",
            "Repertory dial", "Shifted repertory dial", "Feature toggle"});
    }

    private DeploymentTool dpt;
    private ConfigOps configOps;
    private int devType;
    private int keyCount;
    private int[] keyItems;
    private int[] oneOf;
    /**
     * Indexed as key item, then slot, then the triple of selected flag, value and type; filled by
     * keepKeys(false) in show().
     */
    private Object[][][] kept;
    /**
     * Every row in build order; its current size gives the next grid row in addRow().
     */
    private ArrayList rows = new ArrayList();
    private JTabbedPane tabs = new JTabbedPane();
    private JButton bOK = new JButton("Ok");
    private JButton bCancel = new JButton("Cancel");

    /**
     * 4 pixels above each component, 5 on each side and none below.
     */
    private static final Insets stdInsets = new Insets(4, 5, 0, 5);
}

/*
 * Keeps a table of device configuration operations and turns the selected ones into pseudo-XML
 * text for download, logging and saving. The constructor runs setKeyInit, which replaces each
 * placeholder in ITEMS with a typed Item and records its array position in a static key field, so
 * callers address operations by those keys through the cast-based accessors. getOps and getLogOps
 * join the selected items' elements with per-device e164 and user id writes; the log form masks
 * passwords and shows file paths instead of file contents. ConfigOpsHandler parses a saved
 * configOperations block back into the same items, and DownloadStats derives timing figures from
 * the device count and properties.
 */
package uk.co.norterix.ipphone.deptool.model;

import java.io.File;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.StringIllegalCharFilter;
import uk.co.norterix.ipphone.deptool.util.StringUtils;

/**
 *  Config Operations Model class.
 *
 */

public class ConfigOps
{
	/**
	 * Package-private. The ITEMS placeholders, itemIndex and deviceType initializers have already
	 * run when the body starts, so setKeyInit can fill slots from index 0. An invalid type is only
	 * traced and deviceType stays -1, which later makes ConfigOpsHandler accept only
	 * configOperations blocks without a deviceType attribute. Every instance reassigns the static
	 * keys to the same values because the registration order is fixed.
	 */
	ConfigOps( int deviceType)
	{
        Debug.trace( "+ConfigOps");
        if ( Device.isValidType( deviceType))
		{
			this.deviceType = deviceType;
            Debug.trace( "DeviceType = " + Device.getTypeStr( deviceType));
		}
		else
		{
            Debug.trace( "DeviceType = " + deviceType);
        }
        // NUMBER_OF_ITEMS is static, so each construction overwrites it. The assertion flags an
        // ITEMS array with more placeholders than registered operands; too few placeholders would
        // already have failed in setKey with ArrayIndexOutOfBoundsException.
        NUMBER_OF_ITEMS = setKeyInit();
        Debug.dbgAssert( NUMBER_OF_ITEMS == ITEMS.length);
    }

    // Method calls to ITEMS structure
    public boolean isSelected( int item)                                   { return ITEMS[ item].isSelected();      }
    /**
     * For indexed items this changes only the flag declared in Item, while
     * IndexedValueItem.isSelected reads its per-entry array instead, so entries of those items are
     * selected with the three-argument setSelected.
     */
    public void    setSelected( int item, boolean value)                   { ITEMS[ item].setSelected( value);      }

                                                                           // Methods for single VALUE_OPERAND structures
    public String  getValue( int item)                                     { return ((ValueItem)ITEMS[ item]).getValue();}
    /**
     * The cast throws ClassCastException when the key belongs to an ActionItem or
     * TransferFileItem, for example DOWNLOAD_APP. The value is stored as given;
     * StringIllegalCharFilter.commitString is applied only when elements are built.
     */
    public void    setValue( int item, String value)                       { ((ValueItem)ITEMS[ item]).setValue(value);}

                                                                           // Name accessor
    public String  getName( int item)                                      { return ITEMS[ item].getItemName();     }

                                                                           // Dial Plan ID...
    public String getNumEntries( int item)                                 { return ((EntriesValueItem)ITEMS[ item]).getNumEntries();    }
    /**
     * Only DIAL_PLAN_ID is registered as an EntriesValueItem. The count is stored as text and
     * emitted as the entries attribute, so 12 becomes entries="12".
     */
    public void   setNumEntries( int item, int entries)                    { ((EntriesValueItem)ITEMS[ item]).setNumEntries( entries);   }

                                                                           // Methods for linear array of VALUE_OPERANDS
    public boolean isSelected( int item, int i)                            { return ((IndexedValueItem)ITEMS[ item]).isSelected( i); }
    /**
     * Index i is zero-based and must be below the entry count given at registration, such as
     * NUM_FUNC_KEYS; a larger or negative index throws ArrayIndexOutOfBoundsException from the
     * array access.
     */
    public void    setSelected( int item, int i, boolean value)            { ((IndexedValueItem)ITEMS[ item]).setSelected( i, value);}
    /**
     * The value returned is the loaded form, which also replaces the stored entry (see
     * IndexedValueItem.getValue).
     */
    public String  getValue( int item, int i)                              { return ((IndexedValueItem)ITEMS[ item]).getValue( i);}
    /**
     * Storing a value does not select the entry; the three-argument setSelected does that
     * separately.
     */
    public void    setValue( int item, int i, String value)                { ((IndexedValueItem)ITEMS[ item]).setValue(i, value); }

                                                                           // Methods for 2 dimensional array of VALUE_OPERANDS
    public String  getValue( int item, int i, int j)                       { return ((IndexedMultiValueItem)ITEMS[ item]).getValue( i, j);}
    /**
     * The value comes before the slot j in the argument list. Writing row 0 also updates the slot
     * count shared by all rows of the item (see IndexedMultiValueItem.setValue).
     */
    public void    setValue( int item, int i, String value, int j)         { ((IndexedMultiValueItem)ITEMS[ item]).setValue(i, value, j); }

                                                                           // Methods for linear array of TYPED_VALUE_OPERANDS
    public String  getType( int item, int i)                               { return ((IndexedAndTypedValueItem)ITEMS[ item]).getType( i); }
    /**
     * The type string is emitted verbatim as the type attribute of each selected entry; it is not
     * passed through the character filter.
     */
    public void    setType( int item, int i, String newType)               { ((IndexedAndTypedValueItem)ITEMS[ item]).setType( i, newType); }

                                                                           // Methods for FILE_OPERAND structures
    public void    setContent( int item, String value)                     { ((TransferFileItem)ITEMS[ item]).setContents( value);}
    /**
     * The two setContent forms are exclusive: each clears the other, so an item holds either a
     * path read from saved text or a TransferFile, never both.
     */
    public void    setContent( int item, TransferFile value)               { ((TransferFileItem)ITEMS[ item]).setContents( value);}
    public String  getPathName( int item)                                  { return ((TransferFileItem)ITEMS[ item]).getPathName();}
    /**
     * Returns null until a TransferFile has been set, and again after a path is stored with the
     * String form.
     */
    public TransferFile getTransferFile( int item)                         { return ((TransferFileItem)ITEMS[ item]).getTransferFile();}

	/**
	 * Tells whether the constructor or setDeviceType accepted a device type; until then deviceType
	 * is -1.
	 */
	public boolean isValidType()
    { 
        return Device.isValidType( deviceType); 
    }

    /**
     * An invalid type is rejected and the previous type kept, and the result tells the caller
     * which happened. The stored type decides which configOperations block a later
     * ConfigOpsHandler accepts.
     */
    public boolean setDeviceType( int deviceType)
    {
        if ( Device.isValidType( deviceType))
        {
            this.deviceType = deviceType;
            return true;
        }
        return false;
    }
    
    public String getItemName( int item)
    {
        // Same result as getName; a key outside the ITEMS array throws
        // ArrayIndexOutOfBoundsException.
        return ITEMS[ item].getItemName();
    }

    public ConfigOpsHandler getConfigOpsHandler()
    {
        // A fresh handler is created on each call, so parse state such as inConfigOps starts
        // cleared; the handler writes straight into this instance's items.
        return new ConfigOpsHandler( this);
    }

    public boolean hasCommonOps()
    {
        // Indexed items count as selected when any of their entries is. The device-specific e164
        // and user id changes added by getOps are not considered here.
        for ( int i = 0; i < ITEMS.length; i++){
            if ( ITEMS[ i].isSelected()) return true;
        }
        return false;
    }

    String getOps( Operand target)
    {
        // Common items come first in key order, then the device's own e164 and user id writes.
        // This is the download form, with password values and transfer-file contents in full.
        return getCommonOps() + getDeviceSpecificOps( target);
    }

    String getLogOps( Operand target)
    {
        // Same layout as getOps but built from constructLogElement, which shows passwords as one
        // star per character and transfer files by path name.
        return getLogCommonOps() + getDeviceSpecificOps( target);
    }

    private String getDeviceSpecificOps( Operand target)
    {
                                                                           // Get device specific configuration operations
        String s = "";
        // These writes are built per target from its Device and Operand rather than from ITEMS, so
        // they are appended even when no common item is selected.
        Device dev = target.getDevice();
        String oldVal = dev.getE164();
        String newVal = target.getNewE164();
        // A write is added only when the new value is non-empty and differs from the device's
        // current one: current "200" with new "200" or "" adds nothing, while new "201" adds an
        // e164 write.
        if ( newVal.length() > 0 && !newVal.equals( oldVal)){
            s += constructWriteElement( "e164", newVal);
        }

        oldVal = dev.getUserId();
        newVal = target.getNewUserId();
        if ( newVal.length() > 0 && !newVal.equals( oldVal)){
            // H.323 devices receive the same new id under the h323id item name; all others use
            // user-id.
            String opName = (dev.isH323() ? "h323id" : "user-id");
            s += constructWriteElement( opName, newVal);
        }
        return s;
    }


    /**
     * Get content of all selected config operations.
     *
     */
    public String getCommonOps()
    {
        // Elements appear in key order, which is registration order in setKeyInit, not the order
        // operations were selected or read. TransferFileItem.constructElement does not test
        // selection itself, so this isSelected test is what keeps unselected files out of the
        // download.
        String s = "";
        for ( int i = 0; i < ITEMS.length; i++){
            if ( ITEMS[ i].isSelected()) s += ITEMS[ i].constructElement();
        }
        return s;
    }

    /**
     * Get printable content of all selected config operations.
     */
    public String getLogCommonOps()
    {
        // Same pass as getCommonOps with the same selection test, so the log lists the same
        // operations as the download, each in its log form.
        String s = "";
        for ( int i = 0; i < ITEMS.length; i++){
            if ( ITEMS[ i].isSelected()) s += ITEMS[ i].constructLogElement();
        }
        return s;
    }

    /**
     * Get content of all config operations selected for saving.
     */
    public String getSavedOps()
    {
        // Uses isSelectedForSaving, so a TransferFileItem holding a path or TransferFile is saved
        // even when unselected, and DeleteFileItems are never saved. The elements produced are
        // ones ConfigOpsHandler parses back.
        String s = "";
        for ( int i = 0; i < ITEMS.length; i++){
            if ( ITEMS[ i].isSelectedForSaving()) s += ITEMS[ i].constructSavedElement();
        }
        return s;
    }

    /**
     * Insert the current time into the supplied ops.
     */
    static String insertTime( String orig)
    {
        // Matches exactly the opening tag constructWriteElement builds for the time item, so the
        // TIME operand's element is the one whose content gets replaced.
        final String key = "<write item=\"time\">";
        String before = StringUtils.before( orig, key);
        String ops = orig;

        // The time is inserted only when StringUtils reports text before or after the key. The
        // assertion expects nothing but whitespace between the key and its closing tag, so the
        // seconds value becomes the element's only content.
        if ( 0 < before.length() || 0 < StringUtils.after( orig, key).length())
        {
            Debug.dbgAssert( (StringUtils.after( orig, key)).trim().startsWith( "</write>"));
            // Adding 500 ms before the integer division rounds to the nearest second: 1234400 ms
            // gives 1234 and 1234600 ms gives 1235.
            long time = (new Date()).getTime() + 500; // deal with rounding
            ops = before + key + (time/1000) + StringUtils.after( orig, key);
        }

        return ops;
    }

    /**
     * Get common ops in a format suitable for log file.
     * NB The time value must be calculated at the time of the
     * actual download but log messages are written before the
     * download begins. So, insert time dynamically here just
     * before inserting the ops into the log.
     */
    String getOpsForLog( Operand target)
    {
        // Built from the log form, so passwords are masked and files appear by path; the text is
        // rebuilt on every call, which is what lets the time be current.
        String ops = insertTime( getLogOps( target));
                                                                           // Trim trailing new line - we'll put one on when writing to the log.
        if ( ops.endsWith( nl)) ops = ops.substring( 0, ops.lastIndexOf( nl));
                                                                           // Indent ops - this makes log file look much nicer.
        StringBuffer buf = new StringBuffer( ops);
        // Walks the line separators from the end towards the start, inserting a tab after each one
        // in buf. Positions in ops still match buf for everything before an insertion point,
        // because only later text has shifted. With nl "\n", "A\nB\nC" becomes "A\n\tB\n\tC", and
        // the leading tab added below gives "\tA\n\tB\n\tC".
        for ( int i = ops.length(); i >= 0; i--)
        {
            // lastIndexOf searches at or before i, and the loop's i-- then starts the next search
            // just before the separator found. When none remains i becomes -1 and the decrement
            // ends the loop.
            i = ops.lastIndexOf( nl, i);
            if ( -1 != i) buf.insert( i + nl.length(), '\t');
        }
        ops = "\t" + buf;
        return ops;
    }

    public DownloadStats getDownloadStats()
    {
        DownloadStats stats = null;
        // A DownloadFile property of exactly 1 selects the SpecialDownloadStats figures; any other
        // value, or no property (default 0), selects the standard ones. Both read the device count
        // and FtpConnections at construction, so the result is a snapshot.
        if (1 == Props.theInstance().getInt( "DownloadFile", 0))
        {
            stats = new SpecialDownloadStats();
        }
        else
        {
            stats = new DownloadStats();
        }
        return stats;
    }

    public void clear()
    {
        // Each item resets its own state. TransferFileItem only drops its selection and keeps its
        // path or TransferFile, EntriesValueItem keeps its entries count, and typed items keep
        // their type strings.
        for ( int i = 0; i < ITEMS.length; i++) ITEMS[i].clear();
    }

    private int setKey( Item item)
    {
        // Pre-increment makes the first key 0 and each key the ITEMS slot it replaces, so the
        // order of setKey calls in setKeyInit defines every key. The slot must already exist,
        // because ITEMS is never resized.
        itemIndex++;
        ITEMS[ itemIndex] = item;
        return itemIndex;
    }

    private static String constructWriteElement( String opName, String contents)
    {
        // Only the contents go through commitString; the item name is inserted as it is. The
        // filtered text is not written back, so the caller's stored value keeps its unfiltered
        // form.
        contents = StringIllegalCharFilter.commitString( contents);
        return "<write item=\"" + opName + "\">" + contents + "</write>" + nl;
    }

    private Item getItemByName( String opName) throws IllegalArgumentException
    {
        // Linear search returning the first item with the name. tls-client-trusted-certificates
        // and tls-server-key-material are each registered twice, and the TransferFileItem
        // registrations come first, so lookups by those names never reach the DeleteFileItems.
        for ( int i = 0; i < ITEMS.length; i++)
        {
            Item item = ITEMS[ i];
            if ( item.getItemName().equals( opName))
            {
                return item;
            }
        }

        // An unknown name raises IllegalArgumentException, which ConfigOpsHandler.endElement wraps
        // in a SAXException, ending the parse.
        throw new IllegalArgumentException( unrecognisedItem + opName);
    }

    private ValueItem getValueItemByName( String opName) throws IllegalArgumentException
    {
        Item item = getItemByName( opName);
        // Names of ActionItem, TransferFileItem and DeleteFileItem operations are rejected here,
        // so a write element cannot target them; every indexed item passes because
        // IndexedValueItem extends ValueItem.
        if ( !(item instanceof ValueItem))
        {
            throw new IllegalArgumentException( unrecognisedItem + opName);
        }
        return (ValueItem) item;
    }

    private int setKeyInit( )
    {
        // Registration order fixes both the keys and the order in which elements appear in
        // getCommonOps, getLogCommonOps and getSavedOps. Adding an operand needs a setKey line
        // here, a static key field and one more placeholder in ITEMS.
        ADMIN_PWD               = setKey( new PasswordValueItem("admin-pwd"));
        // NUM_ALERTS rows, each holding up to NUM_MULTI_VAL slots that are joined with '^' in the
        // generated element.
        ALERT                   = setKey( new IndexedMultiValueItem("alert", NUM_ALERTS, NUM_MULTI_VAL));
        AUDIO_COMPRESSION       = setKey( new ValueItem("audio-compression"));
        AUDIO_MODE              = setKey( new ValueItem("audio-mode"));
        AUDIO_PACKET_SIZE       = setKey( new ValueItem("audio-pkt-size"));
        AUDIO_SIL_SUPPRESSION   = setKey( new ValueItem("audio-silence-suppression"));
        AUTO_ANSWER             = setKey( new ValueItem("auto-answer"));
        AUTO_CONNECT            = setKey( new ValueItem("auto-reconnect"));
        AUTO_DIAL_TIMER         = setKey( new ValueItem("auto-dial-timer"));
        BEEP_ON_AUTO_ANSWER     = setKey( new ValueItem("beep-on-auto-answer"));
        BEEP_ON_AUTO_CONNECT    = setKey( new ValueItem("beep-on-auto-reconnect"));
        BEEP_ON_ERROR           = setKey( new ValueItem("beep-on-error"));
        CANCEL_MOBILITY_PWD     = setKey( new ValueItem("cancel-mobility-pwd"));
        CONTACTS_ADMIN_ALLOW    = setKey( new ValueItem("contacts-admin-allow"));
        COUNTRY                 = setKey( new ValueItem("country"));
        DAYLIGHT_SAVE           = setKey( new ValueItem("daylight-save"));
        DEFAULT_DOMAIN          = setKey( new ValueItem("default-domain"));
        DHCP                    = setKey( new ValueItem("dhcp"));
        DIAL_ACCESS_CDE         = setKey( new ValueItem("dial-access-cde"));
        DIAL_AREA_PRFX          = setKey( new ValueItem("dial-area-prfx"));
        DIAL_DOMAIN_CDE         = setKey( new ValueItem("dial-domain-cde"));
        DIAL_LOCATION_CDE       = setKey( new ValueItem("dial-location-cde"));
        DIAL_NAT_PRFX           = setKey( new ValueItem("dial-nat-prfx"));
        DIAL_INTNTL_PRFX        = setKey( new ValueItem("dial-intntl-prfx"));
        DIAL_CNTRY_CDE          = setKey( new ValueItem("dial-cntry-cde"));
        // The only EntriesValueItem; its element also carries an entries attribute taken from
        // setNumEntries or a loaded entries attribute.
        DIAL_PLAN_ID            = setKey( new EntriesValueItem("dial-plan-id"));
        DIAL_PLAN_ENTRY         = setKey( new IndexedValueItem("dial-plan-entry", NUM_DIALPLAN_ENTRIES));
        DIAL_PLAN_ENABLED       = setKey( new ValueItem("dial-plan-enabled"));
        DIR_FTP_ACCOUNT         = setKey( new ValueItem("dir-ftp-account"));
        DIR_FTP_ADDR            = setKey( new ValueItem("dir-ftp-addr"));
        DIR_FTP_FILE            = setKey( new ValueItem("dir-ftp-file"));
        DIR_FTP_PATH            = setKey( new ValueItem("dir-ftp-path"));
        DIR_FTP_PWD             = setKey( new PasswordValueItem("dir-ftp-pwd"));
        DIR_FTP_SERVER_NAME     = setKey( new ValueItem("dir-ftp-server-name"));
        DIR_FTP_UNAME           = setKey( new ValueItem("dir-ftp-uname"));
        DNS_DOMAIN_NAME         = setKey( new ValueItem("dns-domain-name"));
        DNS_HOST_NAME           = setKey( new ValueItem("dns-host-name"));
        DNS_SERVER_ADDR         = setKey( new ValueItem("dns-server-addr"));
        DNS_SERVER_ADDR2        = setKey( new ValueItem("dns-server-addr2"));
        E164                    = setKey( new ValueItem("e164"));
        EMERGENCY_E164          = setKey( new ValueItem("emergency-e164"));
        EMERG_SECOND_E164       = setKey( new ValueItem("emerg-second-e164")); 
        // Typed items add a type attribute per entry, taken from setType or from the type
        // attribute of a loaded write element.
        FEATURE_TOGGLE_CODE     = setKey( new IndexedAndTypedValueItem( "feature-toggle-code", NUM_FUNC_KEYS));
        FEATURE_TOGGLE_DESC     = setKey( new IndexedValueItem( "feature-toggle-desc", NUM_FUNC_KEYS));
        FORWARD_UNCOND          = setKey( new IndexedAndTypedValueItem( "forward-unconditional", NUM_FUNC_KEYS));
        FORWARD_ON_BUSY         = setKey( new IndexedAndTypedValueItem( "forward-on-busy", NUM_FUNC_KEYS));
        FORWARD_NO_REPLY        = setKey( new IndexedAndTypedValueItem( "forward-no-reply", NUM_FUNC_KEYS));
        FTP_ACCOUNT             = setKey( new ValueItem("ftp-account"));
        FTP_ADDR                = setKey( new ValueItem("ftp-addr"));
        FTP_APP_FILE            = setKey( new ValueItem("ftp-app-file"));
        FTP_CONFIG_FILE         = setKey( new ValueItem("ftp-config-file"));
        FTP_LANG_FILE           = setKey( new ValueItem("ftp-langname"));
        FTP_MOH_FILE            = setKey( new ValueItem("ftp-moh-file"));
        FTP_LDAP_FILE           = setKey( new ValueItem("ftp-ldap-file"));
        FTP_DSM_FILE            = setKey( new ValueItem("ftp-dsm-file"));
        FTP_JM_FILE             = setKey( new ValueItem("ftp-java-file"));
        FTP_JM_FOLDER           = setKey( new ValueItem("ftp-java-folder"));
        FTP_SS_FILE             = setKey( new ValueItem("ftp-ss-file"));
        FTP_LDAP_FOLDER         = setKey( new ValueItem("ftp-ldap-folder"));
        FTP_PATH                = setKey( new ValueItem("ftp-path"));
        FTP_PWD                 = setKey( new PasswordValueItem("ftp-pwd")); 
        FTP_SERVER_NAME         = setKey( new ValueItem("ftp-server-name"));
        FTP_UNAME               = setKey( new ValueItem("ftp-uname"));
        FTP_LOGO_FILE           = setKey( new ValueItem("ftp-logo-file"));
        FUNCTION_KEY            = setKey( new IndexedValueItem( "function-key", NUM_FUNC_KEYS));
        FUNCTION_KEY_DEF        = setKey( new IndexedMultiValueItem( "function-key-def", NUM_FUNC_KEYS, NUM_MULTI_VAL));
        GW1                     = setKey( new ValueItem("gw1"));
        GW2                     = setKey( new ValueItem("gw2"));
        GW_DEFAULT              = setKey( new ValueItem("gw-default"));
        H323ID                  = setKey( new ValueItem("h323id"));
        H450_FEATURES           = setKey( new ValueItem("h450-features"));
        HELP_URL                = setKey( new ValueItem("help-url"));
        HINET                   = setKey( new ValueItem("hinet"));
        HTTP_PORT               = setKey( new ValueItem("http-port"));
        HTTP_GATEWAY_NAME       = setKey( new ValueItem("http-gateway-name"));
        HTTP_GATEWAY_ADDR       = setKey( new ValueItem("http-gateway-addr"));
        IM_ADMIN_ALLOW          = setKey( new ValueItem("im-admin-allow"));
        // im-preformed is the one indexed item whose download element numbers entries from 1; its
        // log and saved forms still use 0-based indexes (see IndexedValueItem.constructElement).
        IM_PREFORMED            = setKey( new IndexedValueItem("im-preformed", NUM_IM_PREFORMED));
        IM_SESSION_TIMER        = setKey( new ValueItem("im-session-timer"));
        IP_ADDR                 = setKey( new ValueItem("ip-addr"));
        JAVA_MIDLET_DL          = setKey( new ValueItem("java-midlet-downloads"));
        JITTER_BUFF             = setKey( new ValueItem("jitter-buff"));
        KDC_SERVER_HOST_NAME    = setKey( new ValueItem("kdc-server-host-name"));
        KDC_SERVER_ADDR         = setKey( new ValueItem("kdc-server-ip"));
        KDC_SERVER_PORT         = setKey( new ValueItem("kdc-server-port"));
        KDC_USER_CHANGE_PW      = setKey( new ValueItem("kdc-user-change-win-domain-pw"));
        KDC_WIN_DOMAIN_NAME     = setKey( new ValueItem("kdc-win-domain-name"));
        KDC_WIN_DOMAIN_PW       = setKey( new PasswordValueItem("kdc-win-domain-pw"));
        KDC_WIN_DOMAIN_USER     = setKey( new ValueItem("kdc-win-domain-user-id"));
        LANGUAGE                = setKey( new ValueItem("language"));
        LAN_PORT_MODE           = setKey( new ValueItem("lanport_1_mode"));
        LOC_ID_E164             = setKey( new ValueItem("loc-id-e164"));
        PC_PORT_MODE            = setKey( new ValueItem("lanport_2_mode"));
        PHONE_TYPE              = setKey( new ValueItem("phone-type"));
        DEFAULT_DIAL_STRING     = setKey( new ValueItem("default-dial-string"));
        WARM_LINE_DELAY         = setKey( new ValueItem("warm-line-delay"));
        LDAP_PORT               = setKey( new ValueItem("ldap-port"));
        LDAP_SERVER_ADDR        = setKey( new ValueItem("ldap-server-addr"));
        LDAP_SERVER_NAME        = setKey( new ValueItem("ldap-server-name"));
        LINE_REG_LEDS           = setKey( new ValueItem("line-registration-leds"));
        LINE_KEY_ACTION         = setKey( new ValueItem("line-key-action-mode"));
        LINE_ROLLOVER_TYPE      = setKey( new ValueItem("line-rollover-type"));
        LINE_HUNT_SEQ           = setKey( new IndexedValueItem("line-hunt-sequence", NUM_FUNC_KEYS));
        LINE_SHARED_TYPE        = setKey( new IndexedValueItem("line-shared-type", NUM_FUNC_KEYS));
        // Per-entry passwords: the log form masks them, while the download and saved forms carry
        // the real values.
        LINE_SIP_PWD            = setKey( new IndexedPasswordValueItem("line-sip-pwd", NUM_FUNC_KEYS));
        LINE_RING               = setKey( new IndexedValueItem("line-ring", NUM_FUNC_KEYS));
        LINE_SIP_REALM          = setKey( new IndexedValueItem("line-sip-realm", NUM_FUNC_KEYS));
        LINE_SIP_URI            = setKey( new IndexedAndTypedValueItem("line-sip-uri", NUM_FUNC_KEYS));
        LINE_SIP_USER_ID        = setKey( new IndexedValueItem("line-sip-user-id", NUM_FUNC_KEYS));
        MASK1                   = setKey( new ValueItem("mask1"));
        MASK2                   = setKey( new ValueItem("mask2"));
        MCU_NUMBER              = setKey( new ValueItem("mcu-number"));
        MD_ADDR                 = setKey( new ValueItem("md-addr"));
        MIGRATION_FLAG          = setKey( new ValueItem("migration-flag"));
        MOBILITY                = setKey( new ValueItem("mobility"));
        MWI_E164                = setKey( new ValueItem("mwi-e164"));
        OPERATING_MODE          = setKey( new ValueItem("operating-mode"));
        ORIGINATING_LINE        = setKey( new ValueItem("originating-line-preference"));
        OUTBOUND_PROXY          = setKey( new ValueItem("outbound-proxy"));
        PBX_BASE_PORT           = setKey( new ValueItem("base-pbx-port"));
        PERMIT_DECLINE_CALL     = setKey( new ValueItem("permit-decline-call"));
        PICKUP_GROUP_URI        = setKey( new ValueItem("pickup-group-uri"));
        PRES_PROXIMITY_TIMER    = setKey( new ValueItem("presence-proximity-timer"));
        PRES_PUBLISHING         = setKey( new ValueItem("presence-publishing"));
        PRES_RNR_TIMER          = setKey( new ValueItem("presence-ring-no-reply-timer"));
        PRES_RING_SEEN_TIMER    = setKey( new ValueItem("presence-ring-seen-timer"));
        PRES_UNUSED_TIMER       = setKey( new ValueItem("presence-unused-timer"));
        PRES_WATCHING           = setKey( new ValueItem("presence-watching"));
        PROBE_IF_ALLOW          = setKey( new ValueItem("probe-if-allow"));
        PPP_DIAL_NUMBER         = setKey( new ValueItem("ppp-dial-number"));
        PPP_LOCAL_CHAP_ID       = setKey( new ValueItem("ppp-local-chap-id"));
        PPP_LOCAL_CHAP_PWD      = setKey( new PasswordValueItem("ppp-local-chap-pwd"));
        PPP_REMOTE_CHAP_ID      = setKey( new ValueItem("ppp-remote-chap-id"));
        PPP_REMOTE_CHAP_PWD     = setKey( new PasswordValueItem("ppp-remote-chap-pwd"));
        QOS_LAYER2              = setKey( new ValueItem("qos-layer2"));
        QOS_LAYER3              = setKey( new ValueItem("qos-layer3"));
        QOS2_DEFAULT            = setKey( new ValueItem("l2qos-default"));
        QOS2_PRIORITY           = setKey( new ValueItem("l2qos-priority"));
        QOS2_SIGNAL             = setKey( new ValueItem("l2qos-signalling"));
        QOS3_SIGNAL             = setKey( new ValueItem("l3qos-signalling"));
        QOS2_VOICE              = setKey( new ValueItem("l2qos-voice"));
        QOS3_VOICE              = setKey( new ValueItem("l3qos-voice"));
        REALM                   = setKey( new IndexedValueItem("realm", NUM_REALM));
        REG_ADDR                = setKey( new ValueItem("reg-addr"));
        REG_ADDR2               = setKey( new ValueItem("reg-addr2"));
        REG_ID                  = setKey( new ValueItem("reg-id"));
        REG_NAME                = setKey( new ValueItem("reg-name"));
        REG_NAME2               = setKey( new ValueItem("reg-name2"));
        REG_TTL                 = setKey( new ValueItem("reg-ttl"));
        REGISTER_BY_NAME        = setKey( new ValueItem("register-by-name"));
        REGISTRAR_ADDR          = setKey( new ValueItem("registrar-addr"));
        REGISTRAR_NAME          = setKey( new ValueItem("registrar-name"));
        REPERTORY_DIAL          = setKey( new IndexedValueItem( "repertory-dial", NUM_FUNC_KEYS));
        ROUTE1                  = setKey( new ValueItem("route1"));
        ROUTE2                  = setKey( new ValueItem("route2"));
        RTP_PACKET_SIZE         = setKey( new ValueItem("rtp-packet-size"));
        SECURITY_PROFILE        = setKey( new ValueItem("security-profile"));
        SECURITY_WINDOW         = setKey( new ValueItem("security-window"));
        // SelectDialItem produces the same typed elements as the other IndexedAndTypedValueItem
        // keys.
        SELECT_DIAL             = setKey( new SelectDialItem( "select-dial", NUM_FUNC_KEYS));
        SERVER_TYPE             = setKey( new ValueItem("server-type"));
        SESSION_DURATION        = setKey( new ValueItem("session-duration"));
        SESSION_TIMER           = setKey( new ValueItem("session-timer"));
        SIGNAL_GATEWAY_ADDR     = setKey( new ValueItem("sgnl-gateway-addr"));
        SIGNAL_GATEWAY_NAME     = setKey( new ValueItem("sgnl-gateway-name"));
        SIGNAL_ROUTE            = setKey( new ValueItem("sgnl-route"));
        SIP_TRANSPORT           = setKey( new ValueItem("sip-transport"));
        SIP_SERVER_PORT         = setKey( new ValueItem("sip-server-port"));
        SIP_GATEWAY_PORT        = setKey( new ValueItem("sip-gateway-port"));
        SIP_REGISTRAR_PORT      = setKey( new ValueItem("sip-registrar-port"));
        RTP_BASE_PORT           = setKey( new ValueItem("rtp-base-port"));
        SNMP_PWD                = setKey( new PasswordValueItem("snmp-pwd"));
        SNMP_TRAP_ADDR          = setKey( new ValueItem("snmp-trap-addr"));
        SNMP_TRAP_SINK_NAME     = setKey( new ValueItem("snmp-trap-sink-name"));
        SNTP_ADDR               = setKey( new ValueItem("sntp-addr"));
        SNTP_SERVER_NAME        = setKey( new ValueItem("sntp-server-name"));
        STATUS_MSG_XFER         = setKey( new ValueItem("status-msg-xfer"));
        SUBNET_MASK             = setKey( new ValueItem("subnet-mask"));
        SYSTEM_NAME             = setKey( new ValueItem("system-name"));
        SYSTEM_TYPE             = setKey( new ValueItem("system-type"));
        TERMINATING_LINE        = setKey( new ValueItem("terminating-line-preference"));
        // An ordinary value item; insertTime rewrites the content of its element in any ops text
        // passed to it, as getOpsForLog does.
        TIME                    = setKey( new ValueItem("time"));
        // Registered before DEL_TLS_CLIENT_TRUSTED under the same name, so name lookups, including
        // write-file elements in loaded text, find this TransferFileItem.
        XFER_TLS_CLIENT_TRUSTED = setKey( new TransferFileItem("tls-client-trusted-certificates"));
        XFER_TLS_SERVER_KEY     = setKey( new TransferFileItem("tls-server-key-material"));
        TZ_OFFSET               = setKey( new ValueItem("tz-offset"));
        USER_ID                 = setKey( new ValueItem("user-id"));
        USER_PWD                = setKey( new PasswordValueItem("user-pwd"));
        VLAN_ID                 = setKey( new ValueItem("vlan-id"));
        VLAN_METHOD             = setKey( new ValueItem("vlan-method"));
        VOICE_MAIL_E164         = setKey( new ValueItem("voice-mail-e164"));
        NON_MOBILE_PWD          = setKey( new PasswordValueItem("non-mobile-pwd"));
        HIPATH_ADMIN_DOMAIN_NAME= setKey( new ValueItem("hipath-admin-domain-name"));

        ADS_ADDR                = setKey( new ValueItem("ads-addr"));
        ADS_NAME                = setKey( new ValueItem("ads-name"));
        ADS_PORT                = setKey( new ValueItem("ads-port"));
        SNMP_PORT               = setKey( new ValueItem("snmp-port"));
        LOCATION                = setKey( new ValueItem("location"));

        WAP_GATEWAY_ADDR        = setKey( new ValueItem("wap-gateway-addr"));
        WAP_GATEWAY_NAME        = setKey( new ValueItem("wap-gateway-name"));
        WAP_HOMEPAGE            = setKey( new ValueItem("wap-homepage"));
        WAP_PORT                = setKey( new ValueItem("wap-port"));
        WAP_PUSH_MSGS           = setKey( new ValueItem("wap-push-messages"));
        WAP_XCON_TYPE           = setKey( new ValueItem("wap-xcon-type"));

        // Action items become empty elements such as <download-app/>. Eight of these actions are
        // treated as mutually exclusive by ConfigOpsHandler; the handler never selects
        // download-dsm, download-ss or import-dir.
        DOWNLOAD_APP            = setKey( new ActionItem("download-app"));
        DOWNLOAD_CFG            = setKey( new ActionItem("download-cfg"));
        DOWNLOAD_LANG           = setKey( new ActionItem("download-lang"));
        DOWNLOAD_LDAP           = setKey( new ActionItem("download-ldap"));
        DOWNLOAD_LOGO           = setKey( new ActionItem("download-logo"));
        DOWNLOAD_MOH            = setKey( new ActionItem("download-moh"));
        DOWNLOAD_DSM            = setKey( new ActionItem("download-dsm"));
        DOWNLOAD_JM             = setKey( new ActionItem("download-jm"));
        DOWNLOAD_SS             = setKey( new ActionItem("download-ss"));
        IMPORT_DIR              = setKey( new ActionItem("import-dir"));

        UPLOAD_CFG              = setKey( new ActionItem("upload-cfg"));
        FACTORY_RESET           = setKey( new ActionItem("factory-reset"));
        CLEAR_USER_DATA         = setKey( new ActionItem("clear-user-data"));
        // These share names with the transfer items above but are reachable only by key, never by
        // name lookup, and getSavedOps never writes them.
        DEL_TLS_CLIENT_TRUSTED  = setKey( new DeleteFileItem("tls-client-trusted-certificates"));
        DEL_TLS_SERVER_KEY      = setKey( new DeleteFileItem("tls-server-key-material"));

        // The item count is one past the key of the last registered operation
        return DEL_TLS_SERVER_KEY + 1;
    }

	/**
	 * Stays -1 until a valid type is given; the handler compares it with the deviceType attribute
	 * of each configOperations block.
	 */
	private int deviceType = -1;
    /**
     * Last key handed out by setKey. It is per instance, so each new ConfigOps registers from 0
     * again and produces the same static keys.
     */
    private int itemIndex = -1;
                                                                           // Assign a max reasonable number to each type - and check against XML DTD and docs
    public static final int NUM_ALERTS                  = 15;
    /**
     * Entry counts fix the array sizes at registration; indexes at or above them are rejected by
     * the handler and throw in the keyed accessors.
     */
    public static final int NUM_FUNC_KEYS               = 103;
    public static final int NUM_REALM                   = 1;
    public static final int NUM_IM_PREFORMED			= 20;
    public static final int NUM_FUNC_VALS               =  10;
    public static final int NUM_DIALPLAN_ENTRIES        =  50;
    public static final int NUM_MULTI_VAL               =  10;
	/**
	 * Every generated element ends with the platform line separator, and getOpsForLog uses the
	 * same value to find line ends.
	 */
	private static final String nl						= System.getProperty( "line.separator");

	/**
	 * Prefix of the exception message; the unrecognised name is appended to it.
	 */
	private static final String unrecognisedItem        = "item attribute unrecognised: ";

                                                                           // Each operand's key, assigned in setKeyInit().
    public static int ADMIN_PWD;
    public static int ALERT;
    public static int AUDIO_COMPRESSION;
    public static int AUDIO_MODE;
    public static int AUDIO_PACKET_SIZE;
    public static int AUDIO_SIL_SUPPRESSION;
    public static int AUTO_ANSWER;
    public static int AUTO_CONNECT;
    public static int AUTO_DIAL_TIMER;
    public static int BEEP_ON_AUTO_ANSWER; 
    public static int BEEP_ON_AUTO_CONNECT;
    public static int BEEP_ON_ERROR;
    public static int CANCEL_MOBILITY_PWD;
    public static int CONTACTS_ADMIN_ALLOW;
    public static int COUNTRY;
    public static int DAYLIGHT_SAVE;
    public static int DEFAULT_DOMAIN;
    public static int DHCP;
    public static int DIAL_ACCESS_CDE;
    public static int DIAL_AREA_PRFX;
    public static int DIAL_DOMAIN_CDE;
    public static int DIAL_LOCATION_CDE;
    public static int DIAL_NAT_PRFX;
    public static int DIAL_INTNTL_PRFX;
    public static int DIAL_CNTRY_CDE;
    public static int DIAL_PLAN_ID;
    public static int DIAL_PLAN_ENTRY;
    public static int DIAL_PLAN_ENABLED;
    public static int DIR_FTP_ACCOUNT;
    public static int DIR_FTP_ADDR;
    public static int DIR_FTP_FILE;
    public static int DIR_FTP_PATH;
    public static int DIR_FTP_PWD;
    public static int DIR_FTP_SERVER_NAME;
    public static int DIR_FTP_UNAME;
    public static int DNS_DOMAIN_NAME;
    public static int DNS_HOST_NAME;
    public static int DNS_SERVER_ADDR;
    public static int DNS_SERVER_ADDR2;
    public static int E164;
    public static int EMERGENCY_E164;
    public static int EMERG_SECOND_E164;
    public static int FEATURE_TOGGLE_CODE;
    public static int FEATURE_TOGGLE_DESC;
    public static int FORWARD_UNCOND;
    public static int FORWARD_ON_BUSY;
    public static int FORWARD_NO_REPLY;
    public static int FTP_ACCOUNT;
    public static int FTP_ADDR;
    public static int FTP_APP_FILE;
    public static int FTP_CONFIG_FILE;
    public static int FTP_LANG_FILE;
    public static int FTP_MOH_FILE;
    public static int FTP_LDAP_FILE;
    public static int FTP_DSM_FILE;         
    public static int FTP_JM_FILE;          
    public static int FTP_JM_FOLDER;        
    public static int FTP_SS_FILE; 
    public static int FTP_LDAP_FOLDER;
    public static int FTP_PATH;
    public static int FTP_PWD;
    public static int FTP_SERVER_NAME;
    public static int FTP_UNAME;
    public static int FTP_LOGO_FILE;
    public static int FUNCTION_KEY;
    public static int FUNCTION_KEY_DEF;
    public static int GW1;
    public static int GW2;
    public static int GW_DEFAULT;
    public static int H323ID;
    public static int H450_FEATURES;
    public static int HELP_URL;
    public static int HINET;
    public static int HTTP_PORT;
    public static int HTTP_GATEWAY_NAME;
    public static int HTTP_GATEWAY_ADDR;
    public static int IM_ADMIN_ALLOW;
    public static int IM_PREFORMED;
    public static int IM_SESSION_TIMER;
    public static int IP_ADDR;
    public static int JAVA_MIDLET_DL;
    public static int JITTER_BUFF;
    public static int KDC_SERVER_HOST_NAME;
    public static int KDC_SERVER_ADDR;
    public static int KDC_SERVER_PORT;
    public static int KDC_USER_CHANGE_PW;
    public static int KDC_WIN_DOMAIN_NAME;
    public static int KDC_WIN_DOMAIN_PW;
    public static int KDC_WIN_DOMAIN_USER;
    public static int LANGUAGE;
    public static int LAN_PORT_MODE;
    public static int LOC_ID_E164;
    public static int PC_PORT_MODE;
    public static int PHONE_TYPE;
    public static int DEFAULT_DIAL_STRING;
    public static int WARM_LINE_DELAY;
    public static int LDAP_PORT;
    public static int LDAP_SERVER_ADDR;
    public static int LDAP_SERVER_NAME;
    public static int LINE_REG_LEDS;
    public static int LINE_KEY_ACTION;
    public static int LINE_ROLLOVER_TYPE;
    public static int LINE_HUNT_SEQ;
    public static int LINE_SHARED_TYPE;
    public static int LINE_SIP_PWD;
    public static int LINE_RING;
    public static int LINE_SIP_REALM;
    public static int LINE_SIP_URI;
    public static int LINE_SIP_USER_ID;
    public static int MASK1;
    public static int MASK2;
    public static int MCU_NUMBER;
    public static int MD_ADDR;
    public static int MIGRATION_FLAG;
    public static int MOBILITY;
    public static int MWI_E164;
    public static int OPERATING_MODE;
    public static int ORIGINATING_LINE;
    public static int OUTBOUND_PROXY;
    public static int PBX_BASE_PORT;
    public static int PERMIT_DECLINE_CALL;
    public static int PICKUP_GROUP_URI;
	public static int PRES_PROXIMITY_TIMER;
	public static int PRES_PUBLISHING;
    public static int PRES_RNR_TIMER;
    public static int PRES_RING_SEEN_TIMER;
    public static int PRES_UNUSED_TIMER;
    public static int PRES_WATCHING;
    public static int PROBE_IF_ALLOW;
    public static int PPP_DIAL_NUMBER;
    public static int PPP_LOCAL_CHAP_ID;
    public static int PPP_LOCAL_CHAP_PWD;
    public static int PPP_REMOTE_CHAP_ID;
    public static int PPP_REMOTE_CHAP_PWD;
    public static int QOS_LAYER2;
    public static int QOS_LAYER3;
    public static int QOS2_DEFAULT;
    public static int QOS2_PRIORITY;
    public static int QOS2_SIGNAL;
    public static int QOS3_SIGNAL;
    public static int QOS2_VOICE;
    public static int QOS3_VOICE;
    public static int REALM;
    public static int REG_ADDR;
    public static int REG_ADDR2;
    public static int REG_ID;
    public static int REG_NAME;
    public static int REG_NAME2;
    public static int REG_TTL;
    public static int REGISTER_BY_NAME;
    public static int REGISTRAR_ADDR;
    public static int REGISTRAR_NAME;
    public static int REPERTORY_DIAL;
    public static int ROUTE1;
    public static int ROUTE2;
    public static int RTP_PACKET_SIZE;
    public static int SECURITY_PROFILE;
    public static int SECURITY_WINDOW;
    public static int SELECT_DIAL;
    public static int SERVER_TYPE;
    public static int SESSION_DURATION;
    public static int SESSION_TIMER;
    public static int SIGNAL_GATEWAY_ADDR;
    public static int SIGNAL_GATEWAY_NAME;
    public static int SIGNAL_ROUTE;
    public static int SIP_TRANSPORT;
    public static int SIP_SERVER_PORT;
    public static int SIP_GATEWAY_PORT;
    public static int SIP_REGISTRAR_PORT;
    public static int RTP_BASE_PORT;
    public static int SNMP_PWD;
    public static int SNMP_TRAP_ADDR;
    public static int SNMP_TRAP_SINK_NAME;
    public static int SNTP_ADDR;
    public static int SNTP_SERVER_NAME;
    public static int STATUS_MSG_XFER;
    public static int SUBNET_MASK;
    public static int SYSTEM_NAME;
    public static int SYSTEM_TYPE;
    public static int TERMINATING_LINE;
    public static int TIME;
    public static int XFER_TLS_CLIENT_TRUSTED;
    public static int XFER_TLS_SERVER_KEY;
    public static int TZ_OFFSET;
    public static int USER_ID;
    public static int USER_PWD;
    public static int VLAN_ID;
    public static int VLAN_METHOD;
    public static int VOICE_MAIL_E164;
    public static int NON_MOBILE_PWD;
    public static int HIPATH_ADMIN_DOMAIN_NAME;
	public static int ADS_ADDR;
	public static int ADS_NAME;
	public static int ADS_PORT;
	public static int SNMP_PORT;
    public static int LOCATION;

    public static int WAP_GATEWAY_ADDR;
    public static int WAP_GATEWAY_NAME;
    public static int WAP_HOMEPAGE;
    public static int WAP_PORT;
    public static int WAP_PUSH_MSGS;
    public static int WAP_XCON_TYPE;

    public static int DOWNLOAD_APP;
    public static int DOWNLOAD_CFG;
    public static int DOWNLOAD_LANG;
    public static int DOWNLOAD_LDAP;
    public static int DOWNLOAD_LOGO;
    public static int DOWNLOAD_MOH;
    public static int DOWNLOAD_DSM;         
    public static int DOWNLOAD_JM;
    public static int DOWNLOAD_SS;
    public static int IMPORT_DIR;
    public static int UPLOAD_CFG;
    public static int FACTORY_RESET;

    /**
     * Action that clears user data from the phone.
     */
    public static int CLEAR_USER_DATA;


    /**
     * DEL_TLS_SERVER_KEY must stay the last registration, because setKeyInit derives the item
     * count from it.
     */
    public static int DEL_TLS_CLIENT_TRUSTED;
    public static int DEL_TLS_SERVER_KEY;
                                                                            // Number of registered operands; ITEMS holds one placeholder for each
    public static int NUMBER_OF_ITEMS;    
    /**
     * The placeholders only reserve slots, and setKeyInit replaces each one. The array length must
     * equal the number of setKey calls: the constructor's assertion checks this, and a
     * registration without a placeholder throws in setKey.
     */
    private Item[] ITEMS = new Item[] {
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
        new ValueItem(""),		//Init
    };

    /**
     * Inner class for representing a single common operation.
     *
     */
    abstract static class Item
    {
        /**
         * The name serves both as the item attribute or element name in generated text and as the
         * key for getItemByName lookups.
         */
        Item( String name)
        {
            this.name = name;
        }

                                                                            // Accessor/mutator methods
        String getItemName()            				   { return name;    }
        /**
         * Overridden by IndexedValueItem to read its per-entry array; hasCommonOps, the ops
         * builders and isSelectedForSaving all rely on that dispatch.
         */
        boolean isSelected()            				   { return selected;}


        /**
         * Is the operation selected for saving?
         *
         * <P>
         * The default behaviour is to simply return Selected status. 
         * Sub classes which support explicit saving will override 
         * this behaviour.
         *
         */
        boolean isSelectedForSaving()
        {
            // Default behaviour is to return the same results as isSelected()
            return isSelected();
        }

        /**
         * Sets the field declared in Item. Indexed subclasses hide it with their own boolean[]
         * selected, so this call does not change their isSelected result.
         */
        void setSelected( boolean value)
        {
            selected = value;
        }

        /**
         * Clear operation value.  
         *
         * <P>
         * This method will reinitialise any constituent operation entries.
         */
        void clear() 
        {
            selected = false;
        }

                                                                           // Methods to construct ops (pseudo XML) string according to the operation type
        protected abstract String constructElement();

        /**
         * Log form: may hide or replace content, as the password and transfer-file items do.
         */
        protected abstract String constructLogElement();
 
        /**
         * Saved form: what getSavedOps writes, in a shape ConfigOpsHandler reads back.
         */
        protected abstract String constructSavedElement();


        protected String name;                                              // Data Members
        protected boolean selected = false;                                 // Each of these operands can be selected for download to the device
    }

    /**
     * Inner class for representing a single value only operation.
     *
     */
    static class ValueItem extends Item
    {
        ValueItem( String name)
        {
            super( name);
        }

                                                                            // Accessor/mutator methods
        String getValue()
        {
            // The loadString result replaces the stored value, so each read leaves the field in
            // loaded form; setValue stores raw text until the next read.
            value = StringIllegalCharFilter.loadString( value);
            return value;
        }
        void setValue( String value)			                             { this.value = value;                  }

        /**
         * Clear operation value.
         *
         * <P>
         * This method will reinitialise the operation's single value.
         */
        void clear()
        {
            super.clear();
            // Reset to an empty string rather than null, so getValue and element building work on
            // a cleared item.
            value = "";
        }


        protected String constructElement()
        {
            // Selection is not tested here; the ConfigOps loops call isSelected before asking for
            // an element.
            return constructWriteElement( name, value);
        }


        protected String constructLogElement()
        {
            // Dispatches to the subclass constructElement, so EntriesValueItem's entries form is
            // also used for the log and for saving.
            return constructElement();
        }

        protected String constructSavedElement()
        {
            return constructElement();
        }


        /**
         * IndexedValueItem declares its own value array that hides this field; code in the indexed
         * classes works on the array.
         */
        protected String value = "";        
    } 
     
    /**
     * Inner class for representing a single value only password operation.
     *
     */
    static class PasswordValueItem extends ValueItem
    {
        PasswordValueItem( String name)
        {
            super( name);
        }

        /**
         * One star per character of the stored, unfiltered value, so a 6-character password logs
         * as ******; the download and saved forms still carry the real value.
         */
        protected String constructLogElement()
        {
            String stars = new String();
            for ( int i = 0; i < value.length(); i++) stars += '*';
            return "<write item=\"" + name + "\">" + stars + "</write>" + nl;
        }

    }

    /**
     * Inner class for representing a single value plus single entries number operation.
     *
     */
    static class EntriesValueItem extends ValueItem
    {
        EntriesValueItem( String name)
        {
            super( name);
        }


        // Accessor/mutator methods
        String getNumEntries()							{ return valueEntry; }
        /**
         * Kept as decimal text; until it is set, the element gets entries="".
         */
        void setNumEntries( int numEntries)             { valueEntry = String.valueOf( numEntries); }


        protected String constructElement()
        {                
            String s = "";
            // Tests selection itself, unlike ValueItem, so an unselected item yields an empty
            // string even when called directly. The committed value is written back into the
            // field.
            if ( selected)
            {
                value = StringIllegalCharFilter.commitString( value);
                s += "<write item=\"" + name + "\" entries=\"" + valueEntry + "\">" + 
                    value + "</write>" + nl;
            }
            return s;
        }

        /**
         * Not reset by clear, so a count survives until the next setNumEntries or loaded entries
         * attribute.
         */
        protected String valueEntry = "";
    }

    /**
     * Inner class for representing a linear array of value only operations.
     *
     */
    static class IndexedValueItem extends ValueItem
    {
        IndexedValueItem( String name, int nEntries)
        {
            super( name);
            // Assigns this class's boolean[] field, which hides Item's flag; Java initialises
            // every entry to false.
            selected = new boolean[ nEntries];
            Debug.dbgAssert( selected[0] == false);
                                                                          // Note - 0 based!
            value = new String[ nEntries];
            // Entries start as empty strings, so element building and getValue never meet null.
            for ( int i = 0; i < nEntries; i++) value[ i] = "";
        }


        /**
         * True when any entry is selected; an item with no selected entries is skipped by
         * getCommonOps and hasCommonOps.
         */
        boolean isSelected(){
            for ( int i = 0; i < selected.length; i ++) {
                if ( selected[i]){
                    return true;
                }
            }
            return false;
        }
                                                                            // Accessor/mutator methods
        boolean isSelected( int i)                     { return selected[ i];                                    }
        void setSelected( int i, boolean value)        { selected[ i] = value;                                   }
        String getValue( int i) 
        {
            // As in ValueItem, the loaded form is written back into the array.
            value[ i] = StringIllegalCharFilter.loadString( value[ i]);
            return value[ i];
        }
        /**
         * Does not select the entry; the handler and callers select with setSelected(i, true)
         * separately.
         */
        void setValue( int i, String newValue)         { value[ i] = newValue;                                        }
        int getLength()                                { return selected.length;                                 }

        /**                                   
         * Clear operation values.                                                                                  
         *
         */
        void clear()
        {
            // super.clear empties the hidden single value and flag; the loop then deselects every
            // entry and empties its value.
            super.clear();
            for ( int i = 0; i < selected.length; i++){
                selected[i] = false;
                value[i] = "";
            }
        }

        protected String constructElement()
        {                
            String s = "";
            for ( int i = 0; i < selected.length; i++){
                if ( selected[ i]) {
                    // The commitString result is stored back, so the array keeps the committed
                    // text after each build.
                    value[ i] = StringIllegalCharFilter.commitString( value[ i]);
                                                                            // im-preformed uses one based indexing, all others zero based
                    if ( name.equals( "im-preformed"))
                    {
                        // Entry 0 of im-preformed is written as index="1" and entry 19 as
                        // index="20".
                        s += "<write item=\"" + name + "\" index=\"" + (i+1) + "\">" + 
                            value[i] + "</write>" + nl;
                    }
                    else
                    {
                        s += "<write item=\"" + name + "\" index=\"" + (i) + "\">" + 
                            value[i] + "</write>" + nl;
                    }
                }
            }
            return s;
        }

        protected String constructLogElement()
        {                
            // Always 0-based, even for im-preformed, so an im-preformed entry's log index is one
            // less than its downloaded index.
            String s = "";
            for ( int i = 0; i < selected.length; i++){
                if ( selected[ i]) {
                    value[ i] = StringIllegalCharFilter.commitString( value[ i]);
					                                                        // Zero based indexing
                    s += "<write item=\"" + name + "\" index=\"" + (i) + "\">" + 
                        value[i] + "</write>" + nl;
                }
            }
            return s;
        }    

        protected String constructSavedElement()
        {                
            // 0-based for every item, matching the handler, which stores the index attribute
            // unchanged; a saved im-preformed entry therefore reloads into the same slot.
            String s = "";
            for ( int i = 0; i < selected.length; i++){
                if ( selected[ i]) {
                    value[ i] = StringIllegalCharFilter.commitString( value[ i]);
					                                                        // Zero based indexing
                    s += "<write item=\"" + name + "\" index=\"" + (i) + "\">" + 
                        value[i] + "</write>" + nl;
                }
            }
            return s;
        }   

        /**
         * Hides Item.selected; each entry is selected on its own and the item counts as selected
         * when any entry is.
         */
        protected boolean[] selected;
        /**
         * Hides ValueItem's single value; IndexedMultiValueItem hides it again with a
         * two-dimensional array.
         */
        protected String[] value;
    }

    /**
     * Inner class for representing a linear array of password operations.
     *
     */
    static class IndexedPasswordValueItem extends IndexedValueItem
    {
        IndexedPasswordValueItem( String name, int nEntries)
        {
            super( name, nEntries);
        }

        /**
         * As PasswordValueItem: the real values are downloaded and saved, only the log shows one
         * star per character.
         */
        protected String constructLogElement()
        {
            // Unlike PasswordValueItem, the stars count the committed value, since commitString
            // runs first and its result is written back.
            String s = "";
            for ( int i = 0; i < selected.length; i++){
                if ( selected[ i]) {
                    value[ i] = StringIllegalCharFilter.commitString( value[ i]);
                    String stars = new String();
                    for ( int j = 0; j < value[ i].length(); j++) stars += '*';
                    s += "<write item=\"" + name + "\" index=\"" + (i) + "\">" + stars + "</write>" + nl;
                }
            }
            return s;
        }
    }

    /**
     * Inner class for representing a linear array of typed operations.
     *
     */
    static class IndexedAndTypedValueItem extends IndexedValueItem
    {

        IndexedAndTypedValueItem( String name, int nEntries)
        {
            super( name, nEntries);
            // Types start empty, so an entry selected without setType is written with type="".
            valueType = new String[ nEntries];
            for ( int i = 0; i< nEntries; i++) valueType[ i] = "";
        }

        String getType( int i)                                  { return valueType[ i];                                      }
        void setType( int i, String newType)                    { valueType[ i] = newType;                                   }                   

        protected String constructElement()
        {                
            String s = "";
            for ( int i = 0; i < selected.length; i++){
                if ( selected[ i]) {
                    value[ i] = StringIllegalCharFilter.commitString( value[ i]);
                    // Entry 2 with type "x" and value "100" gives <write item="name" index="2"
                    // type="x">100</write>, followed by the line separator.
                    s += "<write item=\"" + name + "\" index=\"" + (i) + 
                         "\" type=\"" + valueType[i] + "\">" + 
                        value[i] + "</write>" + nl;
                }
            }
            return s;
        }

        protected String constructLogElement()
        {                
            // The log and saved forms equal the download form; typed items have no masking.
            return constructElement();
        }

        protected String constructSavedElement()
        {                
            return constructElement();
        }

        protected String[] valueType;
    }

     /**
     * Inner class for representing a linear array of typed
     * select dial operations.
     *
     */
    static class SelectDialItem extends IndexedAndTypedValueItem
    {
        SelectDialItem( String name, int nEntries)
        {
            super( name, nEntries);
        }

        protected String constructElement()
        {
            // Adds nothing to the superclass output; SelectDialItem exists as a separate type for
            // the select-dial key.
            return super.constructElement();
        }

    }

    
    /**
     * Inner class for representing a 2 dimensional array of IndexedValueItems.
     *
     */
    static class IndexedMultiValueItem extends IndexedValueItem
    {
        IndexedMultiValueItem( String name, int nEntries, int numVals)
        {
            super( name, nEntries);

            // Assigns this class's 2-D array; the 1-D array built by the superclass constructor
            // still exists and is the one IndexedValueItem.getValue(i) and IndexedValueItem.clear
            // work on.
            value = new String[ nEntries][numVals];
            for ( int i = 0; i < nEntries; i++) 
            {
                for ( int j = 0; j < numVals ; j++) 
                {
                    value[ i][j] = "";
                }
            }
        }

                                                                            // Accessor/mutator methods
        String getValue( int i, int j)   
        { 
            // No loadString pass here, unlike the 1-D getValue; the slot is returned as stored.
            return value[i][j]; 
        }
    
        void setValue( int i, String newValue, int j)   
        { 
            // numOfValues counts the slots written to row 0 since its slot 0 was last written, and
            // it is shared by every row: writing row 0 slots 0, 1 and 2 leaves it at 3, while
            // writes to other rows leave it unchanged. Every row is written out with the slot
            // count last set through row 0.
            value[i][j] = newValue;   
            if ( i == 0 && j == 0) 
            {
                numOfValues = 0;
            }
            if ( i == 0 && j >= 0) 
            { 
                numOfValues++; 
            }                                    
        }
    
        /**
         * Row count, the nEntries given at registration (NUM_ALERTS or NUM_FUNC_KEYS).
         */
        int getLength()                                 { return selected.length;              }
    
        /**                                   
         * Clear operation values.                                                                                  
         *
         */
        void clear()
        {
            // super.clear already deselects every row; the nested loop then empties only the slots
            // below numOfValues, and numOfValues itself is kept.
            super.clear();
            for ( int i = 0; i < selected.length; i++)
            {
                for ( int j = 0; j < numOfValues; j++)
                {
                    selected[i] = false;
                    value[i][j] = "";
                }
            }
        }
    
        protected String constructElement()
        {                
            String s = "";
            for ( int i = 0; i < selected.length; i++){
                if ( selected[i]) 
                {
                    // Multi-value slots are not passed through commitString.
                    s += "<write item=\"" + name + "\" index=\"" + (i) + "\">";
                    valueList = "";
                    for ( int j = 0; j < numOfValues; j++) 
                    {
                        valueList += value[i][j];
                        // j is always below numOfValues inside the loop, so a '^' follows every
                        // slot: slots a, b and c give "a^b^c^". The handler's parser adds no empty
                        // slot for the trailing '^', so reading that text back yields the same
                        // three slots.
                        if ( j < numOfValues) 
                        {
                            valueList += "^";
                        }
                    }
                    s += valueList + "</write>" + nl;
                }
            }
            return s;
        }
    
        protected String constructLogElement()
        {
            return constructElement();
        }

        protected String constructSavedElement()
        {
            return constructElement();
        }

    
        protected String[][] value;
        protected int numOfValues;
        /**
         * Scratch text for one row, rebuilt for each selected row.
         */
        protected String valueList;
    }


    /**
     * Inner class for representing a bare action operation.
     *
     */
    static class ActionItem extends Item
    {
        ActionItem( String name)
        {
            super( name);
        }

        protected String constructElement()
        {                
            // download-cfg becomes <download-cfg/> followed by the line separator; the log and
            // saved forms are the same.
            return "<" + name + "/>" + nl;
        }

        protected String constructLogElement()
        {
            return constructElement();
        }

        protected String constructSavedElement()
        {
            return constructElement();
        }
    }

    /**
     * Inner class for representing a file transfer item.
     *
     */
    static class TransferFileItem extends Item
    {
        TransferFileItem( String name)
        {
            super( name);
        }

        /**
         * Stores a path read back from saved text. Only constructSavedElement emits it, so a
         * loaded path is saved again but produces no download until a TransferFile is set.
         */
        void setContents( String pathName)
        {
            this.pathName = pathName;
            transferFile = null;
        }

        void setContents( TransferFile transferFile)
        {
            this.transferFile = transferFile;
            pathName = null;
        }

        String getPathName()
        {
            return pathName;
        }

        TransferFile getTransferFile()
        {
            return transferFile;
        }

        boolean isSelectedForSaving()
        {
            // A stored TransferFile or non-empty path keeps the item in saved output even when
            // unselected, so a file choice survives saving without being queued for download.
            return isSelected() || transferFile != null || (pathName != null && pathName.length() > 0);
        }

        protected String constructElement()
        {                
            String s = "";
            // Nothing is downloaded without a TransferFile, even if the item is selected and holds
            // a path.
            if ( transferFile != null)
            {
                s += constructElement( transferFile.getContentAsXml());
            }
            return s;
        }

        protected String constructLogElement()
        {
            String s = "";
            if ( transferFile != null)
            {
                // The log shows the TransferFile's path name rather than its XML contents.
                s += constructElement( transferFile.getPathName());
            }
            return s;
        }

        protected String constructSavedElement()
        {
            String s = "";
            if ( transferFile != null)
            {
                // A TransferFile takes precedence; otherwise the stored path is saved, and a null
                // or empty path gives an empty string.
                s += constructElement( transferFile.getPathName());
            }
            else if ( pathName != null && pathName.length() > 0)
            {
                s += constructElement( pathName);
            }
            return s;
        }

        private String constructElement( String content)
        {
            // For tls-server-key-material this gives <write-file
            // file="tls-server-key-material">...</write-file>; the file attribute is the name the
            // handler looks up when reading it back.
            String s = "<write-file file=\"" + name + "\">";
            s += content;
            s += "</write-file>" + nl;
            return s;
        }

        private String pathName = null;
        private TransferFile transferFile = null;
    }
    
    /**
     * A pseudo-operation used to implement saving of a delete of a file operation.
     */
    static class DeleteFileItem extends ActionItem
    {
        DeleteFileItem( String name)
        {
            super( name);
        }

        boolean isSelectedForSaving()
        {
            // Never saved, so a pending delete is not written out by getSavedOps, and its saved
            // form is empty as well.
            return false;
        }

        protected String constructElement()
        {
            // The inherited constructLogElement calls this method, so the log shows the same
            // delete-file element as the download.
            return "<delete-file file=\"" + name + "\"/>" + nl;
        }

        protected String constructSavedElement() 
        {
            return "";
        }
    }

    /**
     * Inner class for constructing download ops by reading in
     * the device data XML.
     *
     */
    public static class ConfigOpsHandler extends DefaultHandler 
    {
        ConfigOpsHandler( ConfigOps owner)
        {
            // Element and attribute names are fixed here; the parse starts outside any
            // configOperations block and outside any ftpMaxConnections element.
            this.owner = owner;

            CONFIG_OPS_ELEM = "configOperations";
            WRITE_ELEM      = "write";
            WRITE_FILE_ELEM = "write-file";
            DL_APP_ELEM     = "download-app";
            DL_CFG_ELEM     = "download-cfg";
            DL_LANG_ELEM    = "download-lang";
            DL_LDAP_ELEM    = "download-ldap";
            DL_LOGO_ELEM    = "download-logo";
            DL_JM_ELEM      = "download-jm"; 
            DL_MOH_ELEM     = "download-moh"; 
            UL_CFG_ELEM     = "upload-cfg"; 
        
            FTP_CONNECT_ELEM= "ftpMaxConnections";
        
            // The eight action names that endElement treats as mutually exclusive; the same eight
            // names make up its selecting condition.
            DownloadElements = new String[]  {DL_APP_ELEM,  
                                              DL_LANG_ELEM, 
                                              DL_MOH_ELEM,
                                              DL_CFG_ELEM,
                                              UL_CFG_ELEM,
                                              DL_LDAP_ELEM,
                                              DL_LOGO_ELEM, 
                                              DL_JM_ELEM
                                              };

            DEVICE_TYPE_ATTR = "deviceType";
            ITEM_ATTR = "item";
            INDEX_ATTR = "index";
            FILE_ATTR = "file";
            TYPE_ATTR = "type";
            ENTRIES_ATTR = "entries";

            inConfigOps = false;
            ftpConnection = false;
        }

        public void startElement( String uri, String localName, String qName, Attributes attrs) throws SAXException 
        {
            // A configOperations block is accepted in two cases: it has no deviceType attribute
            // and the owner's type is invalid, or its attribute equals the owner's valid type
            // string. Blocks for other types, and typeless blocks when the owner has a valid type,
            // are skipped.
            if ( !inConfigOps && qName.equals( CONFIG_OPS_ELEM))
            {
                String devTypeAttr = attrs.getValue( DEVICE_TYPE_ATTR);
                if ( null == devTypeAttr)
                {
                    if ( !Device.isValidType( owner.deviceType))
                    {
                        inConfigOps = true;
                    }
                }
                else if ( Device.isValidType( owner.deviceType) && 
                          devTypeAttr.equals( Device.getTypeStr( owner.deviceType)))
                {
                    inConfigOps = true;
                }
            }

            if ( inConfigOps)
            {
                // SAX only guarantees the Attributes object during this call, so a copy is kept
                // for endElement. text restarts at each start tag inside the block, so an end tag
                // sees only the text read since the last start tag.
                this.attrs = new AttributesImpl( attrs);
                text = "";
            }
		                                                               // And now check for the FTP configured option
            if ( !ftpConnection)                                  
            {
                // ftpMaxConnections is honoured wherever it appears, inside or outside an accepted
                // block.
                if ( qName.equals( FTP_CONNECT_ELEM))
                {
                    ftpConnection = true;
                    text = "";
                }
            }
        }
    
        public void endElement( String uri, String localName, String qName) throws SAXException
        {
            // Elements outside an accepted block are ignored, unless an FTP connection element is
            // open.
            if ( (!inConfigOps) && (!ftpConnection))
            {
                return;
            }

            // Any IllegalArgumentException raised here, including NumberFormatException from
            // Integer.parseInt, is rethrown as a SAXException; the finally step clears attrs and
            // text after every end tag that gets this far.
            try
            {
                    // Each of these end tags selects its own item and deselects the other seven,
                    // so after a block only the last such action read stays selected: download-cfg
                    // followed by download-app leaves only download-app.
                    if ( qName.equals( 
                        DL_APP_ELEM) || qName.equals( DL_CFG_ELEM) || qName.equals( DL_LANG_ELEM) ||
                        qName.equals( DL_LDAP_ELEM) || qName.equals( DL_LOGO_ELEM) || qName.equals( DL_JM_ELEM) ||
                        qName.equals( DL_MOH_ELEM) || qName.equals( UL_CFG_ELEM))
                    {
                                                                           // Set the Download active for this entry
    				    int i;
                        for ( i=0; i < DownloadElements.length; i++){

    					    if ( qName.equals( DownloadElements[i])){
    						    owner.getItemByName( qName).setSelected(true);
    						}
    						else{
    							owner.getItemByName( DownloadElements[i]).setSelected(false);
    						}
                        }
                    }
                    else if ( qName.equals( FTP_CONNECT_ELEM))
                    {
                                                                           // Set the FTP server maximum connections
                        Props.theInstance().setInt( "FtpConnections", Integer.parseInt( text));       
                        // Reached only after the text parsed as an integer and was stored as
                        // FtpConnections, which DownloadStats later reads as nMax.
                        ftpConnection = false;
    				}
				    else if ( qName.equals( WRITE_ELEM))
				    {
					    // Write operation ...
					    String opName = null == attrs ? null : attrs.getValue( ITEM_ATTR);
					    // A write without an item attribute, or naming no value item, aborts the
					    // parse through the catch below.
					    if ( null == opName)
					    {
						    throw new IllegalArgumentException( 
								    "Missing item attribute in " + qName + " element");
					    }
		    
					    ValueItem item = owner.getValueItemByName( opName);

					    // Typed items get only their type here; since they are also
					    // IndexedValueItems, their index is parsed again and the text stored by
					    // the IndexedValueItem branch below.
					    if ( item instanceof IndexedAndTypedValueItem)
					    {
						    String indexText = null == attrs ? null : attrs.getValue( INDEX_ATTR);
						    String typeText = null == attrs ? null : attrs.getValue( TYPE_ATTR);
						    if ( null == indexText)
						    {
							    throw new IllegalArgumentException( 
								    "Missing index attribute in " + qName + "/" + indexText + " element");
						    }

						    if ( null == typeText)
						    {
							    throw new IllegalArgumentException( 
								"Missing type attribute in " + qName + "/" + typeText + " element");
						    }
			
						    int index = Integer.parseInt( indexText);

						    IndexedAndTypedValueItem indexedItem = (IndexedAndTypedValueItem)item;
						    // With NUM_FUNC_KEYS at 103, indexes 0 to 102 are accepted and 103 is
						    // rejected.
						    if ( 0 > index || index >= indexedItem.getLength())
						    {
							    throw new IllegalArgumentException( 
									    "index attribute out of range in " + qName + "/" + indexText + " element");
						    }
						    indexedItem.setType( index, typeText);
					    }
				        // The entries count is recorded, then the item reaches the final else
				        // below, which selects it and stores the text like any single value.
				        if ( item instanceof EntriesValueItem)
					    {
						    String entriesText = null == attrs ? null : attrs.getValue( ENTRIES_ATTR);
						    if ( null == entriesText)
						    {
							    throw new IllegalArgumentException( 
								    "Missing entries attribute in " + qName + "/" + entriesText + " element");
						    }
				
						    int entry = Integer.parseInt( entriesText);
						    ((EntriesValueItem)item).setNumEntries( entry);
				    
					    } 
					    // Checked before the IndexedValueItem branch because IndexedMultiValueItem
					    // is a subclass; in the other order the whole text would be stored in the
					    // 1-D array.
					    if ( item instanceof IndexedMultiValueItem)
					    {
						    String indexText = null == attrs ? null : attrs.getValue( INDEX_ATTR);
						    if ( null == indexText)
						    {
							    throw new IllegalArgumentException( 
								    "Missing index attribute in " + qName + "/" + indexText + " element");
						    }
					
						    int index = Integer.parseInt( indexText);
						    IndexedMultiValueItem multiIndexedItem = (IndexedMultiValueItem)item;
						    if ( 0 > index || index >= multiIndexedItem.getLength())
						    {
							    throw new IllegalArgumentException( 
								    "index attribute out of range in " + qName + "/" + indexText + " element");
						    }
						    multiIndexedItem.setSelected( index, true);  
						    // "a^b^c" stores a, b and c in slots 0 to 2, and "a^^c" stores a, an
						    // empty slot 1 and c. A trailing '^' adds no empty slot, and empty
						    // text stores nothing while the row stays selected.
						    int startPos = 0, slot = 0;
					                                                       // Values are separated by '^'
						    for ( int i = 0; i < text.length(); i++)       
						    {
							    // A slot ends at each '^' and at the last character of the text,
							    // which is then the slot's own last character.
							    // Slot numbers count from 0 in text order.
							    if ( text.charAt( i) == '^' || i == (text.length() -1 ) )  
							    {  
								    // More than NUM_MULTI_VAL slots in one text throws
								    // ArrayIndexOutOfBoundsException, which the catch below does
								    // not convert.
								    multiIndexedItem.setValue( index, text.substring( startPos, text.charAt( i) == '^' ? i : i + 1), slot);
								    slot++;                                 
								    startPos = i + 1;
						    	}
						    }
					    } 
					    else if ( item instanceof IndexedValueItem)
					    {
						    String indexText = null == attrs ? null : attrs.getValue( INDEX_ATTR);
						    if ( null == indexText)
						    {
							    throw new IllegalArgumentException( 
								    "Missing index attribute in " + qName + "/" + indexText + " element");
						    }
					
						    int index = Integer.parseInt( indexText);
						    IndexedValueItem indexedItem = (IndexedValueItem)item;
						    if ( 0 > index || index >= indexedItem.getLength())
						    {
							    throw new IllegalArgumentException( 
								    "index attribute out of range in " + qName + "/" + indexText + " element");
						    }
						    // Selects the entry and replaces its value; other entries keep their
						    // state, so several write elements build up one item.
						    indexedItem.setSelected( index, true);
						    indexedItem.setValue( index, text);
					    }
					    else
					    {
						    // Plain and entries items are selected and given the element's text.
						    item.setSelected( true);
						    item.setValue( text);
					    }
				    }
				    else if ( qName.equals( CONFIG_OPS_ELEM))
				    {
					    // Closing the accepted block stops later end tags from changing items
					    // until another matching block opens.
					    inConfigOps = false;
				    }
				    else if ( qName.equals( FTP_CONNECT_ELEM))
				    {
					    ftpConnection = false;
				    }
				    else if ( qName.equals( WRITE_FILE_ELEM) && attrs != null)
				    {
					    // The item is found by the file attribute: a name matching no item aborts
					    // the parse, while a path that does not exist on disk is ignored. Only the
					    // path is stored and the item is not selected.
					    String opName = attrs.getValue( FILE_ATTR);
					    if ( opName != null)
					    {
						    Item item = owner.getItemByName( opName);
						    if ( item != null && item instanceof TransferFileItem)
						    {
							    File file = new File( text);
							    if ( file.exists())
							    {
								    TransferFileItem transferFileItem = (TransferFileItem)item;
								    transferFileItem.setContents( text);
							    }
						    }
					    }
				    }
            }
            catch ( IllegalArgumentException iae)
            {
                throw new SAXException( iae);
            }
            finally
            {
                // Clearing after every handled end tag keeps text and attrs from carrying over
                // between sibling elements.
                attrs = null;
                text = null;
            }      
        }

        public void characters( char ch[], int start, int length) throws SAXException
        {
            // Each chunk is trimmed before it is appended. A SAX parser may split one text node
            // over several calls, so spaces at a split point are dropped: "a b" delivered as "a "
            // and "b" becomes "ab".
            text += (new String( ch, start, length)).trim();
        }

    
        private ConfigOps owner;
        private Attributes attrs;
        private String text;
        private String CONFIG_OPS_ELEM;
        private String WRITE_ELEM;
        private String WRITE_FILE_ELEM;
        private String DL_APP_ELEM;
        private String DL_CFG_ELEM;
        private String DL_LANG_ELEM;
        private String DL_LDAP_ELEM;
        private String DL_LOGO_ELEM;
        private String DL_JM_ELEM;
        private String DL_MOH_ELEM;
        private String UL_CFG_ELEM;
        private String FTP_CONNECT_ELEM;
		private String[] DownloadElements;
        private String DEVICE_TYPE_ATTR;
        private String ITEM_ATTR;
        private String INDEX_ATTR;
        private String FILE_ATTR;
        private String TYPE_ATTR;
		private String ENTRIES_ATTR;
        /**
         * True between the start tag and end tag of an accepted configOperations block.
         */
        private boolean inConfigOps;
        /**
         * True from an ftpMaxConnections start tag until its end tag is handled.
         */
        private boolean ftpConnection;
    }
    
    /**
     * Inner class built by getDownloadStats. The field defaults apply first and the constructor
     * body then adjusts them before deriving t, tLast and tTotal.
     */
    public class DownloadStats
    {
        private DownloadStats()
        {
            // The device type comes from DeviceSet, not from this ConfigOps. Long-transfer devices
            // swap the fast download for a long flash phase.
            if ( Device.hasLongFileTransferTime( DeviceSet.theInstance().getDevType()))
            {
                tDl = 10;
                tFlash = 310;
                tRestart = 70;
	            tFTPDelay = 120;
            }

            cOperands = DeviceSet.theInstance().size();
            nMax = Props.theInstance().getInt( "FtpConnections", DEFAULT_FTP_MAX);
            // A stored FtpConnections of 0 is treated as 1; without the property the default of 6
            // applies.
            if ( 0 == nMax) nMax = 1;
            // Time per device: the defaults give 140 + 0 + 5 = 145, and the long-transfer values
            // give 10 + 310 + 5 = 325.
            t = tDl + tFlash + tOverhead;
            tLast = (cOperands - 1) * t;
            // tLast covers every device but one; with 0 or 1 devices it would be 0 or negative, so
            // it is replaced by tOverhead.
            if ( tLast <= 0) tLast = tOverhead;
            // With 3 devices and the defaults, tLast = 2 × 145 = 290 and tTotal = 290 + 5 + 140 +
            // 0 = 435; one device gives 5 + 5 + 140 = 150.
            tTotal = tLast + tOverhead + tDl + tFlash;
        }

        public int t;
        public int tTotal;
        public int tLast;
        /**
         * Defaults; the constructors override some of them before computing the derived figures.
         */
        public int tOverhead  = 5;
        public int tDl        = 140;
        public int tFlash     =   0;
        public int tRestart   =  35;
        public int cOperands;
        public int nMax;
        public int tFTPDelay  =   0;
    }
    
    private class SpecialDownloadStats extends DownloadStats
    {
        /**
         * super() first runs the full DownloadStats calculation; every figure used below is then
         * reset and recomputed, so the superclass's long-transfer values are overwritten.
         */
        private SpecialDownloadStats()
        {
			super();
            tDl        = 262;
            tFlash     =   0;
            tRestart   =  70;
            tFTPDelay  = 300;
    
            cOperands = DeviceSet.theInstance().size();
            nMax = Props.theInstance().getInt( "FtpConnections", DEFAULT_FTP_MAX);
            if ( 0 == nMax) nMax = 1;
            // t leaves out tFlash here: 262 + 5 = 267.
            t = tDl + tOverhead;
            tLast = (cOperands - 1) * t;
            if ( tLast <= 0) tLast = tOverhead;
            // With 3 devices, tLast = 2 × 267 = 534 and tTotal = 534 + 5 + 262 + 0 + 300 = 1101;
            // one device gives 5 + 5 + 262 + 300 = 572.
            tTotal = tLast + tOverhead + tDl + tFlash + tFTPDelay;
        }
    }	

	/**
	 * Fallback for FtpConnections when the property is unset, used by both stats classes.
	 */
	public static final int DEFAULT_FTP_MAX = 6;
}

/*
 * Holds what a network scan learns about one phone, and answers, for each numeric type code, which
 * protocol and which settings that type supports. A scan fills in the state, the MAC address, E164
 * and user id, and setVer records the type code and version fields. getType and getDeviceName
 * reveal the type only once the state is READY, and getVerString shows the version only for READY
 * or UNSUITABLE devices. The static predicates compare a code against fixed sets, and strDevType
 * gives display names whose index equals the code. So a new type needs a constant, a name at the
 * matching index, a larger DEV_TYPE_COUNT and an entry in every predicate it should satisfy.
 * compareTo and compareDeviceInfo let devices be sorted by IP address or by any of the seven table
 * columns.
 */
package uk.co.norterix.ipphone.deptool.model;

import java.net.InetAddress;
import java.util.Comparator;

import uk.co.norterix.ipphone.deptool.util.MacAddress;

/**
 * Implements the raw Comparable, so compareTo takes an Object and casts it to Device. Sorting a
 * collection that holds anything other than devices therefore fails with ClassCastException. The
 * natural order is by IP address; compareDeviceInfo supplies the order for every other table
 * column.
 */
public abstract class Device implements Comparable
{
  // table column identifiers
  /**
   * Column for IP address
   */
  public static final int IP_ADDRESS = 0;
  /**
   * Column for status
   */
  public static final int STATUS = 1;
  /**
   * Column for MAC address
   */
  public static final int MAC_ADDRESS = 2;
  /**
   * Column for E164 handset number
   */
  public static final int E164 = 3;
  /**
   * Column for user id
   */
  public static final int USER_ID = 4;
  /**
   * Column for device type
   */
  public static final int DEVICE_TYPE = 5;
  /**
   * Column for software version
   */
  public static final int VERSION = 6;

  /**
   * Device has not yet been scanned
   */
  public static final int NOT_SCANNED = 0;
  /**
   * Device is being scanned
   */
  public static final int SCANNING = 1;
  /**
   * Device has the local address
   */
  public static final int LOCAL_ADDR = 2;
  /**
   * Device has no route
   */
  public static final int NO_ROUTE = 3;
  /**
   * Device has not responded to a scan
   */
  public static final int NO_RESPONSE = 4;
  /**
   * Device has responded but is not suitable for use
   */
  public static final int UNSUITABLE = 5;
  /**
   * Device is suitable for use
   */
  public static final int READY = 6;
  /**
   * Range indicator
   */
  public static final int RANGE = 7;

  /**
   * Application version major revision.
   * @see #verToString(int, int, int, int, int, int, int)
   */
  protected int appVerMajor;
  /**
   * Application version minor revision.
   * @see #verToString(int, int, int, int, int, int, int)
   */
  protected int appVerMinor;
  /**
   * Application version revision.
   * @see #verToString(int, int, int, int, int, int, int)
   */
  protected int appVerRevision;
  /**
   * Application version type. One of BUILD_TYPE_REL, BUILD_TYPE_INTEG, BUILD_TYPE_DEBUG
   * @see #BUILD_TYPE_REL
   * @see #BUILD_TYPE_INTEG
   * @see #BUILD_TYPE_DEBUG
   * @see #verToString(int, int, int, int, int, int, int)
   */
  protected int buildType;
  /**
   * Firmware/hardware version major.
   * @see #verToString(int, int, int, int, int, int, int)
   */
  protected int fwVerMajor;
  /**
   * Firmware/hardware version minor.
   * @see #verToString(int, int, int, int, int, int, int)
   */
  protected int fwVerMinor;

  /**
   * Release build type
   */
  static int BUILD_TYPE_REL = 0;
  /**
   * Integration build type
   */
  static int BUILD_TYPE_INTEG = 1;
  /**
   * Debug build type
   */
  static int BUILD_TYPE_DEBUG = 2;

  /**
   * Device type for 300 Advance (H.323)
   */
  public static final int DEV_TYPE_300ADVANCE = 0;
  /**
   * Device type for 300 Basic (H.323)
   */
  public static final int DEV_TYPE_300BASIC = 1;
  /**
   * Device type for 100 Advance (SIP)
   */
  public static final int DEV_TYPE_100ADVANCE_SIP = 2;
  /**
   * Device type for 300 Advance HFA (HFA)
   */
  public static final int DEV_TYPE_300ADVANCE_HFA = 3;
  /**
   * Device type for H.323 v2 300 Advance (H.323)
   */
  public static final int DEV_TYPE_300ADVANCE_25 = 4;
  /**
   * Device type for H.323 v2 400 Standard (H.323)
   */
  public static final int DEV_TYPE_400STANDARD = 5;
  /**
   * Device type for H.323 v3 400 Standard (H.323)
   */
  public static final int DEV_TYPE_400STANDARD_3 = 6;
  /**
   * Device type for 400 Standard HFA (HFA)
   */
  public static final int DEV_TYPE_400STANDARD_HFA = 7;
  /**
   * Device type for 400 Standard DX
   */
  public static final int DEV_TYPE_400STANDARD_DX = 8;
  /**
   * Device type for SWYX 400 Standard (HFA)
   */
  public static final int DEV_TYPE_400STANDARD_SWYX = 9;
  /**
   * Device type for SIP 400 Standard (SIP)
   */
  public static final int DEV_TYPE_400STANDARD_SIP = 10;
  /**
   * Device type for 400 Standard Detel (HFA)
   */
  public static final int DEV_TYPE_400STANDARD_DETEL = 11;
  /**
   * Device type for 400 Standard Tenovis (HFA)
   */
  public static final int DEV_TYPE_400STANDARD_TENOVIS = 12;
  /**
   * Device type for 600 Office UP0E (UP0E)
   */
  public static final int DEV_TYPE_600OFFICE_UP0E = 13;
  /**
   * Device type for 400 standard H.323 v4 (H.323)
   */
  public static final int DEV_TYPE_400STANDARD_4 = 14;
  /**
   * Device type for 600 Office HFA (HFA)
   */
  public static final int DEV_TYPE_600OFFICE_HFA = 15;
  /**
   * Device type for 400 Standard SIP aka SOX (SIP)
   */
  public static final int DEV_TYPE_400STANDARD_SIP2 = 16;
  /**
   * Device type for 400 Economy HFA (HFA)
   */
  public static final int DEV_TYPE_400ECONOMY_HFA = 17;
  /**
   * Device type for 600 Office HFA (Octophon) (HFA)
   */
  public static final int DEV_TYPE_600OFFICE_HFA_DETEL = 18;
  /**
   * Device type for 600 Office UP0E (Octophon) (UP0E)
   */
  public static final int DEV_TYPE_600OFFICE_UP0E_DETEL = 19;
  /**
   * Device type for 400 Standard SIP3 (SIP)
   */
  public static final int DEV_TYPE_400STANDARD_SIP3 = 20;
  /**
   * Device type for 410 Ent HFA (HFA)
   */
  public static final int DEV_TYPE_410ENT_HFA = 21;
  /**
   * Device type for 410 Eco HFA (HFA)
   */
  public static final int DEV_TYPE_410ECO_HFA = 22;
  /**
   * Device type for 410 Std HFA (HFA)
   */
  public static final int DEV_TYPE_410STD_HFA = 23;
  /**
   * Device type for 410 Adv HFA (HFA)
   */
  public static final int DEV_TYPE_410ADV_HFA = 24;
  /**
   * Device type for 400 Standard SIP2.3 (SIP)
   */
  public static final int DEV_TYPE_400STANDARD_SIP23 = 25;
  /**
   * Device type for 400 Standard SIP2.4 (SIP)
   */
  public static final int DEV_TYPE_400STANDARD_SIP24 = 26;
  /**
   * Device type for 600 Office SIP2.3 (SIP)
   */
  public static final int DEV_TYPE_600OFFICE_SIP23 = 27;
  /**
   * Device type for 600 Office HFA V2 (HFA)
   */
  public static final int DEV_TYPE_600OFFICE_V2 = 28;
  /**
   * Device type for 600 Office SIP2.4 (SIP)
   */
  public static final int DEV_TYPE_600OFFICE_SIP24 = 29;
  /**
   * Device type for 400 Standard HFA V2 (HFA)
   */
  public static final int DEV_TYPE_400STANDARD_HFA_V2 = 30;
  /**
   * Device type for 400 Ecomony HFA V2 (HFA)
   */
  public static final int DEV_TYPE_400ECONOMY_HFA_V2  = 31;
  /**
   * Device type for 410 Adv HFA Detel (HFA)
   * Device type for T-Octophon F41 IP (HFA)
   */
  public static final int DEV_TYPE_410ADV_HFA_DETEL = 32;
  /**
   * Codes 33 to 35 are the DETEL counterparts of 410STD_HFA (23), 410ECO_HFA (22) and 410ENT_HFA
   * (21). isHfa, usesFtpFilePath and the 410 feature predicates list each of them beside its plain
   * code.
   */
  public static final int DEV_TYPE_410STD_HFA_DETEL = 33;
  /**
   * As with 410ECO_HFA, hasLanportOnly accepts this code, while hasDsmFile, hasJava and hasLdap
   * leave it out; those three take only the Std and Adv variants.
   */
  public static final int DEV_TYPE_410ECO_HFA_DETEL = 34;
  /**
   * isHfa accepts this code, so getKeyCount returns 0 for it, the same as for every other HFA
   * code.
   */
  public static final int DEV_TYPE_410ENT_HFA_DETEL = 35;
  /**
   * Device type for 420 Adv SLK (Aspect) (HFA)
   */
  public static final int DEV_TYPE_420ADV_SLK_ASPECT = 36;
  /**
   * The predicates group this code with the 410 Std HFA codes: hasDsmFile, hasMisc, hasJava and
   * hasLdap all accept it next to 410STD_HFA.
   */
  public static final int DEV_TYPE_410STD_HFA_ASPECT = 37;
  /**
   * Codes 38 to 40 are FT variants of the 410 Eco, Std and Adv HFA codes 22, 23 and 24. Each of
   * them sits in the same predicate sets as its plain code, including the false branch of
   * usesFtpFilePath.
   */
  public static final int DEV_TYPE_410ECO_HFA_FT = 38;
  /**
   * The Std FT variant is accepted by the Std/Adv-only predicates such as hasDsmFile and
   * hasHelpURL. The Eco FT code 38 is accepted by neither of them.
   */
  public static final int DEV_TYPE_410STD_HFA_FT = 39;
  /**
   * The Adv FT variant; like 410ADV_HFA it is among the 20 codes for which usesFtpFilePath returns
   * false.
   */
  public static final int DEV_TYPE_410ADV_HFA_FT = 40;
  /**
   * isHfa accepts this SLK code despite its name, and so do the other six 420 SLK codes (36, 41,
   * 43, 44 and 56 to 58).
   */
  public static final int DEV_TYPE_420ADV_SLK_FT = 41;
  /**
   * The FT counterpart of 600OFFICE_V2 (28). The two codes appear together in the 600-family sets
   * such as hasLdapFolder and hasOperatingModes.
   */
  public static final int DEV_TYPE_600OFFICE_V2_FT = 42;
  /**
   * Listed with the Adv SLK variants 36, 41 and 44 in the Std/Adv-only predicates such as
   * hasDsmFile and hasJava.
   */
  public static final int DEV_TYPE_420ADV_SLK = 43;
  /**
   * The DETEL Adv SLK code; the predicates here list it right after 420ADV_SLK.
   */
  public static final int DEV_TYPE_420ADV_SLK_DETEL = 44;
  /**
   * This code belongs with the 410 Eco HFA group even though its value (45) comes after the 420
   * codes. The predicates therefore list codes one by one and never test a numeric range for a
   * family.
   */
  public static final int DEV_TYPE_410ECOPLUS_HFA = 45;
  /**
   * One of the three codes isUp0e accepts, with 13 and 19. hasSNMP, hasQoSLayer3, hasAudioModes
   * and hasSpeechParams reject all three.
   */
  public static final int DEV_TYPE_600OFFICE_UP0E_FT = 46;
  /**
   * Codes 47 to 55 are the SIP V4 types.
   */
  public static final int DEV_TYPE_410ENT_SIP_V4 = 47;
  /**
   * The nine SIP V4 codes run from 47 to 55, but isSipV4, isSip24 and every feature predicate
   * still compare each value on its own rather than testing a range.
   */
  public static final int DEV_TYPE_410ECO_SIP_V4 = 48;
  /**
   * The Eco and EcoPlus V4 codes fall into the same sets as the other V4 codes; getKeyCount gives
   * all nine of them 17 keys.
   */
  public static final int DEV_TYPE_410ECOPLUS_SIP_V4 = 49;
  /**
   * isSip, isSip24 and isSipV4 all accept this code, and none of the HFA-only predicates do.
   */
  public static final int DEV_TYPE_410STD_SIP_V4 = 50;
  public static final int DEV_TYPE_410ADV_SIP_V4 = 51;
  /**
   * Codes 52 to 55 are the 420 SIP V4 variants. No predicate here separates them from the 410 V4
   * codes 47 to 51.
   */
  public static final int DEV_TYPE_420ECO_SIP_V4 = 52;
  public static final int DEV_TYPE_420ECOPLUS_SIP_V4 = 53;
  public static final int DEV_TYPE_420STD_SIP_V4 = 54;
  public static final int DEV_TYPE_420ADV_SIP_V4 = 55;
  /**
   * Codes 56 to 58 are 420 SLK types, and isHfa accepts all three. hasLanportOnly accepts 56 and
   * 57 but not 58.
   */
  public static final int DEV_TYPE_420ECO_SLK = 56;
  /**
   * The EcoPlus SLK code; hasHelpURL and hasScreenSaverFile accept it, while hasDsmFile and
   * hasJava do not.
   */
  public static final int DEV_TYPE_420ECOPLUS_SLK = 57;
  /**
   * The highest code. strDevType holds its name at index 58, which is why DEV_TYPE_COUNT is 59 and
   * isValidType allows codes up to 58.
   */
  public static final int DEV_TYPE_420STD_SLK = 58;
  /**
   * Number of distinct device types
   */
  public static final int DEV_TYPE_COUNT = 59;


  /**
   * Human-readable status text.
   */
  private static final String[] strStatus = { "Not scanned", "Scanning...", "Local address!",
    "No route", "No response", "Unsuitable device", "Ready", "Range indicator" };

  /**
   * Human-readable device type text
   */
  private static final String[] strDevType = { "300advance", "300basic", "100advance",
    "300advanceHFA", "300advance2.5", "400standard", "400standard3", "400standardHFA",
    "400standardDX", "SWYX phone", "400standardSIP", "T-OctophonF30IP", "Tenovis phone",
    "600officeUp0e", "400standard4", "600officeHFA", "400standardSIP2", "400economyHFA",
    "T Octophon F50 hfa", "T Octophon F50 up0e", "400standardSIP3", "410Ent HFA",
    "410Eco HFA", "410Std HFA", "410Adv HFA", "400StandardSIP2.3", "400StandardSIP2.4",
    "600officeSIP2.3", "600officeHFA V2", "600officeSIP2.4", "400standardHFA V2", "400economyHFA V2",
    "T-Octophon F41 IP", "T-Octophon F31 IP", "T-Octophon F21 IP", "T-Octophon F11 IP",
    "Aspect Advance SLK", "Aspect Standard", "Poste 8410 IP", "Poste 8430 IP", "Poste 8440 IP", "Poste 8440 SLK",
    "Poste 8600", "420Adv SLK", "T-Octophon F41 IP SL", "410EcoPlus HFA",
    "Poste 8600 Up0e", "410Ent SIP V4", "410Eco SIP V4", "410Eco Plus SIP V4", "410Std SIP V4", "410Adv SIP V4",
    "420Eco SIP V4", "420Eco Plus SIP V4", "420Std SIP V4", "420Adv SIP V4",
    "420Eco SLK", "420EcoPlus SLK", "420Std SLK"};


  /*
   * Device attributes updated by scanning the network
   */
  /**
   * Device state. One of NOT_SCANNED, SCANNING, LOCAL_ADDR, NO_ROUTE, NO_RESPONSE, UNSUITABLE, READY, RANGE
   */
  protected int state = -1;
  /**
   * IP address for the device.
   */
  protected InetAddress inetAddr = null;
  /**
   * MAC address for the device.
   */
  protected MacAddress macAddr = null;
  /**
   * Operand authorising access. This does not refer to the device - for example several devices
   * may share the same username/password.
   */
  protected Operand op = null;
  /**
   * User-friendly name for device model.
   */
  protected String devInfo = "";
  /**
   * E164 extension for handset, if it can be accessed
   */
  protected String e164 = "";
  /**
   * User id
   */
  protected String userId = "";
  /**
   * Device type (Hfa,etc). One of DEV_TYPE_300ADVANCE, etc.
   */
  protected int devType;


  /**
   * Returns the IP address of the device as text.
   * @see #getHostAddress
   */
  public String toString()
  {
    // Delegates to getHostAddress, which dereferences inetAddr. The address must therefore be set
    // through setNewInetAddress before a device is printed or shown in a table.
    return getHostAddress();
  }


  /**
   * Stores the reference as given, null included. A null address reads back as an empty string
   * through getMacAddrStr, and reset() puts null back.
   */
  public void setMacAddr(MacAddress addr)
  {
    macAddr = addr;
  }

  /**
   * Returns the MAC address for the device.
   */
  public MacAddress getMacAddr()
  {
    // Returns the stored reference itself, so it is null until the scan sets an address and again
    // after reset().
    return macAddr;
  }

  /**
   * Returns the MAC address as text, or an empty string if it is not known.
   * @see #getMacAddr
   */
  public String getMacAddrStr()
  {
    // The null check makes an unscanned device show an empty MAC address. In the MAC_ADDRESS
    // column it sorts before every known address, because an empty string compares lower than any
    // non-empty text.
    return null == macAddr ? "" : macAddr.toString();
  }

  /**
   * Returns the user id, if known
   */
  public String getUserId()
  {
    // userId starts as an empty string and reset() restores that, so it is null only if setUserId
    // was given null. The USER_ID branch of compareDeviceInfo calls compareTo on this value.
    return userId;
  }

  /**
   * Stores the value without checking it; sorting by USER_ID relies on it not being null.
   */
  public void setUserId( String userId )
  {
    this.userId = userId;
  }

  /**
   * Returns E164 if known, or an empty string
   */
  public String getE164()
  {
    // Starts as an empty string and is cleared back to one by reset(); the E164 column sorts on
    // this text.
    return e164;
  }

  /**
   * Stores the number as text with no format check, so the E164 column orders it character by
   * character.
   */
  public void setE164( String number )
  {
    e164 = number;
  }

  /**
   * Returns the device info, a human-readable device name
   */
  public String getDevInfo()
  {
    // getDeviceName returns this text only for the SWYX type; every other type takes its name from
    // strDevType.
    return devInfo;
  }


  /**
   * Sets the device info - common name for device model
   */
  public void setDevInfo( String devInfo )
  {
    // reset() does not clear this field, so the text survives a rescan until it is set again.
    this.devInfo = devInfo;
  }


  /**
   * Returns version text built from the given version fields
   */
  public static String verToString( int type, int appVerMajor, int appVerMinor, int appVerRevision, int buildType, int fwVerMajor, int fwVerMinor )
  {
    // Builds the application part from the three numbers, so the values 1, 2 and 3 give "1.2.3".
    String strVer = appVerMajor +  "." + appVerMinor + "." + appVerRevision;

    // Only build types 2 and 1 add a suffix ("-dbg" and "-int"); 0 and any other value leave the
    // text unchanged.
    if (BUILD_TYPE_DEBUG == buildType)
      strVer += "-dbg";
    else if (BUILD_TYPE_INTEG == buildType)
      strVer += "-int";

    // The firmware pair is appended only for the four codes that hasSeparateFirmware accepts (0,
    // 2, 3 and 4). Type 0 with app 1.2.3, build type 2 and firmware 4, 5 gives "1.2.3-dbg / 4.5";
    // type 5 with the same numbers gives "1.2.3-dbg".
    if (Device.hasSeparateFirmware( type ))
        strVer += " / " + fwVerMajor + "." + fwVerMinor;

    return strVer;
  }

  /**
   * Returns software version for the device, or an empty string
   */
  public String getVerString()
  {
    // contacted() is true for READY and UNSUITABLE, so a device that answered but is unsuitable
    // still shows its version. For every other state this returns an empty string, which hides
    // version fields left over from an earlier scan, since reset() does not clear them.
    return contacted() ? verToString( devType, appVerMajor, appVerMinor, appVerRevision, buildType, fwVerMajor, fwVerMinor ) : "";
  }


  /**
   * Set the device software version info
   */
  public void setVer( int type, int appMajor, int appMinor, int appRev, int buildType, int fwMajor, int fwMinor )
  {
      // The type is stored without validation. getType exposes it only when the state is READY,
      // and isValidType() checks it whatever the state.
      devType = type;
      appVerMajor = appMajor;
      appVerMinor = appMinor;
      appVerRevision = appRev;
      this.buildType = buildType;

      // The firmware numbers are kept for every type, but verToString prints them only for types
      // with separate firmware.
      fwVerMajor = fwMajor;
      fwVerMinor = fwMinor;
  }

  /**
   * Returns the device type, or -1 if state is yet to be determined or the device is not suitable
   */
  public int getType()
  {
     // Gives -1 for every state other than READY, including UNSUITABLE and the initial -1. The
     // DEVICE_TYPE sort therefore puts all such devices before ready devices of type 0, because -1
     // - 0 = -1.
     return (READY == state) ? devType : -1;
  }

  public static boolean isValidType( int type )
  {
    // Accepts 0 to 58 except 8. For example, 59 and -1 fail the range test, and 8 (400STANDARD_DX)
    // passes the range but is excluded by the second test.
    return 0 <= type && DEV_TYPE_COUNT > type &&
        DEV_TYPE_400STANDARD_DX != type;
  }

  /** Return true if this device's type is one that the tool supports, false if the device is unknown or is not supported */
  public boolean isValidType()
  {
    // Tests devType whatever the state. After reset() it still reports on the type from the last
    // scan, because reset() leaves devType unchanged.
    return isValidType( devType );
  }

  /** Return true if this device's type uses the H.323 protocol, false if it does not, or if it is unknown. */
  public static boolean isH323( int type )
  {
    // DEV_TYPE_400STANDARD_4 is also the only type isHybrid accepts.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_300BASIC == type ||
      DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400STANDARD == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_4 == type;
  }

  /** Return true if this device's type uses the H.323 protocol, false if it does not, or if it is unknown. */
  public boolean isH323()
  {
    // Like isValidType(), this reads devType directly and ignores the state.
    return isH323( devType );
  }

  /** Return true if this device's type uses the SIP protocol, false if it does not, or if it is unknown. */
  public static boolean isSip( int type )
  {
    // Accepts seventeen codes: eight older SIP codes and the nine V4 codes. Together with isH323,
    // isHfa and isUp0e, every code that isValidType accepts falls into exactly one of the four
    // groups, and code 8 falls into none.
    return DEV_TYPE_100ADVANCE_SIP == type ||
      DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_400STANDARD_SIP2 == type ||
      DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_SIP23 == type ||
      DEV_TYPE_600OFFICE_SIP24 == type ||
        DEV_TYPE_410ENT_SIP_V4 == type ||
        DEV_TYPE_410ECO_SIP_V4 == type ||
        DEV_TYPE_410ECOPLUS_SIP_V4 == type ||
        DEV_TYPE_410STD_SIP_V4 == type ||
        DEV_TYPE_410ADV_SIP_V4 == type ||
        DEV_TYPE_420ECO_SIP_V4 == type ||
        DEV_TYPE_420ECOPLUS_SIP_V4 == type ||
        DEV_TYPE_420STD_SIP_V4 == type ||
        DEV_TYPE_420ADV_SIP_V4 == type;
  }

  /** Return true if this device's type uses the SIP V3.0 protocol, false if it does not, or if it is unknown. */
  public static boolean isSip3( int type )
  {
    // Accepts only code 20. hasContacts, hasInstantMessaging, hasKerberos and hasPresence test the
    // same single code.
    return DEV_TYPE_400STANDARD_SIP3 == type;
  }

  /** Return true if this device's type uses the SIP 2.3 protocol, false if it does not, or if it is unknown. */
  public static boolean isSip23( int type )
  {
    // The 600 Office SIP2.3 type gives false here.
    return DEV_TYPE_400STANDARD_SIP23 == type;
  }

  /** Return true if this device's type uses the SIP 2.4 protocol, false if it does not, or if it is unknown. */
  public static boolean isSip24( int type )
  {
    // The SIP V4 types also count as SIP 2.4 here.
    return DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
        DEV_TYPE_410ENT_SIP_V4 == type ||
        DEV_TYPE_410ECO_SIP_V4 == type ||
        DEV_TYPE_410ECOPLUS_SIP_V4 == type ||
        DEV_TYPE_410STD_SIP_V4 == type ||
        DEV_TYPE_410ADV_SIP_V4 == type ||
        DEV_TYPE_420ECO_SIP_V4 == type ||
        DEV_TYPE_420ECOPLUS_SIP_V4 == type ||
        DEV_TYPE_420STD_SIP_V4 == type ||
        DEV_TYPE_420ADV_SIP_V4 == type;
  }

    public static boolean isSipV4(int type) {
        // Accepts exactly the codes of isSip24 except 26 and 29, that is, the nine V4 codes 47 to
        // 55.
        return DEV_TYPE_410ENT_SIP_V4 == type ||
                DEV_TYPE_410ECO_SIP_V4 == type ||
                DEV_TYPE_410ECOPLUS_SIP_V4 == type ||
                DEV_TYPE_410STD_SIP_V4 == type ||
                DEV_TYPE_410ADV_SIP_V4 == type ||
                DEV_TYPE_420ECO_SIP_V4 == type ||
                DEV_TYPE_420ECOPLUS_SIP_V4 == type ||
                DEV_TYPE_420STD_SIP_V4 == type ||
                DEV_TYPE_420ADV_SIP_V4 == type;
    }

  public static boolean is600Sip24(int type){
    // Accepts only code 29. hasHotWarmLine, hasLogo, hasSipPorts and hasFeaturePermissions test
    // the same single code.
    return DEV_TYPE_600OFFICE_SIP24 == type;
  }

  /** Return true if this device's type uses the HFA protocol, false if it does not, or if it is unknown. */
  public static boolean isHfa( int type )
  {
    // Accepts 32 codes, including all seven 420 SLK codes and the 600 Office V2 pair. getKeyCount
    // tests this first, so each of these codes gets 0 keys.
    return DEV_TYPE_300ADVANCE_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_DETEL == type ||
      DEV_TYPE_400STANDARD_HFA == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_SWYX == type ||
      DEV_TYPE_400STANDARD_TENOVIS == type ||
      DEV_TYPE_600OFFICE_HFA == type ||
      DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_410ENT_HFA == type ||
      DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type ||
      DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type ||
      DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type ||
      DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type ||
      DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_V2 == type ||
      DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type ||
            DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type ||
      DEV_TYPE_420ADV_SLK == type ||
      DEV_TYPE_420ADV_SLK_DETEL == type ||
      DEV_TYPE_420ADV_SLK_FT == type ||
      DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean isUp0e( int type)
  {
    // Accepts three codes. These are the only valid codes that hasSpeechParams rejects, and
    // hasSNMP and hasQoSLayer3 leave them out as well.
    return DEV_TYPE_600OFFICE_UP0E == type ||
      DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
            DEV_TYPE_600OFFICE_UP0E_FT == type;
  }

  public static boolean isHybrid( int type)
  {
    // Accepts only code 14, which isH323 also accepts.
    return DEV_TYPE_400STANDARD_4 == type;
  }


  // methods for displaying features which are available on each device type
  public static boolean hasAudioModes( int type )
  {
    // True if any of the eight audio predicates is true, evaluated left to right with
    // short-circuiting. For type 21 the first four are false and hasHiQualLoBandwidth returns
    // true. Type 1 and the three UP0E codes fail all eight, and they are the only valid codes that
    // do.
    return hasBoth_PreferredAnd711always( type ) ||
      hasBoth_PreferredAnd723always( type ) ||
      hasBoth_PreferredAnd723always_v2( type ) ||
      hasBoth_PreferredAnd_711And723_always( type ) ||
      hasHiQualLoBandwidth( type ) ||
      hasG729orG723Compression( type ) ||
      hasAudioCompressions( type ) ||
      hasAudioSilenceSuppression( type );
  }

  public static boolean hasAudioCompressions( int type )
  {
    // Accepts 35 codes: the SIP2, SIP3, SIP2.3 and SIP2.4 codes, the 20 codes of
    // hasAudioPacketSize and the nine V4 codes. hasAudioSilenceSuppression accepts the same set.
    return DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
            DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type ||
      DEV_TYPE_420ADV_SLK == type || DEV_TYPE_420ADV_SLK_DETEL == type ||
      DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type || DEV_TYPE_410ADV_SIP_V4 == type ||
            DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasAudioPacketSize( int type )
  {
    // Accepts 20 codes: the thirteen 410 HFA codes and the seven 420 SLK codes. hasClearUserData,
    // hasFactoryReset, hasG729orG723Compression, hasHiQualLoBandwidth and hasSystemType test this
    // same set, and usesFtpFilePath returns false for exactly these codes.
    return DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type || DEV_TYPE_410ECO_HFA == type
      || DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type || DEV_TYPE_410ECOPLUS_HFA == type
      || DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type || DEV_TYPE_410STD_HFA_FT == type
      || DEV_TYPE_410STD_HFA_ASPECT == type || DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type
      || DEV_TYPE_410ADV_HFA_FT == type
            || DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type
      || DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasAudioSilenceSuppression( int type )
  {
    // Accepts the same 35 codes as hasAudioCompressions, so the two columns agree for every type
    // as long as both lists change together.
    return DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
            DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type ||
      DEV_TYPE_420ADV_SLK == type || DEV_TYPE_420ADV_SLK_DETEL == type ||
      DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type || DEV_TYPE_410ADV_SIP_V4 == type ||
            DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasBeepOnError( int type )
  {
    // Accepts codes 20, 25, 26, 27, 29 and the nine V4 codes, the same set as hasSipTransport.
    // Code 16 is not included.
    return DEV_TYPE_400STANDARD_SIP3 == type ||
        DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
        DEV_TYPE_600OFFICE_SIP23 == type ||
        DEV_TYPE_600OFFICE_SIP24 == type || DEV_TYPE_410ENT_SIP_V4 == type ||
        DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type ||
        DEV_TYPE_410STD_SIP_V4 == type || DEV_TYPE_410ADV_SIP_V4 == type ||
        DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type ||
        DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasBoth_PreferredAnd711always( int type )
  {
    // The first test in hasAudioModes. It accepts ten codes from the H.323, SIP and HFA groups: 0,
    // 3, 5, 9, 10, 11, 12, 18, 28 and 42.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_300ADVANCE_HFA == type ||
      DEV_TYPE_400STANDARD == type || DEV_TYPE_400STANDARD_DETEL == type ||
      DEV_TYPE_400STANDARD_SIP == type || DEV_TYPE_400STANDARD_SWYX == type ||
      DEV_TYPE_400STANDARD_TENOVIS == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type;
  }

  public static boolean hasBoth_PreferredAnd723always( int type )
  {
    // Accepts one SIP code (2) and one H.323 code (14).
    return DEV_TYPE_100ADVANCE_SIP == type ||
      DEV_TYPE_400STANDARD_4 == type;
  }

  public static boolean hasBoth_PreferredAnd723always_v2( int type )
  {
    // Accepts the HFA codes 7, 30 and 15, none of which the other three "preferred" tests accept.
    return DEV_TYPE_400STANDARD_HFA == type || DEV_TYPE_400STANDARD_HFA_V2 == type ||
      DEV_TYPE_600OFFICE_HFA == type;
  }

  public static boolean hasBoth_PreferredAnd_711And723_always( int type )
  {
    // Accepts codes 4, 6, 17 and 31. The four "preferred" tests share no code with one another.
    return DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD_3 == type;
  }

  public static boolean hasBackupPbx( int type )
  {
    // Accepts only code 9 (SWYX), the same as hasLanguageFile.
    return DEV_TYPE_400STANDARD_SWYX == type;
  }

  public static boolean hasClearUserData( int type )
  {
    // Accepts the same 20 codes as hasAudioPacketSize and hasFactoryReset.
    return DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type || DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasConfigFile( int type )
  {
    // Accepts codes 4, 5, 6, 16, 20, 25, 26 and the nine V4 codes. Unlike most SIP-based sets, it
    // leaves out the 600 Office SIP codes 27 and 29.
    return DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_400STANDARD == type || DEV_TYPE_400STANDARD_SIP2 == type ||
      DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasContacts( int type )
  {
    // Accepts only code 20.
    return DEV_TYPE_400STANDARD_SIP3 == type;
  }

  public static boolean hasCountryAndLanguage( int type )
  {
    // Differs from hasLanguages in two codes: this accepts 1 (300BASIC) and rejects 14, while
    // hasLanguages does the reverse. hasTime accepts both.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_300BASIC == type ||
      DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE_25 == type ||
      DEV_TYPE_400STANDARD == type || DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_400STANDARD_SIP == type || DEV_TYPE_400STANDARD_SIP2 == type ||
      DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasDefaultDomain( int type )
  {
    // Accepts the SIP2, SIP3, SIP2.3 and SIP2.4 codes of both models (16, 20, 25, 26, 27 and 29)
    // plus the nine V4 codes, 15 in all. hasOutboundProxy, hasRegByName and hasSecondaryDns test
    // the same set.
    return DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasDiallingCodes( int type )
  {
    // Mixes H.323 codes 4 and 6, the 600 Office codes, the UP0E codes and the Std/Adv 410 and 420
    // codes. hasAllDiallingCodes accepts only 4 and 6 from this set.
    return DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type || DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_600OFFICE_SIP24 == type || DEV_TYPE_420STD_SLK == type ||
            DEV_TYPE_420ADV_SLK == type || DEV_TYPE_420ADV_SLK_DETEL == type ||
            DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasAllDiallingCodes( int type )
  {
    // Accepts 4 and 6, the same pair as hasH450 and hasMigrationFlag.
    return DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400STANDARD_3 == type;
  }

  public static boolean hasDns( int type )
  {
    // Accepts every valid code except 0, 1, 2, 4, 5, 6 and 10, so most H.323 codes and the two
    // oldest SIP codes are left out, while 14 is included.
    return DEV_TYPE_300ADVANCE_HFA == type || DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_HFA == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
      DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
      DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasDsmFile( int type )
  {
    // Accepts the twelve Std and Adv codes of the 410 HFA and 420 SLK families. hasMisc tests the
    // same set.
    return DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type || DEV_TYPE_420STD_SLK == type ||
      DEV_TYPE_420ADV_SLK == type || DEV_TYPE_420ADV_SLK_DETEL == type ||
      DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean usesFtpFilePath( int type )
  {
    // The switch lists the 20 codes for which the FTP path does not apply. Every other int,
    // including invalid ones such as -1 or 8, reaches the final return and yields true.
    switch (type) {
      case DEV_TYPE_410ENT_HFA:
      case DEV_TYPE_410ECO_HFA:
      case DEV_TYPE_410STD_HFA:
      case DEV_TYPE_410ADV_HFA:
      case DEV_TYPE_410ADV_HFA_DETEL:
      case DEV_TYPE_410STD_HFA_DETEL:
      case DEV_TYPE_410ECO_HFA_DETEL:
      case DEV_TYPE_410ENT_HFA_DETEL:
      case DEV_TYPE_410STD_HFA_ASPECT:
      case DEV_TYPE_410ECO_HFA_FT:
      case DEV_TYPE_410ADV_HFA_FT:
      case DEV_TYPE_410STD_HFA_FT:
      case DEV_TYPE_410ECOPLUS_HFA:
      case DEV_TYPE_420ADV_SLK_ASPECT:
      case DEV_TYPE_420ADV_SLK_DETEL:
      case DEV_TYPE_420ADV_SLK:
      case DEV_TYPE_420ADV_SLK_FT:
            case DEV_TYPE_420ECO_SLK:
            case DEV_TYPE_420ECOPLUS_SLK:
            case DEV_TYPE_420STD_SLK:
                // All twenty case labels fall through to this single return. A code added to the
                // list needs only a new label above it.
                return false;
        }

    // Reached for any code not listed, so unknown codes count as using the FTP file path.
    return true;
  }

  public static boolean hasEmergencyNumber( int type )
  {
    // Accepts H.323 codes 0, 4, 5, 6 and 14 and the SIP codes from 16 upward, including V4. The
    // older SIP codes 2 and 10 are excluded.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_300ADVANCE_25 == type ||
      DEV_TYPE_400STANDARD == type || DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
            DEV_TYPE_600OFFICE_SIP24 == type || DEV_TYPE_410ENT_SIP_V4 == type ||
            DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type ||
            DEV_TYPE_410STD_SIP_V4 == type || DEV_TYPE_410ADV_SIP_V4 == type ||
            DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type ||
            DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasSecEmergNumber( int type )
  {
    // Accepts only code 26; the 600 Office SIP2.4 code 29 is not included.
    return DEV_TYPE_400STANDARD_SIP24 == type;
  }

  public static boolean hasFactoryReset( int type )
  {
    // Accepts the same 20 codes as hasAudioPacketSize and hasClearUserData.
    return DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type || DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasFileTransfer( int type )
  {
    // Lists every code that isValidType accepts, that is, 0 to 58 without 8. For any int it
    // therefore gives the same answer as isValidType(type).
    return DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE == type ||
      DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_300ADVANCE_HFA == type ||
      DEV_TYPE_300BASIC == type || DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_HFA == type || DEV_TYPE_400STANDARD_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_SIP == type || DEV_TYPE_400STANDARD_SIP2 == type ||
      DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_400STANDARD_SWYX == type ||
      DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
      DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
      DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
      DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
      DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
      DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
      DEV_TYPE_420ADV_SLK_ASPECT == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type;
  }


  public static boolean hasFunctionKeys( int type )
  {
    // Accepts 6, 16, 20, 25 and 27. getKeyCount gives the first four 10 keys and code 27 17 keys.
    return DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_600OFFICE_SIP23 == type;
  }

  public static boolean hasG729orG723Compression( int type )
  {
    // Accepts the same 20 codes as hasHiQualLoBandwidth. That set lies inside
    // hasAudioCompressions, so in hasAudioModes these two calls never turn a false result true.
    return DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type ||
            DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type ||
            DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasH450( int type )
  {
    // Accepts 4 and 6, the same pair as hasAllDiallingCodes and hasMigrationFlag.
    return DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400STANDARD_3 == type;
  }

  public static boolean hasHiQualLoBandwidth( int type )
  {
    // Accepts the same 20 HFA and SLK codes as hasAudioPacketSize.
    return DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type ||
            DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type ||
            DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasHotWarmLine( int type )
  {
    // Accepts only code 29.
    return DEV_TYPE_600OFFICE_SIP24 == type;
  }

  public static boolean hasInstantMessaging( int type )
  {
    // Accepts only code 20.
    return DEV_TYPE_400STANDARD_SIP3 == type;
  }

  public static boolean hasIPRouting( int type )
  {
    // Lists every valid code, so like hasFileTransfer and hasPassword it is true exactly when
    // isValidType(type) is.
    return DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE == type ||
      DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_300ADVANCE_HFA == type ||
      DEV_TYPE_300BASIC == type || DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_HFA == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type || DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
      DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
            DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasJitterBuffer( int type )
  {
    // Accepts codes 0 to 7, 9 to 12, 14, 16, 17, 20, 25, 26, 30, 31 and the nine V4 codes. The 600
    // Office, 410 HFA, 420 SLK and UP0E codes are all left out. It is the second half of
    // hasSpeechParams.
    return DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE == type ||
      DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_300ADVANCE_HFA == type ||
      DEV_TYPE_300BASIC == type || DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_HFA == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type || DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasJMdownloadViaWeb( int type )
  {
    // Accepts 17 codes: 600 Office HFA (15), the UP0E codes 13 and 46, the 600 Office V2 pair and
    // the twelve Std/Adv 410 and 420 codes. hasJmFile is this set plus 29.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_UP0E == type ||
            DEV_TYPE_600OFFICE_UP0E_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasJmFile( int type )
  {
    // Accepts the 17 codes of hasJMdownloadViaWeb and also the 600 Office SIP2.4 code 29.
    return DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type || DEV_TYPE_410STD_HFA == type ||
            DEV_TYPE_410STD_HFA_DETEL == type || DEV_TYPE_410STD_HFA_FT == type ||
      DEV_TYPE_410STD_HFA_ASPECT == type || DEV_TYPE_600OFFICE_HFA == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_FT == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasJMfolder( int type )
  {
    // Accepts six 600-family codes: 13, 15, 28, 29, 42 and 46.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_UP0E == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type || DEV_TYPE_600OFFICE_V2 == type ||
            DEV_TYPE_600OFFICE_V2_FT == type || DEV_TYPE_600OFFICE_SIP24 == type;
  }

  public static boolean hasKerberos( int type )
  {
    // Accepts only code 20.
    return DEV_TYPE_400STANDARD_SIP3 == type;
  }

  public static boolean hasLanguageFile( int type )
  {
    // Accepts only code 9, the same as hasBackupPbx.
    return DEV_TYPE_400STANDARD_SWYX == type;
  }

  public static boolean hasLanguages( int type )
  {
    // Accepts 14 but not 1, the reverse of hasCountryAndLanguage; the codes the two sets share are
    // otherwise the same.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_100ADVANCE_SIP == type ||
      DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400STANDARD == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_400STANDARD_4 == type || DEV_TYPE_400STANDARD_SIP2 == type ||
      DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }


  public static boolean hasLanportModes( int type )
  {
    // Covers the HFA codes other than 3 and 12, the UP0E codes, codes 6, 25, 26, 27 and 29, and
    // the V4 codes. The H.323 code 14 and the SIP codes 16 and 20 are left out.
    return DEV_TYPE_400ECONOMY_HFA == type || DEV_TYPE_400ECONOMY_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_DETEL == type ||
      DEV_TYPE_400STANDARD_HFA == type || DEV_TYPE_400STANDARD_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_SWYX == type ||
      DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
            DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
            DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasLanportOnly( int type )
  {
    // Accepts ten codes: 17, 31, the 410 Ent and Eco HFA variants and the SLK codes 56 and 57.
    // Each of them is also accepted by hasLanportModes.
    return DEV_TYPE_400ECONOMY_HFA == type || DEV_TYPE_400ECONOMY_HFA_V2 == type ||
      DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type;
  }

  public static boolean hasLdap( int type )
  {
    // Accepts 21 codes: the five 600 Office HFA and UP0E codes, the twelve Std/Adv 410 and 420
    // codes and codes 27, 29, 28 and 42. hasLdapFile, hasWap and hasWapHomePage test the same set.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasLdapFile( int type )
  {
    // Accepts the same 21 codes as hasLdap.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasLdapFolder( int type )
  {
    // Accepts 15, 28 and 42, the same set as hasWapPushMsgsAllowed.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_V2 == type ||
      DEV_TYPE_600OFFICE_V2_FT == type;
  }

  public static boolean hasLongFileTransferTime( int type )
  {
    // Accepts the nine 600-family codes 13, 15, 18, 19, 27, 28, 29, 42 and 46.
    // hasPersonalDirectory and hasUserPwd test the same set.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
            DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
            DEV_TYPE_600OFFICE_UP0E_FT == type || DEV_TYPE_600OFFICE_SIP23 == type ||
            DEV_TYPE_600OFFICE_SIP24 == type || DEV_TYPE_600OFFICE_V2 == type ||
            DEV_TYPE_600OFFICE_V2_FT == type;
  }


  public static boolean hasMcuNumber( int type )
  {
    // Accepts only code 6.
    return DEV_TYPE_400STANDARD_3 == type;
  }



  public static boolean hasMessaging( int type )
  {
    // Accepts codes 4, 5, 6, 16, 20, 25, 26, 27, 29 and the V4 codes, the same set as
    // hasMwiNumber. hasVoiceMail is this set without 5.
    return DEV_TYPE_400STANDARD == type || DEV_TYPE_300ADVANCE_25 == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_SIP2 == type ||
      DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
      DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasMigrationFlag( int type )
  {
    // Accepts 4 and 6, the same pair as hasH450.
    return DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400STANDARD_3 == type;
  }

  public static boolean hasMobility( int type )
  {
    // Accepts H.323 codes 0, 4, 5 and 6. It shares no code with hasV2mobility.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_300ADVANCE_25 == type ||
      DEV_TYPE_400STANDARD == type || DEV_TYPE_400STANDARD_3 == type;
  }


  public static boolean hasMoHFile( int type )
  {
    // Accepts 6, 16, 20, 25, 26, 29 and the V4 codes, leaving out code 27 of the 600 Office SIP
    // pair.
    return DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_SIP2 == type ||
            DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
            DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasMwiNumber( int type )
  {
    // Accepts the same set as hasMessaging.
    return DEV_TYPE_400STANDARD == type || DEV_TYPE_300ADVANCE_25 == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_SIP2 == type ||
      DEV_TYPE_400STANDARD_SIP3 == type ||
            DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
            DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasOperatingModes( int type )
  {
    // Accepts 15, 18, 28 and 42. hasStatusMessages adds 30 and 31 to this set.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
     DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type;
  }

  public static boolean hasOutboundProxy( int type )
  {
    // Accepts the same 15 SIP codes as hasDefaultDomain.
    return DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasPassword( int type )
  {
    // Lists every valid code, so for any int it gives the same answer as isValidType(type).
    return DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE == type ||
      DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_300ADVANCE_HFA == type ||
      DEV_TYPE_300BASIC == type || DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_HFA == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type || DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
            DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
            DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
            DEV_TYPE_600OFFICE_UP0E_FT == type ||
            DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasPersonalDirectory( int type )
  {
    // Accepts the same nine 600-family codes as hasLongFileTransferTime.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
     DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
     DEV_TYPE_600OFFICE_UP0E_FT == type || DEV_TYPE_600OFFICE_SIP23 == type ||
     DEV_TYPE_600OFFICE_SIP24 == type || DEV_TYPE_600OFFICE_V2 == type ||
     DEV_TYPE_600OFFICE_V2_FT == type;
  }

  public static boolean hasPPP( int type )
  {
    return false;
  }


  public static boolean hasPresence( int type )
  {
    // Accepts only code 20.
    return DEV_TYPE_400STANDARD_SIP3 == type;
  }

  public static boolean hasProbeIfAllow( int type )
  {
    // Accepts 20, 25, 26, 27 and the V4 codes. Unlike hasSipTransport, it leaves out 29.
    return DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasQoS( int type )
  {
    // Accepts every valid code except 0, 1 and 5. hasQoSLayer3 further removes the three UP0E
    // codes.
    return DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE_25 == type ||
      DEV_TYPE_300ADVANCE_HFA == type || DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_400STANDARD_4 == type || DEV_TYPE_400STANDARD_DETEL == type ||
      DEV_TYPE_400STANDARD_HFA == type || DEV_TYPE_400STANDARD_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
            DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
            DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
            DEV_TYPE_600OFFICE_UP0E_FT == type ||
            DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasQoSLayer2( int type )
  {
    // Accepts the codes of hasQoSLayer3 except 2, 3, 4 and 10. hasVlanId is this set plus the
    // three UP0E codes.
    return DEV_TYPE_400ECONOMY_HFA == type || DEV_TYPE_400ECONOMY_HFA_V2 == type ||
            DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_4 == type ||
            DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_HFA == type ||
            DEV_TYPE_400STANDARD_HFA_V2 == type ||
            DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
            DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
            DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
            DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasQoSLayer3( int type )
  {
    // Accepts every valid code except 0, 1, 5, 13, 19 and 46, so each code here is also in hasQoS.
    return DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE_25 == type ||
            DEV_TYPE_300ADVANCE_HFA == type || DEV_TYPE_400ECONOMY_HFA == type ||
            DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD_3 == type ||
            DEV_TYPE_400STANDARD_4 == type || DEV_TYPE_400STANDARD_DETEL == type ||
            DEV_TYPE_400STANDARD_HFA == type || DEV_TYPE_400STANDARD_HFA_V2 == type ||
            DEV_TYPE_400STANDARD_SIP == type ||
            DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
            DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
            DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
            DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
            DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }


  public static boolean hasQoSPriorityTable( int type ) {
    // Accepts nine codes, all from the 400 H.323 and HFA lines: 6, 7, 9, 11, 12, 14, 17, 30 and
    // 31.
    return DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_HFA == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type || DEV_TYPE_400STANDARD_SWYX == type ||
      DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
      DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400ECONOMY_HFA == type || DEV_TYPE_400ECONOMY_HFA_V2 == type;
  }

  public static boolean hasRegByName( int type )
  {
    // Accepts the same 15 SIP codes as hasDefaultDomain.
    return DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasScreenSaverFile( int type )
  {
    // Accepts the twelve Std/Adv codes plus the SLK codes 56 and 57, the same set as hasHelpURL.
    return DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
      DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasSecondaryDns( int type )
  {
    // Accepts the same 15 SIP codes as hasDefaultDomain.
    return DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
      DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasSecurity( int type )
  {
    // Accepts only 20, 26 and 29.
    return DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_SIP24 == type;
  }

  public static boolean hasSelectedDialling( int type )
  {
    // Accepts codes 0, 1, 2, 4, 5, 6, 10, 16, 20, 25 and 27. None of the V4 codes is included.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_300BASIC == type ||
      DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE_25 == type ||
      DEV_TYPE_400STANDARD == type || DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_600OFFICE_SIP23 == type;
  }

  public static boolean hasSeparateFirmware( int type )
  {
    // Accepts 0, 2, 3 and 4. verToString uses it to decide whether to add the firmware pair to the
    // version text.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_100ADVANCE_SIP == type ||
      DEV_TYPE_300ADVANCE_HFA == type || DEV_TYPE_300ADVANCE_25 == type;
  }

  public static boolean hasSNMP( int type )
  {
    // Accepts every valid code except the three UP0E codes 13, 19 and 46.
    return DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE == type ||
      DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_300ADVANCE_HFA == type ||
      DEV_TYPE_300BASIC == type || DEV_TYPE_400ECONOMY_HFA == type ||
      DEV_TYPE_400ECONOMY_HFA_V2 == type || DEV_TYPE_400STANDARD == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_HFA == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type || DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
      DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
      DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
      DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
      DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
      DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
      DEV_TYPE_420ADV_SLK_ASPECT == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasSipTransport( int type )
  {
    // Accepts 20, 25, 26, 27, 29 and the V4 codes, the same set as hasBeepOnError.
    return DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
      DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }


  public static boolean hasSpeechParams( int type )
  {
    // hasJitterBuffer adds code 1, which hasAudioModes rejects. The result is true for every valid
    // code except 13, 19 and 46. For type 1, hasAudioModes is false and hasJitterBuffer is true,
    // so the result is true.
    return hasAudioModes(type) || hasJitterBuffer(type);
  }

  public static boolean hasStatusMessages( int type )
  {
    // Accepts 15, 18, 28, 42, 30 and 31, the set of hasOperatingModes plus the two HFA V2 codes.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_400STANDARD_HFA_V2 == type || DEV_TYPE_400ECONOMY_HFA_V2 == type;
  }

  public static boolean hasSystemType( int type )
  {
    // Accepts the same 20 codes as hasAudioPacketSize.
    return DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
      DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type || DEV_TYPE_420ECO_SLK == type ||
      DEV_TYPE_420ECOPLUS_SLK == type || DEV_TYPE_420STD_SLK == type ||
      DEV_TYPE_420ADV_SLK == type || DEV_TYPE_420ADV_SLK_DETEL == type ||
      DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasTime( int type )
  {
    // Equals hasCountryAndLanguage plus code 14, or equally hasLanguages plus code 1.
    return DEV_TYPE_300ADVANCE == type || DEV_TYPE_300BASIC == type ||
      DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_300ADVANCE_25 == type ||
      DEV_TYPE_400STANDARD == type || DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_400STANDARD_SIP == type || DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasURLonSelectedDial( int type )
  {
    // Accepts the 15 codes of hasDefaultDomain except 29.
    return DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
            DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_600OFFICE_SIP23 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type ||
            DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type ||
            DEV_TYPE_410STD_SIP_V4 == type || DEV_TYPE_410ADV_SIP_V4 == type ||
            DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type ||
            DEV_TYPE_420STD_SIP_V4 == type || DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasUserPwd( int type )
  {
    // Accepts the same nine 600-family codes as hasLongFileTransferTime.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
     DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
     DEV_TYPE_600OFFICE_UP0E_FT == type || DEV_TYPE_600OFFICE_SIP23 == type ||
     DEV_TYPE_600OFFICE_SIP24 == type || DEV_TYPE_600OFFICE_V2 == type ||
            DEV_TYPE_600OFFICE_V2_FT == type;
  }

  public static boolean hasVlanId( int type )
  {
    // Accepts the codes of hasQoSLayer2 plus the UP0E codes 13, 19 and 46.
    return DEV_TYPE_400ECONOMY_HFA == type || DEV_TYPE_400ECONOMY_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_4 == type ||
      DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_HFA == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
      DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_400STANDARD_SWYX == type || DEV_TYPE_400STANDARD_TENOVIS == type ||
      DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
            DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasVlanMethod( int type )
  {
    // Accepts the codes of hasVlanId except 6, 9, 12, 14, 17 and 31.
    return DEV_TYPE_400STANDARD_DETEL == type || DEV_TYPE_400STANDARD_HFA == type ||
            DEV_TYPE_400STANDARD_HFA_V2 == type || DEV_TYPE_400STANDARD_SIP2 == type ||
            DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type ||
      DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
            DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
            DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
            DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
            DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
            DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
            DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasVoiceMail( int type )
  {
    // Accepts the codes of hasMessaging except 5.
    return DEV_TYPE_300ADVANCE_25 == type || DEV_TYPE_400STANDARD_3 == type ||
      DEV_TYPE_400STANDARD_SIP2 == type || DEV_TYPE_400STANDARD_SIP3 == type ||
            DEV_TYPE_400STANDARD_SIP23 == type || DEV_TYPE_400STANDARD_SIP24 == type ||
            DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
            DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasJava( int type )
  {
    // Accepts the twelve Std/Adv 410 and 420 codes plus the 600 Office codes 15, 28 and 42.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_410STD_HFA == type ||
     DEV_TYPE_410STD_HFA_DETEL == type || DEV_TYPE_410STD_HFA_FT == type ||
            DEV_TYPE_410STD_HFA_ASPECT == type || DEV_TYPE_410ADV_HFA == type ||
      DEV_TYPE_410ADV_HFA_DETEL == type || DEV_TYPE_410ADV_HFA_FT == type ||
            DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
      DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasWap( int type )
  {
    // Accepts the same 21 codes as hasLdap.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
     DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
     DEV_TYPE_600OFFICE_UP0E_FT == type ||
     DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
      DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
      DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
      DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasWapHomePage( int type )
  {
    // Accepts the same 21 codes as hasLdap and hasWap.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_HFA_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E == type || DEV_TYPE_600OFFICE_UP0E_DETEL == type ||
      DEV_TYPE_600OFFICE_UP0E_FT == type ||
      DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
      DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
      DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
      DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasWapPushMsgsAllowed( int type )
  {
    // Accepts 15, 28 and 42, the same set as hasLdapFolder.
    return DEV_TYPE_600OFFICE_HFA == type || DEV_TYPE_600OFFICE_V2 == type ||
      DEV_TYPE_600OFFICE_V2_FT == type;
  }

  public static boolean hasRtpPacketSize( int type )
  {
    // Accepts 25, 26, 27, 29 and the V4 codes, the same set as hasAudioVisuals.
    return DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
      DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
        DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
            DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasSystemName( int type )
  {
    // Accepts 25, 26, 27 and the V4 codes; unlike hasRtpPacketSize, it leaves out 29.
    return DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
            DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type || DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
            DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type || DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
            DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasAudioVisuals( int type )
  {
    // Accepts the same thirteen codes as hasRtpPacketSize.
    return DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP23 == type ||
      DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasV2mobility( int type )
  {
    // Accepts 24 codes: the 20 codes of hasAudioPacketSize plus 28, 42, 30 and 31.
    return DEV_TYPE_410ENT_HFA == type || DEV_TYPE_410ENT_HFA_DETEL == type ||
     DEV_TYPE_410ECO_HFA == type || DEV_TYPE_410ECOPLUS_HFA == type ||
     DEV_TYPE_410ECO_HFA_DETEL == type || DEV_TYPE_410ECO_HFA_FT == type ||
            DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_600OFFICE_V2 == type || DEV_TYPE_600OFFICE_V2_FT == type ||
      DEV_TYPE_400STANDARD_HFA_V2 == type || DEV_TYPE_400ECONOMY_HFA_V2 == type ||
      DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
      DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
            DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasHelpURL( int type )
  {
    // Accepts the same fourteen codes as hasScreenSaverFile.
    return DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
      DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
      DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type ||
      DEV_TYPE_420ECO_SLK == type || DEV_TYPE_420ECOPLUS_SLK == type ||
      DEV_TYPE_420STD_SLK == type || DEV_TYPE_420ADV_SLK == type ||
      DEV_TYPE_420ADV_SLK_DETEL == type || DEV_TYPE_420ADV_SLK_FT == type ||
            DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static boolean hasMisc( int type )
  {
    // Accepts the same twelve Std/Adv codes as hasDsmFile.
    return DEV_TYPE_410STD_HFA == type || DEV_TYPE_410STD_HFA_DETEL == type ||
            DEV_TYPE_410STD_HFA_FT == type || DEV_TYPE_410STD_HFA_ASPECT == type ||
            DEV_TYPE_410ADV_HFA == type || DEV_TYPE_410ADV_HFA_DETEL == type ||
      DEV_TYPE_410ADV_HFA_FT == type || DEV_TYPE_420STD_SLK == type ||
      DEV_TYPE_420ADV_SLK == type || DEV_TYPE_420ADV_SLK_DETEL == type ||
      DEV_TYPE_420ADV_SLK_FT == type || DEV_TYPE_420ADV_SLK_ASPECT == type;
  }

  public static int getKeyCount( int type )
  {
    int keyCount;

    // The HFA test comes first, but none of the later lists contains an HFA code, so the order of
    // the branches does not change any result.
    if( isHfa( type ) )
    {
      // Applies to all 32 codes that isHfa accepts, for example 21 or 56.
      keyCount = 0;
    }
    else  if( DEV_TYPE_300ADVANCE == type || DEV_TYPE_100ADVANCE_SIP == type || DEV_TYPE_400STANDARD_SIP == type ||
      DEV_TYPE_300ADVANCE_25 == type )
    {
      // lots of keys
      keyCount = 103;
    }
    else if( DEV_TYPE_300BASIC == type )
    {
      // Only code 1 reaches this branch.
      keyCount = 14;
    }
    else if (DEV_TYPE_400STANDARD_3 == type || DEV_TYPE_400STANDARD_SIP2 == type ||
      DEV_TYPE_400STANDARD_SIP3 == type || DEV_TYPE_400STANDARD_SIP23 == type ||
      DEV_TYPE_400STANDARD_SIP24 == type)
    {
      // 400 and variant
      keyCount = 10;
    }
    else if (DEV_TYPE_600OFFICE_SIP23 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type)
    {
        // Covers the 600 Office SIP codes 27 and 29 and the nine V4 codes.
        keyCount = 17;
    }
    else
    {
      // default
      keyCount = 12;
    }

    // Codes matched by no branch get 12, for example 5, 14, the UP0E codes and also 8 or -1, since
    // no branch checks validity. For example, type 5 gives 12 and type 6 gives 10.
    return keyCount;
  }

  public static boolean hasGroupPickup( int type )
  {
    // Accepts 26, 29 and the V4 codes, the same set as isSip24. hasAutoAnswer, hasKeySet,
    // hasStationControlledConference and hasDialplan test it too.
    return DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasAutoAnswer( int type )
  {
    // Accepts the same eleven codes as hasGroupPickup.
    return DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type;
  }


  public static boolean hasKeySet( int type )
  {
    // Accepts the same eleven codes as hasGroupPickup.
    return DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasStationControlledConference( int type )
  {
    // Accepts the same eleven codes as hasGroupPickup.
    return DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
      DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
      DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
      DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
      DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
      DEV_TYPE_420ADV_SIP_V4 == type;
  }

  public static boolean hasDialplan(int type) {
      // Accepts the same eleven codes as hasGroupPickup and isSip24.
      return DEV_TYPE_400STANDARD_SIP24 == type || DEV_TYPE_600OFFICE_SIP24 == type ||
          DEV_TYPE_410ENT_SIP_V4 == type || DEV_TYPE_410ECO_SIP_V4 == type ||
          DEV_TYPE_410ECOPLUS_SIP_V4 == type || DEV_TYPE_410STD_SIP_V4 == type ||
          DEV_TYPE_410ADV_SIP_V4 == type || DEV_TYPE_420ECO_SIP_V4 == type ||
          DEV_TYPE_420ECOPLUS_SIP_V4 == type || DEV_TYPE_420STD_SIP_V4 == type ||
          DEV_TYPE_420ADV_SIP_V4 == type;
  }

    public static boolean hasLogo(int type) {
        // Accepts only code 29, the same as is600Sip24.
        return DEV_TYPE_600OFFICE_SIP24 == type;
    }

    public static boolean hasSipPorts(int type) {
      // Accepts only code 29.
      return DEV_TYPE_600OFFICE_SIP24 == type;
    }

    public static boolean hasFeaturePermissions(int type) {
        // Accepts only code 29.
        return DEV_TYPE_600OFFICE_SIP24 == type;
    }


    public static String getTypeStr(int type) {
        // Returns an empty string for any code that isValidType rejects, so strDevType is only
        // read at indexes 0 to 58. For 8 it returns "" even though the table has a name at that
        // index.
        String str = "";

        if (isValidType(type))
            str = strDevType[type];

        return str;
    }

    public String getDeviceName() {
        String name = "";

        // The else belongs to the inner if. A device that is not READY, or whose devType is
        // invalid, therefore keeps the empty name, and only a READY SWYX device uses devInfo.
        if (READY == state && isValidType())
            if (DEV_TYPE_400STANDARD_SWYX == devType)
                name = devInfo;
            else
                name = strDevType[devType];

        return name;
    }

    /**
     * This is the reverse of getTypeStr. It returns the first index whose name equals type, or -1
     * when none does, and a null argument throws. Index 8 can be returned even though isValidType
     * rejects it. Every name is distinct, so each type reloads as itself.
     */
    public static int getDeviceType(String type) {
        int typeNum = -1;

        // The loop bound DEV_TYPE_COUNT equals the length of strDevType (59). The match uses
        // String.equals, so it is case-sensitive and spaces must match exactly.
        for (int i = 0; i < DEV_TYPE_COUNT; ++i) {
            if (type.equals(strDevType[i])) {
                typeNum = i;
                break;
            }
        }

        return typeNum;
    }


    /**
     * Return the device state. One of NOT_SCANNED, SCANNING, LOCAL_ADDR, NO_ROUTE, NO_RESPONSE, UNSUITABLE, READY, RANGE
     */
    public int getState() {
        // Returns -1 until setState is first called, because the field starts at -1 and no
        // constructor is shown setting it.
        return state;
    }


    /**
     * Sets the current device state to state (one of NOT_SCANNED, etc)
     */
    public void setState(int state) {
        // Stores any int without a range check; getStatusStr relies on it being one of the eight
        // codes.
        this.state = state;
    }


    /**
     * Returns message for the device status column
     * @see #NOT_SCANNED
     * @see #SCANNING
     * @see #LOCAL_ADDR
     * @see #NO_ROUTE
     * @see #NO_RESPONSE
     * @see #UNSUITABLE
     * @see #READY
     */
    public String getStatusStr()
    {
        // Indexes strStatus directly, so state must be one of the eight codes 0 to 7. Calling this
        // before setState, while state is still -1, throws ArrayIndexOutOfBoundsException.
        return strStatus[state];
    }


    public boolean hasOperand()
    {
        // True whenever an operand is assigned. clear() is the method in this class that sets it
        // back to null.
        return null != op;
    }


    public void setOperand( Operand op )
    {
        // Replaces the reference without passing the previous operand to DeviceSet. Only clear()
        // calls remove on the shared set.
        this.op = op;
  }


    /**
     * Returns the operand currently assigned for device access
     */
    public Operand getOperand()
    {
        // May be null until setOperand runs, and again after clear(); use hasOperand to test for
        // it.
        return op;
    }


    /**
     * Remove references to the operand from the device and delete the operand from the device set
     */
    void clear()
    {
        // The operand is passed to remove on the shared DeviceSet instance before the reference is
        // dropped, so the set loses its entry as well.
        if( null != op )
            DeviceSet.theInstance().remove( op );

        // Runs whether or not an operand was present, so calling clear() twice is harmless.
        op = null;
    }


	public void reset()
	{
		// Returns the device to NOT_SCANNED, which worthAScan treats as due for a scan. getType
		// now gives -1 and getVerString gives "".
		state = NOT_SCANNED;
		// The chained assignment sets both fields to an empty string. inetAddr, op, devInfo,
		// devType and the version numbers are left as they were.
		e164 = userId = "";
		// After this the MAC column shows an empty string through getMacAddrStr.
		macAddr = null;
	}


   /**
    * Returns the IP address for this device.
    */
    public InetAddress getInetAddress()
    {
        // Null until setNewInetAddress is called; toString, getHostAddress and compareTo all
        // dereference it.
        return inetAddr;
    }


    public void setNewInetAddress(InetAddress addr)
    {
        // Replaces the address without touching the state, so a device keeps its scan results
        // under the new address until reset() is called.
        inetAddr = addr;
    }


    /**
     * Sort by IP address, comparing the address bytes as unsigned values.
     * Note: Comparison with null will throw, as it should.
     */
    public int compareTo( Object objOther )
    {
        // The cast throws ClassCastException for a non-Device argument, and a null argument fails
        // when otherDev.inetAddr is read.
        final Device otherDev = (Device)objOther;

        // A new anonymous Comparator is built on each call and used once on this device's address
        // and the other device's address.
        return ( new Comparator()
        {
            // compare by IP address: shorter addresses first, then byte by byte
            public int compare( Object obj1, Object obj2 )
            {
                final InetAddress inetAddr1 = (InetAddress)obj1;
                final InetAddress inetAddr2 = (InetAddress)obj2;
                final byte[] addr1 = inetAddr1.getAddress();
                final byte[] addr2 = inetAddr2.getAddress();
                // Address length decides first. A 4-byte IPv4 address against a 16-byte IPv6
                // address gives 4 - 16 = -12, so IPv4 devices sort first.
                int result = addr1.length - addr2.length;

                if( 0 == result )   // compare the byte arrays
                {
                    // Runs only when the lengths are equal, so both arrays can be read at every
                    // index.
                    for( int index = 0; index < addr1.length; ++index )
                    {
                        // mask to unsigned
                        int unsignedByte1 = (addr1[ index ] << 24) >>> 24;
                        // Shifting left 24 places and then unsigned-right 24 places keeps only the
                        // low eight bits. For example, byte -64 becomes 192 instead of -64, so
                        // 192.x sorts after 10.x.
                        int unsignedByte2 = (addr2[ index ] << 24) >>> 24;
                        // Both operands lie in 0 to 255, so the difference stays within -255 to
                        // 255 and cannot overflow.
                        result = unsignedByte1 - unsignedByte2;

                        if( 0 != result )
                            break;
                    }
                }

                // Zero only when the lengths and all bytes are equal, that is, the same address.
                return result;
            }
        }.compare( inetAddr, otherDev.inetAddr ));
    }


    /**
     * Compare the fields for the column param
     */
    public int compareDeviceInfo( Object objOther, final int column )
    {
        // Stays 0 for any column number outside 0 to 6, so unknown columns treat every pair as
        // equal.
        int result = 0;

        switch( column )
        {
            case IP_ADDRESS:
                // The IP column reuses the natural order, including its unsigned byte comparison.
                result = compareTo( objOther );
                break;
            case STATUS:
                // Subtracts state codes, so a READY device (6) against NO_ROUTE (3) gives 3. The
                // order follows the numbering of the state constants, not the display text.
                result = getState() - ((Device)objOther).getState();
                break;
            case MAC_ADDRESS:
                // Compares text, so unknown addresses, shown as "", come first.
                result = getMacAddrStr().compareTo( ((Device)objOther).getMacAddrStr() );
                break;
            case E164:
                // A text comparison, so "100" sorts before "99" because '1' is less than '9'.
                result = getE164().compareTo( ((Device)objOther).getE164() );
                break;
            case USER_ID:
                // A text comparison, like the E164 column; a null user id would throw here.
                result = getUserId().compareTo( ((Device)objOther).getUserId() );
                break;
            case DEVICE_TYPE:
                // Uses getType, so every device that is not READY counts as -1 and sorts before
                // all READY devices.
                result = getType() - ((Device)objOther).getType();
                break;
            case VERSION:
                // Compares the version text character by character, so "10.0.0" sorts before
                // "9.1.0". Devices that have not been contacted show "" and sort first.
                result = getVerString().compareTo( ((Device)objOther).getVerString() );
                break;
            default:
                break;
        }

        return result;
    }


	public String getHostAddress()
	{
		// Returns the address literal from InetAddress with no name lookup, and throws
		// NullPointerException if no address has been set.
		return inetAddr.getHostAddress();
	}


	public boolean worthAScan()
	{
		// True for the five states that have not yet given a final answer: NOT_SCANNED, SCANNING,
		// NO_ROUTE, RANGE and NO_RESPONSE. LOCAL_ADDR, UNSUITABLE, READY and the initial -1 give
		// false.
		return NOT_SCANNED == state || SCANNING == state || NO_ROUTE == state || RANGE == state || NO_RESPONSE == state;
	}



	public boolean contacted()
	{
		// True for READY and UNSUITABLE, the two states reached after a device answered.
		// getVerString uses it to decide whether to show the version.
		return READY == state || UNSUITABLE == state;
	}

}

/*
 * Renders a table cell holding a Device as a label that shows the device name beside an icon
 * picked from the device's numeric type code. The default renderer first sets up colours, font and
 * focus border, and then the text and icon are replaced. Icons are loaded from GIF resources
 * relative to this class's package as instance fields, so each renderer instance holds its own set
 * and reuses them for every cell it draws. Values that are not Devices are shown as plain text
 * with no icon. Devices whose type code fails Device.isValidType are shown as an empty cell.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import uk.co.norterix.ipphone.deptool.model.Device;

/**
 * Specialized cell renderer for displaying Device names with matching icons.
 */
class DeviceCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Gets the table cell renderer component.
	 * @param  table  the JTable that is asking the renderer to draw; can be null
	 * @param  value  the value of the cell to be rendered. It is up to the 
	 *                specific renderer to interpret and draw the value.  
	 * @param  isSelected  true if the cell is to be rendered with the selection
	 *                highlighted; otherwise false
	 * @param  hasFocus  if true, render cell appropriately.  For example, 
	 *                put a special border on the cell, if the cell can be
	 *                edited, render in the color used to indicate editing
	 * @param  row  the row index of the cell being drawn.  When drawing the 
	 *              header, the value of row is -1
	 * @param  column  the column index of the cell being drawn
	 */
	public Component getTableCellRendererComponent (
		JTable table, Object cellVal, boolean isSelected, boolean hasFocus, 
		int row, int column
	)
	{
		// The superclass call must come first: it applies selection and focus colours and borders
		// and returns this renderer itself, a JLabel. That is why the casts to JLabel below hold.
		// The text it sets from cellVal.toString() is then overwritten on every path.
		Component cellRenderer = super.getTableCellRendererComponent (
			table, cellVal, isSelected, hasFocus, row, column
		);

		// A null cell fails this test and takes the final else branch, which shows an empty string
		// rather than calling toString on null.
		if (null != cellVal  &&  cellVal instanceof Device) {
			Device dev = (Device) cellVal;
			Icon icon = null;
			int iDevType = dev.getType();
			// An unrecognised type code blanks the whole cell, name included. For example, a
			// Device whose getType() is rejected by isValidType shows "" with no icon, not its
			// name.
			if (Device.isValidType (iDevType)) {

				//-- Get the icon image to use best matching device type
				if (Device.DEV_TYPE_300ADVANCE == iDevType) {
					// The chain compares the type code against each constant in turn, and the
					// first equal constant decides the icon. A type listed twice would only ever
					// reach its earlier branch.
					icon = icon300advance;
				} else if (Device.DEV_TYPE_300BASIC == iDevType) {
					icon = icon300basic;
				} else if (Device.DEV_TYPE_100ADVANCE_SIP == iDevType) {
					icon = icon100advance;
				} else if (Device.DEV_TYPE_300ADVANCE_HFA == iDevType) {
					icon = icon300advanceHfa;
				} else if (Device.DEV_TYPE_300ADVANCE_25 == iDevType) {
					icon = icon300advance25;
				} else if (Device.DEV_TYPE_400STANDARD == iDevType) {
					icon = icon400standard;
				} else if (Device.DEV_TYPE_400STANDARD_3 == iDevType) {
					icon = icon400standard3;
				} else if (Device.DEV_TYPE_400STANDARD_HFA == iDevType) {
					icon = icon400standardHfa;
				} else if (Device.DEV_TYPE_400STANDARD_SWYX == iDevType) {
					icon = icon400standardSwyx;
				} else if (Device.DEV_TYPE_400STANDARD_SIP == iDevType) {
					icon = icon400standardSip;
				} else if (Device.DEV_TYPE_400STANDARD_DETEL == iDevType) {
					icon = icon400standardDT;
				} else if (Device.DEV_TYPE_400STANDARD_TENOVIS == iDevType) {
					icon = icon400standardTenovis;
				} else if (Device.DEV_TYPE_600OFFICE_UP0E == iDevType) {
					icon = icon600officeUp0e;
				} else if (Device.DEV_TYPE_400STANDARD_4 == iDevType) {
					icon = icon400standardRel4;
				} else if (Device.DEV_TYPE_600OFFICE_HFA == iDevType) {
					icon = icon600officeHfa;
				} else if (Device.DEV_TYPE_400STANDARD_SIP2 == iDevType) {
					icon = icon400standardSip2;
				} else if (Device.DEV_TYPE_400STANDARD_SIP3 == iDevType) {
					icon = icon400standardSip3;
				} else if (Device.DEV_TYPE_400ECONOMY_HFA == iDevType) {
					icon = icon400economyHFA;
				} else if (Device.DEV_TYPE_600OFFICE_HFA_DETEL == iDevType) {
					icon = icon600officeHfaDT;
				} else if (Device.DEV_TYPE_600OFFICE_UP0E_DETEL == iDevType) {
					icon = icon600officeUp0eDT;
				} else if (Device.DEV_TYPE_410ENT_HFA == iDevType) {
					icon = icon410entry;
				} else if (Device.DEV_TYPE_410ECO_HFA == iDevType) {
					icon = icon410economy;
				} else if (Device.DEV_TYPE_410STD_HFA == iDevType) {
					icon = icon410standard;
				} else if (Device.DEV_TYPE_410ADV_HFA == iDevType) {
					icon = icon410advance;
				} else if (Device.DEV_TYPE_400STANDARD_SIP23 == iDevType) {
					icon = icon400standardSip23;
				} else if (Device.DEV_TYPE_400STANDARD_SIP24 == iDevType) {
					icon = icon400standardSip24;
				} else if (Device.DEV_TYPE_600OFFICE_SIP23 == iDevType) {
					icon = icon600OfficeSip23;
				} else if (Device.DEV_TYPE_600OFFICE_SIP24 == iDevType) {
					icon = icon600OfficeSip24;
				} else if (Device.DEV_TYPE_600OFFICE_V2 == iDevType) {
					icon = icon600Office600V2;
				} else if (Device.DEV_TYPE_400STANDARD_HFA_V2 == iDevType) {
					icon = icon400standardHFAv2;
				} else if (Device.DEV_TYPE_400ECONOMY_HFA_V2 == iDevType) {
					// Apart from the grouped tests below, each branch maps exactly one type
					// constant to one icon field.
					icon = icon400economyHFAv2;
				} else if (Device.DEV_TYPE_410ENT_HFA_DETEL == iDevType  ||  Device.DEV_TYPE_410ECO_HFA_DETEL == iDevType  ||
						  Device.DEV_TYPE_410STD_HFA_DETEL == iDevType  ||  Device.DEV_TYPE_410ADV_HFA_DETEL == iDevType  ||
						  Device.DEV_TYPE_420ADV_SLK_DETEL == iDevType) {
					// Five 410/420 variants with the DETEL suffix share one generic icon, so
					// adding another such variant only needs its constant added to this test.
					icon = iconDeutscheTelecomGeneric;
				} else if (Device.DEV_TYPE_410STD_HFA_ASPECT == iDevType) {
					icon = icon410standardASPECT;
				} else if (Device.DEV_TYPE_420ADV_SLK_ASPECT == iDevType) {
					icon = icon410advanceASPECT;
				} else if (Device.DEV_TYPE_420ADV_SLK == iDevType) {
					icon = icon410advanceSLK;
				} else if (Device.DEV_TYPE_410ECO_HFA_FT == iDevType  ||  Device.DEV_TYPE_410STD_HFA_FT == iDevType  ||
						   Device.DEV_TYPE_410ADV_HFA_FT == iDevType  ||  Device.DEV_TYPE_420ADV_SLK_FT == iDevType  ||
						   Device.DEV_TYPE_600OFFICE_V2_FT == iDevType  ||  Device.DEV_TYPE_600OFFICE_UP0E_FT == iDevType) {
					// Six variants with the FT suffix, spanning the 410, 420 and 600 families,
					// share one generic icon.
					icon = iconFranceTelecomGeneric;
				} else if (Device.DEV_TYPE_410ECOPLUS_HFA == iDevType) {
					icon = icon410ecoplus;
				} else if (Device.DEV_TYPE_410ENT_SIP_V4 == iDevType  ||  Device.DEV_TYPE_410ECO_SIP_V4 == iDevType  ||
						   Device.DEV_TYPE_410ECOPLUS_SIP_V4 == iDevType  ||  Device.DEV_TYPE_410STD_SIP_V4 == iDevType  ||
						   Device.DEV_TYPE_410ADV_SIP_V4 == iDevType  ||  Device.DEV_TYPE_420ECO_SIP_V4 == iDevType  ||
						   Device.DEV_TYPE_420ECOPLUS_SIP_V4 == iDevType  ||  Device.DEV_TYPE_420STD_SIP_V4 == iDevType  ||
						   Device.DEV_TYPE_420ADV_SIP_V4 == iDevType) {
					// All nine SIP_V4 variants across the 410 and 420 families share the single
					// iconSIPv4 image.
					icon = iconSIPv4;
				} else if (Device.DEV_TYPE_420ECO_SLK == iDevType) {
					icon = icon420eco;
				} else if (Device.DEV_TYPE_420ECOPLUS_SLK == iDevType) {
					icon = icon420ecoplus;
				} else if (Device.DEV_TYPE_420STD_SLK == iDevType) {
					icon = icon420std;
				} else {
					// A type that passes isValidType but has no branch above still shows its
					// device name, with the placeholder icon instead of a blank. A new valid type
					// therefore renders acceptably before it is given its own icon.
					icon = noiconyet;
				}
				
				//-- Apply device name text and matching icon
				((JLabel) cellRenderer).setText (dev.getDeviceName());
				((JLabel) cellRenderer).setIcon (icon);
			} else {
				((JLabel) cellRenderer).setText ("");
				((JLabel) cellRenderer).setIcon (null);
			}
		} else {

			//-- Default label construction
			((JLabel) cellRenderer).setText (
				null == cellVal ? "" : cellVal.toString()
			);
			((JLabel) cellRenderer).setIcon (null);
		}
		// The same label instance is returned for every cell this renderer draws. This is safe
		// from leftovers only because every path above sets both text and icon, so no icon from a
		// previous cell can carry over. Any new branch must keep setting both.
		return cellRenderer;
	}


	//---------------------------------------------------------------------
	//-- Fields
	//------------------------

	private Icon noiconyet = new ImageIcon (
		this.getClass().getResource ("iconNx16/noiconyet.gif")
	);
	/**
	 * Each icon field is initialised when the renderer is constructed, resolving its path against
	 * this class's package through getResource. Creating one renderer therefore loads every image
	 * at once, before any cell is drawn.
	 */
	private Icon icon300advance = new ImageIcon (
		this.getClass().getResource ("iconNx16/adv300.gif")
	);
	private Icon icon300basic = new ImageIcon (
		this.getClass().getResource ("iconNx16/bsc300.gif")
	);
	private Icon icon100advance = new ImageIcon (
		this.getClass().getResource ("iconNx16/adv100.gif")
	);
	/**
	 * Used only for DEV_TYPE_300ADVANCE_HFA. The HFA variants of the 400 and 600 families have
	 * their own fields.
	 */
	private Icon icon300advanceHfa = new ImageIcon (
		this.getClass().getResource ("iconNx16/adv300hf.gif")
	);
	private Icon icon300advance25 = new ImageIcon (
		this.getClass().getResource ("iconNx16/adv300_25.gif")
	);
	private Icon icon400standard = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400.gif")
	);
	private Icon icon400standard3 = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400_3.gif")
	);
	private Icon icon400standardHfa = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400hf.gif")
	);
	private Icon icon400standardSwyx = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400swyx.gif")
	);
	private Icon icon400standardSip = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400sip.gif")
	);
	private Icon icon400standardDT = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400DT.gif")
	);
	private Icon icon400standardTenovis = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400Tenovis.gif")
	);
	private Icon icon600officeUp0e = new ImageIcon (
		this.getClass().getResource ("iconNx16/office600Up0e.gif")
	);
	/**
	 * Selected by DEV_TYPE_400STANDARD_4, not by a type whose name contains "Rel4".
	 */
	private Icon icon400standardRel4 = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400_4.gif")
	);
	private Icon icon600officeHfa = new ImageIcon (
		this.getClass().getResource ("iconNx16/office600hfa.gif")
	);
	private Icon icon400standardSip2 = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400sip_2.gif")
	);
	private Icon icon400standardSip3 = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400sip_3.gif")
	);
	private Icon icon400economyHFA = new ImageIcon (
		this.getClass().getResource ("iconNx16/eco400hfa.gif")
	);
	private Icon icon600officeHfaDT = new ImageIcon (
		this.getClass().getResource ("iconNx16/office600hfaDT.gif")
	);
	private Icon icon600officeUp0eDT = new ImageIcon (
		this.getClass().getResource ("iconNx16/office600Up0eDT.gif")
	);
	private Icon icon410entry = new ImageIcon (
		this.getClass().getResource ("iconNx16/410ent.gif")
	);
	private Icon icon410economy = new ImageIcon (
		this.getClass().getResource ("iconNx16/410eco.gif")
	);
	private Icon icon410standard = new ImageIcon (
		this.getClass().getResource ("iconNx16/410std.gif")
	);
	private Icon icon410advance = new ImageIcon (
		this.getClass().getResource ("iconNx16/410adv.gif")
	);
	private Icon icon400standardSip23 = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400sip_23.gif")
	);
	private Icon icon600OfficeSip23 = new ImageIcon (
		this.getClass().getResource ("iconNx16/office600sip_23.gif")
	);
	private Icon icon400standardSip24 = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400sip_24.gif")
	);
	private Icon icon600OfficeSip24 = new ImageIcon (
		this.getClass().getResource ("iconNx16/office600sip_24.gif")
	);
	/**
	 * Chosen for DEV_TYPE_600OFFICE_V2 only. The FT variant of the same model uses the shared
	 * FT-suffix icon instead.
	 */
	private Icon icon600Office600V2 = new ImageIcon (
		this.getClass().getResource ("iconNx16/office600V2.gif")
	);
	private Icon icon400standardHFAv2 = new ImageIcon (
		this.getClass().getResource ("iconNx16/std400hfV2.gif")
	);
	private Icon icon400economyHFAv2 = new ImageIcon (
		this.getClass().getResource ("iconNx16/eco400hfaV2.gif")
	);
	/**
	 * Shared by the five DETEL-suffixed 410/420 types grouped in the lookup chain.
	 */
	private Icon iconDeutscheTelecomGeneric = new ImageIcon (
		this.getClass().getResource ("iconNx16/DeutscheTelecomGen.gif")
	);
	/**
	 * Chosen for DEV_TYPE_420ADV_SLK_ASPECT in the lookup chain, despite the 410 in the field
	 * name.
	 */
	private Icon icon410advanceASPECT = new ImageIcon (
		this.getClass().getResource ("iconNx16/410advASPECT.gif")
	);
	/**
	 * Chosen for DEV_TYPE_410STD_HFA_ASPECT.
	 */
	private Icon icon410standardASPECT = new ImageIcon (
		this.getClass().getResource ("iconNx16/410stdASPECT.gif")
	);
	/**
	 * Chosen for DEV_TYPE_420ADV_SLK in the lookup chain, despite the 410 in the field name.
	 */
	private Icon icon410advanceSLK = new ImageIcon (
		this.getClass().getResource ("iconNx16/410advSLK.gif")
	);
	/**
	 * Shared by the six FT-suffixed types grouped in the lookup chain.
	 */
	private Icon iconFranceTelecomGeneric = new ImageIcon (
		this.getClass().getResource ("iconNx16/FranceTelecomGen.gif")
	);
	private Icon icon410ecoplus = new ImageIcon (
		this.getClass().getResource ("iconNx16/410ecoplus.gif")
	);
	/**
	 * One image serves all nine SIP_V4 types of both the 410 and 420 families.
	 */
	private Icon iconSIPv4 = new ImageIcon (
		this.getClass().getResource ("iconNx16/410and420_SIPv4.gif")
	);
	/**
	 * Used for DEV_TYPE_420ECO_SLK. The SIP_V4 variant of the same model falls into the shared SIP
	 * icon group instead.
	 */
	private Icon icon420eco = new ImageIcon (
		this.getClass().getResource ("iconNx16/420ecoSLK.gif")
	);
	private Icon icon420ecoplus = new ImageIcon (
		this.getClass().getResource ("iconNx16/420ecoplusSLK.gif")
	);
	/**
	 * Used for DEV_TYPE_420STD_SLK. There is no separate 420 advance SLK field, because that type
	 * maps to icon410advanceSLK.
	 */
	private Icon icon420std = new ImageIcon (
		this.getClass().getResource ("iconNx16/420stdSLK.gif")
	);
}

/*
 * Toggle button showing one icon, whose preferred and maximum sizes are fixed at 27 by 27 pixels.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * 	Fixed-size toggle button
 */
class MyToggleButton extends JToggleButton
{
	MyToggleButton(Icon icon)
	{
		super(icon);
		this.setPreferredSize(DIM);
		this.setMaximumSize(DIM);
	}

	private static final Dimension DIM = new Dimension(27, 27);
}

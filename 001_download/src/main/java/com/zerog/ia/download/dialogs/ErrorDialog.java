/*
 * Builds a dialog titled with the product name and shows it straight away: the friendly message
 * sits in a short read-only area above the diagnostic log. Either OK or closing the window
 * disposes it.
 */
package com.zerog.ia.download.dialogs;

import com.zerog.ia.download.shared.DownloadContext;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows what went wrong: the message for the user above the diagnostic log.
 */
public class ErrorDialog extends Dialog{

	public ErrorDialog(Frame _owner, String _friendlyMessage, String _log, DownloadContext _context){
		super(_owner, _context.getProductName() + ": download error");
		TextArea message = new TextArea(_friendlyMessage, 3, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
		message.setEditable(false);
		add(message, BorderLayout.NORTH);
		TextArea log = new TextArea(_log, 14, 60);
		log.setEditable(false);
		add(log, BorderLayout.CENTER);
		Button ok = new Button("OK");
		Panel buttons = new Panel();
		buttons.add(ok);
		add(buttons, BorderLayout.SOUTH);
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				dispose();
			}
		});
		// pack sizes the dialog from the rows and columns of the text areas, and the constructor
		// shows it, so callers need only construct it.
		pack();
		setVisible(true);
	}
}

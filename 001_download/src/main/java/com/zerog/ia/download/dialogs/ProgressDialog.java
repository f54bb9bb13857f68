/*
 * Displays a title, a path, a drawn bar and a percentage for a download. It relays Cancel, or a
 * closing of the window, to observers registered through addObserver. setPercentDone updates the
 * label and repaints the bar, which draws itself from percentDone. The constructor only sizes the
 * dialog; the caller must show it.
 */
package com.zerog.ia.download.dialogs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the download's progress; Cancel (or closing the dialog) tells the observers.
 */
public class ProgressDialog extends Dialog{

	Label title = new Label(), path = new Label(), percent = new Label("0%", Label.CENTER);
	int percentDone;

	Canvas bar = new Canvas(){
		// The default update clears to the background before painting; paint covers every pixel
		// itself, so the clear is skipped.
		public void update(Graphics g){
			paint(g);
		}

		public void paint(Graphics g){
			// Multiplying before dividing keeps small percentages from rounding to zero. For
			// example, a width of 200 at 45% fills 90 pixels with blue and the other 110 with the
			// background.
			int done = getWidth() * percentDone / 100;
			g.setColor(Color.blue);
			g.fillRect(0, 0, done, getHeight());
			g.setColor(getBackground());
			g.fillRect(done, 0, getWidth() - done, getHeight());
			g.setColor(Color.black);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	};

	/**
	 * An Observable only notifies when it has been marked changed. Setting the mark on each call
	 * means every Cancel click reaches the observers, with a null argument.
	 */
	Observable cancelled = new Observable(){
		public void notifyObservers(){
			setChanged();
			super.notifyObservers();
		}
	};

	public ProgressDialog(Frame _owner){
		super(_owner, "Download");
		Panel text = new Panel(new GridLayout(4, 1));
		text.add(title);
		text.add(path);
		text.add(bar);
		text.add(percent);
		add(text, BorderLayout.CENTER);
		Button cancel = new Button("Cancel");
		Panel buttons = new Panel();
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cancelled.notifyObservers();
			}
		});
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				cancelled.notifyObservers();
			}
		});
		setSize(460, 180);
	}

	public void setPercentDone(int _percentDone){
		// An unchanged value skips the label update and the repaint.
		if(_percentDone == percentDone){
			return;
		}
		percentDone = _percentDone;
		percent.setText(percentDone + "%");
		bar.repaint();
	}

	/** setProgressDialogText - mode 1: downloading the product to the path; mode 0: download done, the installer is at the path **/
	public void setProgressDialogText(int mode, String product, String _path){
		// Any mode other than 1 shows the completed text.
		title.setText(mode == 1 ? "Downloading " + product + " to:" : "Download complete:");
		path.setText(_path);
	}

	public void addObserver(Observer o){
		cancelled.addObserver(o);
	}

	public void deleteObserver(Observer o){
		cancelled.deleteObserver(o);
	}
}

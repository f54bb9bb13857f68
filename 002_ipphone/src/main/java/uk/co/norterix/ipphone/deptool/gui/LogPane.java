/*
 * Shows log text that a Logger pushes through the Logger.Client callbacks, with the current log
 * file name in a status label below a scrolling text area. The constructor registers the pane as
 * the logger's client and builds a File menu, which makeActive installs on the parent frame.
 * append queues each text in textMsgs and schedules one event-thread task that removes one entry,
 * so texts reach the view in arrival order.
 */
package uk.co.norterix.ipphone.deptool.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import uk.co.norterix.ipphone.deptool.model.Logger;
import uk.co.norterix.ipphone.deptool.util.Debug;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LogPane extends JPanel implements DeploymentTool.Child, Logger.Client
{
	LogPane(DeploymentTool parent, Logger logger)
	{
		Debug.trace("+LogPane");

		this.parent = parent;
		this.logger = logger;

		logger.setClient(this);

		setLayout(new BorderLayout());

		tf = new TextFlow();
		scroll = new JScrollPane(tf);
		statusLine = new JLabel();
		this.add(scroll, BorderLayout.CENTER);
		this.add(statusLine, BorderLayout.SOUTH);

		// Actions for menu items
		closeAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				logger.close();
				tf.setText("");
				setStatusLineText("");
				this.setEnabled(false);
			}
		};
		closeAction.setEnabled(false);		// Enabled once log text arrives
		mb = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		JMenuItem mi = menu.add(closeAction);
		mi.setText("Close log file");
		mi.setMnemonic(KeyEvent.VK_C);
		mi = new JMenuItem("Exit");
		mi.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					LogPane.this.parent.doExitCheck();
				}
			});
		mi.setMnemonic(KeyEvent.VK_X);
		menu.add(mi);
		mb.add(menu);
	}

	public void makeActive()
	{
		parent.setJMenuBar(mb);
	}


	// Logger.Client interface
	public void logStarted()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
 			public void run()
			{
				tf.setText("");
			}
		});
	}

	public void append(String text)
	{
		// textMsgs is locked on both the adding and the removing side; since invokeLater runs
		// tasks in submission order, each task takes the text its own append queued.
		synchronized(textMsgs)
		{
			textMsgs.addLast(text);
		}
		SwingUtilities.invokeLater(new Runnable()
		{
  			public void run()
			{
				closeAction.setEnabled(true);

				String nextText;
				synchronized(textMsgs)
				{
					nextText = (String)textMsgs.removeFirst();
				}
				tf.append(nextText);
				setStatusLineText(logger.getFileName());
			}
		});
	}

	public void cleanup()
	{
		logger.close();
	}


	final void setStatusLineText(String lab)
	{
		// A non-empty name gets a leading space, so "a.log" shows as " a.log"; an empty string
		// clears the label.
		if (lab.length() > 0)
			lab = " " + lab;
		statusLine.setText(lab);
		statusLine.revalidate();
	}

	private DeploymentTool parent;
	Logger logger;
	TextFlow tf;
	private JScrollPane scroll;
	private JLabel statusLine;
	private JMenuBar mb;
	private Action closeAction;
	private LinkedList textMsgs = new LinkedList();
}

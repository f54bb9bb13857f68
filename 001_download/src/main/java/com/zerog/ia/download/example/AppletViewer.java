package com.zerog.ia.download.example;

import com.zerog.ia.download.WebInstallerApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Properties;

/**
 * Plays the browser's part for the web installer applet: a frame holding it, its parameters and code base.
 * Usage: AppletViewer CODEBASE_URL [NAME=VALUE ...]
 */
public class AppletViewer implements AppletStub{

	URL codeBase;
	Properties parameters;

	AppletViewer(URL _codeBase, Properties _parameters){
		codeBase = _codeBase;
		parameters = _parameters;
	}

	public static void main(String[] args) throws Exception{
		Properties parameters = new Properties();
		for(int i = 1; i < args.length; i++){
			parameters.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		}
		show(new URL(args[0]), parameters).getParentFrame().addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				System.exit(0);
			}
		});
	}

	/** show - loads the applet the way a browser does: in a frame, then init() and start() **/
	public static WebInstallerApplet show(URL codeBase, Properties parameters){
		WebInstallerApplet applet = new WebInstallerApplet();
		applet.setStub(new AppletViewer(codeBase, parameters));
		Frame frame = new Frame("Web installer - " + codeBase);
		frame.add(applet);
		frame.setSize(420, 120);
		frame.setVisible(true);
		applet.init();
		frame.validate();
		applet.start();
		return applet;
	}

	public boolean isActive(){
		return true;
	}

	public URL getDocumentBase(){
		return codeBase;
	}

	public URL getCodeBase(){
		return codeBase;
	}

	public String getParameter(String name){
		return parameters.getProperty(name);
	}

	public AppletContext getAppletContext(){
		return null;
	}

	public void appletResize(int width, int height){
	}
}

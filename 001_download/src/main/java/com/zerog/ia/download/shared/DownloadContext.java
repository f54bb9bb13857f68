package com.zerog.ia.download.shared;

import java.awt.Frame;

/** DownloadContext - the place a download runs in (the applet); told of the download's end, errors and diagnostics **/
public interface DownloadContext{

	public void downloadStopped();

	public void notifySetFriendlyErrorMessage(String _msg);

	public void notifyOutputDiagnosticMessage(String _msg);

	public void notifyErrorOccured(Throwable _objectThrown);

	public Frame getParentFrame();

	public String getProductName();
}

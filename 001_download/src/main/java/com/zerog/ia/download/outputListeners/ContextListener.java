package com.zerog.ia.download.outputListeners;

/**
 * Told by the download context of diagnostics, the message for the user and errors.
 */
public interface ContextListener{

	public void outputDiagnosticMessage(String _msg);

	public void setFriendlyErrorMessage(String _msg);

	public void errorOccured(Throwable _e);
}

package com.zerog.ia.download.outputListeners;

/**
 * Told by the FileExecutor when the downloaded installer is started.
 */
public interface ExecutorListener{

	public void startingExecution();
}

/*
 * Unchecked exception for sync failures; extending RuntimeException lets it leave execute without
 * a throws clause, and its four constructors pass straight to the superclass.
 */
package com.bin.android.command;

public class DataSynchronizerException extends RuntimeException {

	private static final long serialVersionUID = -8002611160042570543L;

	public DataSynchronizerException() {
		super();
	}

	public DataSynchronizerException(String message) {
		super(message);
	}

	public DataSynchronizerException(Throwable throwable) {
		super(throwable);
	}

	public DataSynchronizerException(String message, Throwable throwable) {
		super(message, throwable);
	}
}

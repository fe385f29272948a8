/*
 * Unchecked exception that carries only a message.
 */
package com.galbelio.simpl3r;

public class UploadIterruptedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UploadIterruptedException(String message) {
		super(message);
	}
}

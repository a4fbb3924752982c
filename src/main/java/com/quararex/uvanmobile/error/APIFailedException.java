/*
 * A UVANException raised when an API call fails, carrying only a message.
 */
package com.quararex.uvanmobile.error;

public class APIFailedException extends UVANException{

	private static final long serialVersionUID = 1L;

	public APIFailedException(String msg) {
		super(msg);
	}
}

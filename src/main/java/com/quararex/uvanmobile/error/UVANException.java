/*
 * The base checked exception for the app's errors. It holds an optional extra string, which stays
 * null unless the two-argument constructor is used.
 */
package com.quararex.uvanmobile.error;

public class UVANException extends Exception {

	private static final long serialVersionUID = 1L;

	private String mExtra;
	
	public UVANException(String msg) {
		super(msg);
	}
	
	public UVANException(String msg, String extra) {
		super(msg);
		mExtra = extra;
	}
	
	 public String getExtra()
	    {
	        return mExtra;
	    }
}

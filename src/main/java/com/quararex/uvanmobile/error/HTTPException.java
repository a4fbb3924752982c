/*
 * A UVANException for request failures that can carry a numeric code. The int-only constructor
 * turns the code into a fixed label through getMessage. Only the code-and-message constructor
 * stores the code, so getErrCode returns 0 otherwise.
 */
package com.quararex.uvanmobile.error;

import com.quararex.uvanmobile.core.Constants;

public class HTTPException extends UVANException implements Constants {

	private static final long serialVersionUID = 1L;
	
	private int iErrCode;
	
	public HTTPException(String msg) {
		super(msg);
	}
	
	public HTTPException(int code) {
		super(getMessage(code));
	}
	
	public HTTPException(int code, String msg) {
		super(msg);
		iErrCode = code;
	}
	
	public int getErrCode() {
		return iErrCode;
	}
	
	/**
	 * Codes 100 to 106 and 110 map to labels; any other, e.g. 404, gives "UNKNOWN http code404"
	 * with no space.
	 */
	private static String getMessage(int code) {
		String message;
		
		switch(code) {
		case 100:
			message = "CODE_SUCC";
			break;
		case 101:
			message = "CODE_API_FAILED";
			break;
		case 102:
			message = "CODE_API_EXCEPTION";
			break;
		case 103:
			message = "CODE_USER_LOCKED";
			break;
		case 104:
			message = "CODE_USER_UNACTIVE";
			break;
		case 105:
			message = "CODE_PARAM_INVALID";
			break;
		case 106:
			message = "CODE_USER_NOT_LOGIN";
			break;
		case 110:
			message = "CODE_PARAM_NORMAL";
			break;
		default:
			message = "UNKNOWN http code" + code;
			break;
		}
		return message;
	}
}

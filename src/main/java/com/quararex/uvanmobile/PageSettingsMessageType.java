/*
 * Declares a package-private interface holding one int constant, MESSAGE_LOGIN_OUT, equal to 1.
 */
package com.quararex.uvanmobile;

interface PageSettingsMessageType {
	public static final int MESSAGE_LOGIN_OUT = 1;
}

/*
 * Declares message codes 1 and 2 as constants for implementing classes.
 */
package com.quararex.uvanmobile;

interface PageActivateUserMessageType {

	static final int MESSAGE_ACTIVATE_USER = 1;
	static final int MESSAGE_UPLOAD_HEAD_ICON = 2;
}

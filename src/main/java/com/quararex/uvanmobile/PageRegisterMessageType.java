/*
 * Declares two int message codes, 1 and 2, for the classes that implement it.
 */
package com.quararex.uvanmobile;

interface PageRegisterMessageType {
	int MESSAGE_REGISTER = 1;
	int MESSAGE_REG_USER = 2;
}

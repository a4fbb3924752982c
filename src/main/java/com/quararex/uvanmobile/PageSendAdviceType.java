/*
 * Declares a single int message code, 0, for the classes that implement it.
 */
package com.quararex.uvanmobile;

interface PageSendAdviceType {
	int MESSAGE_SENDADVICE = 0;
}

/*
 * Holds the two int message codes, 1 and 2, shared by implementing classes.
 */
package com.quararex.uvanmobile;

interface AppMainMessageType {

	static final int MESSAGE_CLAIM_NEW_LAUNCH = 1;
	static final int MESSAGE_GET_MESSGAE_COUNT = 2;
}

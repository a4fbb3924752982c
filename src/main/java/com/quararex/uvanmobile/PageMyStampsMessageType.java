package com.quararex.uvanmobile;

/**
 * Message codes for the PageStamps handler.
 */
interface PageMyStampsMessageType {
	int MESSAGE_GET_STAMPS = 1;
}

package com.quararex.uvanmobile;

/**
 * Message codes for the PageFans handler; 200 (load the next page) and 100 (follow) are not among them.
 */
interface PageMyFansMessageType {
	int MESSAGE_REFRESH_PAGE = 1;
}

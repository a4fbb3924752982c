package com.quararex.uvanmobile;

/**
 * Message codes for the PageFollowings handler; 200 (load the next page) and 100 (follow) are not among them.
 */
interface PageMyFollowingsMessageType {
	int MESSAGE_REFRESH_PAGE = 2;
}

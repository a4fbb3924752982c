package com.quararex.uvanmobile;

/**
 * Message codes for the PagePlaces handler; 200 (load the current page) is not one of them.
 */
interface PageMyDemesnesMessageType {
	int MESSAGE_REFRESH_PAGE = 1;
}

package com.quararex.uvanmobile;

/**
 * Message codes for the PageMine handler; 200 (load the next feed page) is not one of them.
 */
interface PageMineMessageType {
	int MESSAGE_GET_USERICON = 1;
	int MESSAGE_GET_USER_NEWS_COUNT = 3;
	int MESSAGE_REFRESH_USER = 5;
}

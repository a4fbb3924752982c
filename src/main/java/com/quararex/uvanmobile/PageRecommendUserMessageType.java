/*
 * Message codes that PageRecommendUser's handler switches on: 1 refreshes the list, 2 follows
 * everyone.
 */
package com.quararex.uvanmobile;

interface PageRecommendUserMessageType {
	
	int MESSAGE_REFRESH_PAGE = 1;
	int MESSAGE_FOLLOW_ALL = 2;
	
}

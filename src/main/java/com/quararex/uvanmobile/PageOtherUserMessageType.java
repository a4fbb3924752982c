/*
 * Integer message codes for a handler, named for a user's icon, info, news count, following and
 * messaging.
 */
package com.quararex.uvanmobile;

interface PageOtherUserMessageType
{
	/**
	 * Values skip 2, so the codes are 1 and 3 through 8.
	 */
	public static final int MESSAGE_GET_USERICON = 1;
	public static final int MESSAGE_GET_USER_INFO = 3;
	public static final int MESSAGE_REFRESH_USER = 4;
	public static final int MESSAGE_GET_USER_NEWS_COUNT = 5;
	public static final int MESSAGE_ADD_FOLLOWING = 6;
	public static final int MESSAGE_SENDMESSAGE = 7;
	public static final int MESSAGE_REMOVE_FOLLOWING = 8;
}

/*
 * Integer codes that PageNews's handler switches on to page or refresh feeds.
 */
package com.quararex.uvanmobile;

interface PageNewsMessageType
{
	public static final int MESSAGE_GET_MORE_FEEDS = 1;
	public static final int MESSAGE_REFRESH_PAGE = 2;
}

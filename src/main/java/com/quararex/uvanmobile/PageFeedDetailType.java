/*
 * Declares six distinct int constants, 1 to 6, for use as message codes.
 */
package com.quararex.uvanmobile;

interface PageFeedDetailType {
    int MESSAGE_GET_HEADICON = 1;
    int MESSAGE_GET_THUMB = 2;
    int MESSAGE_GET_COMMENT_LIST = 3;
    int MESSAGE_SEND_COMMENT = 4;
    int MESSAGE_GET_FEED = 5;
    int MESSAGE_REFRESH_PAGE = 6;
}

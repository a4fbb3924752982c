/*
 * Message codes that PageCommentDetail posts to its handler to start each task.
 */
package com.quararex.uvanmobile;

interface PageCommentDetailMessageType {
	public static final int MESSAGE_GET_COMMENT_USERICON = 2;
	public static final int MESSAGE_SEND_COMMENT = 3;
	public static final int MESSAGE_GET_FEED = 4;
}

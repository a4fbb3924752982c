/*
 * Declares the one message code that LocalCallBack in PageClipAndUploadPhoto switches on.
 */
package com.quararex.uvanmobile;

abstract interface PageClipAndUploadPhotoMessageType {

	static final int MESSAGE_CLIP_AND_UPLOAD_PHOTO = 1;

}

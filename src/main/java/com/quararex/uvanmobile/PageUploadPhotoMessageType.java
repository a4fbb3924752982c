/*
 * Declares MESSAGE_UPLOAD_PHOTO, value 1, for classes that implement this interface.
 */
package com.quararex.uvanmobile;

interface PageUploadPhotoMessageType {
	public static final int MESSAGE_UPLOAD_PHOTO = 1;
}

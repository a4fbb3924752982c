/*
 * Message code asking the detail map to fetch the user coordinate.
 */
package com.quararex.uvanmobile;

interface PagePOIDetailType {
	final static int MESSAGE_GET_GOOGLE_COORDINATE = 1;
}

/*
 * Declares two int message codes, 1 and 2, for the classes that implement it.
 */
package com.quararex.uvanmobile;

interface PagePOIMessageType {
	int MESSAGE_GET_POIDETAIL = 1;
	int MESSAGE_POI_CHECK_IN = 2;
}

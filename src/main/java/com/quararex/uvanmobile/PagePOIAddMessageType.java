/*
 * Message codes that the add-POI page sends to its own handler.
 */
package com.quararex.uvanmobile;

interface PagePOIAddMessageType
{
	public static final int MESSAGE_ADDPOI			= 0;
}

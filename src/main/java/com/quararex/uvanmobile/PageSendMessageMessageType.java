/*
 * Declares a single int message code, 0, for the classes that implement it.
 */
package com.quararex.uvanmobile;

interface PageSendMessageMessageType {
    int MESSAGE_SENDMESSAGE = 0;
}

/*
 * Message codes one and two for a message detail page handler.
 */
package com.quararex.uvanmobile;

interface PageMessageDetailMessageType {
    static final int  MESSAGE_GET_MESSAGE_GROUP = 1;
    static final int  MESSAGE_SENDMESSAGE =2;
}

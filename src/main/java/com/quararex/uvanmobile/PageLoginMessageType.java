/*
 * Single message code with which PageLogin's handler opens the entry screen.
 */
package com.quararex.uvanmobile;

interface PageLoginMessageType {
    static final int MESSAGE_LOGIN = 1;
}

/*
 * Integer message codes, one to three, for a login entry handler.
 */
package com.quararex.uvanmobile;

interface PageLoginEntryMessageType {
    static final int MESSAGE_LOGIN_SDT = 1;
    static final int MESSAGE_LOGIN_SDO = 2;
    static final int MESSAGE_CLAIM_NEW_LAUNCH = 3;
    
}

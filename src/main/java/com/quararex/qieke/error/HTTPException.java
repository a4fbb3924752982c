/*
 * Checked error for an HTTP failure; the message passes to QKException.
 */
package com.quararex.qieke.error;

public class HTTPException extends QKException {
    public HTTPException(String message) {
        super(message);
    }
}

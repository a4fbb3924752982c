/*
 * Checked error for a failed API call; the message passes to QKException.
 */
package com.quararex.qieke.error;

public class APIFailedException extends QKException {
    public APIFailedException(String message) {
        super(message);
    }
}

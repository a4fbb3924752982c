/*
 * Root checked exception of this package; each subclass here passes only a message.
 */
package com.quararex.qieke.error;

public class QKException extends Exception {
    public QKException(String message) {
        super(message);
    }
}

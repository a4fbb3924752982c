/*
 * Checked location error whose no-argument form supplies a fixed default message.
 */
package com.quararex.qieke.error;

public class LocationException extends QKException {
    public LocationException() {
        super("Unable to determine your location.");
    }

    public LocationException(String message) {
        super(message);
    }
}

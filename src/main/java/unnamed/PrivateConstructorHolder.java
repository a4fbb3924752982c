/*
 * Empty class whose public constructor only delegates to a private constructor that takes a byte.
 */
package unnamed;

public class PrivateConstructorHolder {
    public PrivateConstructorHolder() {
        this((byte) 0);
    }

    private PrivateConstructorHolder(byte b) {}
}

/*
 * An abstract holder for a public byte array and a public length; nothing here sets either one or
 * keeps a rule between them.
 */
package unnamed;

abstract class PayloadBuffer {
    public int length;

    public byte[] data;
}

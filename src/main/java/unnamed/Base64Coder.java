/*
 * Shared coder state: the output buffer and how many bytes have been written into it.
 */
package unnamed;

abstract class Base64Coder {

    public byte[]   output;
    public int      position;
    
    Base64Coder() {}
    
}

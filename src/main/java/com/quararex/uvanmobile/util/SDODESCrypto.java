/*
 * Encrypts and decrypts byte arrays with single DES under an 8-byte key, carrying the ciphertext
 * as uppercase hexadecimal ASCII. EncryptData pads the plaintext with spaces to whole 8-byte
 * blocks, encrypts it, and turns each ciphertext byte into two hex characters. DecryptData
 * reverses the hex step and decrypts with ECB and no padding. Both methods catch every exception,
 * log it and return null.
 */
package com.quararex.uvanmobile.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SDODESCrypto {
    private static final String TAG = "DESCrypto";

    public static byte[] EncryptData(final byte[] aKey, final byte[] aData)
    {
        try
        {
            // This exception is caught by the catch below, so a wrong key length makes the method
            // return null rather than propagate.
            if(aKey.length != 8)
            {
                throw new RuntimeException("DESKey length error, should be 8 bytes");
            }
            
            DESKeySpec dks = new DESKeySpec(aKey);
            
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey skey = skf.generateSecret(dks);
            
            Cipher cipher = Cipher.getInstance("DES");
            
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            
            //encrypt data is padded to multiples of 8
            byte[] inputData = new byte[(aData.length + 7) / 8 * 8];
            
            //padding this data with " "
            System.arraycopy(aData, 0,
                    inputData, 0, aData.length);
            
            // For example, 5 data bytes round up to (5+7)/8*8 = 8, so positions 5 to 7 become
            // spaces; trailing spaces in the data cannot later be told apart from padding.
            for(int i = aData.length; i < inputData.length; ++i)
            {
                inputData[i] = (byte)' ';
            }
            
            byte[] encodedData = cipher.doFinal(inputData);
            
            if(encodedData == null || (encodedData.length % 8) != 0)
            {
                return null;
            }
            
            //use hex number to represent the encrypted bytes
            byte[] sdoEncoded = new byte[inputData.length * 2];

            // Walks inputData.length bytes of encodedData one 8-byte block at a time, writing the
            // high nibble and then the low nibble of each byte; the & 0x0f strips the sign
            // extension of negative bytes, so byte 0xA3 gives 10 then 3.
            for(int i = 0, index = 0; i < inputData.length; i += 8)
            {
                sdoEncoded[index++] = (byte)((encodedData[i] >> 4) & 0x0f);
                sdoEncoded[index++] = (byte)(encodedData[i] & 0x0f);
                sdoEncoded[index++] = (byte)((encodedData[i + 1] >> 4) & 0x0f);
                sdoEncoded[index++] = (byte)(encodedData[i + 1] & 0x0f);
                sdoEncoded[index++] = (byte)((encodedData[i + 2] >> 4) & 0x0f);
                sdoEncoded[index++] = (byte)(encodedData[i + 2] & 0x0f);
                sdoEncoded[index++] = (byte)((encodedData[i + 3] >> 4) & 0x0f);
                sdoEncoded[index++] = (byte)(encodedData[i + 3] & 0x0f);
                sdoEncoded[index++] = (byte)((encodedData[i + 4] >> 4) & 0x0f);
                sdoEncoded[index++] = (byte)(encodedData[i + 4] & 0x0f);
                sdoEncoded[index++] = (byte)((encodedData[i + 5] >> 4) & 0x0f);
                sdoEncoded[index++] = (byte)(encodedData[i + 5] & 0x0f);
                sdoEncoded[index++] = (byte)((encodedData[i + 6] >> 4) & 0x0f);
                sdoEncoded[index++] = (byte)(encodedData[i + 6] & 0x0f);
                sdoEncoded[index++] = (byte)((encodedData[i + 7] >> 4) & 0x0f);
                sdoEncoded[index++] = (byte)(encodedData[i + 7] & 0x0f);
            }
            
            // Turns nibble values into ASCII: 0-9 plus 0x30 give '0'-'9', and 10-15 plus 0x37 give
            // 'A'-'F', so 10 becomes 'A'.
            for(int i = 0; i < sdoEncoded.length; ++i)
            {
                if(sdoEncoded[i] <= 9)
                {
                    sdoEncoded[i] += 0x30;
                }
                else
                {
                    sdoEncoded[i] += 0x37;
                }
            }
            
            // TestString is only logged; the caller receives the byte array.
            String TestString = new String(sdoEncoded, "UTF-8");
            
            Log.i(TAG, encodedData.toString());
            Log.i(TAG, TestString);
            return sdoEncoded;
        }
        catch(Exception exp)
        {
            Log.e(TAG, "EncryptData exp = " + exp.toString());
        }
        return null;
    }
    
    public static byte[] DecryptData(final byte[] aKey, final byte[] aData)
    {
        try
        {
            if(aKey.length != 8)
            {
                throw new RuntimeException("DESKey length error, should be 8 bytes");
            }
            
            DESKeySpec dks = new DESKeySpec(aKey);
            
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey skey = skf.generateSecret(dks);
            
            //EncryptData sends no padding block, so the space-padded data comes back as it is
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            
            cipher.init(Cipher.DECRYPT_MODE, skey);
            
            //combine each pair of nibbles into one byte
            byte[] sdoDecoded = new byte[aData.length / 2];
            
            // Each output byte comes from two hex characters, upper or lower case, high digit
            // first, so "A3" gives 0xA3; an odd trailing character is dropped by the halving.
            for(int i = 0; i < sdoDecoded.length; ++i)
            {
                sdoDecoded[i] = (byte)((Character.digit(aData[i << 1], 16) << 4)
                        | Character.digit(aData[(i << 1) + 1], 16));
            }
            
            // NoPadding needs the decoded length to be a multiple of 8, otherwise doFinal throws
            // and null is returned; the result keeps any trailing space padding added by
            // EncryptData.
            byte[] outArray = cipher.doFinal(sdoDecoded);
            
            return outArray;
        }
        catch(Exception exp)
        {
            Log.e(TAG, "DecryptData exp = " + exp.toString());
        }
        return null;
    }
}

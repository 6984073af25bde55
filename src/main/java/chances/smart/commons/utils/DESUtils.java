/*
 * Encrypts and decrypts byte arrays with DES under a string key. It builds a fresh key and cipher
 * for each call, so calls share no state.
 */
package chances.smart.commons.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES over the first 8 bytes of the key string; decrypt with another key fails on the padding,
 * or else gives other bytes.
 */
public class DESUtils
{
    private static final String DES = "DES";
    
    public static byte[] encrypt(byte[] data, String key) throws Exception
    {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }
    
    public static byte[] decrypt(byte[] data, String key) throws Exception
    {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }
    
    private static Cipher cipher(int mode, String key) throws Exception
    {
        // A key of fewer than 8 UTF-8 bytes makes DESKeySpec throw InvalidKeyException, which then
        // leaves encrypt or decrypt through their throws Exception. A short key with non-ASCII
        // letters may still reach 8 bytes.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance(DES).generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(mode, secretKey);
        return cipher;
    }
}

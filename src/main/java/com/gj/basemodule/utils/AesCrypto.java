/*
 * Static helpers for AES: they make a random 128-bit key and encrypt or decrypt whole byte arrays
 * with it, using one transformation and the same raw key bytes in both directions.
 */
package com.gj.basemodule.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public final static String ALGORITHM = "AES";
    /**
     * ECB needs no IV, so the key alone decrypts; PKCS5 padding rounds output up to whole 16-byte
     * blocks, e.g. 20 input bytes become 32.
     */
    public final static String TRANSFORMATION = "AES/ECB/PKCS5Padding";


    /**
     * 生成128位AES密钥
     */
    static public byte[] generateKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        keyGenerator.init(128);
        SecretKey key = keyGenerator.generateKey();
        // A 128-bit key encodes to 16 raw bytes.
        return key.getEncoded();
    }

    static public Key toKey(byte[] bytes) {
        // The bytes are wrapped as given; a length other than 16, 24 or 32 makes Cipher.init
        // throw.
        return new SecretKeySpec(bytes, ALGORITHM);
    }

    /**
     * AES加密
     */
    public static byte[] encrypt(byte[] src, byte[] publicKey) throws Exception {
        Key key = toKey(publicKey);
        //数据加密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(src);
    }


    /**
     * AES解密
     */
    public static byte[] decrypt(byte[] encrypted, byte[] privateKey) throws Exception {
        // Despite the parameter name, these must be the same key bytes that were passed to
        // encrypt.
        Key key = toKey(privateKey);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }

}

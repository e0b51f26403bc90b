/*
 * Encrypts text with an RSA public key supplied as Base64 of an X.509 (DER SubjectPublicKeyInfo)
 * encoding, and returns the ciphertext as single-line Base64. encrypt parses the key on every
 * call, while parsePublicKey followed by encryptWithPublicKey lets a caller parse the key once and
 * reuse it. Both routes end in rsaTransform, which applies RSA with PKCS#1 v1.5 padding.
 */
package com.gj.basemodule.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    /**
     * 用公钥给一段数据加密
     *
     * @param publicKeyStr 公钥字符串
     * @param compData     需要加密的数据
     */
    @SuppressLint({"TrulyRandom", "NewApi"})
    public static String encrypt(String publicKeyStr, String compData) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        //base64编码的公钥
        byte[] decoded = Base64.decode(publicKeyStr, Base64.NO_WRAP);

        // A key that is not an X.509 SubjectPublicKeyInfo encoding fails here with
        // InvalidKeySpecException.
        PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));

        //去除末尾空白
        return Base64.encodeToString(rsaTransform(compData.getBytes(), pubKey, Cipher.ENCRYPT_MODE), Base64.NO_WRAP).trim();
    }

    /** The X.509 public key whose Base64 text is given. */
    public static PublicKey parsePublicKey(String publicKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyStr, Base64.NO_WRAP)));
    }

    /** Encrypts the text with the key, as Base64 text. */
    public static String encryptWithPublicKey(String data, PublicKey publicKey) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return Base64.encodeToString(rsaTransform(data.getBytes(), publicKey, Cipher.ENCRYPT_MODE), Base64.NO_WRAP).trim();
    }

    /**
     * 对数据加密
     */
    private static byte[] rsaTransform(byte[] input, Key key,
                                       int mode) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        // RSA under ECB processes a single block only. PKCS#1 v1.5 padding is random, so the same
        // text encrypts to different output each time.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }
}

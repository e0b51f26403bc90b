/*
 * Static text helpers. isEmpty and join delegate to TextUtils. decrypt turns Base64 server text
 * into a UTF-8 string using the RSA public key held in RsaKeys. decrypt builds a fresh KeyFactory
 * and Cipher on every call, so calls share no state.
 */
package com.lormedex.calridex.util.text;

import android.text.TextUtils;
import android.util.Base64;

import com.lormedex.calridex.common.toast.RsaKeys;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The items in list order, separated by commas; empty for a null or empty list.
     */
    public static String join(List<?> items) {
        return items == null ? "" : TextUtils.join(",", items);
    }

    /**
     * This is an alias of join and gives the same output; for example, a list of 1 and 2 gives
     * "1,2".
     */
    public static String listToString(List<?> items) {
        return join(items);
    }

    /**
     * Decrypts Base64 text that the server encrypted with its private key, using the app's public
     * key ({@link RsaKeys#RSA_PUBLIC_KEY}), block by block.
     */
    public static String decrypt(String encrypted) throws Exception {
        byte[] keyBytes = Base64.decode(RsaKeys.RSA_PUBLIC_KEY, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // RSA decrypts in blocks as long as the modulus, so a 2048-bit modulus splits the data
        // into 256-byte chunks.
        int blockSize = ((RSAPublicKey) key).getModulus().bitLength() / 8;
        byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Math.min lets the last chunk be shorter. doFinal removes the PKCS#1 padding of each
        // chunk and throws when a chunk is not valid.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        // The decrypted pieces are joined before decoding, so a UTF-8 character split across two
        // blocks still decodes whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

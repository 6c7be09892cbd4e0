/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode under a key hashed from the caller's
 * text, packing the IV in front of the cipher text. encrypt and decrypt must be given the same key
 * text. encrypt throws on a cipher failure, while decrypt reports every caught failure as null.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of short texts (tokens, the backup key) stored in preferences. The AES key
 * is derived from a key text of any length; the result is Base64 of a random IV followed by the
 * cipher text. A text that cannot be decrypted with the key gives null.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String encrypt(String key, String plain) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV per call makes two encryptions of the same text differ; decrypt
            // reads it back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            // A 5-byte text pads to one 16-byte block, so 16 + 16 = 32 bytes become 44 Base64
            // characters with no line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String key, String cipherText) {
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            // Sixteen bytes or fewer hold at most an IV and no cipher block.
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // The first 16 bytes of the SHA-256 digest make an AES-128 key, so a key text of any
        // length maps to a valid key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}

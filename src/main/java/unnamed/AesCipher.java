/*
 * Wraps javax.crypto for one key and IV pair. encrypt returns raw cipher bytes, which bytesToHex
 * can turn into text, and decrypt takes hex and returns the plain bytes. A new Cipher is created
 * in each call, so no cipher state carries over between calls.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a fixed key and IV; cipher text travels as lower-case hex.
 */
public class AesCipher {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AesCipher(String key, String iv) {
        // Key and IV bytes come from UTF-8. AES needs a 16, 24 or 32 byte key and a 16 byte IV, or
        // init throws.
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(hexToBytes(hex));
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two digits. For example, -1 masks to 255 and prints as ff.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // An odd length drops the last character, and a non-hex pair makes parseInt throw. For
        // example, "ff" parses to 255 and casts to byte -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

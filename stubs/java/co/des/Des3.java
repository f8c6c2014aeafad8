/*
 * Stand-in for the outside library class co.des.Des3 (not served by any registry): a small
 * working Triple-DES (DESede/CBC/PKCS5Padding, Base64 text) built on the JDK's crypto. The key is
 * the UTF-8 bytes of the given key, cut or zero-padded to 24 bytes; the IV likewise to 8 bytes.
 */
package co.des;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des3 {
    private final byte[] key;
    private final byte[] iv;

    public Des3(String key, String iv) {
        this.key = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
        this.iv = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
        return cipher;
    }

    public String encode(String plainText) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    public String decode(String encryptText) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(encryptText.trim());
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }
}

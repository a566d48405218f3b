package com.example.hmo.bns.tools;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Wraps the per-request AES iv and key for the server: RSA/ECB/PKCS1Padding with the server's
 * public key, which is built in. Only the server holds the private key.
 */
public class RSA_Encryption {

    /**
     * The server's public key, X.509 DER in Base64.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0vqXeMsezRnHqwIRLE/Z2yHdh1guaInEbUfmfI9ojCJrdKOZt+lhgpH8eOmMtDJ/umzDW6RNjoxPEYRa9fgJNMWE6mc0Lm30t1kxKWhzBveZ/QqxMr33t3jwcVtFW12kTHlCVcOAGuqZxv9BwL9DnVlpPA1saxfH+knljX//ALwNZmduTFtsXCfeFvxC1sT6rHNKtJs9xLPqBBeASby3bIP353UKsedKK4Iq3gcVbrMHQ5052/4+pfzrvJ7av8kRNxcWHwjk3nndKPtgwEhnq4yoHZ5+AnLnJig2I8ctIbk0cBOegzwGD0g523yup/ji0buYvsrB7sHWcbWwrB162QIDAQAB";

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 16 random alphanumeric characters, so the text is 16 bytes in UTF-8 (an AES-128 key or iv).
     */
    public static String random() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    /**
     * Encrypts plain (UTF-8) with the built-in public key. The result is Base64 without line
     * breaks. Input longer than the key allows (245 bytes) throws.
     */
    public static String encrypt(String plain) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}

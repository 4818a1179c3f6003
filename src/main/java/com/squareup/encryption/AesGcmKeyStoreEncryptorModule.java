/*
 * Provides one app-scoped encryptor: encrypt lets AES/GCM choose the IV and returns it followed by
 * the cipher text, and decrypt splits the first 12 bytes back off as the IV. Both fetch the key
 * through key() on each call, which creates the key on first use.
 */
package com.squareup.encryption;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Provides;

import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Binds {@link KeystoreEncryptor} to AES/GCM with a key made and kept in the AndroidKeyStore. The
 * 12-byte IV is written in front of the cipher text.
 */
@dagger.Module
public final class AesGcmKeyStoreEncryptorModule {
  private static final String KEY_STORE = "AndroidKeyStore";
  private static final String KEY_ALIAS = "session-token-key";
  private static final String TRANSFORMATION = "AES/GCM/NoPadding";
  private static final int IV_LENGTH = 12;

  @Provides @SingleIn(AppScope.class)
  static KeystoreEncryptor provideKeystoreEncryptor() {
    return new KeystoreEncryptor() {
      @Override public byte[] encrypt(byte[] plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key());
        // No IV is passed to init, so the cipher picks one; it has to be kept with the output for
        // decrypt to work.
        byte[] iv = cipher.getIV();
        byte[] cipherText = cipher.doFinal(plainText);
        // With a 12-byte IV and 21 bytes of cipher text the result is 33 bytes: the IV at 0 to 11,
        // the cipher text from 12 on.
        byte[] result = Arrays.copyOf(iv, iv.length + cipherText.length);
        System.arraycopy(cipherText, 0, result, iv.length, cipherText.length);
        return result;
      }

      @Override public byte[] decrypt(byte[] cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than IV_LENGTH bytes makes the GCMParameterSpec constructor throw.
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, cipherText, 0, IV_LENGTH));
        return cipher.doFinal(cipherText, IV_LENGTH, cipherText.length - IV_LENGTH);
      }
    };
  }

  private static SecretKey key() throws Exception {
    KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
    // The key store has to be loaded before it is read.
    keyStore.load(null);
    // Reusing the stored key keeps earlier cipher texts decryptable.
    if (keyStore.containsAlias(KEY_ALIAS)) {
      return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
    }
    KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
    generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
        .build());
    return generator.generateKey();
  }
}

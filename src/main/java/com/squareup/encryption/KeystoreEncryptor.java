package com.squareup.encryption;

/** Encrypts and decrypts small payloads with a key kept in the Android key store. */
public interface KeystoreEncryptor {
  byte[] encrypt(byte[] plainText) throws Exception;

  byte[] decrypt(byte[] cipherText) throws Exception;
}

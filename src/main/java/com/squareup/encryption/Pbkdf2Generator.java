/*
 * Derives a key of the requested byte length with PBKDF2-HMAC-SHA1, and turns a missing algorithm
 * into an unchecked exception.
 */
package com.squareup.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** Derives keys from passwords with PBKDF2 (HMAC-SHA1); the salt is taken as its UTF-8 bytes. */
public final class Pbkdf2Generator {
  private Pbkdf2Generator() {
  }

  public static byte[] derive(String password, String salt, int iterations, int keyLengthBytes) {
    PBEKeySpec spec = new PBEKeySpec(password.toCharArray(),
        salt.getBytes(StandardCharsets.UTF_8), iterations, keyLengthBytes * 8);
    try {
      return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    } finally {
      // Clears the spec's copy of the password whether derivation succeeded or threw.
      spec.clearPassword();
    }
  }
}

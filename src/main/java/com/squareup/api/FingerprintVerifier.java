/*
 * Decides whether a calling app is one its client settings vouch for. validateFingerprint asks
 * computeAppFingerprints for the SHA-1 fingerprint of each of the package's signing certificates,
 * which it reads through the package manager. It accepts when any of those fingerprints equals,
 * ignoring case, the fingerprint of a settings entry that names the same package. Any failure on
 * the way, from an unknown package to an unavailable algorithm, ends in an ApiValidationException
 * carrying the matching ApiErrorResult rather than in a false.
 */
package com.squareup.api;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.squareup.server.api.ClientSettings;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Checks a calling app's signing certificates against the fingerprints its client settings list.
 * A fingerprint is the SHA-1 digest of an X.509 signing certificate, as colon-separated hex bytes.
 */
public class FingerprintVerifier {
  private final PackageManager packageManager;

  @Inject FingerprintVerifier(Application application) {
    this.packageManager = application.getPackageManager();
  }

  /** True when a certificate of the package has a fingerprint the settings list for it. */
  boolean validateFingerprint(String packageName, ClientSettings settings) {
    List<ClientSettings.AndroidPackage> androidPackages = settings.commerce_api.android_packages;
    // With no package list in the settings, no app can match.
    if (androidPackages == null) return false;
    // This is computed once, before any entry is checked. An unknown package or an unreadable
    // certificate therefore throws even when no entry names the package.
    List<String> fingerprints = computeAppFingerprints(packageName);
    for (ClientSettings.AndroidPackage androidPackage : androidPackages) {
      if (!packageName.equals(androidPackage.package_name)) continue;
      for (String fingerprint : fingerprints) {
        // Several entries may name the package, and an app may have several certificates; one
        // matching pair is enough. An entry whose fingerprint is null never matches.
        if (fingerprint.equalsIgnoreCase(androidPackage.fingerprint)) return true;
      }
    }
    return false;
  }

  /** One fingerprint for each signing certificate of the package. */
  List<String> computeAppFingerprints(String packageName) {
    PackageInfo packageInfo;
    try {
      packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {
      throw new ApiValidationException(ApiErrorResult.APPLICATION_NOT_FOUND);
    }
    // An app with no signatures has nothing to check, and that is an error rather than an empty
    // list.
    if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
      throw new ApiValidationException(ApiErrorResult.MISSING_SIGNATURES);
    }
    CertificateFactory certificateFactory;
    try {
      certificateFactory = CertificateFactory.getInstance("X509");
    } catch (CertificateException e) {
      throw new ApiValidationException(ApiErrorResult.X509_NOT_AVAILABLE);
    }
    MessageDigest sha1;
    try {
      sha1 = MessageDigest.getInstance("SHA1");
    } catch (NoSuchAlgorithmException e) {
      throw new ApiValidationException(ApiErrorResult.SHA1_NOT_AVAILABLE);
    }

    List<String> fingerprints = new ArrayList<>();
    for (Signature signature : packageInfo.signatures) {
      X509Certificate certificate;
      try {
        certificate = (X509Certificate) certificateFactory.generateCertificate(
            new ByteArrayInputStream(signature.toByteArray()));
      } catch (CertificateException e) {
        throw new ApiValidationException(ApiErrorResult.CANNOT_PARSE_CERTIFICATE);
      }
      byte[] digest;
      try {
        // digest() resets the digest after each call, so the one instance serves every certificate
        // in turn.
        digest = sha1.digest(certificate.getEncoded());
      } catch (CertificateEncodingException e) {
        throw new ApiValidationException(ApiErrorResult.CANNOT_ENCODE_CERTIFICATE);
      }
      StringBuilder fingerprint = new StringBuilder();
      for (byte b : digest) {
        if (fingerprint.length() > 0) fingerprint.append(':');
        // Formatter adds 256 to a negative Byte, so each byte gives two upper-case hex digits. The
        // bytes 0x0A and 0xFF give "0A:FF", and a 20-byte SHA-1 digest gives 59 characters.
        fingerprint.append(String.format("%02X", b));
      }
      fingerprints.add(fingerprint.toString());
    }
    return fingerprints;
  }
}

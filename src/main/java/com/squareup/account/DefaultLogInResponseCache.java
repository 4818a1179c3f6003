/*
 * Keeps the logged-in session token and account status response in memory and on disk, in a
 * plaintext JSON file, an encrypted byte file, or both. init() runs once: it opens both file
 * handles and picks which file to read first from a shared-preference flag saved by the last
 * replaceCache. It then loads and sanitizes the data, or falls back to UNSET. replaceCache()
 * updates the in-memory copy and refreshes the encryption flags from the response's regex
 * features, then writes the files and verifies the encrypted copy by decrypting it. Failures go
 * through logLogLog, and only the first of them reaches the crash reporter.
 */
package com.squareup.account;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.VisibleForTesting;

import com.squareup.CountryCode;
import com.squareup.accountstatus.QuietServerPreferences;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.event.v1.LoginResponseCacheEvent;
import com.squareup.encryption.KeystoreEncryptor;
import com.squareup.firebase.versions.PlayServicesVersions;
import com.squareup.log.CrashReporter;
import com.squareup.log.CrashReportingLogger;
import com.squareup.logging.RemoteLog;
import com.squareup.persistent.Persistent;
import com.squareup.persistent.PersistentFactory;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.account.PreferenceUtilsKt;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.FlagsAndPermissions;
import com.squareup.server.account.protos.Notification;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.PreferencesRequest;
import com.squareup.server.account.protos.User;
import com.squareup.server.accountstatus.AccountStatusService;
import com.squareup.util.Base64;
import com.squareup.util.PosBuild;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.JsonParseException;
import shadow.timber.log.Timber;

public class DefaultLogInResponseCache implements LogInResponseCache {

  /**
   * Sentinel for "nothing usable loaded": an empty token with the empty status response; init
   * falls back to it and clearCache restores it, so getSessionToken then returns an empty string.
   */
  private static final CachedData UNSET =
      new CachedData("", AccountStatusService.EMPTY_ACCOUNT_STATUS_RESPONSE);

  /**
   * Plaintext JSON file name, resolved inside dataDirectory by getPlainTextFile().
   */
  @VisibleForTesting public static final String CURRENT_USER_JSON = "current-user.json";

  /**
   * Encrypted file name; it holds the keystore-encrypted bytes of the same JSON that goes into the
   * plaintext file.
   */
  private static final String ENCRYPTED_USER_JSON = "encrypted-current-user.enc";
  /**
   * Shared-preference key that carries useEncryptedCache from one replaceCache() to the next
   * init().
   */
  static final String SHARED_PREFS_KEY_NAME_PREFER_ENCRYPTION = "should-prefer-encryption";

  private final SharedPreferences sharedPreferences;
  private final File dataDirectory;
  private final PersistentFactory fileFactory;
  /**
   * Set by init() and used by setPreferences() for the server call, so it is null before init().
   */
  protected QuietServerPreferences service;
  /**
   * Both file handles stay null until init(); a non-null plainTextFileCache is how init() knows it
   * already ran.
   */
  private Persistent<CachedData> plainTextFileCache;
  private Persistent<byte[]> encryptedFileCache;

  private final Provider<Analytics> analytics;
  private final KeystoreEncryptor keyStoreEncryptor;
  private final Gson gson;

  /**
   * Copied from the status flags in updateEncryptionFlags; when true, infoLog also sends each
   * message to analytics.
   */
  private boolean verboseLogging = false;

  /**
   * Read from shared preferences in init(), reset from flags in replaceCache(), and switched off
   * when encryption throws, which makes the rest of that replaceCache() fall back to plaintext.
   */
  private boolean useEncryptedCache;
  /**
   * Cleared after the first error report, so each instance sends at most one warning to the crash
   * reporter.
   */
  private boolean shouldLogWarningToBugsnag = true;

  /**
   * In-memory copy served by getSessionToken and getCanonicalStatus; it holds the unstripped
   * candidate after replaceCache, while the files get the stripped copy.
   */
  private CachedData canonicalStatus = UNSET;

  private final Application context;
  private final CrashReporter crashReporter;
  private final PosBuild posBuild;
  private final PlayServicesVersions playServicesVersions;

  /** Initialized by dagger constructor. Need a keystore encryptor and dataDirectory. */
  @Inject public DefaultLogInResponseCache(File dataDirectory, PersistentFactory fileFactory,
      SharedPreferences sharedPreferences, KeystoreEncryptor keyStoreEncryptor,
      Application context, Provider<Analytics> analytics, PosBuild posBuild, Gson gson,
      CrashReporter crashReporter, PlayServicesVersions playServicesVersions) {
    this.dataDirectory = dataDirectory;
    this.fileFactory = fileFactory;
    this.sharedPreferences = sharedPreferences;
    this.context = context;
    this.posBuild = posBuild;
    this.analytics = analytics;
    this.gson = gson;
    this.crashReporter = crashReporter;
    this.keyStoreEncryptor = keyStoreEncryptor;
    this.playServicesVersions = playServicesVersions;
  }

  /**
   * Loads cached data and returns it only if it has a non-blank token and a user with a non-blank
   * id; otherwise, or on a JSON parse error, it returns UNSET.
   */
  private CachedData unearthAndSanitizeLogin() {
    CachedData cachedData = null;
    try {
      CachedData loaded = getCachedData();
      // Fallback for a cache file that holds a bare AccountStatusResponse
      if (loaded != null && loaded.status == null) {
        // Re-reads the same plaintext file as a bare AccountStatusResponse and pairs it with the
        // token already parsed; if that read yields null, the whole load counts as empty.
        Persistent<AccountStatusResponse> jsonFile = getPlainTextCache(AccountStatusResponse.class);
        AccountStatusResponse oldAsr = jsonFile.getSynchronous();

        loaded =
            oldAsr == null ? null
                : loaded.withStatus(oldAsr);
      }
      if (loaded != null) {
        // Stored data is already stripped on write, but stripping again here also covers files
        // written by the bare-response fallback.
        cachedData = stripNonLockoutNotifications(loaded);
      }
    } catch (JsonParseException exception) {
      // A parse failure leaves cachedData null, so the method returns UNSET instead of throwing.
      RemoteLog.w(exception, "Unable to read " + "current-user.json" + " in " + dataDirectory
          .getAbsolutePath());
    }

    if (cachedData == null) {
      return UNSET;
    }
    User user = cachedData.status.user;

    // Token and user id are both required; a missing user or a blank id fails the same way as a
    // blank token.
    if (Strings.isBlank(cachedData.session_token) ||
        user == null || Strings.isBlank(user.id)) {
      return UNSET;
    }

    User.SquareLocale locale = user.locale;
    // No locale cached, fall back to US / USD.
    if (locale == null) {
      User.SquareLocale defaultLocale =
          new User.SquareLocale.Builder().country_code(CountryCode.US.name())
              .currency_codes(Collections.singletonList(CurrencyCode.USD))
              .build();
      user = user.newBuilder().locale(defaultLocale).build();
      AccountStatusResponse updatedStatus = cachedData.status.newBuilder().user(user).build();
      cachedData = cachedData.withStatus(updatedStatus);
    }

    // populate default values for cached ASR
    AccountStatusResponse populatedResponse = cachedData.status.populateDefaults();
    return cachedData.withStatus(populatedResponse);
  }

  /**
   * Derives verbose logging and encryption use from the status's regex flags and persists the
   * encryption choice for the next init().
   */
  private void updateEncryptionFlags(CachedData canonical) {
    FlagsAndPermissions.RegEx flagsAndPermissions = populatedRegexFlags(canonical.status);

    this.verboseLogging = flagsAndPermissions.enable_verbose_login_response_cache_logging;
    this.useEncryptedCache = flagsAndPermissions.use_session_token_encryption_android_v2;

    // Persist the flag so that the next init() reads from the same cache.
    sharedPreferences.edit().putBoolean(SHARED_PREFS_KEY_NAME_PREFER_ENCRYPTION, useEncryptedCache)
        .apply();
  }

  @SuppressLint("NewApi")
  @Override public void init(QuietServerPreferences service) {
    // Makes init() idempotent, so a second call keeps the first service and the loaded status.
    if (plainTextFileCache != null) {
      return;
    }
    this.service = service;
    // Only creates the file handles here; nothing is read until unearthAndSanitizeLogin() runs
    // below.
    plainTextFileCache = getPlainTextCache(CachedData.class);
    encryptedFileCache = getEncryptedCache();

    // This is required so that useEncryptedCache is set before unearthAndSanitizeLogin() is called.
    useEncryptedCache = sharedPreferences.getBoolean(SHARED_PREFS_KEY_NAME_PREFER_ENCRYPTION,
        false /* defaultValue */);
    canonicalStatus = unearthAndSanitizeLogin();
  }

  /**
   * The helpers below build the file paths fresh from dataDirectory on each call, so deletion and
   * existence checks always target the current path.
   */
  private Persistent<byte[]> getEncryptedCache() {
    return fileFactory.getByteFile(getEncryptedFile());
  }

  private <T> Persistent<T> getPlainTextCache(Class<T> clazz) {
    return fileFactory.getJsonFile(getPlainTextFile(), clazz);
  }

  private File getEncryptedFile() {
    return new File(dataDirectory, ENCRYPTED_USER_JSON);
  }

  @VisibleForTesting
  public File getPlainTextFile() {
    return new File(dataDirectory, CURRENT_USER_JSON);
  }

  /**
   * Errors during deletion are logged but not rethrown, and the boolean result of delete() is
   * ignored.
   */
  private void deletePlainTextCache() {
    if (getPlainTextFile().exists()) {
      try {
        getPlainTextFile().delete();
      } catch (RuntimeException r) {
        logLogLog(r, "Attempt to delete the plaintext file failed.");
      }
    }
  }

  /**
   * Returns UNSET's empty response until init() loads a valid login or replaceCache() runs.
   */
  @Deprecated @Override public AccountStatusResponse getCanonicalStatus() {
    return canonicalStatus.status;
  }

  @Override public String getSessionToken() {
    return canonicalStatus.session_token;
  }

  @Deprecated @Override public void onLoggedIn() {
  }

  /**
   * Stores the token alongside the empty status response, which also resets the encryption flags
   * from that response's regex defaults.
   */
  @Override public void replaceCache(String sessionToken) {
    replaceCache(sessionToken, AccountStatusService.EMPTY_ACCOUNT_STATUS_RESPONSE);
  }

  @Deprecated @Override
  public void replaceCache(String sessionToken, AccountStatusResponse status) {
    CachedData candidate = new CachedData(sessionToken, status);
    // Only the stripped copy goes to disk; the in-memory copy keeps every notification.
    CachedData toBePersisted = stripNonLockoutNotifications(candidate);

    this.canonicalStatus = candidate;
    updateEncryptionFlags(candidate);
    infoLog("useEncrypted cache set to %b", this.useEncryptedCache);

    // Plaintext is skipped only when both encryption and plaintext deletion are on; for example,
    // encryption on and delete off keeps both files.
    boolean deletePlaintext = populatedRegexFlags(status).delete_session_token_plaintext;
    boolean keepPlainTextCache = true;
    if (this.useEncryptedCache && deletePlaintext) {
      keepPlainTextCache = false;
    }

    // If we plan to delete the plain text cache, don't even try to write it.
    if (keepPlainTextCache) {
      requireFileCache().set(toBePersisted, null);
    }

    // Without encryption the plaintext write above is the only write, so the fallback write at the
    // end runs only on the encrypted path.
    if (!useEncryptedCache) {
      return;
    }

    String jsonData;
    byte[] cipherText;
    try {
      // Any Throwable here, including a keystore failure, disables encryption for the rest of this
      // call.
      jsonData = gson.toJson(toBePersisted);
      cipherText = keyStoreEncryptor.encrypt(jsonData.getBytes());
      encryptedFileCache.setSynchronous(cipherText);
      infoLog("Encryption of plaintext cache successful");
    } catch (Throwable r) {
      logLogLog(r, String.format("Attempt to encrypt the cached ASR data failed: %s", r.getCause()));
      // Turn off the flag to avoid cascading failures.
      useEncryptedCache = false;
    }

    // Deletes plaintext only after the encrypted file decrypts back to the same JSON. Otherwise
    // plaintext is rewritten, for example when both flags are on, so the first write was skipped,
    // and encryption then threw.
    if (useEncryptedCache && decryptionIsValid(toBePersisted)) {
      if (deletePlaintext) {
        infoLog("Deleting plaintext cache");
        deletePlainTextCache();
      }
    } else {
      requireFileCache().set(toBePersisted, null);
    }
  }

  /** The status's regex flags with their defaults; a missing regex block counts as all defaults. */
  private static FlagsAndPermissions.RegEx populatedRegexFlags(AccountStatusResponse status) {
    // A missing regex block becomes an empty builder, so populateDefaults() yields each flag's
    // default value.
    FlagsAndPermissions.RegEx regexFlags = status.features.regex;
    if (regexFlags == null) {
      regexFlags = new FlagsAndPermissions.RegEx.Builder().build();
    }
    return regexFlags.populateDefaults();
  }

  /**
   * Retrieve cached user data, preferring the encrypted cache when enabled.
   */
  private CachedData getCachedData() {
    // Reads encrypted data only when the flag is on and an encryptor exists; a null from
    // decryption falls through to the plaintext file.
    if (this.useEncryptedCache && keyStoreEncryptor != null) {
      CachedData decryptedCachedData = getDecryptedCachedData();

      // Fall back to the plaintext cache if decryption produced nothing.
      if (decryptedCachedData != null) {
        return decryptedCachedData;
      }
    }

    return getPlainTextCachedData();
  }

  /**
   * Returns null when the encrypted file is empty, decryption or parsing throws, or the result
   * differs from the plaintext copy; each failure except an empty file is logged.
   */
  private CachedData getDecryptedCachedData() {
    try {
      byte[] encryptedData = encryptedFileCache.getSynchronous();
      if (encryptedData == null) {
        return null;
      }

      // A short decrypted result is only logged, with the ciphertext in Base64; decryption then
      // proceeds anyway.
      if (keyStoreEncryptor.decrypt(encryptedData).length < 12) {
        infoLog("Ciphertext did not meet expected length: " + Base64.encodeToString(encryptedData, 0));
      }
      String plainText = new String(keyStoreEncryptor.decrypt(encryptedData));
      infoLog("Decryption of plaintext cache successful");

      CachedData deserializedObject = gson.fromJson(plainText, CachedData.class);

      // The plaintext copy serves as a cross-check; with no plaintext file, the decrypted data is
      // trusted as is.
      CachedData plainTextCache = getPlainTextCachedData();
      // Only do the test if we have a plaintext cache to compare against.
      if (plainTextCache == null) {
        return deserializedObject;
      }

      if (!deserializedObject.equals(plainTextCache)) {
        // Raising this inside the try routes a mismatch to the same catch and null result as a
        // decryption error, so the caller uses plaintext.
        throw new NonMatchingCipherTextException("Decrypted text did not match plaintext");
      }

      return deserializedObject;
    } catch (Throwable r) {
      logLogLog(r, "Attempt to decrypt the cached ASR data failed.");
    }

    return null;
  }

  private CachedData getPlainTextCachedData() {
    return plainTextFileCache.getSynchronous();
  }

  /**
   * Re-reads the encrypted file just written, decrypts it and compares it with a fresh Gson
   * serialization of the data; a null input, a thrown exception or a failed comparison returns
   * false.
   */
  private boolean decryptionIsValid(CachedData data) {
    boolean okay = true;
    if (data != null) {
      try {
        String dataString = gson.toJson(data);
        String decrypted =
            new String(keyStoreEncryptor.decrypt(encryptedFileCache.getSynchronous()));
        Preconditions.checkState(decrypted.compareTo(dataString) == 0);
      } catch (Exception r) {
        logLogLog(r, "Attempt to test decrypt the cached ASR failed.");
        okay = false;
      }
    } else {
      okay = false;
    }
    if (okay) {
      infoLog("Freshly encrypted user json decrypts successfully");
    }
    return okay;
  }

  /**
   * Both the plaintext and the encrypted file are cleared.
   */
  @Override public void clearCache() {
    // Both require init() and throw IllegalStateException before it; the in-memory state resets to
    // UNSET only after both files are cleared.
    requireFileCache().set(null, null);
    requireEncryptedFileCache().set(null, null);
    canonicalStatus = UNSET;
  }

  @Deprecated
  @Override public Single<StandardReceiver.SuccessOrFailure<Preferences>> setPreferences(final PreferencesRequest prefs) {
    // The server request comes from the service, while the local cache below is updated at once,
    // whatever the server's outcome.
    Single<StandardReceiver.SuccessOrFailure<Preferences>> toReturn = service.setPreferencesQuietly(prefs);

    Preferences currentPrefs = canonicalStatus.status.preferences;
    // For users with no preferences
    if (currentPrefs == null) {
      // Users without stored preferences start from the empty response's preferences; if those are
      // null too, the method throws.
      currentPrefs = AccountStatusService.EMPTY_ACCOUNT_STATUS_RESPONSE.preferences;
      if (currentPrefs == null) {
        throw new IllegalStateException("The prefs should not be null");
      }
    }

    Preferences newPrefs = PreferenceUtilsKt.overlayPreferences(currentPrefs, prefs);
    AccountStatusResponse newResponse =
        canonicalStatus.status.newBuilder().preferences(newPrefs).build();

    // Goes through replaceCache, so the change is written to disk and the encryption flags are
    // re-evaluated from the updated status.
    replaceCache(canonicalStatus.session_token, newResponse);

    return toReturn;
  }

  /**
   * Guards every plaintext write against use before init().
   */
  private Persistent<CachedData> requireFileCache() {
    Persistent<CachedData> result;
    result = this.plainTextFileCache;
    if (result == null) {
      throw new IllegalStateException("You forgot to call init()");
    }
    return result;
  }

  private Persistent<byte[]> requireEncryptedFileCache() {
    Persistent<byte[]> result = this.encryptedFileCache;
    if (result == null) {
      throw new IllegalStateException("You forgot to call init()");
    }
    return result;
  }

  // Keeps only the notifications with lock_out set; all others are dropped.
  @VisibleForTesting public static CachedData stripNonLockoutNotifications(CachedData original) {
    List<Notification> currentNotifications = new ArrayList<>();
    if (original.status.notifications != null) {
      for (Notification n : original.status.notifications) {
        if (n.lock_out) {
          currentNotifications.add(n);
        }
      }
    }
    AccountStatusResponse adjustedStatusResponse =
        original.status.newBuilder().notifications(currentNotifications).build();
    return original.withStatus(adjustedStatusResponse);
  }

  /**
   * Private checked type used only to send a decrypted-versus-plaintext mismatch into the error
   * path.
   */
  private class NonMatchingCipherTextException extends Exception {
    private NonMatchingCipherTextException(String message) {
      super(message);
    }
  }

  /**
   * The format string is expanded for analytics only when verboseLogging is on; Timber always gets
   * the raw format and arguments.
   */
  private void infoLog(String format, Object... objects) {
    if (verboseLogging) {
      analytics.get()
          .logEvent(new LoginResponseCacheEvent(
              String.format("DefaultLogInResponseCache: %s", String.format(format, objects))));
    }
    Timber.d(format, objects);
  }

  /**
   * A random event id links the Timber line, the crash report's misc tab and the analytics event
   * for one failure.
   */
  private void logLogLog(Throwable r, String message) {
    String eventId = UUID.randomUUID().toString();
    Timber.d("%s - %s", message, eventId);
    Timber.d(r.getMessage());

    // Only the first warning is sent to Bugsnag.
    if (shouldLogWarningToBugsnag) {

      CrashReportingLogger.logNonInjectedInfo(context, crashReporter, posBuild,
          playServicesVersions);
      crashReporter.logToMiscTab("eventId", eventId);
      crashReporter.warningThrowable(r);
      shouldLogWarningToBugsnag = false;
    }
    // The analytics error event is sent on every failure, with the current encryption flag and
    // whether the encrypted file exists.
    analytics.get()
        .logEvent(
            new LoginResponseCacheErrorEvent(r.getMessage(), message, eventId, useEncryptedCache,
                getEncryptedFile().exists()));
  }

  /**
   * Lets tests re-enable or suppress the one-time crash-reporter warning.
   */
  @VisibleForTesting void setShouldLogWarningToBugsnag(boolean shouldLogToBugsnag) {
    shouldLogWarningToBugsnag = shouldLogToBugsnag;
  }

  /**
   * The unit Gson serializes into both files; its equality on token and status drives the
   * decrypted-versus-plaintext check.
   */
  public static class CachedData {
    public final String session_token;
    public final AccountStatusResponse status;

    @VisibleForTesting
    public CachedData(String token, AccountStatusResponse status) {
      this.session_token = token;
      this.status = status;
    }

    /**
     * Keeps the token and swaps only the status, which is how each sanitizing step builds a new
     * immutable instance.
     */
    private CachedData withStatus(AccountStatusResponse response) {
      return new CachedData(session_token, response);
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      CachedData that = (CachedData) o;
      return Objects.equals(session_token, that.session_token) &&
          Objects.equals(status, that.status);
    }

    @Override public int hashCode() {
      return Objects.hash(session_token, status);
    }
  }
}

package com.squareup.ui.main;

import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;
import com.squareup.deeplinks.DeepLinkHandler;
import com.squareup.deeplinks.DeepLinkResult;
import com.squareup.deeplinks.DeepLinkStatus;
import com.squareup.util.SquareCollections;
import com.squareup.util.Strings;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Func0;

import shadow.flow.Direction;

/**
 * Resolves deep links, both those opened from within the app and those arriving from outside
 * (for example Branch links), and logs how each one was handled.
 */
public class DeepLinks {
  /**
   * Schemes accepted by isPossiblyDeepLinkUri. normalizeSquareRegisterPath adds
   * SQUARE_REGISTER_SCHEME to links that have no scheme.
   */
  private static final String SQUARE_REGISTER_SCHEME = "square-register";
  private static final String SQUARE_REGISTER_DEBUG_SCHEME = "square-register-debug";
  private static final String SQUARE_INVOICES_SCHEME = "square-invoices";
  private static final String SQUARE_APPOINTMENTS_SCHEME = "square-appointments";
  private static final String SQUARE_APPOINTMENTS_DEBUG_SCHEME = "square-appointments-debug";

  /**
   * Paths allowed for http(s) links on bnc.lt. They are matched exactly against uri.getPath(), so
   * a trailing slash or an extra segment does not match.
   */
  private static final Collection<String> BNC_LT_PATHS = SquareCollections.unmodifiableList(
      new String[] {"/instant-deposit", "/r12-pairing", "/payment-tutorial"}
  );
  private static final Collection<String> BNC_LT_DEBUG_PATHS = SquareCollections.unmodifiableList(
      new String[] {"/instant-deposit-test", "/r12-pairing-test", "/payment-tutorial-test"}
  );

  /**
   * Hosts allowed under the square-register and square-invoices schemes. The appointments scheme
   * accepts these hosts as well as APPOINTMENT_INTERNAL_HOSTS.
   */
  private static final Collection<String> INTERNAL_HOSTS = SquareCollections.unmodifiableList(
      new String[] {
          "account-freeze",
          "activity",
          "appointments",
          "checkout",
          "customers",
          "deposits",
          "estimate",
          "help",
          "invoice",
          "items",
          "orders",
          "reports",
          "root",
          "settings",
          "statusbar"
      }
  );

  private static final Collection<String> APPOINTMENT_INTERNAL_HOSTS =
      SquareCollections.unmodifiableList(new String[] {
          "appointments-calendar",
          "appointments-clients",
          "appointments-online-booking",
          "appointments-services",
          "items"
      });

  private final Analytics analytics;
  private final PosContainer mainContainer;
  private final List<DeepLinkHandler> handlers;

  @Inject public DeepLinks(
      Analytics analytics,
      PosContainer mainContainer,
      List<DeepLinkHandler> handlers
  ) {
    this.analytics = analytics;
    this.mainContainer = mainContainer;
    this.handlers = handlers;
  }

  /**
   * Look for some features that want to handle this deep link, and complain if we can't.
   */
  public static void handleDeepLinkOrThrow(DeepLinks deepLinks, String path) {
    // The message supplier is only called when the link fails, so the string is only built on
    // failure.
    handleDeepLinkOrThrow(deepLinks, path, () -> "Can't handle deep link: " + path);
  }

  /**
   * Look for some features that want to handle this deep link, and complain if we can't.
   */
  public static void handleDeepLinkOrThrow(DeepLinks deepLinks,
      String path,
      Func0<String> message) {
    // INACCESSIBLE and WAITING_FOR_BRANCH also count as failure here, not only UNRECOGNIZED.
    if (!deepLinks.handleInternalDeepLink(path)) {
      throw new RuntimeException(message.call());
    }
  }

  /**
   * Tries to open the path. Returns true if it did.
   */
  public boolean handleInternalDeepLink(String path) {
    // A scheme-less path gets square-register before parsing. Any URI still lacking a scheme or a
    // host is later rejected by isPossiblyDeepLinkUri.
    return handleInternalDeepLink(Uri.parse(normalizeSquareRegisterPath(path)));
  }

  /**
   * Tries to open the URI. Returns true only if it did.
   */
  @VisibleForTesting boolean handleInternalDeepLink(Uri uri) {
    DeepLinkResult result = forInternal(uri);
    switch (result.getStatus()) {
      case KNOWN:
        // KNOWN replaces the whole back stack with the result's history, moving forward.
        mainContainer.resetHistory(result.getFactory(), Direction.FORWARD);
        analytics.logEvent(new LinkEvent(RegisterActionName.DEEP_LINK_HANDLED, uri.toString(),
            "com.squareup" + ".deeplinks"));
        return true;
      case INACCESSIBLE:
      case UNRECOGNIZED:
      case WAITING_FOR_BRANCH:
        return false;
      default:
        // A status added to DeepLinkStatus without a case here fails loudly instead of being
        // treated as not opened.
        throw new IllegalStateException("unexpected result status: " + result.getStatus());
    }
  }

  /**
   * Resolves an external deep link, logs the outcome and returns the result.
   */
  public DeepLinkResult handleExternalDeepLink(Uri uri) {
    // Nothing is navigated here; the caller acts on the returned result. INACCESSIBLE is logged as
    // handled, just like KNOWN.
    DeepLinkResult result = forExternal(uri);

    switch (result.getStatus()) {
      case KNOWN:
      case INACCESSIBLE:
        analytics.logEvent(new LinkEvent(RegisterActionName.DEEP_LINK_HANDLED, uri.toString(),
            "com.squareup" + ".deeplinks"));
        return result;
      case UNRECOGNIZED:
        analytics.logEvent(
            new LinkEvent(RegisterActionName.DEEP_LINK_REJECTED, uri.toString(), "external"));
        return result;
      case WAITING_FOR_BRANCH:
        analytics.logEvent(
            new LinkEvent(RegisterActionName.DEEP_LINK_BRANCH, uri.toString(), "external"));
        return result;
      default:
        throw new IllegalStateException("unexpected result status: " + result.getStatus());
    }
  }

  /**
   * Resolve internal deep link.
   */
  private DeepLinkResult forInternal(Uri uri) {
    if (!isPossiblyDeepLinkUri(uri)) {
      return new DeepLinkResult(DeepLinkStatus.UNRECOGNIZED);
    }
    // Internal links go through the same resolution as external ones. Only an UNRECOGNIZED outcome
    // for a URI that passed the scheme and host check is logged as rejected.
    DeepLinkResult trial = forExternal(uri);
    if (trial.getStatus() != DeepLinkStatus.UNRECOGNIZED) {
      return trial;
    }
    // everything that might be a deep link but isn't valid becomes unrecognized
    analytics.logEvent(new LinkEvent(RegisterActionName.DEEP_LINK_REJECTED, uri.toString(),
        "com.squareup" + ".deeplinks"));
    return new DeepLinkResult(DeepLinkStatus.UNRECOGNIZED);
  }

  /**
   * Resolve external deep link.
   */
  private DeepLinkResult forExternal(Uri uri) {
    // This check must come first. It rejects a null host, and switching on a null String would
    // throw NullPointerException.
    if (!isPossiblyDeepLinkUri(uri)) {
      return new DeepLinkResult(DeepLinkStatus.UNRECOGNIZED);
    }

    switch (uri.getHost()) {
      case "bnc.lt":
      case "square.app.link":
      case "square-alternative.app.link":
      case "square.test-app.link":
        return resolveExternalHttp(uri);
      case "root":
      case "squareup.com":
        return resolveExternalRoot(uri);
    }

    // Any other host is left to the registered handlers.
    return checkHandlers(uri);
  }

  /**
   * Branch hosts: a handler match wins; otherwise the link reports WAITING_FOR_BRANCH instead of
   * UNRECOGNIZED.
   */
  private DeepLinkResult resolveExternalHttp(Uri uri) {
    // Without a handler target, wait for Branch to resolve the link.
    DeepLinkResult result = checkHandlers(uri);
    if (result.hasTarget()) return result;
    return new DeepLinkResult(DeepLinkStatus.WAITING_FOR_BRANCH);
  }

  /**
   * Root and squareup.com hosts: a handler match wins; otherwise the link is UNRECOGNIZED.
   */
  private DeepLinkResult resolveExternalRoot(Uri uri) {
    DeepLinkResult result = checkHandlers(uri);
    if (result.hasTarget()) return result;
    return new DeepLinkResult(DeepLinkStatus.UNRECOGNIZED);
  }

  @VisibleForTesting
  static class LinkEvent extends ActionEvent {
    final String url;
    final String sourceApplication;

    LinkEvent(RegisterActionName action, String url, String sourceApplication) {
      super(action);
      this.url = url;
      this.sourceApplication = sourceApplication;
    }
  }

  public static String getEverythingAfterScheme(Uri deepLinkUri) {
    String deepLink = deepLinkUri.toString();
    int startIndex = deepLink.indexOf("://");
    // No scheme separator, so return the link as is
    if (startIndex == -1) return deepLink;

    int everythingAfterSchema = startIndex + 3;
    return deepLink.substring(everythingAfterSchema);
  }

  /**
   * Ensures there's at least a scheme, defaulting to {@code square-register}, so that
   * it can be parsed by {@link android.net.Uri}.
   */
  public static String normalizeSquareRegisterPath(String path) {
    return normalizeSquareRegisterPath(Uri.parse(path));
  }

  /**
   * An empty or absent scheme becomes square-register; any existing scheme is kept as is.
   */
  public static String normalizeSquareRegisterPath(Uri uri) {
    if (Strings.isEmpty(uri.getScheme())) {
      return uri.buildUpon().scheme(SQUARE_REGISTER_SCHEME).build().toString();
    }
    return uri.toString();
  }

  /**
   * Returns the first result from a {@link DeepLinkHandler} that recognizes the URI, or
   * UNRECOGNIZED if none does.
   */
  private DeepLinkResult checkHandlers(Uri uri) {
    // Handler order matters. The first status other than UNRECOGNIZED wins, INACCESSIBLE included,
    // and later handlers are not asked. An empty list yields UNRECOGNIZED.
    for (DeepLinkHandler handler : this.handlers) {
      DeepLinkResult result = handler.handleExternal(uri);
      // skip handlers that don't recognize the URI
      if (result.getStatus() == DeepLinkStatus.UNRECOGNIZED) continue;
      // the first recognizing handler decides
      return result;
    }
    return new DeepLinkResult(DeepLinkStatus.UNRECOGNIZED);
  }

  /**
   * Whether the URI's scheme and host are ones that deep links may use.
   */
  private static boolean isPossiblyDeepLinkUri(Uri uri) {
    String scheme = uri.getScheme();
    String host = uri.getHost();
    // A URI without a host, e.g. "square-register:settings", is never a deep link.
    if (host == null || scheme == null) {
      return false;
    }
    // Any scheme not listed here reaches the final return false.
    switch (scheme) {
      case SQUARE_APPOINTMENTS_SCHEME:
        return supportedByAppointments(host);
      case SQUARE_APPOINTMENTS_DEBUG_SCHEME:
        return false;
      case SQUARE_REGISTER_SCHEME:
      case SQUARE_INVOICES_SCHEME:
        return INTERNAL_HOSTS.contains(host);
      case SQUARE_REGISTER_DEBUG_SCHEME:
        return false;
      case "http":
      case "https":
        switch (host) {
          case "square.test-app.link":
            return false;
          case "bnc.lt":
            // Only known Branch paths qualify.
            String path = uri.getPath();
            return BNC_LT_PATHS.contains(path);
          case "square.app.link":
          case "square-alternative.app.link":
          case "squareup.com":
            return true;
          default:
            // No other HTTP host is valid
            return false;
        }
    }
    return false;
  }

  private static boolean supportedByAppointments(String host) {
    return APPOINTMENT_INTERNAL_HOSTS.contains(host)
        || INTERNAL_HOSTS.contains(host);
  }
}

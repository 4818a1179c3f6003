/*
 * Checks how DeepLinks accepts internal and external links, chooses among handlers, resets the
 * container's history and logs to Analytics. The fake helper builds a dynamic proxy that records
 * each logEvent argument in logged and each resetHistory argument list in resets, and returns null
 * for every call. Each test then reads back what was logged and whether history was reset.
 * Handlers are lambdas that return a fixed DeepLinkResult, or throw if they are consulted at all.
 */
package com.squareup.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.deeplinks.DeepLinkHandler;
import com.squareup.deeplinks.DeepLinkResult;
import com.squareup.deeplinks.DeepLinkStatus;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deep links: which links may be one, which handler decides, and what is logged. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {
  private final List<Object> logged = new ArrayList<>();
  private final List<Object[]> resets = new ArrayList<>();

  private <T> T fake(Class<T> type) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          // Both the Analytics and PosContainer fakes share this handler, so either type's calls
          // land in the same lists.
          if (method.getName().equals("logEvent")) logged.add(args[0]);
          // A resetHistory call with no arguments has null args and is not recorded.
          if (method.getName().equals("resetHistory") && args != null) resets.add(args);
          return null;
        }));
  }

  private DeepLinks deepLinks(DeepLinkHandler... handlers) {
    return new DeepLinks(fake(Analytics.class), fake(PosContainer.class),
        Arrays.asList(handlers));
  }

  private String lastAction() {
    // Reads the value of the newest logged event; this fails if that event is not a LinkEvent.
    return ((DeepLinks.LinkEvent) logged.get(logged.size() - 1)).value;
  }

  @Test public void knownInternalLinkResetsHistoryToTheHandlersFactory() {
    HistoryFactory factory = new RegisterApiStoreCardFactory(null);
    // A result built from a HistoryFactory counts as recognized; that same factory must be the
    // first thing resetHistory receives.
    boolean opened = deepLinks(uri -> new DeepLinkResult(factory)).handleInternalDeepLink("//activity");

    assertTrue(opened);
    assertSame(factory, resets.get(0)[0]);
    assertEquals(RegisterActionName.DEEP_LINK_HANDLED.getName(), lastAction());
  }

  @Test public void firstRecognizingHandlerWinsEvenWhenInaccessible() {
    DeepLinks links = deepLinks(
        uri -> new DeepLinkResult(DeepLinkStatus.UNRECOGNIZED),
        uri -> new DeepLinkResult(DeepLinkStatus.INACCESSIBLE),
        uri -> new DeepLinkResult(new RegisterApiStoreCardFactory(null)));

    // The second handler is the first to recognize the link and reports INACCESSIBLE, so the call
    // returns false. The third handler's factory is never used for a reset.
    assertFalse(links.handleInternalDeepLink("square-register://settings"));
    assertTrue(resets.isEmpty());
  }

  @Test public void unknownHostIsNeverOfferedToHandlers() {
    // The throwing handler proves that the links below are rejected before any handler is asked.
    DeepLinks links = deepLinks(uri -> { throw new AssertionError("asked"); });

    assertFalse(links.handleInternalDeepLink("square-register://nowhere"));
    // An unknown bnc.lt path comes back UNRECOGNIZED and logs DEEP_LINK_REJECTED.
    assertEquals(DeepLinkStatus.UNRECOGNIZED,
        links.handleExternalDeepLink(Uri.parse("https://bnc.lt/other")).getStatus());
    assertEquals(RegisterActionName.DEEP_LINK_REJECTED.getName(), lastAction());
  }

  @Test public void branchLinkWithoutHandlerWaitsForBranch() {
    DeepLinkResult result = deepLinks(uri -> new DeepLinkResult(DeepLinkStatus.UNRECOGNIZED))
        .handleExternalDeepLink(Uri.parse("https://bnc.lt/instant-deposit"));

    // With no handler recognizing it, a branch link is left to Branch to resolve rather than
    // rejected.
    assertEquals(DeepLinkStatus.WAITING_FOR_BRANCH, result.getStatus());
    assertEquals(RegisterActionName.DEEP_LINK_BRANCH.getName(), lastAction());
  }

  @Test public void alternativeBranchLinkWaitsForBranch() {
    // The app.link host is accepted as a branch link, just as bnc.lt is.
    DeepLinkResult result = deepLinks(uri -> new DeepLinkResult(DeepLinkStatus.UNRECOGNIZED))
        .handleExternalDeepLink(Uri.parse("https://square-alternative.app.link/abc123"));

    assertEquals(DeepLinkStatus.WAITING_FOR_BRANCH, result.getStatus());
  }
}

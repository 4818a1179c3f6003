/*
 * Combines applet badges into one badge stream for the nav menu. With the notification center
 * feature on, the stream is the badge of the first applet flagged as the notification center, or a
 * single hidden badge if none is. Otherwise each applet's badge is masked to hidden while the
 * applet is invisible, then all are merged into a summed count with the greatest priority and
 * sampled on the main scheduler with a 100 ms window. Static helpers format counts as text.
 */
package com.squareup.applet;

import com.squareup.dagger.SingleInMainActivity;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.thread.Main;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2TransformersKt;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.comparisons.ComparisonsKt;

/**
 * Observes the badges of all applets to present a total count of badged items
 * and at what priority.
 */
@SingleInMainActivity
public class AppletsBadgeCounter {
  public static final int MAX_DISPLAYED_BADGE_COUNT_RATE_MS = 100;

  /** The maximum count shown in a badge. */
  private static final int MAX_DISPLAYED_BADGE_COUNT_VALUE = 99;

  private final Observable<Applet.Badge> sampledTotalBadge;

  @Inject public AppletsBadgeCounter(Applets applets, Features features,
      @Main Scheduler mainScheduler) {
    if (features.isEnabled(Features.Feature.NOTIFICATION_CENTER)) {
      // Only the Notification Center applet's badge is passed forward.
      Applet notificationCenterApplet = null;
      for (Applet applet : applets.getApplets()) {
        if (applet.isNotificationCenterApplet()) {
          notificationCenterApplet = applet;
          break;
        }
      }
      if (notificationCenterApplet != null) {
        sampledTotalBadge = notificationCenterApplet.badge();
      } else {
        sampledTotalBadge = Observable.just(Applet.Badge.Hidden.INSTANCE);
      }
    } else {
      List<Observable<Applet.Badge>> onlyVisibleTotalBadges = new ArrayList<>();
      for (Applet applet : applets.getApplets()) {
        onlyVisibleTotalBadges.add(
            Observable.combineLatest(applet.badge(), applet.visibility(),
                (badge, visibility) -> visibility ? badge : Applet.Badge.Hidden.INSTANCE)
                .distinctUntilChanged());
      }

      // No total appears until every per-applet stream has produced at least one value.
      sampledTotalBadge = Observable.combineLatest(onlyVisibleTotalBadges,
          badges -> {
            int totalCount = 0;
            Applet.Badge.Priority worstPriority = Applet.Badge.Priority.NORMAL;

            for (Object b : badges) {
              if (b instanceof Applet.Badge.Visible) {
                Applet.Badge.Visible badge = (Applet.Badge.Visible) b;
                totalCount += badge.getCount();
                worstPriority = ComparisonsKt.maxOf(badge.getPriority(), worstPriority);
              }
            }

            // Example: visible counts 3 and 120 sum to 123, shown as text "99", with the greater
            // of their two priorities by enum order; if every badge is hidden or the counts sum to
            // zero, the result is Hidden.
            return totalCount == 0 ? Applet.Badge.Hidden.INSTANCE
                : new Applet.Badge.Visible(totalCount, getBadgeText(totalCount), worstPriority);
          })
          .distinctUntilChanged()
          .compose(Rx2TransformersKt.adaptiveSample(MAX_DISPLAYED_BADGE_COUNT_RATE_MS,
              TimeUnit.MILLISECONDS, mainScheduler));
    }
  }

  public Observable<Applet.Badge> sampledTotalBadge() {
    return sampledTotalBadge;
  }

  /**
   * Caps the text at 99: 5 gives "5", 150 gives "99"; negative counts pass through unchanged.
   */
  public static String getBadgeText(int count) {
    return Integer.toString(Math.min(MAX_DISPLAYED_BADGE_COUNT_VALUE, count));
  }

  /**
   * Chooses the singular string for 1, a count-formatted string for 2 or more, and an empty string
   * for 0 or negative counts.
   */
  public static String getBadgeRowValueText(Res res, int badgeCount) {
    if (badgeCount == 1) {
      return res.getString(R.string.new_message_one);
    }
    if (badgeCount > 1) {
      return res.phrase(R.string.new_message_two_or_more)
          .put("count", badgeCount)
          .format()
          .toString();
    }
    return "";
  }
}

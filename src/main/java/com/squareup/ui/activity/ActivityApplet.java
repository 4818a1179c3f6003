/*
 * Describes the Activity applet to the applet framework. It supplies the title text, a home stack
 * holding only the transactions history screen, the bill detail screen shown at start, an
 * analytics name and an intent extra key. The badge is fed by ActivityBadge's pending-transaction
 * count, with each emitted count turned into an Applet.Badge.
 */
package com.squareup.ui.activity;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.squareup.applet.Applet;
import com.squareup.applet.HistoryFactoryApplet;
import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.PosContainer;

import dagger.Lazy;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import shadow.flow.History;
import shadow.flow.path.Path;

/**
 * Entry point for the Activity applet. The transactions history screen is the activity applet's
 * home screen.
 */
@SingleInMainActivity
public class ActivityApplet extends HistoryFactoryApplet {
  /**
   * Key returned by getIntentScreenExtra; it is public so other code can match against the same
   * value.
   */
  public static final String INTENT_SCREEN_EXTRA = "SALES_HISTORY";

  private final ActivityBadge activityBadge;

  @Inject
  public ActivityApplet(Lazy<PosContainer> container, ActivityBadge activityBadge) {
    super(container);
    this.activityBadge = activityBadge;
  }

  @Override public String getText(Resources resources) {
    return resources.getString(R.string.titlecase_activity);
  }

  /**
   * The history argument is ignored, so the home stack is the single transactions history screen
   * whatever was restored.
   */
  @Override
  protected List<ContainerTreeKey> getHomeScreens(@Nullable History history) {
    return Collections.singletonList(TransactionsHistoryScreen.INSTANCE);
  }

  @Override
  public Path getInitialDetailScreen() {
    return BillHistoryDetailScreen.INSTANCE;
  }

  @Override
  public Observable<Applet.Badge> badge() {
    // ActivityBadge already suppresses repeated counts, so a new Badge is built only when the
    // count changes.
    return activityBadge.count().map(Applet.Badge::toBadge);
  }

  @Override
  public String getAnalyticsName() {
    return "activity";
  }

  @Override
  public String getIntentScreenExtra() {
    return INTENT_SCREEN_EXTRA;
  }
}

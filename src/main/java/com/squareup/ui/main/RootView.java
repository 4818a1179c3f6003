/*
 * Root layout of the main activity that hosts the body, optional master, card, full sheet,
 * card-over-sheet and message bar containers. After inflation it looks up those containers, fills
 * the message bars with the reader message bar and turns on layout transitions. It then notifies
 * the RootViewBinder and hands itself to the main container presenter, which drives the containers
 * through the get*Layout and set*Visible methods. Detaching undoes the last two steps in reverse.
 * It also reports touch-downs, scrubs PII from accessibility events, and pauses card animation and
 * message bars while entering full screen.
 */
package com.squareup.ui.main;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityRecord;

import androidx.annotation.Nullable;

import com.squareup.accessibility.AccessibilityScrubber;
import com.squareup.container.CardScreenContainer;
import com.squareup.container.CardScreenContainers;
import com.squareup.container.ContainerPresenter;
import com.squareup.container.ContainerRelativeLayout;
import com.squareup.dagger.Components;
import com.squareup.messagebar.api.ReaderMessageBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.tutorialv2.TutorialCoordinator;
import com.squareup.ui.TouchEventMonitor;
import com.squareup.util.Views;
import com.squareup.x2.MaybeSquareDevice;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinators;
import shadow.flow.TraversalCallback;
import shadow.mortar.MortarScope;

public class RootView extends ContainerRelativeLayout implements MainActivityScope.View {

  /**
   * The root and the message bars get separate transition instances, which are installed and
   * removed together.
   */
  private final RootLayoutTransition rootLayoutTransition = new RootLayoutTransition();
  private final RootLayoutTransition messageBarsLayoutTransition = new RootLayoutTransition();

  private ViewGroup bodyContainer;
  /**
   * Not present in every layout.
   */
  @Nullable
  private ViewGroup masterContainer;
  private CardScreenContainer cardScreenContainer;
  private CardScreenContainer cardOverSheetContainer;
  private ViewGroup messageBars;

  // Suppresses card animation while entering full screen.
  private boolean enteringFullScreen;

  @Inject RootViewBinder rootViewBinder;
  @Inject ContainerPresenter<MainActivityScope.View> mainContainer;
  @Inject ReaderMessageBar readerMessageBar;
  @Inject TutorialCoordinator tutorialCoordinator;
  @Inject MaybeSquareDevice maybeSquareDevice;
  @Inject Features features;
  @Inject TouchEventMonitor touchEventMonitor;
  private ViewGroup fullSheetContainer;

  public interface Component {
    void inject(RootView view);
  }

  public RootView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Fields marked @Inject are filled here, so the context must carry a component implementing
    // Component; they are null before this line.
    Components.component(context, Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // bindViews must run first: the message bar inflation and enableLayoutTransitions both use
    // messageBars, and the presenter should only receive the view once every container has been
    // found.
    bindViews();
    readerMessageBar.inflateInto(messageBars);
    enableLayoutTransitions();
    rootViewBinder.onAttached(this);
    mainContainer.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter lets go of the view before the binder and the superclass see the detach,
    // reversing the order used in onFinishInflate.
    mainContainer.dropView(this);
    rootViewBinder.onDetached(this);
    super.onDetachedFromWindow();
  }

  @Override public ViewGroup getContentLayout() {
    return bodyContainer;
  }

  @Override public ViewGroup getCardLayout() {
    return cardScreenContainer.asViewGroup();
  }

  @Override public void setCardVisible(boolean visible, boolean animate,
      TraversalCallback callback) {
    // Card animation is suppressed between startEnterFullScreen and finishEnterFullScreen; the
    // soft keyboard is hidden on every show or hide.
    cardScreenContainer.setCardVisible(visible, animate && !enteringFullScreen, callback);
    Views.hideSoftKeyboard(this);
  }

  @Override public @Nullable ViewGroup getFullSheetLayout() {
    return fullSheetContainer;
  }

  @Override public void setFullSheetVisible(boolean visible, boolean animate,
      TraversalCallback callback) {
    // The full sheet is shown over the body container, without the full-screen animation check or
    // the keyboard hiding used for cards.
    CardScreenContainers.setCardVisible(fullSheetContainer, bodyContainer, visible, animate, callback);
  }

  @Override public @Nullable ViewGroup getCardOverSheetLayout() {
    return cardOverSheetContainer.asViewGroup();
  }

  @Override public void setCardOverSheetVisible(boolean visible, boolean animate,
      TraversalCallback callback) {
    cardOverSheetContainer.setCardVisible(visible, animate, callback);
    Views.hideSoftKeyboard(this);
  }

  @Override @Nullable public ViewGroup getMasterLayout() {
    return masterContainer;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Only the start of a gesture is reported; the event then goes to the superclass unchanged, so
    // interception behavior is not altered.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      touchEventMonitor.onTouchEvent();
    }

    return super.onInterceptTouchEvent(ev);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    View currentView = getCurrentChild();
    // Layout is skipped while the body's first child belongs to a destroyed Mortar scope; an empty
    // body still lays out.
    if (currentView == null || !MortarScope.getScope(currentView.getContext()).isDestroyed()) {
      super.onLayout(changed, left, top, right, bottom);
    }
  }

  private View getCurrentChild() {
    return getContentLayout().getChildAt(0);
  }

  @Override
  public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
    // Unless isHodor() is true or the scrubber is disabled by feature, an event carrying a PII
    // record is resent in scrubbed form from this view, and the original is blocked by returning
    // false.
    if (!maybeSquareDevice.isHodor() && !features.isEnabled(Features.Feature.IGNORE_ACCESSIBILITY_SCRUBBER)) {
      AccessibilityRecord piiRecord = AccessibilityScrubber.getPiiRecord(event);
      if (piiRecord != null) {
        AccessibilityScrubber.sendPiiScrubbedEvent(this, event, piiRecord);
        return false;
      }
    }
    return super.onRequestSendAccessibilityEvent(child, event);
  }

  /**
   * Enables layout transitions on the root view and the message bars.
   */
  @Override public void enableLayoutTransitions() {
    setLayoutTransition(rootLayoutTransition);
    messageBars.setLayoutTransition(messageBarsLayoutTransition);
  }

  /**
   * @see #enableLayoutTransitions
   */
  @Override public void disableLayoutTransitions() {
    setLayoutTransition(null);
    messageBars.setLayoutTransition(null);
  }

  @Override public void startEnterFullScreen() {
    // Must be paired with finishEnterFullScreen, which shows the message bars again, clears the
    // flag and re-enables transitions.
    enteringFullScreen = true;
    disableLayoutTransitions();
    messageBars.setVisibility(GONE);
  }

  @Override public void finishEnterFullScreen() {
    messageBars.setVisibility(VISIBLE);
    enteringFullScreen = false;
    enableLayoutTransitions();
  }

  private void bindViews() {
    bodyContainer = Views.findById(this, R.id.root_body_container);
    // The master container and the tutorial bar may be absent from the layout; the other
    // containers are looked up as required views.
    masterContainer = Views.maybeFindById(this, R.id.root_master_container);
    messageBars = Views.findById(this, R.id.root_message_bars);
    cardScreenContainer = Views.findById(this, R.id.root_card_container);
    fullSheetContainer = Views.findById(this, R.id.root_fullsheet_container);
    cardOverSheetContainer = Views.findById(this, R.id.root_card_over_sheet_container);

    View tutorialBar = Views.maybeFindById(this, R.id.tutorial2_bar);
    if (tutorialBar != null) {
      Coordinators.bind(tutorialBar, boundView -> {
        // The root view is set on the coordinator each time the tutorial bar is bound, before the
        // coordinator is returned.
        tutorialCoordinator.setRootView(RootView.this);
        return tutorialCoordinator;
      });
    }
  }

  @Override public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    // Always reports focus as taken without moving it.
    return true;
  }
}

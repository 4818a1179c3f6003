/*
 * Shows the transactions history: a search bar, a swipe-to-refresh list, and a SquareViewAnimator
 * that displays one panel at a time, either the list, a loading panel, a current or deprecated top
 * message panel, or a center message panel. Fields are injected in the constructor, child views
 * are found in onFinishInflate, and listeners and presenter links are set up on attach and partly
 * released on detach. The ENHANCED_TRANSACTION_SEARCH flag selects the search bar implementation
 * and decides whether the deprecated panel and hint are wired. The presenter drives the display
 * through the package-private show and set methods, and user actions go back to it as presenter
 * callbacks.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.applet.ActionBarNavigationHelper;
import com.squareup.applet.AppletSelection;
import com.squareup.applet.BadgePresenter;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.marketfont.MarketFont;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.KeyEvents;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.MessageView;
import com.squareup.widgets.SquareViewAnimator;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * The view for {@link TransactionsHistoryScreen}.
 */
public class TransactionsHistoryView extends LinearLayout {
  /**
   * The parent's saved state is nested under this key so the view can store its own search bar
   * focus flag in the same Bundle.
   */
  private static final String BUNDLE_SUPER_KEY = "com.squareup.ui.activity.bundle.super.key";
  private static final String BUNDLE_SEARCH_BAR_FOCUS_KEY =
      "com.squareup.ui.activity.search.bar.focus";
  @Inject TransactionsHistoryPresenter presenter;
  @Inject BadgePresenter badgePresenter;
  @Inject ActionBarNavigationHelper actionBarNavigationHelper;
  @Inject AppletSelection appletSelection;
  @Inject Features features;

  private ActionBarView actionBar;
  private SquareViewAnimator animator;
  private SwipeRefreshLayout swipeRefresh;
  private SearchBar searchBar;
  private ActivityAppletSearchMessageView deprecatedTopMessagePanel;
  private LinearLayout topMessagePanel;
  private MessageView tapStateMessageView;
  private MarinGlyphMessage centerMessagePanel;
  /**
   * Set once the text watcher is added; the field survives detach and reattach, as the listener
   * does.
   */
  private boolean searchBarTextWatcherAdded;

  public TransactionsHistoryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection must happen here, before onFinishInflate, because bindViews reads features and
    // presenter.
    Components.component(getContext(), TransactionsHistoryScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding comes first because every later step, including clearGlyph, uses fields that
    // bindViews assigns.
    bindViews();
    centerMessagePanel.clearGlyph();

    // With the flag off, tapping the deprecated panel's clickable text asks the presenter to
    // enable tap.
    if (!features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      deprecatedTopMessagePanel.setOnTextViewClickedListener(() -> presenter.onEnableTapClicked());
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    badgePresenter.takeView(actionBar);
    // The subscription is disposed when the view detaches; every applet emission rebuilds the
    // action bar with the history title for that applet.
    Rx2Views.disposeOnDetach(this,
        () -> appletSelection.selectedApplet()
            .subscribe(applet -> {
              actionBarNavigationHelper.makeActionBarForAppletActivationScreen(
                  actionBar.getPresenter(),
                  getResources().getString(R.string.transactions_history_activity),
                  applet);
            })
    );
    // From here on the presenter may call the view's show and set methods.
    presenter.takeView(this);

    searchBar.setOnEditorActionListener(
        new DebouncedOnEditorActionListener() {
          @Override public boolean doOnEditorAction(TextView v, int actionId, KeyEvent event) {
            // Both the keyboard's search action and a hardware Enter press submit the current
            // text; returning true consumes the event, and false leaves any other action to
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || KeyEvents.isKeyboardEnterPress(event)) {
              presenter.onSearchAction(v.getText().toString());
              return true;
            }
            return false;
          }
        });

    searchBar.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        presenter.onSearchBarTapped();
      } else {
        presenter.onSearchBarLostFocus();
      }
    });

    // A click only counts as a tap when the bar is not focused yet, because gaining focus already
    // reported the tap through the focus listener above; this avoids reporting it twice.
    searchBar.setOnClickListener(view -> {
      if (!searchBar.isFocused()) {
        presenter.onSearchBarTapped();
      }
    });

    // The watcher stays on the search bar across detach, so it is added only once.
    if (!searchBarTextWatcherAdded) {
      // Only this watcher is guarded, since detach removes the editor listener but leaves the
      // watcher on the bar.
      searchBarTextWatcherAdded = true;
    searchBar.addTextChangedListener(
        new EmptyTextWatcher() {
          @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the deprecated bar turns clearing into an empty search; the enhanced bar does
            // this through the clear callback built in bindViews.
            if (Strings.isEmpty(s) && (searchBar instanceof DeprecatedSearchBar)) {
              // The deprecated search bar was cleared; notify the presenter.
              presenter.onSearchAction("");
            }
          }
        });
    }

    if (!features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      // Only the deprecated bar gets its hint from the presenter.
      setSearchBarHint(presenter.getDeprecatedHintTextResId());
    }

    swipeRefresh.setOnRefreshListener(() -> {
      presenter.onSwipeRefresh();
      // The spinner is turned off right after the presenter is told, so the gesture's indicator
      // never stays on screen.
      swipeRefresh.setRefreshing(false);
    });
  }

  /**
   * Only the editor listener is removed; the focus, click and text listeners stay on the search
   * bar, and the applet subscription is disposed separately by Rx2Views.
   */
  @Override protected void onDetachedFromWindow() {
    searchBar.setOnEditorActionListener(null);
    badgePresenter.dropView(actionBar);
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The hardware search key opens the keyboard and focuses the search bar, consuming the key.
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      Views.showSoftKeyboard(this);
      searchBar.requestFocus();
      return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override protected Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable(BUNDLE_SUPER_KEY, super.onSaveInstanceState());

    // Only the enhanced search bar saves its focus state; with the deprecated bar the Bundle holds
    // just the parent's state.
    if (searchBar instanceof TransactionsHistorySearchBar) {
      bundle.putBoolean(BUNDLE_SEARCH_BAR_FOCUS_KEY, searchBar.isFocused());
    }
    return bundle;
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state came from onSaveInstanceState above, which always returns a
    // Bundle.
    Bundle bundle = (Bundle) state;
    super.onRestoreInstanceState(bundle.getParcelable(BUNDLE_SUPER_KEY));

    if (searchBar instanceof TransactionsHistorySearchBar) {
      // A missing key reads as false, so focus is restored only when it was saved as true.
      if (bundle.getBoolean(BUNDLE_SEARCH_BAR_FOCUS_KEY)) {
        searchBar.requestFocus();
      }
    }
  }

  MarinActionBar getActionBar() {
    return actionBar.getPresenter();
  }

  void setSearchBarVisible(boolean visible) {
    searchBar.setVisibleOrGone(visible);
  }

  void setSearchBarEnabled(boolean enabled) {
    searchBar.isEnabled(enabled);
  }

  void setSearchBarHint(int stringId) {
    searchBar.setHint(getResources().getString(stringId));
  }

  void setSearchBarText(CharSequence text) {
    // Skipping an identical value avoids calling setText again, which would fire the text watcher
    // and, for the deprecated bar with empty text, send another empty search.
    if (!searchBar.getText().toString().equals(text)) {
      searchBar.setText(text);
    }
  }

  void handleSearchByCard() {
    // Drops focus and hides the keyboard so typed input does not stay active while searching by
    // card.
    searchBar.clearFocus();
    Views.hideSoftKeyboard(this);
  }

  void showTransactionsHistory() {
    animator.setDisplayedChildById(R.id.swipe_refresh);
  }

  void showDeprecatedTopMessage(String topMessage, @Nullable String tapMessage) {
    deprecatedTopMessagePanel.setMessage(topMessage);

    // Null, empty or whitespace-only tap text hides the clickable line; anything else becomes its
    // text.
    if (Strings.isBlank(tapMessage)) {
      deprecatedTopMessagePanel.hideClickableTextView();
    } else {
      deprecatedTopMessagePanel.setClickableText(tapMessage);
    }
    animator.setDisplayedChildById(R.id.activity_applet_list_top_message_panel_deprecated);
  }

  void showTopMessagePanel(String topMessage) {
    // An empty title is blank, so setupTopMessage hides the title view.
    showTopMessagePanel("", topMessage);
  }

  void showTopMessagePanel(@Nullable String title, String message) {
    setupTopMessage(title, message);
    animator.setDisplayedChildById(R.id.activity_applet_list_top_message_panel);
  }

  void showTopMessagePanel(String topMessage, boolean tapEnabled) {
    // The tap state line is hidden in setupTopMessage and shown again by setupTapStateMessage, so
    // the order of these two calls matters.
    setupTopMessage(topMessage);
    setupTapStateMessage(tapEnabled);

    animator.setDisplayedChildById(R.id.activity_applet_list_top_message_panel);
  }

  private void setupTopMessage(String topMessage) {
    setupTopMessage("", topMessage);
  }

  private void setupTopMessage(@Nullable String title, String message) {
    // Title and message views are looked up inside the panel on every call rather than kept as
    // fields.
    MessageView topMessagePanelTitle = Views.findById(topMessagePanel,
        R.id.activity_applet_list_top_message_panel_title);
    if (!Strings.isBlank(title)) {
      topMessagePanelTitle.setVisibility(VISIBLE);
      topMessagePanelTitle.setText(title);
    } else {
      topMessagePanelTitle.setVisibility(GONE);
    }
    MessageView topMessagePanelMessage = Views.findById(topMessagePanel,
        R.id.activity_applet_list_top_message_panel_message);
    topMessagePanelMessage.setText(message);
    // Hidden by default so only the tapEnabled overload shows the tap state line.
    tapStateMessageView.setVisibility(GONE);
  }

  private void setupTapStateMessage(boolean tapEnabled) {
    tapStateMessageView.setText(tapEnabled
        ? R.string.activity_applet_tap_enabled
        : R.string.activity_applet_tap_disabled
    );
    // Text, style, weight and click listener are all set on every call, so switching between the
    // enabled and disabled states leaves nothing from the previous state.
    tapStateMessageView.setTextAppearance(getContext(), (tapEnabled
        ? R.style.TextAppearance_TransactionsHistory_TopMessagePanel_TapEnabledMessage
        : R.style.TextAppearance_TransactionsHistory_TopMessagePanel_TapDisabledMessage)
    );
    tapStateMessageView.setWeight(MarketFont.Weight.MEDIUM);
    // When tap is enabled the line is not clickable; when disabled, a debounced click asks the
    // presenter to enable tap.
    tapStateMessageView.setOnClickListener(tapEnabled
        ? null
        : new DebouncedOnClickListener() {
          @Override public void doClick(View v) {
            presenter.onEnableTapClicked();
          }
        });
    tapStateMessageView.setVisibility(VISIBLE);
  }

  void showDeprecatedSupportCenterButton() {
    // Replaces any earlier button text and click listener on the center panel before showing the
    // button.
    centerMessagePanel.setButtonText(R.string.support_center);
    centerMessagePanel.setButtonOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onDeprecatedSupportCenterClicked();
      }
    });
    centerMessagePanel.showButton();
  }

  void setPromptEnabled(boolean promptEnabled) {
    deprecatedTopMessagePanel.setTextViewClickable(promptEnabled);
  }

  void showMessageCenter(String title, @Nullable String message) {
    centerMessagePanel.setTitle(title);
    // A blank message hides the message line, so the center panel can show a title alone.
    if (Strings.isBlank(message)) {
      centerMessagePanel.hideMessage();
    } else {
      centerMessagePanel.setMessage(message);
    }
    animator.setDisplayedChildById(R.id.activity_applet_list_center_message_panel);
  }

  void showLoading() {
    animator.setDisplayedChildById(R.id.loading_panel);
  }

  void hideSoftKeyboard() {
    Views.hideSoftKeyboard(this);
  }

  private void bindViews() {
    // Views are resolved from the inflated layout; a missing id would leave a field the later
    // methods rely on unset.
    actionBar = Views.findById(this, R.id.stable_action_bar);
    animator = Views.findById(this, R.id.transactions_history_animator);
    swipeRefresh = Views.findById(this, R.id.swipe_refresh);

    if (features.isEnabled(Features.Feature.ENHANCED_TRANSACTION_SEARCH)) {
      // The enhanced bar is built around this view rather than found by id; its clear callback
      // focuses the bar, sends an empty search, then drops focus, and returns Unit.INSTANCE
      // because it is a Kotlin function.
      searchBar = new TransactionsHistorySearchBar(this, () -> {
        searchBar.requestFocus();
        presenter.onSearchAction("");
        searchBar.clearFocus();
        return Unit.INSTANCE;
      });
    } else {
      searchBar = new DeprecatedSearchBar(this);
    }

    deprecatedTopMessagePanel = Views.findById(this,
        R.id.activity_applet_list_top_message_panel_deprecated);
    topMessagePanel = Views.findById(this, R.id.activity_applet_list_top_message_panel);
    tapStateMessageView = Views.findById(topMessagePanel,
        R.id.activity_applet_list_top_message_panel_tap_state_message);
    centerMessagePanel = Views.findById(this,
        R.id.activity_applet_list_center_message_panel);
  }
}

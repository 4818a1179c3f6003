/*
 * A LinearLayout that injects its presenter from the screen component when it is constructed,
 * binds its child views after inflation, and hands itself to the presenter while attached to a
 * window. The presenter drives it through package-level methods. Each method shows one child of
 * the view animator (content, loading, message or empty view) or changes the status banner above
 * the content.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.mosaic.core.Root;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.activity.billhistory.BillHistoryView;
import com.squareup.util.RegisterIntents;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;
import com.squareup.widgets.SquareViewAnimator;

import javax.inject.Inject;

public class BillHistoryDetailView extends LinearLayout {
  @Inject BillHistoryDetailPresenter presenter;

  private ActionBarView actionBar;
  private MarinGlyphMessage messageView;
  private Root emptyView;
  private ViewGroup statusContainer;
  private TextView statusTitle;
  private MessageView statusMessage;
  private SquareViewAnimator viewAnimator;
  private BillHistoryView billHistoryView;

  public BillHistoryDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens in the constructor, so presenter is set before onAttachedToWindow uses it.
    Components.component(context, BillHistoryDetailScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    emptyView = Views.findById(this, R.id.bill_history_detail_empty_view_container);
    messageView = Views.findById(this, R.id.activity_applet_receipt_message_panel);
    statusContainer = Views.findById(this, R.id.status_container);
    statusTitle = Views.findById(this, R.id.status_title);
    statusMessage = Views.findById(this, R.id.status_message);
    viewAnimator = Views.findById(this, R.id.receipt_details_view_animator);
    billHistoryView = Views.findById(this, R.id.bill_history_view);
    messageView.clearGlyph();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    Views.hideSoftKeyboard(this);
    // takeView leads to the presenter's onLoad, which subscribes to data and click streams and
    // draws the first state.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before super so the presenter releases it, and its reader listener,
    // while the view is still attached.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void showMessage(CharSequence title, @Nullable CharSequence message) {
    messageView.setTitle(title);
    // A blank message hides both the message and the button. A non-blank message does not show the
    // button again, which is why showNoPayments calls setSupportCenterButton afterwards.
    if (Strings.isBlank(message)) {
      messageView.hideMessage();
      messageView.hideButton();
    } else {
      messageView.setMessage(message);
    }
    viewAnimator.setDisplayedChildById(R.id.activity_applet_receipt_message_panel);
  }

  void showEmptyView(@StringRes int resourceId) {
    // The loading and empty panels hide the action bar, and showContent makes it visible again.
    actionBar.setVisibility(GONE);
    BillHistoryDetailEmptyViewKt.updateEmptyView(emptyView, resourceId);
    viewAnimator.setDisplayedChildById(R.id.bill_history_detail_empty_view_container);
  }

  void setSupportCenterButton() {
    this.messageView.setButtonText(R.string.support_center);
    this.messageView.setButtonOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onSupportCenterClicked(getContext());
      }
    });
    this.messageView.showButton();
  }

  void showLoading() {
    actionBar.setVisibility(GONE);
    viewAnimator.setDisplayedChildById(R.id.bill_details_loading_panel);
  }

  void showContent() {
    actionBar.setVisibility(VISIBLE);
    viewAnimator.setDisplayedChildById(R.id.activity_applet_receipt_content);
  }

  void showStatus(CharSequence title, CharSequence message, boolean isError) {
    statusContainer.setVisibility(VISIBLE);
    // Error statuses use red titles; informational ones use dark gray.
    statusTitle.setTextColor(
        getResources().getColor(isError ? R.color.marin_red : R.color.marin_dark_gray));
    statusTitle.setText(title);
    statusMessage.setText(message);
  }

  void showStatus(@StringRes int title, @StringRes int message, boolean isError) {
    showStatus(getResources().getString(title), getResources().getString(message), isError);
  }

  void hideStatus() {
    statusContainer.setVisibility(GONE);
  }

  void linkStatusToSupportUrl(@StringRes final int url) {
    // The URL string is resolved when the message is clicked, and the listener stays until
    // clearStatusLink removes it.
    statusMessage.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        Context context = v.getContext();
        RegisterIntents.launchBrowser(context, context.getString(url));
      }
    });
  }

  void clearStatusLink() {
    statusMessage.setOnClickListener(null);
  }

  BillHistoryView billHistoryView() {
    return billHistoryView;
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }
}

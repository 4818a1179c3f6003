/*
 * Holds the message field, action bar, progress bar and coupon controls for the send-message card.
 * The view injects its presenter in the constructor and finds its children after inflation. It
 * hands itself to the presenter on attach and takes itself back on detach. While attached, the
 * presenter drives it through the package-private setters and reads the text and the blank-state
 * stream.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marin.widgets.MarinGlyphTextView;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.rows.AddCouponRow;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import javax.inject.Inject;

import rx.Observable;

public class SendMessageView extends LinearLayout {
  @Inject SendMessageScreen.Presenter presenter;

  /**
   * The system's short animation duration, read once and used for both progress fades.
   */
  private final int shortAnimTimeMs;

  private ActionBarView actionBar;
  private EditText messageEdit;
  private View progressBar;
  private View addCouponContainer;
  private MarinGlyphTextView addCouponButton;
  private AddCouponRow addCouponRow;
  private ImageView closeAddCouponRowButton;
  private MarketTextView sendMessageWarning;

  /**
   * Injection happens here, so the presenter is set before onFinishInflate installs the coupon
   * click listeners that call it.
   */
  public SendMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    SendMessageScreen.Component component =
        Components.component(context, SendMessageScreen.Component.class);
    component.inject(this);

    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();

    addCouponButton.setOnClickListener(v -> presenter.onAddCouponClicked());
    closeAddCouponRowButton.setOnClickListener(v -> presenter.onRemoveCouponClicked());
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // takeView leads to the presenter's onLoad, which uses the views found in bindViews. Inflation
    // finishes before attachment.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /**
   * Only the text field is toggled. The layout's own enabled state and the buttons are left alone,
   * because the presenter enables the action bar buttons separately.
   */
  @Override public void setEnabled(boolean enabled) {
    messageEdit.setEnabled(enabled);
  }

  void setInitialFocus() {
    messageEdit.requestFocus();
    // The keyboard request is posted so it runs after the current message, once focus has been
    // requested.
    messageEdit.post(() -> Views.showSoftKeyboard(messageEdit));
  }

  void showMessage(String message) {
    messageEdit.setText(message);
  }

  void showProgress(boolean busy) {
    if (busy) {
      Views.fadeIn(progressBar, shortAnimTimeMs);
    } else {
      // The progress bar ends as GONE, so it takes no space once a send stops being busy.
      Views.fadeOutToGone(progressBar, shortAnimTimeMs);
    }
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void setActionBarPrimaryButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setPrimaryButtonEnabled(enabled);
  }

  void setActionBarUpButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setUpButtonEnabled(enabled);
  }

  /**
   * The coupon container takes the place of the warning text; the two are not shown together.
   */
  void showAddCouponContainer() {
    addCouponContainer.setVisibility(VISIBLE);
    sendMessageWarning.setVisibility(GONE);
  }

  void showAddCouponButton() {
    addCouponRow.setVisibility(GONE);
    addCouponButton.setVisibility(VISIBLE);
  }

  public void showCouponRow(CharSequence couponAmount) {
    addCouponButton.setVisibility(GONE);
    addCouponRow.setVisibility(VISIBLE);
    addCouponRow.setTitle(couponAmount);
  }

  /**
   * The presenter combines this with its busy flag to decide whether Send is enabled.
   */
  Observable<Boolean> messageIsBlank() {
    return RxViews.isBlank(messageEdit);
  }

  public String getMessage() {
    return messageEdit.getText().toString();
  }

  private void bindViews() {
    actionBar = Views.findById(this, R.id.stable_action_bar);
    messageEdit = Views.findById(this, R.id.crm_message_edit);
    progressBar = Views.findById(this, R.id.crm_progress_bar);
    addCouponContainer = Views.findById(this, R.id.crm_coupon_container);
    addCouponButton = Views.findById(this, R.id.crm_add_coupon_button);
    addCouponRow = Views.findById(this, R.id.add_coupon_row);
    // The remove button is looked up inside the coupon row rather than the whole layout.
    closeAddCouponRowButton = Views.findById(addCouponRow, R.id.crm_remove_add_coupon_row);
    sendMessageWarning = Views.findById(this, R.id.crm_send_message_warning);
  }
}

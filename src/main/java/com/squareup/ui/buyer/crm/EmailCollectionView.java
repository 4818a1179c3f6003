/*
 * Lays out the email collection screen and exposes its input as debounced Rx streams that the
 * Presenter subscribes to. The view injects itself from the screen's component, finds its children
 * and creates the click and keyboard streams once they are inflated. Attaching and detaching hand
 * the view to and from the Presenter. showAllDone hides the entry form and fades in a message.
 */
package com.squareup.ui.buyer.crm;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_SEND;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.marketfont.MarketButton;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.widgets.EmailAutoCompleteFilterAdapter;
import com.squareup.widgets.SelectableAutoCompleteEditText;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class EmailCollectionView extends FrameLayout implements HandlesBack {
  @Inject EmailCollectionScreen.Presenter presenter;
  @Inject Res res;

  private SelectableAutoCompleteEditText emailEdit;
  private LinearLayout enrollmentContents;
  private LinearLayout allDoneContainer;
  private TextView allDoneMessage;
  private MarketButton newSaleButton;
  private MarketButton submitButton;
  private Observable<Unit> onSubmitButtonClicked;
  private Observable<Unit> onNewSaleButtonClicked;
  private MarketButton noThanksButton;
  private Observable<Unit> onNoThanksButtonClicked;
  private Observable<Unit> onKeyboardSendPressed;

  private final int shortAnimTimeMs;

  public EmailCollectionView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Injection must come first, because the next line reads the injected res.
    Components.component(context, EmailCollectionScreen.Component.class).inject(this);

    // Used as the fade duration in showAllDone.
    shortAnimTimeMs = res.getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // The window is resized, rather than covered, so the form stays above the keyboard, and the
    // keyboard is asked to show when the window gets focus.
    Views.getActivity(this)
        .getWindow()
        .setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE | SOFT_INPUT_STATE_VISIBLE);

    enrollmentContents = (LinearLayout) Views.findById(this, R.id.email_collection_enroll_container);
    allDoneContainer = (LinearLayout) Views.findById(this, R.id.email_collection_all_done_container);
    allDoneMessage = (TextView) Views.findById(this, R.id.email_collection_all_done_message);
    emailEdit = (SelectableAutoCompleteEditText) Views.findById(this, R.id.email_collection_email);
    newSaleButton = (MarketButton) Views.findById(this, R.id.email_collection_new_sale);
    submitButton = (MarketButton) Views.findById(this, R.id.email_collection_submit_button);
    noThanksButton = (MarketButton) Views.findById(this, R.id.email_collection_no_thanks);

    // These streams are created once per inflation, so every Presenter load subscribes to the same
    // instances.
    onNewSaleButtonClicked = RxViews.debouncedOnClicked(newSaleButton);
    onSubmitButtonClicked = RxViews.debouncedOnClicked(submitButton);
    // Only the IME send action counts, so other editor actions do not submit.
    onKeyboardSendPressed = RxViews.debouncedOnEditorAction(emailEdit, IME_ACTION_SEND);
    onNoThanksButtonClicked = RxViews.debouncedOnClicked(noThanksButton);

    emailEdit.setAdapter(new EmailAutoCompleteFilterAdapter(getContext(), res));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Mortar's takeView makes the Presenter run onLoad with this view, which sets up all the
    // subscriptions.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before the superclass detaches, which ends the Presenter's hold on it.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public boolean onBackPressed() {
    // The Presenter always answers true, so back is consumed here.
    return presenter.onBackPressed();
  }

  public void setSubmitButtonEnabled(boolean enabled) {
    submitButton.setEnabled(enabled);
  }

  public Observable<Unit> onNewSaleButtonClicked() {
    return onNewSaleButtonClicked;
  }

  public Observable<Unit> onSubmitButtonClicked() {
    return onSubmitButtonClicked;
  }

  public Observable<Unit> onNoThanksButtonClicked() {
    return onNoThanksButtonClicked;
  }

  public Observable<String> emailText() {
    // Each call builds a new debounced stream; the Presenter calls this twice and gets two
    // independent streams.
    return RxViews.debouncedShortText(emailEdit);
  }

  public Observable<Unit> onKeyboardSendPressed() {
    return onKeyboardSendPressed;
  }

  public void requestInitialFocus() {
    emailEdit.requestFocus();
    // The keyboard is shown in a posted runnable so it runs after focus has been taken.
    emailEdit.post(() -> Views.showSoftKeyboard(emailEdit));
  }

  public void showAllDone(CharSequence message) {
    allDoneMessage.setText(message);

    emailEdit.post(() -> Views.hideSoftKeyboard(emailEdit));

    // GONE frees the form's space before the done container fades in over shortAnimTimeMs.
    enrollmentContents.setVisibility(GONE);
    Views.fadeIn(allDoneContainer, shortAnimTimeMs);
  }
}

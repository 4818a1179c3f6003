/*
 * A vertical layout for one conversation: rows of messages, a message input with a send button,
 * coupon controls, a bill history button and a progress bar. It injects ConversationPresenter,
 * hands itself over with takeView on attach and releases it with dropView on detach. In between,
 * the presenter calls the show, enable and add-row methods here and subscribes to the click and
 * text streams exposed here. Saving instance state throws, so the layout must turn saving off.
 */
package com.squareup.ui.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.dagger.Components;
import com.squareup.marketfont.MarketButton;
import com.squareup.protos.client.dialogue.Conversation;
import com.squareup.register.widgets.Animations;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.rows.AddCouponRow;
import com.squareup.ui.crm.rows.ConversationCouponRightRow;
import com.squareup.ui.crm.rows.ConversationMessageLeftRow;
import com.squareup.ui.crm.rows.ConversationMessageRightRow;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import javax.inject.Inject;
import javax.inject.Scope;

import kotlin.Unit;

import rx.Observable;

public class ConversationView extends LinearLayout {
  @Inject ConversationPresenter presenter;

  private LinearLayout rows;
  private EditText messageEdit;
  private Button sendMessageButton;
  private Observable<Unit> onSendMessageClicked;
  private View progressBar;
  private Observable<Unit> onAddCouponClicked;
  private ImageView addCouponButton;
  private AddCouponRow addCouponRow;
  /**
   * Platform short animation duration, used by the progress fade and by the bill button expansion.
   */
  private final int shortAnimTimeMs;
  private MarketButton billHistoryButton;

  public ConversationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs before inflation so the presenter is in place before any attach.
    Components.component(context, Component.class).inject(this);
    inflate(context, R.layout.crm_conversation_view, this);
    setOrientation(VERTICAL);

    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    rows = Views.findById(this, R.id.crm_conversation_rows);
    messageEdit = Views.findById(this, R.id.crm_message_input);
    sendMessageButton = Views.findById(this, R.id.crm_send_message_button);
    progressBar = Views.findById(this, R.id.crm_progress_bar);
    addCouponButton = Views.findById(this, R.id.crm_add_coupon_button);
    addCouponRow = Views.findById(this, R.id.add_coupon_row);
    billHistoryButton = Views.findById(this, R.id.crm_bill_history_button);
    // Send and add-coupon click streams are built once here and shared by every subscriber.
    onSendMessageClicked = RxViews.debouncedOnClicked(sendMessageButton);
    onAddCouponClicked = RxViews.debouncedOnClicked(addCouponButton);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Handing the view over starts the presenter's onLoad bindings.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Releases the view before the framework's own detach work runs.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @SuppressLint("MissingSuperCall")
  @Override protected Parcelable onSaveInstanceState() {
    // Throws on every save request; the presenter keeps its own key in its Bundle instead.
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  void enableMessageEdit(boolean enable) {
    messageEdit.setEnabled(enable);
  }

  void enableSendMessageButton(boolean enable) {
    sendMessageButton.setEnabled(enable);
  }

  void clearMessage() {
    // Emptying the text makes messageIsBlank report blank, which disables the send button.
    messageEdit.setText(null);
  }

  String getMessage() {
    return messageEdit.getText().toString();
  }

  Observable<Boolean> messageIsBlank() {
    return RxViews.isBlank(this.messageEdit);
  }

  Observable<Unit> onSendMessageClicked() {
    return onSendMessageClicked;
  }

  Observable<Unit> onBillHistoryButtonClicked() {
    // Builds a new debounced stream on each call, unlike the send and add-coupon streams.
    return RxViews.debouncedOnClicked(billHistoryButton);
  }

  void showBillHistoryButton(String billHistory, boolean animate) {
    billHistoryButton.setText(billHistory);
    // Without animation the button simply becomes visible, as for a bill already loaded on attach.
    if (animate) {
      Animations.expandVertically(billHistoryButton, shortAnimTimeMs);
    } else {
      billHistoryButton.setVisibility(VISIBLE);
    }
  }

  public Observable<BillHistory> onBillHistoryClicked() {
    // Public entry for the host screen; each tap yields the latest bill.
    return presenter.onBillHistoryClicked(this);
  }

  void clearRows() {
    // Called before each redraw so rows never accumulate across conversation updates.
    rows.removeAllViews();
  }

  ConversationMessageLeftRow addLeftRow() {
    // Each add appends a new row at the bottom, so the call order sets the on-screen order.
    ConversationMessageLeftRow row = new ConversationMessageLeftRow(getContext());
    rows.addView(row);
    return row;
  }

  ConversationMessageRightRow addRightRow() {
    ConversationMessageRightRow row = new ConversationMessageRightRow(getContext());
    rows.addView(row);
    return row;
  }

  ConversationCouponRightRow addCouponRow() {
    ConversationCouponRightRow row = new ConversationCouponRightRow(getContext());
    rows.addView(row);
    return row;
  }

  void showProgress(boolean isVisible) {
    if (isVisible) {
      Views.fadeIn(progressBar, shortAnimTimeMs);
    } else {
      // Hiding fades out to GONE, so the bar takes no space while idle.
      Views.fadeOutToGone(progressBar, shortAnimTimeMs);
    }
  }

  public void showCouponRow(CharSequence title) {
    addCouponRow.setTitle(title);
    addCouponRow.setVisibility(VISIBLE);
  }

  public void showAddCouponButton() {
    addCouponButton.setVisibility(VISIBLE);
  }

  public void setConversationToken(String conversationToken) {
    // Forwards to the presenter, which starts loading that conversation.
    presenter.setConversationToken(conversationToken);
  }

  public io.reactivex.Observable<Conversation> conversation() {
    return presenter.conversation();
  }

  public Observable<Boolean> busy() {
    return presenter.busy();
  }

  public Observable<Unit> onAddCouponClicked() {
    return onAddCouponClicked;
  }

  public Observable<Unit> onRemoveCouponClicked() {
    // Close control on the add-coupon row.
    return addCouponRow.onCloseClicked();
  }

  public void hideCouponRow() {
    addCouponRow.setVisibility(GONE);
  }

  public interface Component {
    void inject(ConversationView view);
  }

  /**
   * Scope annotation placed on ConversationPresenter, tying the presenter to this view's
   * component.
   */
  @Scope
  public @interface SharedScope {}
}

/*
 * Binds the reissue-receipt card to a stream of screen data. On attach it looks up its views,
 * wires every field and button to the event handler, and then renders each emitted item. An
 * IssueReceiptViewData sets the action bar and which rows, buttons and labels are visible, and
 * enables the send buttons only for valid input. Any other item is cast to AnimateOutViewData,
 * which shows the outcome's glyph and title, sets which inputs are enabled, hides the inputs and
 * then reports onReceiptAnimationEnd. System back and the up button both go to onBackPressed.
 */
package com.squareup.activity.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.activity.ui.IssueReceiptScreenData.AnimateOutViewData;
import com.squareup.activity.ui.IssueReceiptScreenData.IssueReceiptViewData;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import javax.inject.Inject;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * The reissue-receipt card: an e-mail field, a phone field, and print buttons, each shown as the
 * screen data says. Once a receipt goes out, the inputs are disabled and the card shows the chosen
 * way's glyph and title.
 */
public class IssueReceiptCoordinator extends Coordinator {
  /**
   * An RxJava 1 observable; the subscription made in attach ends when the view detaches.
   */
  private final Observable<IssueReceiptScreenData> screenData;
  private final EventHandler eventHandler;

  /**
   * The view fields are set by bindViews on each attach and are only valid after it.
   */
  private MarinActionBar actionBar;
  private SquareGlyphView glyph;
  private TextView title;
  private View inputs;
  private View emailRow;
  private EditText emailField;
  private View emailSend;
  private View smsRow;
  private EditText smsField;
  private View smsSend;
  private View printReceipt;
  private View printFormalReceipt;
  private View switchLanguage;

  IssueReceiptCoordinator(Observable<IssueReceiptScreenData> screenData,
      EventHandler eventHandler) {
    this.screenData = screenData;
    this.eventHandler = eventHandler;
  }

  @Override public void attach(@NonNull View view) {
    super.attach(view);
    bindViews(view);
    // The system back handler calls the same onBackPressed that the up button in show uses.
    HandlesBack.Helper.setBackHandler(view, eventHandler::onBackPressed);

    // Every edit is reported, whether or not the text is valid. The send buttons are enabled only
    // by emailValid and smsValid in later view data, not by this listener.
    emailField.addTextChangedListener(new AfterTextChanged() {
      @Override public void afterTextChanged(Editable s) {
        eventHandler.onEmailTextChanged(s.toString());
      }
    });
    smsField.addTextChangedListener(new AfterTextChanged() {
      @Override public void afterTextChanged(Editable s) {
        eventHandler.onSmsTextChanged(s.toString());
      }
    });
    emailSend.setOnClickListener(v -> eventHandler.sendEmailReceipt());
    smsSend.setOnClickListener(v -> eventHandler.sendSmsReceipt());
    printReceipt.setOnClickListener(v -> eventHandler.printReceipt());
    printFormalReceipt.setOnClickListener(v -> eventHandler.printFormalReceipt());
    switchLanguage.setOnClickListener(v -> eventHandler.languageSelectionClicked());

    // Subscribed after all listeners are wired, so the first rendered item already finds its
    // handlers in place. Every item that is not IssueReceiptViewData is cast to
    // AnimateOutViewData.
    RxViews.unsubscribeOnDetach(view, () -> screenData.subscribe(data -> {
      if (data instanceof IssueReceiptViewData) {
        show(view, (IssueReceiptViewData) data);
      } else {
        animateOut(view, (AnimateOutViewData) data);
      }
    }));
  }

  private void show(View view, IssueReceiptViewData data) {
    actionBar.setConfig(new MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
            view.getResources().getString(data.upButtonTextId))
        .showUpButton(eventHandler::onBackPressed)
        .build());
    // Each flag both shows and hides, so a view that one item hid reappears when a later item sets
    // its flag.
    Views.setVisibleOrGone(inputs, data.inputsVisible);
    Views.setVisibleOrGone(glyph, data.iconGlyphVisible);
    Views.setVisibleOrGone(title, data.titleVisible);
    Views.setVisibleOrGone(emailRow, data.emailReceiptVisible);
    Views.setVisibleOrGone(smsRow, data.smsReceiptVisible);
    Views.setVisibleOrGone(printReceipt, data.printReceiptVisible);
    Views.setVisibleOrGone(printFormalReceipt, data.printFormalReceiptVisible);
    Views.setVisibleOrGone(switchLanguage, data.switchLanguageVisible);
    // show enables only the send buttons; the fields and print buttons keep whatever enabled state
    // animateOut last gave them.
    emailSend.setEnabled(data.emailValid);
    smsSend.setEnabled(data.smsValid);
  }

  /** The receipt went out: the chosen way's glyph and title, and no more input. */
  private void animateOut(View view, AnimateOutViewData data) {
    glyph.setGlyph(data.iconGlyph);
    Views.setVisibleOrGone(glyph, data.iconGlyphVisible);
    // A titleText of 0 is not a valid resource id, so the title keeps its previous text.
    if (data.titleText != 0) title.setText(data.titleText);
    Views.setVisibleOrGone(title, data.titleVisible);
    emailField.setEnabled(data.emailReceiptEnabled);
    emailSend.setEnabled(data.emailReceiptEnabled);
    smsField.setEnabled(data.smsReceiptEnabled);
    smsSend.setEnabled(data.smsReceiptEnabled);
    printReceipt.setEnabled(data.printReceiptEnabled);
    // The formal print button follows the same flag as the plain one.
    printFormalReceipt.setEnabled(data.printReceiptEnabled);
    // The inputs are hidden whatever the data says.
    Views.setVisibleOrGone(inputs, false);
    // Posted to the view's message queue, so the handler hears of it later, not inside this
    // subscriber call.
    view.post(eventHandler::onReceiptAnimationEnd);
  }

  private void bindViews(View view) {
    actionBar = ActionBarView.findIn(view);
    glyph = Views.findById(view, R.id.issue_receipt_glyph);
    title = Views.findById(view, R.id.issue_receipt_title);
    inputs = Views.findById(view, R.id.issue_receipt_inputs);
    emailRow = Views.findById(view, R.id.issue_receipt_email_row);
    emailField = Views.findById(view, R.id.issue_receipt_email);
    emailSend = Views.findById(view, R.id.issue_receipt_email_send);
    smsRow = Views.findById(view, R.id.issue_receipt_sms_row);
    smsField = Views.findById(view, R.id.issue_receipt_sms);
    smsSend = Views.findById(view, R.id.issue_receipt_sms_send);
    printReceipt = Views.findById(view, R.id.issue_receipt_print);
    printFormalReceipt = Views.findById(view, R.id.issue_receipt_print_formal);
    switchLanguage = Views.findById(view, R.id.issue_receipt_switch_language);
  }

  /**
   * Lets the two field listeners override afterTextChanged alone.
   */
  private abstract static class AfterTextChanged implements TextWatcher {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }

  /** What the card's buttons and fields do. */
  public interface EventHandler {
    void onBackPressed();

    void sendSmsReceipt();

    void sendEmailReceipt();

    void printReceipt();

    void printFormalReceipt();

    void onReceiptAnimationEnd();

    void languageSelectionClicked();

    void onSmsTextChanged(String smsText);

    void onEmailTextChanged(String emailText);
  }

  /**
   * Holds nothing; create pairs each coordinator with its own data stream and handler.
   */
  public static class Factory {
    @Inject public Factory() {
    }

    public IssueReceiptCoordinator create(Observable<IssueReceiptScreenData> screenData,
        EventHandler eventHandler) {
      return new IssueReceiptCoordinator(screenData, eventHandler);
    }
  }
}

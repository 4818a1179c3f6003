/*
 * Shows the phone receipt choices and hands every tap to ReceiptPhonePresenter, which drives the
 * screen back through the AbstractReceiptView methods. Lookups and the fixed listeners are set in
 * onFinishInflate; the send, print and no-receipt buttons get their click listeners only in
 * resourcesUpdated, and each later call replaces them. New-sale taps leave as an observable, while
 * a tap on the screen's own background ends the transaction only after
 * enableClickAnywhereToFinish. Hiding the window cancels a pending automatic finish, and detaching
 * drops the view and cancels the merchant image load.
 */
package com.squareup.ui.buyer.receiptlegacy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.marketfont.MarketTextView;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmailScrubber;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.InsertingScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.ui.buyer.BuyerSpots;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;
import com.squareup.widgets.SelectableEditText;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.picasso.RequestCreator;
import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Phone receipt screen view: the amount and the thanks above the receipt choices (text message,
 * email, paper, none); once a choice is made, the choice's glyph replaces them. Dependencies are
 * injected in the constructor, so the inflating context must supply a
 * ReceiptScreenLegacy.PhoneComponent.
 */
@Deprecated
public class ReceiptPhoneView extends LinearLayout
    implements AbstractReceiptPresenter.AbstractReceiptView, HandlesBack, HasSpot {
  @Inject ReceiptPhonePresenter presenter;
  /**
   * Formats the SMS field as it is typed, through the watcher set in onFinishInflate.
   */
  @Inject @InsertingScrubber.PhoneNumber InsertingScrubber phoneNumberScrubber;
  /**
   * Loads the merchant background; its request for merchantImage is cancelled on detach.
   */
  @Inject CuratedImage curatedImage;
  @Inject Res res;

  private ImageView merchantImage;
  private SquareGlyphView glyphView;
  private TextView title;
  private MessageView subtitle;
  private MessageView amountSubtitle;
  private TextView ticketName;

  private View receiptOptions;
  private View smsContainer;
  private SelectableEditText smsInput;
  private TextView smsSend;
  private MessageView smsDisclaimer;
  private SelectableEditText emailInput;
  private TextView emailSend;
  private MessageView emailDisclaimer;
  private MessageView receiptHint;
  private TextView printButton;
  private TextView printFormalReceiptButton;
  private TextView noReceiptButton;

  private SquareGlyphView postReceiptGlyph;
  private TextView newSaleButton;
  private MarketTextView switchLanguageButton;
  private SquareGlyphView customerButton;
  private SquareGlyphView customerAddCardButton;

  /**
   * Built once in onFinishInflate from the new-sale button and returned by onNewSaleClicked(); it
   * is null before inflation finishes.
   */
  private Observable<Unit> onNewSaleClicked;
  /**
   * Set by enableClickAnywhereToFinish and never cleared, so once on it stays on for the life of
   * this view.
   */
  private boolean clickToEnd;

  public ReceiptPhoneView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, ReceiptScreenLegacy.PhoneComponent.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    merchantImage = Views.findById(this, R.id.merchant_image);
    glyphView = Views.findById(this, R.id.glyph);
    title = Views.findById(this, R.id.glyph_title);
    subtitle = Views.findById(this, R.id.glyph_message);
    amountSubtitle = Views.findById(this, R.id.glyph_subtitle);
    ticketName = Views.findById(this, R.id.receipt_ticket_name);

    receiptOptions = Views.findById(this, R.id.receipt_options);
    smsContainer = Views.findById(this, R.id.sms_container);
    smsInput = Views.findById(this, R.id.sms_receipt_field);
    smsSend = Views.findById(this, R.id.sms_send_button);
    smsDisclaimer = Views.findById(this, R.id.sms_disclaimer);
    emailInput = Views.findById(this, R.id.email_receipt_field);
    emailSend = Views.findById(this, R.id.email_send_button);
    emailDisclaimer = Views.findById(this, R.id.email_disclaimer);
    receiptHint = Views.findById(this, R.id.buyer_send_receipt_digital_hint);
    printButton = Views.findById(this, R.id.print_receipt_button);
    printFormalReceiptButton = Views.findById(this, R.id.print_formal_receipt_button);
    noReceiptButton = Views.findById(this, R.id.no_receipt_button);

    postReceiptGlyph = Views.findById(this, R.id.post_receipt_glyph);
    newSaleButton = Views.findById(this, R.id.new_sale_button);
    switchLanguageButton = Views.findById(this, R.id.switch_language_button);
    customerButton = Views.findById(this, R.id.loyalty_customer);
    customerButton.setGlyph(GlyphTypeface.Glyph.CUSTOMER);
    customerAddCardButton = Views.findById(this, R.id.loyalty_customer_add_card_button);
    customerAddCardButton.setGlyph(GlyphTypeface.Glyph.CUSTOMER_ADD);

    onNewSaleClicked = RxViews.debouncedOnClicked(newSaleButton);
    // These three forward a debounced tap straight to the presenter; they are set once here,
    // unlike the listeners installed in resourcesUpdated.
    customerButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onCustomerClicked();
      }
    });
    customerAddCardButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onCustomerAddCardClicked();
      }
    });
    switchLanguageButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.switchLanguageClicked();
      }
    });
    // After enableClickAnywhereToFinish, a tap anywhere on the screen finishes it.
    setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        if (clickToEnd) {
          presenter.cancelAutoFinish();
          presenter.endTransaction();
          presenter.finish();
        }
      }
    });
    smsInput.addTextChangedListener(new ScrubbingTextWatcher(phoneNumberScrubber, smsInput) {
      @Override public void afterTextChanged(Editable s) {
        // The scrubber runs first, so the enabled state reflects the cleaned phone number.
        super.afterTextChanged(s);
        presenter.updateSmsEnabledStates();
      }
    });

    // The presenter must hold the view before the email field's first enabled-state update.
    presenter.takeView(this);

    // Added before the scrubber's watcher, and watchers run in the order added, so the enabled
    // state is computed before EmailScrubber sees the text; if the scrubber then changes the text,
    // the watchers run again.
    emailInput.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        presenter.updateEmailEnabledStates();
      }
    });
    emailInput.addTextChangedListener(EmailScrubber.watcher(emailInput));
    // Sets the send button's starting state for the field's current text, since no edit has fired
    // the watcher yet.
    presenter.updateEmailEnabledStates();
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    // Cancelling keeps a late image load from landing in the detached view.
    curatedImage.cancelRequest(merchantImage);
    super.onDetachedFromWindow();
  }

  @Override protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    // Hiding cancels a pending finish; becoming visible does not reschedule it.
    if (visibility != VISIBLE) presenter.cancelAutoFinish();
  }

  @Override public boolean onBackPressed() {
    // Whether back is consumed is left to the presenter.
    return presenter.onBackPressed();
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return BuyerSpots.BUYER_RIGHT;
  }

  void setTitle(CharSequence text) {
    title.setText(text);
  }

  void setSubtitle(@StringRes int subtitleId, Res buyerRes) {
    // Read from buyerRes rather than the injected res, so it follows the language the buyer
    // picked.
    subtitle.setTextAndVisibility(buyerRes.getString(subtitleId));
  }

  /** The thanks that replaces the amount once the payment is done. */
  void setThanks(Res buyerRes) {
    // Overwrites the amount shown in the title, since setTitle and setThanks write the same
    // TextView.
    title.setText(buyerRes.getString(R.string.buyer_send_receipt_thanks));
  }

  void hideGlyphView() {
    glyphView.setVisibility(GONE);
  }

  boolean isPrintButtonVisible() {
    // Reflects showPrintReceiptButton, the only method here that changes the print button's
    // visibility.
    return printButton.getVisibility() == VISIBLE;
  }

  void setPrintButtonText(String text) {
    printButton.setText(text);
  }

  void enableNoReceiptButton() {
    // Nothing in this view disables the button again.
    noReceiptButton.setEnabled(true);
  }

  /** Replaces the receipt choices with the chosen option's glyph at once. */
  void displayPostSelectionStageImmediately(GlyphTypeface.Glyph selectionGlyph) {
    displayPostSelectionStage(selectionGlyph, false);
  }

  /** Replaces the receipt choices with the chosen option's glyph, cross-fading when animated. */
  void displayPostSelectionStage(GlyphTypeface.Glyph selectionGlyph, boolean animate) {
    // The keyboard is hidden and both inputs disabled, so nothing more can be typed or sent from
    // the keyboard once a choice is made.
    Views.hideSoftKeyboard(emailInput);
    emailInput.setEnabled(false);
    smsInput.setEnabled(false);
    // The glyph is set before it is shown, so the fade starts on the chosen glyph.
    postReceiptGlyph.setGlyph(selectionGlyph);
    if (animate) {
      // Fades the choices out and the glyph in over 333 ms; the other branch reaches the same end
      // state at once.
      Views.crossFade(receiptOptions, postReceiptGlyph, 333);
    } else {
      receiptOptions.setVisibility(GONE);
      postReceiptGlyph.setVisibility(VISIBLE);
    }
    // The new-sale button appears in both branches, without animation.
    newSaleButton.setVisibility(VISIBLE);
  }

  @Override public Observable<Unit> onNewSaleClicked() {
    return onNewSaleClicked;
  }

  @Override public void setDigitalReceiptHint(CharSequence hint) {
    receiptHint.setTextAndVisibility(hint);
  }

  @Override public void setSmsReceiptDisclaimer(CharSequence disclaimer) {
    // Plain setText leaves the disclaimer's visibility as it was, unlike setDigitalReceiptHint.
    smsDisclaimer.setText(disclaimer);
  }

  @Override public void setEmailReceiptDisclaimer(CharSequence disclaimer) {
    emailDisclaimer.setText(disclaimer);
  }

  @Override public void setNoReceiptText(CharSequence noReceiptText) {
    noReceiptButton.setText(noReceiptText);
  }

  @Override public void showPrintReceiptButton() {
    printButton.setVisibility(VISIBLE);
  }

  @Override public void showPrintFormalReceiptButton() {
    printFormalReceiptButton.setVisibility(VISIBLE);
  }

  @Override public void showSmsInput(LocaleOverrideFactory localeOverrideFactory) {
    // Shows the SMS row; no method here changes the email field's visibility.
    smsContainer.setVisibility(VISIBLE);
    // The keyboard's send action does what the SMS send button does; other actions return false so
    // the default handling still runs. This listener keeps the factory passed to this call, while
    // resourcesUpdated replaces only the buttons' listeners.
    smsInput.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          presenter.sendSmsReceiptClicked(localeOverrideFactory);
          return true;
        }
        return false;
      }
    });
    // Brings the SMS send button in line with the field now that it is shown.
    presenter.updateSmsEnabledStates();
  }

  @Override public void updateEmail(Res res) {
    // The hint comes from the given res, so the caller picks the language.
    setEmailInputHint(res.getString(R.string.receipt_email));
  }

  @Override public void updateSms(Res res) {
    setSmsInputHint(res.getString(R.string.receipt_sms));
  }

  @Override public void enableSendEmailButton(boolean enabled) {
    emailSend.setEnabled(enabled);
  }

  @Override public void enableSendSmsButton(boolean enabled) {
    smsSend.setEnabled(enabled);
  }

  @Override public void enableClickAnywhereToFinish() {
    clickToEnd = true;
  }

  @Override public void setBackgroundImage(RequestCreator request) {
    merchantImage.setVisibility(VISIBLE);
    // The request runs only after the image view has been measured, so it loads into a view that
    // has a size.
    Views.waitForMeasure(merchantImage, (view, w, h) -> request.into(merchantImage));
  }

  @Override public void setAmountSubtitle(CharSequence amountText) {
    amountSubtitle.setTextAndVisibility(amountText);
  }

  @Override public void setEmailInputHint(String hint) {
    emailInput.setHint(hint);
  }

  @Override public void setSmsInputHint(String hint) {
    smsInput.setHint(hint);
  }

  @Override public String getEmailString() {
    // Trimmed, so input of only spaces comes back as an empty string.
    return emailInput.getText().toString().trim();
  }

  @Override public String getSmsString() {
    return smsInput.getText().toString().trim();
  }

  /** A null or empty name hides the ticket name. */
  @Override public void setTicketName(CharSequence name) {
    if (name == null || name.length() == 0) {
      ticketName.setVisibility(GONE);
    } else {
      ticketName.setText(name);
      ticketName.setVisibility(VISIBLE);
    }
  }

  @Override public void setNewSaleText(CharSequence text) {
    newSaleButton.setText(text);
  }

  /**
   * Reapplies the buyer's language to the controls and reinstalls the listeners, so they act with
   * the latest locale override.
   */
  @Override public void resourcesUpdated(LocaleOverrideFactory localeOverrideFactory) {
    // Until this is first called, the send, print and no-receipt buttons have no click listeners
    // from this view.
    Res buyerRes = localeOverrideFactory.getRes();
    switchLanguageButton.setText(localeOverrideFactory.getLocaleFormatter().displayLanguage());
    Drawable drawable = buyerRes.getDrawable(R.drawable.buyer_language_icon);
    // Relative bounds put the language icon on the start side, which flips in right-to-left
    // layouts.
    switchLanguageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null,
        null);
    // Both send buttons take the same buyer-language label.
    emailSend.setText(buyerRes.getText(R.string.buyer_checkout_send_receipt));
    smsSend.setText(buyerRes.getText(R.string.buyer_checkout_send_receipt));
    printButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.printReceiptClicked(localeOverrideFactory);
      }
    });
    printFormalReceiptButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.printFormalReceiptClicked(localeOverrideFactory);
      }
    });
    emailSend.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.sendEmailReceiptClicked(localeOverrideFactory);
      }
    });
    smsSend.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.sendSmsReceiptClicked(localeOverrideFactory);
      }
    });
    noReceiptButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.noReceiptClicked(localeOverrideFactory);
      }
    });
  }

  @Override public void showBuyerLanguageSelection() {
    // Only ever shown; nothing here hides the language button again.
    switchLanguageButton.setVisibility(VISIBLE);
  }

  @Override public View asView() {
    return this;
  }

  @Override public void showCustomerButton(boolean shouldShowCustomerScreen) {
    // GONE rather than INVISIBLE, so a hidden customer button takes no layout space.
    customerButton.setVisibility(shouldShowCustomerScreen ? VISIBLE : GONE);
  }

  @Override public void showCustomerAddCardButton(boolean shouldShowAddCardButton) {
    customerAddCardButton.setVisibility(shouldShowAddCardButton ? VISIBLE : GONE);
  }
}

/*
 * Tablet receipt screen: once inflated, the view binds its SMS, email, print and no-receipt
 * controls and hands itself to the injected presenter. From then on it forwards each user action
 * to the presenter, and the presenter drives it back through the setters and show methods of the
 * receipt-view interface. The print, email-send, SMS-send, email keyboard-send and no-receipt
 * listeners are set only in resourcesUpdated, so those controls have no handler from this class
 * until the presenter calls it. After enableClickAnywhereToFinish, a touch anywhere except the
 * new-sale and save-card buttons is taken as a finish click. The post-receipt state hides the
 * option frame and shows a glyph with an optional subtitle, either at once or with a pulse and
 * cross-fade.
 */
package com.squareup.ui.buyer.receiptlegacy;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphDrawable;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.marketfont.MarketTextView;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.register.widgets.Animations;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.EmailScrubber;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.InsertingScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.ui.buyer.BuyerSpots;
import com.squareup.ui.buyer.ForceOutgoingViewOnTop;
import com.squareup.ui.buyer.actionbar.BuyerActionBar;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.widgets.EmailAutoCompleteFilterAdapter;
import com.squareup.widgets.MessageView;
import com.squareup.widgets.SelectableAutoCompleteEditText;
import com.squareup.widgets.SelectableEditText;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.picasso.Callback;
import shadow.com.squareup.picasso.RequestCreator;
import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Pairs with ReceiptTabletPresenter as its view, sends back presses to that presenter, and always
 * reports the buyer right spot as its place in the container.
 */
@ForceOutgoingViewOnTop
@Deprecated
public class ReceiptTabletView extends FrameLayout
    implements AbstractReceiptPresenter.AbstractReceiptView, HandlesBack, HasSpot {
  /**
   * Given this view in onFinishInflate and released in onDetachedFromWindow, and every click,
   * keyboard action and text change is forwarded to it.
   */
  @Inject ReceiptTabletPresenter presenter;
  /**
   * Used only by the SMS field's scrubbing watcher to reformat typed phone numbers.
   */
  @Inject @InsertingScrubber.PhoneNumber InsertingScrubber phoneNumberScrubber;
  /**
   * Its pending load into merchantImage is cancelled when the view leaves the window.
   */
  @Inject CuratedImage curatedImage;
  @Inject Features features;
  /**
   * Used here only by the email autocomplete adapter; updateEmail and updateSms take their own
   * Res, which hides this field, and locale-specific text comes from the LocaleOverrideFactory the
   * presenter passes in.
   */
  @Inject Res res;

  BuyerActionBar buyerActionBar;
  ViewGroup contentFrame;
  private ImageView merchantImage;

  private SquareGlyphView glyphView;
  private TextView glyphSubtitle;

  private View smsContainer;
  private SelectableEditText smsInput;
  private TextView smsSend;
  private MessageView smsDisclaimer;

  MessageView receiptHint;
  private TextView printButton;
  private View printFormalReceiptButton;
  private SelectableAutoCompleteEditText emailInput;
  private TextView emailSend;
  private MessageView emailDisclaimer;
  TextView noReceiptButton;

  private ViewGroup receiptOptionsFrame;
  private ViewGroup postReceiptFrame;

  /**
   * Built once in onFinishInflate and returned as-is by onNewSaleClicked(), so it is null until
   * inflation finishes.
   */
  private Observable<Unit> onNewSaleClicked;

  /**
   * Set to true only by enableClickAnywhereToFinish and never cleared in this class; gates the
   * touch interception.
   */
  private boolean clickToEnd;
  /**
   * Scratch rectangle shared by both hit tests, so no new Rect is created for each touch.
   */
  private Rect rect = new Rect();
  private MarketTextView switchLanguageButton;

  public ReceiptTabletView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injecting in the constructor sets presenter, res and the scrubber before onFinishInflate
    // uses them.
    Components.component(context, ReceiptScreenLegacy.TabletComponent.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    buyerActionBar = Views.findById(this, R.id.buyer_action_bar);

    merchantImage = Views.findById(this, R.id.merchant_image);

    glyphView = Views.findById(this, R.id.glyph);
    glyphSubtitle = Views.findById(this, R.id.glyph_subtitle);

    // SMS
    smsContainer = Views.findById(this, R.id.sms_container);
    smsInput = Views.findById(this, R.id.sms_receipt_field);
    SquareGlyphDrawable glyph = new SquareGlyphDrawable.Builder(getResources())
        .glyph(GlyphTypeface.Glyph.SPEECH_BUBBLE)
        .colorId(R.color.marin_dark_gray)
        .build();
    // Shows the glyph as the left compound drawable, with null for the other three sides.
    smsInput.setCompoundDrawables(glyph, null, null, null);
    smsSend = Views.findById(this, R.id.sms_send_button);
    // Adds the scrubbing watcher now; it calls the presenter only when the text changes, not
    // during setup.
    initializeSmsInput();
    smsDisclaimer = Views.findById(this, R.id.sms_disclaimer);

    // Email + printing
    printButton = Views.findById(this, R.id.print_receipt_button);
    printFormalReceiptButton = Views.findById(this, R.id.print_formal_receipt_button);
    emailInput = Views.findById(this, R.id.email_receipt_field);
    SquareGlyphDrawable glyph2 = new SquareGlyphDrawable.Builder(getResources())
        .glyph(GlyphTypeface.Glyph.ENVELOPE)
        .colorId(R.color.marin_dark_gray)
        .build();
    emailInput.setCompoundDrawables(glyph2, null, null, null);
    // Suggests email completions as the buyer types, using the injected res.
    emailInput.setAdapter(new EmailAutoCompleteFilterAdapter(getContext(), res));
    emailSend = Views.findById(this, R.id.email_send_button);
    emailDisclaimer = Views.findById(this, R.id.email_disclaimer);

    //receipt options
    noReceiptButton = Views.findById(this, R.id.no_receipt_button);
    receiptHint = Views.findById(this, R.id.buyer_send_receipt_digital_hint);

    contentFrame = Views.findById(this, R.id.content_frame);
    receiptOptionsFrame = Views.findById(this, R.id.receipt_options);
    postReceiptFrame = Views.findById(this, R.id.post_receipt_glyph);

    // Created before takeView, so a presenter that subscribes while it receives the view gets a
    // non-null observable.
    onNewSaleClicked = RxViews.debouncedOnClicked(buyerActionBar.getNewSaleButton());

    buyerActionBar.setOnCustomerClicked(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onCustomerClicked();
      }
    });

    buyerActionBar.setOnCustomerAddCardClicked(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onCustomerAddCardClicked();
      }
    });

    switchLanguageButton = Views.findById(this, R.id.switch_language_button);
    switchLanguageButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.switchLanguageClicked();
      }
    });

    // All views are looked up before this, because the presenter may call the setters as soon as
    // it has the view.
    presenter.takeView(this);

    // Runs after takeView because it calls presenter.updateEmailEnabledStates at once, and the
    // presenter needs a view to update.
    initializeEmailInput();
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped first, then any pending merchant image load is cancelled, so it cannot
    // draw into a detached view.
    presenter.dropView(this);
    curatedImage.cancelRequest(merchantImage);
    super.onDetachedFromWindow();
  }

  @Override protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    // Only VISIBLE counts as true; INVISIBLE and GONE both report false.
    presenter.visibilityChanged(visibility == VISIBLE);
  }

  /**
   * Only ACTION_DOWN is checked. Returning true takes the whole gesture away from the children, so
   * with clickToEnd set a tap on the email field calls onClickAnywhere and the field gets no
   * touch, while taps on the new-sale or save-card button still reach them.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (clickToEnd && ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (clickedNewSale(ev) || clickedSaveCard(ev)) {
        return super.onInterceptTouchEvent(ev);
      } else {
        presenter.onClickAnywhere();
        return true;
      }
    } else {
      return super.onInterceptTouchEvent(ev);
    }
  }

  /**
   * Has the action bar fill the shared rect, then tests the touch point, with its coordinates cut
   * to int, against it.
   */
  private boolean clickedNewSale(MotionEvent ev) {
    buyerActionBar.getNewSaleButtonRect(rect);
    return rect.contains((int) ev.getX(), (int) ev.getY());
  }

  private boolean clickedSaveCard(MotionEvent ev) {
    buyerActionBar.getSaveCardButtonRect(rect);
    return rect.contains((int) ev.getX(), (int) ev.getY());
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return BuyerSpots.BUYER_RIGHT;
  }

  /**
   * Two watchers run on each edit: one asks the presenter to recompute the send button state, the
   * other passes the field to EmailScrubber's watcher.
   */
  private void initializeEmailInput() {
    emailInput.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        presenter.updateEmailEnabledStates();
      }
    });
    emailInput.addTextChangedListener(EmailScrubber.watcher(emailInput));

    presenter.updateEmailEnabledStates();
  }

  /**
   * The keyboard send action sends the SMS receipt using the locale passed here; other actions
   * return false and get the default handling. The presenter then refreshes the SMS button state
   * for the newly shown field.
   */
  @Override public void showSmsInput(final LocaleOverrideFactory buyerLocaleOverride) {
    smsContainer.setVisibility(VISIBLE);
    smsInput.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          presenter.sendSmsReceiptClicked(buyerLocaleOverride);
          return true;
        }
        return false;
      }
    });
    presenter.updateSmsEnabledStates();
  }

  @Override public void showPrintReceiptButton() {
    printButton.setVisibility(VISIBLE);
  }

  @Override public void showPrintFormalReceiptButton() {
    printFormalReceiptButton.setVisibility(VISIBLE);
  }

  /**
   * Prevents the button on the email/sms fields from overlapping the typed text.
   */
  void setInputControlPadding() {
    // Waits for measure so the send buttons have real widths; right padding is button width plus
    // the medium gap, e.g. a 120px button and 16px gap give 136px. The SMS field is padded only
    // when its container is visible.
    Views.waitForMeasure(this, (view, w, h) -> {
      int gap = getResources().getDimensionPixelSize(R.dimen.marin_gap_medium);
      emailInput.setPadding(emailInput.getPaddingLeft(), emailInput.getPaddingTop(),
          emailSend.getWidth() + gap, emailInput.getPaddingBottom());
      if (smsContainer.getVisibility() == VISIBLE) {
        smsInput.setPadding(smsInput.getPaddingLeft(), smsInput.getPaddingTop(),
            gap + smsSend.getWidth(), smsInput.getPaddingBottom());
      }
    });
  }

  /**
   * Trimmed text, so "  555 1234 " yields "555 1234" and whitespace-only input yields "".
   */
  @Override public String getSmsString() {
    return smsInput.getText().toString().trim();
  }

  @Override public String getEmailString() {
    return emailInput.getText().toString().trim();
  }

  @Override public void enableSendSmsButton(boolean enabled) {
    smsSend.setEnabled(enabled);
  }

  @Override public void enableSendEmailButton(boolean enabled) {
    emailSend.setEnabled(enabled);
  }

  /**
   * Nothing in this class turns this back off.
   */
  @Override public void enableClickAnywhereToFinish() {
    clickToEnd = true;
  }

  /**
   * Takes the hint from the Res passed in, not the injected one.
   */
  @Override public void updateEmail(Res res) {
    setEmailInputHint(res.getString(R.string.receipt_email));
  }

  @Override public void updateSms(Res res) {
    setSmsInputHint(res.getString(R.string.receipt_sms));
  }

  /**
   * Hides the keyboard and disables both inputs so nothing more can be typed. A negative subTitle
   * means no subtitle, so the subtitle view is hidden. If resetScreenOnCompletion is true the
   * frames swap at once; otherwise the content pulses while the options frame cross-fades into the
   * post-receipt frame.
   */
  public void animateToGlyphState(GlyphTypeface.Glyph glyph,
      @StringRes int subTitle,
      boolean resetScreenOnCompletion,
      LocaleOverrideFactory buyerLocaleOverride) {
    Views.hideSoftKeyboard(emailInput);
    emailInput.setEnabled(false);
    smsInput.setEnabled(false);
    glyphView.setGlyph(glyph);
    if (subTitle < 0) {
      glyphSubtitle.setVisibility(GONE);
    } else {
      glyphSubtitle.setVisibility(VISIBLE);
      glyphSubtitle.setText(buyerLocaleOverride.getRes().getString(subTitle));
    }

    if (resetScreenOnCompletion) {
      setPostReceiptVisible();
    } else {
      Animation animation = Animations.buildPulseAnimation();
      contentFrame.startAnimation(animation);
      Views.crossFade(receiptOptionsFrame, postReceiptFrame, 333);
    }
  }

  /**
   * Same negative-means-none subtitle rule as animateToGlyphState, but it leaves the inputs
   * enabled and swaps the frames without animation.
   */
  void setPostReceiptVisible(@StringRes int subtitle, LocaleOverrideFactory buyerLocaleOverride) {
    if (subtitle < 0) {
      glyphSubtitle.setVisibility(GONE);
    } else {
      glyphSubtitle.setVisibility(VISIBLE);
      glyphSubtitle.setText(buyerLocaleOverride.getRes().getString(subtitle));
    }
    setPostReceiptVisible();
  }

  /**
   * Swaps frames directly: options gone, glyph frame visible.
   */
  private void setPostReceiptVisible() {
    receiptOptionsFrame.setVisibility(GONE);
    postReceiptFrame.setVisibility(VISIBLE);
  }

  @Override public void setEmailInputHint(String hint) {
    emailInput.setHint(hint);
  }

  @Override public void setSmsInputHint(String hint) {
    smsInput.setHint(hint);
  }

  @Override public void setTicketName(CharSequence name) {
    buyerActionBar.setTicketName(name);
  }

  /**
   * The title goes into the action bar's total slot, and the subtitle setters below fill its
   * call-to-action slot.
   */
  void setTitle(CharSequence title) {
    buyerActionBar.setTotal(title);
  }

  void setSubtitle(@StringRes int subtitle, Res res) {
    buyerActionBar.setCallToAction(res.getString(subtitle));
  }

  public void setSubtitle(CharSequence subtitle) {
    buyerActionBar.setCallToAction(subtitle);
  }

  @Override public void setAmountSubtitle(CharSequence subtitle) {
    buyerActionBar.setSubtitle(subtitle);
  }

  /**
   * Converted to String for the action bar, so any text styling spans are dropped.
   */
  @Override public void setNewSaleText(CharSequence text) {
    buyerActionBar.setNewSaleButtonText(text.toString());
  }

  @Override public void setNoReceiptText(CharSequence text) {
    noReceiptButton.setText(text);
  }

  /**
   * An empty hint hides the hint view instead of showing blank text.
   */
  @Override public void setDigitalReceiptHint(CharSequence hint) {
    if (Strings.isEmpty(hint)) {
      receiptHint.setVisibility(GONE);
    } else {
      receiptHint.setVisibility(VISIBLE);
      receiptHint.setText(hint);
    }
  }

  @Override public void setSmsReceiptDisclaimer(CharSequence sms) {
    smsDisclaimer.setText(sms);
  }

  @Override public void setEmailReceiptDisclaimer(CharSequence email) {
    emailDisclaimer.setText(email);
  }

  @Override public void showCustomerButton(boolean show) {
    buyerActionBar.showCustomerButton(show);
  }

  @Override public void showCustomerAddCardButton(boolean show) {
    buyerActionBar.showCustomerAddCardButton(show);
  }

  /**
   * The view is shown at once, but the load waits until merchantImage has been measured, so the
   * request runs against its laid-out size.
   */
  @Override public void setBackgroundImage(RequestCreator requestCreator) {
    merchantImage.setVisibility(VISIBLE);
    Views.waitForMeasure(merchantImage, (view, w, h) -> requestCreator.into(merchantImage,
        new Callback() {
          @Override public void onSuccess() {
          }

          @Override public void onError() {
          }
        }));
  }

  @Override public Observable<Unit> onNewSaleClicked() {
    return onNewSaleClicked;
  }

  /**
   * Each call replaces the listeners with new ones that capture this buyerLocaleOverride, so later
   * clicks use the most recent locale. The language button and the send labels are also taken from
   * that locale.
   */
  @Override public void resourcesUpdated(LocaleOverrideFactory buyerLocaleOverride) {
    Res res = buyerLocaleOverride.getRes();
    String languageString = buyerLocaleOverride.getLocaleFormatter().displayLanguage();
    switchLanguageButton.setText(languageString);

    Drawable drawable = res.getDrawable(R.drawable.buyer_language_icon);

    switchLanguageButton
        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

    emailSend.setText(res.getText(R.string.buyer_checkout_send_receipt));
    smsSend.setText(res.getText(R.string.buyer_checkout_send_receipt));

    printButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.printReceiptClicked(buyerLocaleOverride);
      }
    });
    printFormalReceiptButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.printFormalReceiptClicked(buyerLocaleOverride);
      }
    });

    emailSend.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.sendEmailReceiptClicked(buyerLocaleOverride);
      }
    });
    smsSend.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.sendSmsReceiptClicked(buyerLocaleOverride);
      }
    });
    emailInput.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          presenter.sendEmailReceiptClicked(buyerLocaleOverride);
          return true;
        }
        return false;
      }
    });
    noReceiptButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.noReceiptClicked(buyerLocaleOverride);
      }
    });
  }

  @Override public void showBuyerLanguageSelection() {
    switchLanguageButton.setVisibility(VISIBLE);
  }

  /**
   * super.afterTextChanged scrubs the text first, so the presenter then reads the reformatted
   * number.
   */
  private void initializeSmsInput() {
    ScrubbingTextWatcher scrubber = new ScrubbingTextWatcher(phoneNumberScrubber, smsInput) {
      @Override public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        presenter.updateSmsEnabledStates();
      }
    };
    smsInput.addTextChangedListener(scrubber);
  }

  /**
   * True only for VISIBLE; INVISIBLE and GONE both give false.
   */
  public boolean isPrintReceiptButtonVisible() {
    return printButton.getVisibility() == View.VISIBLE;
  }

  public void setPrintText(String text) {
    printButton.setText(text);
  }

  @Override public View asView() {
    return this;
  }
}

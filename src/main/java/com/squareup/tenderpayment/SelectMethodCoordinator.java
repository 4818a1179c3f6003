/*
 * Renders the payment-method picker from a stream of workflow screens and turns taps into workflow
 * events. On attach it binds three fixed views and then subscribes to the same screens observable
 * three times. The first subscription posts a tutorial prompt if the first screen is primary. The
 * second shows a toast when the toast data changes. The third rebuilds the option list on every
 * emission, either as the primary list (split-tender button, subtitle, tender rows, a "More" row,
 * reader prompts) or as the secondary list. Each row is wrapped in a bordered layout and appended
 * to the container, and the card-on-file and quick-cash views nested in rows forward their own
 * observables as events until the row detaches.
 */
package com.squareup.tenderpayment;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.cardreader.dipper.ReaderHudManager;
import com.squareup.debounce.Debouncers;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.marin.widgets.BorderedLinearLayout;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;
import com.squareup.money.Shorter;
import com.squareup.payment.PaymentHudToaster;
import com.squareup.payment.Transaction;
import com.squareup.phrase.Phrase;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.tenderpayment.SelectMethod.Event.AddGiftCardSelected;
import com.squareup.tenderpayment.SelectMethod.Event.BackPressed;
import com.squareup.tenderpayment.SelectMethod.Event.CardOnFileSelected;
import com.squareup.tenderpayment.SelectMethod.Event.CashSelected;
import com.squareup.tenderpayment.SelectMethod.Event.ConfirmChargeCardOnFile;
import com.squareup.tenderpayment.SelectMethod.Event.GiftCardSelected;
import com.squareup.tenderpayment.SelectMethod.Event.QuickCashTenderReceived;
import com.squareup.tenderpayment.SelectMethod.Event.SecondaryTendersSelected;
import com.squareup.tenderpayment.SelectMethod.ScreenData;
import com.squareup.tenderpayment.SelectMethod.TenderViewData;
import com.squareup.tenderpayment.SelectMethod.ToastData;
import com.squareup.text.Formatter;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.account.view.LineRow;
import com.squareup.ui.cardreader.HudToasts;
import com.squareup.util.Res;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.InteractiveScrollView;
import com.squareup.widgets.PreservedLabelView;

import dagger.Lazy;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.legacy.Screen;
import shadow.com.squareup.workflow.ui.HandlesBack;

import static com.squareup.tenderpayment.SelectMethodScreenKeys.isPrimaryScreenKey;
import static com.squareup.tenderpayment.SelectMethodScreenKeys.isSecondaryScreenKey;
import static com.squareup.util.Views.findById;

/**
 * Display various payment type options the customer may complete a {@link Transaction} with.
 */
public class SelectMethodCoordinator extends Coordinator {
  /**
   * Supplies both the data to render and the workflow that receives events; attach subscribes to
   * it three separate times, so every emission reaches every subscriber.
   */
  private final Observable<Screen<SelectMethod.ScreenData, SelectMethod.Event>> screens;
  private final Formatter<Money> moneyFormatter;
  /**
   * Used only to label the quick-cash amount buttons; every other amount uses moneyFormatter.
   */
  private final Formatter<Money> shortMoneyFormatter;
  private final Res res;
  private final HudToaster hudToaster;
  private final ReaderHudManager readerHudManager;
  private final PaymentHudToaster paymentHudToaster;
  private final Transaction transaction;
  private final AccountStatusSettings settings;
  private final TutorialCore tutorialCore;

  /**
   * The first three view fields are set in bindViews; the split-tender fields are looked up again
   * on each primary render.
   */
  private View upGlyph;
  private TextView transactionTotal;
  private ViewGroup selectPaymentContainer;
  private TextView splitTenderTransactionTotal;
  private Button splitTenderButton;
  /**
   * Holds the button's original colors, captured on the first primary render, so the NORMAL state
   * can restore them after DISABLED has replaced them with gray.
   */
  private ColorStateList splitTenderButtonTextColors;

  private SelectMethodCoordinator(
      Observable<Screen<SelectMethod.ScreenData, SelectMethod.Event>> screens,
      Formatter<Money> moneyFormatter,
      @Shorter Formatter<Money> shortMoneyFormatter,
      Res res,
      HudToaster hudToaster,
      ReaderHudManager readerHudManager,
      PaymentHudToaster paymentHudToaster,
      Transaction transaction,
      AccountStatusSettings settings,
      TutorialCore tutorialCore) {
    this.screens = screens;
    this.moneyFormatter = moneyFormatter;
    this.shortMoneyFormatter = shortMoneyFormatter;
    this.res = res;
    this.hudToaster = hudToaster;
    this.readerHudManager = readerHudManager;
    this.paymentHudToaster = paymentHudToaster;
    this.transaction = transaction;
    this.settings = settings;
    this.tutorialCore = tutorialCore;
  }

  @Override public void attach(View view) {
    super.attach(view);
    // Must run before the subscriptions, since the screen subscriber uses upGlyph,
    // transactionTotal and selectPaymentContainer.
    bindViews(view);

    // Only the very first emission is checked: a primary first screen posts its tutorial string
    // once, while a secondary first screen posts nothing, and later screens never post here.
    Rx2Views.disposeOnDetach(view, () -> screens.take(1)
        .filter(screen -> SelectMethodScreenKeys.isPrimaryScreenKey(screen.key))
        .subscribe(screen -> tutorialCore.post(screen.data.getPrimaryTutorialString())));

    // distinctUntilChanged compares successive toastData values with equals, so re-rendering with
    // unchanged toast data does not show the same toast again.
    Rx2Views.disposeOnDetach(view, () -> screens.map(s -> s.data.toastData)
        .distinctUntilChanged()
        .subscribe(this::updateToast));

    // The back handlers are rebound on every emission, so back presses reach the workflow of the
    // newest screen.
    Rx2Views.disposeOnDetach(view, () -> screens.subscribe(screen -> {
      upGlyph.setOnClickListener(
          Debouncers.debounce(v -> screen.workflow.sendEvent(BackPressed.INSTANCE)));
      HandlesBack.Helper.setBackHandler(view, () -> screen.workflow.sendEvent(BackPressed.INSTANCE));

      if (isPrimaryScreenKey(screen.key)) {
        // The split-tender button and subtitle are updated only in this branch; a secondary render
        // leaves them in whatever state they had.
        initializeSplitTenderButton(view, screen.data);
        splitTenderTransactionTotal =
            findById(view, R.id.split_tender_transaction_total);

        // For example, with currentSplitNumber 2 and totalSplits 3, the subtitle gets
        // current_payment "2", num_payments "3" and the formatted totalAmountDue as total.
        if (screen.data.isSplitTenderPayment) {
          String messageForMobile =
              Phrase.from(view, R.string.split_tender_total_subtitle)
                  .put("total", moneyFormatter.format(screen.data.totalAmountDue))
                  .put("current_payment", String.valueOf(screen.data.currentSplitNumber))
                  .put("num_payments", String.valueOf(screen.data.totalSplits))
                  .format()
                  .toString();
          splitTenderTransactionTotal.setText(messageForMobile);
          splitTenderTransactionTotal.setVisibility(View.VISIBLE);
        } else {
          splitTenderTransactionTotal.setVisibility(View.GONE);
        }

        // The large title shows amountDue for this payment, while the split subtitle shows
        // totalAmountDue.
        transactionTotal.setText(moneyFormatter.format(screen.data.amountDue));
        // The container is emptied before each rebuild so that rows from the previous emission do
        // not pile up.
        clearPaymentMethodLineRows();
        for (TenderViewData tvd : screen.data.primaryTenderViewData) {
          addLineRowToPaymentSelectionList(getLineRowForData(view, tvd, screen));
        }
        // The "More" row is appended after all primary rows, and only when there is at least one
        // secondary tender.
        if (!screen.data.secondaryTenderViewData.isEmpty()) {
          addMoreOption(view, screen);
        }
        updateContactlessPrompt(view, screen.data);
        final InteractiveScrollView scrollView =
            (InteractiveScrollView) findById(view, R.id.payment_type_options_scroll_view);
        // The listener is replaced on each render. Any scroll sets zero start, top and bottom
        // padding and nfc_prompt_margin as end padding, and that padding then stays.
        scrollView.setListener(new InteractiveScrollView.Listener() {
          @Override public void onScrollChanged(int x, int y, int oldX, int oldY) {
            // Reset the padding once the options are scrolled.
            int rightPadding = res.getDimensionPixelSize(R.dimen.nfc_prompt_margin);
            scrollView.setPaddingRelative(0, 0, rightPadding, 0);
          }
        });
      } else if (isSecondaryScreenKey(screen.key)) {
        // Secondary screens show a titled amount and only the secondary rows, with no "More" row
        // and no prompt update.
        transactionTotal.setText(res.phrase(R.string.secondary_payment_title_amount)
            .put("amount", moneyFormatter.format(screen.data.amountDue))
            .format());
        clearPaymentMethodLineRows();
        for (TenderViewData tvd : screen.data.secondaryTenderViewData) {
          addLineRowToPaymentSelectionList(getLineRowForData(view, tvd, screen));
        }
      } else {
        // The throw happens inside the subscriber, and since subscribe has no error handler,
        // RxJava routes it to its global error handling and this subscription ends.
        throw new IllegalStateException("Unrecognized select method key.");
      }
    }));
  }

  /**
   * Returns at the first enabled entry; an empty list gives false.
   */
  private boolean hasEnabledTenders(List<SelectMethod.TenderViewData> tenderViewData) {
    for (TenderViewData tvd : tenderViewData) {
      if (tvd.enabled) {
        return true;
      }
    }
    return false;
  }

  /**
   * A toast type with no case below shows nothing.
   */
  private void updateToast(ToastData toastData) {
    switch (toastData.type) {
      case PAYMENT_OUT_OF_RANGE:
        paymentHudToaster.toastPaymentOutOfRange(transaction);
        break;
      case PAYMENT_OUT_OF_RANGE_GIFT_CARD:
        // The gift card minimum is read from settings each time this toast fires.
        paymentHudToaster.toastOutOfRangeGiftCard(
            settings.getGiftCardSettings().getGiftCardTransactionMinimum());
        break;
      case TRY_AGAIN:
        hudToaster.toastShortHud(HudToasts.SWIPE_FAILED_TRY_AGAIN);
        break;
      case SWIPE_STRAIGHT:
        hudToaster.toastShortHud(HudToasts.SWIPE_FAILED_SWIPE_STRAIGHT);
        break;
      case CONTACTLESS_REENABLED:
        hudToaster.toastShortHud(GlyphTypeface.Glyph.CIRCLE_CONTACTLESS,
            R.string.contactless_ready_title, 0);
        break;
      case REMOVE_CHIP_CARD:
        readerHudManager.toastRemoveChipCard();
        break;
    }
  }

  /**
   * The button is looked up on every primary render. Its label is set at the end for every state,
   * including HIDDEN.
   */
  private void initializeSplitTenderButton(View view, ScreenData screenData) {
    splitTenderButton = findById(view, R.id.split_tender_button);
    if (splitTenderButtonTextColors == null) {
      splitTenderButtonTextColors = splitTenderButton.getTextColors();
    }

    // DISABLED overwrites the text color with gray, which is why NORMAL restores the cached
    // original colors.
    switch (screenData.splitTenderState) {
      case HIDDEN:
        splitTenderButton.setVisibility(View.GONE);
        break;
      case DISABLED:
        splitTenderButton.setVisibility(View.VISIBLE);
        splitTenderButton.setEnabled(false);
        splitTenderButton.setTextColor(res.getColor(R.color.marin_light_gray));
        break;
      case NORMAL:
        splitTenderButton.setVisibility(View.VISIBLE);
        splitTenderButton.setEnabled(true);
        splitTenderButton.setTextColor(splitTenderButtonTextColors);
        //noinspection ConstantConditions
        if (screenData.splitTenderButtonLabel.action != null) {
          splitTenderButton.setOnClickListener(Debouncers.debounce(
              v -> screenData.splitTenderButtonLabel.action.call()));
        }
        break;
    }

    splitTenderButton.setText(screenData.splitTenderButtonLabel.string(res));
  }

  /**
   * The two prompts are driven independently by paymentPromptText and actionablePromptText; only
   * the actionable one gets an enabled state and a click action.
   */
  private void updateContactlessPrompt(View view,
      SelectMethod.ScreenData data) {
    MarketTextView nfcPrompt = findById(view, R.id.nfc_prompt);
    MarketTextView swipeInsertTapPrompt = findById(view, R.id.swipe_insert_tap_prompt);

    // When GONE, the text is left as it was. Otherwise visibility, text, color and weight are
    // updated.
    swipeInsertTapPrompt.setVisibility(data.paymentPromptText.visibility);
    if (data.paymentPromptText.visibility != View.GONE) {
      swipeInsertTapPrompt.setText(data.paymentPromptText.string(res));
      swipeInsertTapPrompt.setTextColor(res.getColor(data.paymentPromptText.color));
      swipeInsertTapPrompt.setWeight(data.paymentPromptText.weight);
    }

    nfcPrompt.setVisibility(data.actionablePromptText.visibility);

    if (data.actionablePromptText.visibility != View.GONE) {
      nfcPrompt.setText(data.actionablePromptText.string(res));
      nfcPrompt.setTextColor(res.getColor(data.actionablePromptText.color));
      nfcPrompt.setWeight(data.actionablePromptText.weight);
      nfcPrompt.setEnabled(data.actionablePromptText.enabled);

      if (data.actionablePromptText.action != null) {
        nfcPrompt.setOnClickListener(Debouncers.debounce(
            v  -> data.actionablePromptText.action.call()));
      }
    }
  }

  private void clearPaymentMethodLineRows() {
    selectPaymentContainer.removeAllViews();
  }

  /**
   * A tender can set more than one of the quick-cash, credit-card and gift-card flags, and each
   * flag adds its own view to the same row.
   */
  private View getLineRowForData(View view, SelectMethod.TenderViewData tenderViewData,
      Screen<SelectMethod.ScreenData, SelectMethod.Event> screen) {
    LineRow lineRow = createLineRow(view, tenderViewData.enabled);
    lineRow.setTitle(tenderViewData.title.string(res));
    lineRow.setPreservedLabelTextColor(res.getColor(tenderViewData.title.color));

    if (tenderViewData.action != null) {
      lineRow.setOnClickListener(Debouncers.debounce(v -> tenderViewData.action.call()));
    }

    // Quick-cash rows drop the selector background and the chevron, since their inline buttons
    // take the taps.
    if (tenderViewData.quickCashTender) {
      lineRow.setBackgroundResource(R.drawable.transparent_selector);
      lineRow.setChevronVisibility(ChevronVisibility.GONE);
      // The cash options are sized from the row's measured width, so they can only be built after
      // measure.
      Views.waitForMeasure(lineRow, (view1, width, height) -> {
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        View quickCashRow = initializeQuickCashRow(lineRow, screen);
        lineRow.addView(quickCashRow, params);
      });
    }

    if (tenderViewData.creditCardOnFileTender) {
      initializeQuickSelectCreditCardOnFile(view, screen, lineRow, tenderViewData.enabled);
    }

    if (tenderViewData.giftCardsOnFileTender) {
      initializeQuickSelectGiftCardOnFile(view, screen, lineRow, tenderViewData.enabled);
    }

    // Padding is cleared last, after every optional child has been added.
    lineRow.setPadding(0, 0, 0, 0);
    return lineRow;
  }

  private View initializeQuickCashRow(LineRow lineRow,
      Screen<SelectMethod.ScreenData, SelectMethod.Event> screen) {
    CashOptionsView cashOptionsView = new CashOptionsView(lineRow.getContext());
    CharSequence text = lineRow.getPreservedTitle();
    PreservedLabelView preservedLabelView = lineRow.findViewById(R.id.preserved_label);
    TextView preservedTextView = preservedLabelView.getTitleView();
    // The cash options get the row width minus the title's text width; for example, a 600px row
    // with a 120px title leaves 480px.
    int labelWidth = (int) preservedTextView.getPaint().measureText(text, 0, text.length());
    cashOptionsView.setCashOptions(lineRow.getWidth() - labelWidth, screen.data.quickCashOptions,
        shortMoneyFormatter, screen.data.disableQuickCashOptions,
        screen.data.amountDue);

    // Both subscriptions are tied to lineRow and are disposed when it detaches, for example when
    // the container is cleared on the next render.
    Rx2Views.disposeOnDetach(lineRow, () -> cashOptionsView.onCashAmountSelected()
        .subscribe(money -> screen.workflow.sendEvent(new QuickCashTenderReceived(money))));
    Rx2Views.disposeOnDetach(lineRow, () -> cashOptionsView.onCustomCashOptionClicked()
        .subscribe(v -> screen.workflow.sendEvent(CashSelected.INSTANCE)));

    return cashOptionsView;
  }

  private void initializeQuickSelectCreditCardOnFile(View view,
      Screen<SelectMethod.ScreenData, SelectMethod.Event> screen, LineRow lineRow, boolean enabled) {
    // The cards can be used only when the payment is in card range and the tender row is enabled.
    CardsOnFileView cardOnFileView = new CardsOnFileView(view.getContext(),
        screen.data.creditCardOptions, getNumberOfCardsTitle(view, screen.data.creditCardOptions),
        screen.data.isPaymentInCardRange && enabled, false, screen.data.isTablet);

    // When the payment is out of card range, the view is still added but no taps are forwarded as
    // events.
    if (screen.data.isPaymentInCardRange) {
      Rx2Views.disposeOnDetach(lineRow, () -> cardOnFileView.onCardOnFileSelected()
          .subscribe(option ->
              screen.workflow.sendEvent(
                  new ConfirmChargeCardOnFile(screen.data.amountDue, option.instrumentToken,
                      option.cardNameAndNumber))));

      Rx2Views.disposeOnDetach(lineRow, () -> cardOnFileView.onNumberOfCardsClicked()
          .subscribe(s -> screen.workflow.sendEvent(CardOnFileSelected.INSTANCE)));
    }
    lineRow.addView(cardOnFileView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    lineRow.setChevronVisibility(ChevronVisibility.GONE);
  }

  private void initializeQuickSelectGiftCardOnFile(View view,
      Screen<SelectMethod.ScreenData, SelectMethod.Event> screen, LineRow lineRow, boolean enabled) {
    CardsOnFileView cardOnFileView = new CardsOnFileView(view.getContext(),
        screen.data.giftCardOptions, getNumberOfCardsTitle(view, screen.data.giftCardOptions),
        screen.data.isPaymentInGiftCardRange && enabled, true, screen.data.isTablet);

    // Unlike the credit-card version, these subscriptions are set up whatever the gift-card range.
    // Picking a gift card sends the same ConfirmChargeCardOnFile event with amountDue.
    Rx2Views.disposeOnDetach(lineRow, () -> cardOnFileView.onCardOnFileSelected()
        .subscribe(option ->
            screen.workflow.sendEvent(
                new ConfirmChargeCardOnFile(screen.data.amountDue, option.instrumentToken,
                    option.cardNameAndNumber))));

    Rx2Views.disposeOnDetach(lineRow, () -> cardOnFileView.onNumberOfCardsClicked()
        .subscribe(s -> screen.workflow.sendEvent(GiftCardSelected.INSTANCE)));

    Rx2Views.disposeOnDetach(lineRow, () -> cardOnFileView.onAddNewCardClicked()
        .subscribe(s -> screen.workflow.sendEvent(AddGiftCardSelected.INSTANCE)));

    lineRow.addView(cardOnFileView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    lineRow.setChevronVisibility(ChevronVisibility.GONE);
  }

  /**
   * Lists with more than one card use the "many" string and all others use the "one" string; for
   * example, 3 cards gives "many" with number 3, and an empty list gives "one" with number 0.
   */
  private String getNumberOfCardsTitle(View view, List<CardOnFileSummary> options) {
    return Phrase.from(view, options.size() > 1
        ? R.string.customer_number_of_cards_on_file_many
        : R.string.customer_number_of_cards_on_file_one)
        .put("number", options.size())
        .format()
        .toString();
  }

  /**
   * The row is enabled only if at least one secondary tender is enabled; otherwise the body color
   * set first is replaced with the disabled color.
   */
  private void addMoreOption(View view,
      Screen<SelectMethod.ScreenData, SelectMethod.Event> screen) {
    boolean enabled = hasEnabledTenders(screen.data.secondaryTenderViewData);
    LineRow lineRow = createLineRow(view, enabled);
    lineRow.setTitle(res.getString(R.string.more));
    lineRow.setChevronVisibility(ChevronVisibility.VISIBLE);
    lineRow.setPreservedLabelTextColor(res.getColor(R.color.noho_text_body));
    if (!enabled) {
      lineRow.setPreservedLabelTextColor(res.getColor(R.color.title_color_disabled));
    }
    lineRow.setPadding(0, 0, 0, 0);
    lineRow.setOnClickListener(
        Debouncers.debounce(v -> screen.workflow.sendEvent(SecondaryTendersSelected.INSTANCE)));
    addLineRowToPaymentSelectionList(lineRow);
  }

  /**
   * Only enabled rows get the selector background, so disabled rows show no press feedback;
   * chevrons follow the enabled state unless a caller overrides them.
   */
  private LineRow createLineRow(View view, boolean enabled) {
    LineRow lineRow = new LineRow.Builder(view.getContext())
          .setWeight(MarketFont.Weight.MEDIUM)
          .setChevronVisibility(ChevronVisibility.IF_ENABLED)
          .setTitleTextSize(R.dimen.noho_text_size_body)
          .build();
    lineRow.setMinimumHeight(res.getDimensionPixelSize(R.dimen.payment_options_row_height));
    lineRow.setEnabled(enabled);

    if (enabled) {
      lineRow.setBackgroundResource(R.drawable.noho_selector_row_background);
    }

    return lineRow;
  }

  /**
   * Each row is wrapped with top and bottom borders. The insert index equals the current child
   * count, so rows always append in call order.
   */
  private void addLineRowToPaymentSelectionList(View lineRow) {
    BorderedLinearLayout row = new BorderedLinearLayout(lineRow.getContext());
    row.setHorizontalBorders(true, true);
    row.addView(lineRow);

    LinearLayout.LayoutParams rowParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    int index = selectPaymentContainer.getChildCount();

    row.setGravity(Gravity.CENTER_VERTICAL);
    selectPaymentContainer.addView(row, index, rowParams);
  }

  private void bindViews(View view) {
    upGlyph = findById(view, R.id.select_payment_up_button);
    transactionTotal = findById(view, R.id.select_method_transaction_total);
    selectPaymentContainer = findById(view, R.id.select_payment_container);
  }

  /**
   * HudToaster, ReaderHudManager, PaymentHudToaster and settings are held as Lazy and resolved
   * only in build; each build returns a new coordinator for the given screens stream.
   */
  public static class Factory {
    private final Formatter<Money> moneyFormatter;
    private final Formatter<Money> shortMoneyFormatter;
    private final Res res;
    private final Lazy<HudToaster> hudToaster;
    private final Lazy<ReaderHudManager> readerHudManager;
    private final Lazy<PaymentHudToaster> paymentHudToaster;
    private final Transaction transaction;
    private final Lazy<AccountStatusSettings> settings;
    private final TutorialCore tutorialCore;

    @Inject public Factory(
        Formatter<Money> moneyFormatter,
        @Shorter Formatter<Money> shortMoneyFormatter,
        Res res,
        Lazy<HudToaster> hudToaster,
        Lazy<ReaderHudManager> readerHudManager,
        Lazy<PaymentHudToaster> paymentHudToaster,
        Transaction transaction,
        Lazy<AccountStatusSettings> settings,
        TutorialCore tutorialCore) {
      this.moneyFormatter = moneyFormatter;
      this.shortMoneyFormatter = shortMoneyFormatter;
      this.res = res;
      this.hudToaster = hudToaster;
      this.readerHudManager = readerHudManager;
      this.paymentHudToaster = paymentHudToaster;
      this.transaction = transaction;
      this.settings = settings;
      this.tutorialCore = tutorialCore;
    }

    /**
     * Calls get on every Lazy, so those dependencies are created when a coordinator is built, not
     * when this factory is injected.
     */
    SelectMethodCoordinator build(
        Observable<Screen<SelectMethod.ScreenData, SelectMethod.Event>> screens) {
      return new SelectMethodCoordinator(screens, moneyFormatter, shortMoneyFormatter, res,
          hudToaster.get(), readerHudManager.get(), paymentHudToaster.get(), transaction,
          settings.get(), tutorialCore);
    }
  }
}

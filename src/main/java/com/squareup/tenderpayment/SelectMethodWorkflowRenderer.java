/*
 * Builds what the select-payment-method screen shows: a row for each enabled tender option,
 * summaries of stored cards, quick-cash amounts, and two prompt texts. tenderViewData turns each
 * option into a TenderViewData carrying an enabled flag, text and a SideEffect; when run, the
 * SideEffect sends an Event to the parent workflow through the given WorkflowInput. Legacy tenders
 * are styled case by case, and newer options get their title and enabled state from strategies in
 * TenderOptionMap. paymentPromptText and actionablePromptText each pick one message by checking
 * conditions in a fixed priority order. Settings and the offline monitor are read on each call;
 * only the tablet flag is fixed at construction.
 */
package com.squareup.tenderpayment;

import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.CountryCode;
import com.squareup.analytics.Analytics;
import com.squareup.card.ExpirationHelper;
import com.squareup.cardonfile.StoredInstrumentHelper;
import com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities;
import com.squareup.checkoutflow.customercheckout.BuyerCheckoutTenderOptionFactory;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption.LegacyTenderOption;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption.TenderOptionKey;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionMap;
import com.squareup.checkoutflow.selecttender.tenderoption.UpdatedTenderOption;
import com.squareup.checkoutflow.selecttender.tenderoption.UpdatedTenderOption.DisplayData;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.fsm.SideEffect;
import com.squareup.marketfont.MarketFont.Weight;
import com.squareup.money.MoneyMath;
import com.squareup.money.QuickCashCalculator;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.SwedishRounding;
import com.squareup.protos.client.bills.Cart.FeatureDetails.InstrumentDetails;
import com.squareup.protos.client.devicesettings.TenderSettings.Tender;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.tenderpayment.RealSelectMethodWorkflow.NfcState;
import com.squareup.tenderpayment.SelectMethod.Event;
import com.squareup.tenderpayment.SelectMethod.TenderViewData;
import com.squareup.tenderpayment.SelectMethod.TextData;
import com.squareup.tenderpayment.TenderSettingsManager.TenderAvailability;
import com.squareup.text.Formatter;
import com.squareup.util.Device;
import com.squareup.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import shadow.com.squareup.workflow.legacy.WorkflowInput;

import static com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities.SUPPORTS_DIP_AND_HAS_SS;
import static com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities.SUPPORTS_SWIPE;
import static com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities.SUPPORTS_TAP_AND_HAS_SS;
import static com.squareup.marketfont.MarketFont.Weight.DEFAULT;
import static com.squareup.marketfont.MarketFont.Weight.MEDIUM;

public class SelectMethodWorkflowRenderer {

  /**
   * Upper bound on quick-cash buttons; getQuickCashAmounts keeps only this many from the front of
   * the calculator's list.
   */
  private static final int MAX_QUICKCASH_OPTIONS = 4;
  private final QuickCashCalculator quickCashCalculator;
  private final Formatter<Money> moneyFormatter;
  private final AccountStatusSettings settings;
  private final ExpirationHelper expirationHelper;
  /**
   * When false, getQuickCashAmounts always returns an empty list, so the cash row always gets a
   * CashSelected action instead of the quick-cash disclosure.
   */
  private final boolean isTablet;
  private final TenderOptionMap tenderOptionMap;
  private final Analytics analytics;
  private final OfflineModeMonitor offlineModeMonitor;
  private final BuyerCheckoutTenderOptionFactory buyerCheckoutTenderOptionFactory;
  private final CustomerManagementSettings customerManagementSettings;

  @Inject public SelectMethodWorkflowRenderer(QuickCashCalculator quickCashCalculator,
      Formatter<Money> moneyFormatter,
      AccountStatusSettings settings,
      ExpirationHelper expirationHelper,
      Device device,
      TenderOptionMap tenderOptionMap,
      Analytics analytics,
      OfflineModeMonitor offlineModeMonitor,
      BuyerCheckoutTenderOptionFactory buyerCheckoutTenderOptionFactory,
      CustomerManagementSettings customerManagementSettings) {
    this.quickCashCalculator = quickCashCalculator;
    this.moneyFormatter = moneyFormatter;
    this.settings = settings;
    this.expirationHelper = expirationHelper;
    // Read once here, so later calls never ask the device again.
    this.isTablet = device.isTablet();
    this.tenderOptionMap = tenderOptionMap;
    this.analytics = analytics;
    this.offlineModeMonitor = offlineModeMonitor;
    this.buyerCheckoutTenderOptionFactory = buyerCheckoutTenderOptionFactory;
    this.customerManagementSettings = customerManagementSettings;
  }

  //////////// TENDER VIEW DATA CALCULATION

  List<TenderViewData> tenderViewData(WorkflowInput<Event> toParent,
      List<TenderOption> enabledTenderOptions,
      Money amountDue,
      boolean isOnline,
      boolean useContactlessPhone,
      boolean customerHasCardsOnFile,
      boolean isSplitTender,
      boolean isGiftCardRowEnabled,
      boolean isOfflineMode,
      Money maxCardAmount,
      Money minCardAmount) {
    // Rows come out in the same order as enabledTenderOptions. The only exception is the
    // contactless-phone row, which is inserted at index 0 after the loop.
    List<TenderViewData> rows = new ArrayList<>(enabledTenderOptions.size());

    for (TenderOption tenderOption : enabledTenderOptions) {
      // Options are either LegacyTenderOption wrappers around a server Tender proto or, in the
      // else branch, cast to TenderOptionKey and resolved through tenderOptionMap.
      if (tenderOption instanceof LegacyTenderOption) {
        LegacyTenderOption legacyTenderOption = (LegacyTenderOption) tenderOption;
        Tender tender = legacyTenderOption.getLegacyTender();
        TenderAvailability tenderAvailability =
            TenderSettingsManager.supportedConnectivityModes(tender);

        boolean enabled;
        // Base availability, before any per-type rule. For example, with isOnline=false and
        // isOfflineMode=true, an ONLINE_ONLY tender is disabled while an OFFLINE tender is
        // enabled. Any other enum value throws.
        switch (tenderAvailability) {
          case ALWAYS:
            enabled = true;
            break;
          case ONLINE_ONLY:
            enabled = !isOfflineMode && isOnline;
            break;
          case OFFLINE:
            enabled = isOfflineMode || isOnline;
            break;
          default:
            throw new IllegalStateException(
                String.format("Unsupported tenderAvailability: %s", tenderAvailability.name()));
        }

        // Defaults for the per-row flags. The type branches below override only the ones they
        // need.
        boolean showContactlessWarning = false;
        boolean showQuickCashDisclosure = false;
        boolean giftCardDisabled = false;
        // Card rows stay tappable but get a disabled title when the account doesn't accept cards
        boolean titleEnabled = true;
        // Stays null in branches that attach no action to the row.
        SideEffect sideEffect = null;
        String tenderName = null;
        // Every branch below assigns this. Other tenders use 0 and supply their text through
        // tenderName instead.
        @StringRes int tenderNameResId;

        // LEGACY_OTHER tenders are told apart by legacy_other_tender_type_id. The third-party card
        // gets a fixed string and its own event. Every other id uses the merchant-configured name
        // from the payment settings map.
        if (tender.tender_type == TenderSettingsManager.LEGACY_OTHER) {
          if (Objects.equal(tender.legacy_other_tender_type_id,
              TenderSettingsManager.THIRD_PARTY_CARD.legacy_other_tender_type_id)) {
            tenderNameResId = R.string.record_card_payment;
            sideEffect = () -> toParent.sendEvent(Event.ThirdPartyCardSelected.INSTANCE);
          } else {
            tenderNameResId = 0;

            // disable check method if order total is $0
            if (Objects.equal(tender.legacy_other_tender_type_id,
                TenderSettingsManager.CHECK.legacy_other_tender_type_id)
                && MoneyMath.isZero(amountDue)) {
              enabled = false;
              showContactlessWarning = false;
            }

            String name = settings.getPaymentSettings().getOtherTenderTypeNameMap()
                .get(tender.legacy_other_tender_type_id);
            tenderName = name;
            // The looked-up name is captured and sent with the tender, so the handler receives the
            // same label the row displays.
            sideEffect = () -> toParent.sendEvent(new Event.OtherTenderSelected(tender, name));
          }
        } else {
          switch (tender.tender_type) {
            case CASH:
              tenderNameResId = R.string.accept_cash;
              // Quick-cash amounts exist only on tablets and only when the calculator returns
              // some. In that case the row gets no action and shows the quick-cash disclosure
              // instead.
              if (getQuickCashAmounts(amountDue).isEmpty()) {
                sideEffect = () -> toParent.sendEvent(Event.CashSelected.INSTANCE);
              } else {
                showQuickCashDisclosure = true;
              }
              break;
            case GIFT_CARD:
              // The label depends on base availability. A zero amount due then disables an
              // otherwise available gift card row, but the label stays the online one.
              if (enabled) {
                tenderNameResId = R.string.manual_gift_card_entry;

                // disable gift cards if there's an $0 balance due
                if (MoneyMath.isZero(amountDue)) {
                  enabled = false;
                  showContactlessWarning = false;
                }
              } else {
                tenderNameResId = R.string.manual_gift_card_entry_offline_mode;
              }
              // When the customer has cards on file and card on file is enabled, the case ends
              // here. The row is either flagged giftCardDisabled or given the AddGiftCardSelected
              // action. The GiftCardSelected action and the acceptsCards title check below are
              // skipped.
              if (customerHasCardsOnFile
                  && customerManagementSettings.isCardOnFileEnabled()) {
                if (isGiftCardRowEnabled) {
                  giftCardDisabled = true;

                } else {
                  sideEffect = () -> toParent.sendEvent(Event.AddGiftCardSelected.INSTANCE);
                }
                break;

              }
              if (enabled) {
                sideEffect = () -> toParent.sendEvent(Event.GiftCardSelected.INSTANCE);
                // A false value greys the title through textColorId, while the row itself stays
                // enabled and keeps its action.
                titleEnabled = settings.getOnboardingSettings().acceptsCards();
              }
              break;
            case CARD_ON_FILE:
              // CardOnFileSelected is the default action. If the customer already has cards on
              // file, the action is removed and the contactless warning is shown. An amount
              // outside the card range then disables the row and clears the action whatever branch
              // ran.
              sideEffect = () -> toParent.sendEvent(Event.CardOnFileSelected.INSTANCE);
              if (customerHasCardsOnFile) {
                sideEffect = null;
                showContactlessWarning = true;
                if (enabled) {
                  tenderNameResId = R.string.current_customer_cards_on_file;
                } else {
                  tenderNameResId = R.string.current_customer_cards_on_file_offline_mode;
                }
              } else if (enabled) {
                tenderNameResId = R.string.customer_card_on_file;
              } else {
                tenderNameResId = R.string.customer_card_on_file_offline_mode;
              }
              // For example, amountDue 0.50 with minCardAmount 1.00 is below the minimum, so the
              // row ends disabled with no action.
              if (!isPaymentInRange(amountDue, maxCardAmount, minCardAmount)) {
                enabled = false;
                sideEffect = null;
              }
              break;
            case CARD:
              if (enabled) {
                tenderNameResId = R.string.manual_credit_card_entry;
              } else {
                tenderNameResId = R.string.manual_credit_card_entry_offline_mode;
              }
              // An out-of-range amount disables manual card entry and leaves no action. Otherwise
              // the row sends CardSelected and its title colour follows acceptsCards.
              if (!isPaymentInRange(amountDue, maxCardAmount, minCardAmount)) {
                enabled = false;
              } else {
                sideEffect = () -> toParent.sendEvent(Event.CardSelected.INSTANCE);
                titleEnabled = settings.getOnboardingSettings().acceptsCards();
              }
              break;
            case INVOICE:
              // Checked in priority order: unavailable (offline label), out of card range, split
              // tender (explanatory label), and finally enabled with the InvoiceSelected action.
              if (!enabled) {
                tenderNameResId = R.string.invoice_offline_mode;
              } else if (!isPaymentInRange(amountDue, maxCardAmount, minCardAmount)) {
                tenderNameResId = R.string.invoice;
                enabled = false;
              } else if (isSplitTender) {
                tenderNameResId = R.string.invoice_unavailable_for_split_tender;
                enabled = false;
              } else {
                tenderNameResId = R.string.invoice;
                sideEffect = () -> toParent.sendEvent(Event.InvoiceSelected.INSTANCE);
              }
              break;
            default:
              throw new IllegalStateException(
                  String.format("Unsupported tender type: %s", tender.tender_type.name()));
          }
        }
        // The title is greyed if either the row is disabled or the account check above cleared
        // titleEnabled.
        @ColorRes int textColorId =
            enabled && titleEnabled ? R.color.title_color : R.color.title_color_disabled;
        String maybeName = tenderName;
        TextData textData = new TextData(tenderNameResId, null, null, textColorId, DEFAULT, 0,
            null, enabled, maybeName);
        rows.add(new TenderViewData(enabled, textData, sideEffect, showContactlessWarning,
            showQuickCashDisclosure, giftCardDisabled));
      } else {
        // Newer options compute their title and enabled state from strategies, given a DisplayData
        // that bundles the same inputs the legacy branch uses. A tap logs the option's tap name to
        // analytics, then sends TenderOptionSelection with the key. Warning, disclosure and
        // gift-card flags are always false for these rows.
        TenderOptionKey key = (TenderOptionKey) tenderOption;
        UpdatedTenderOption updatedTenderOption = tenderOptionMap.getTenderOption(key);
        DisplayData displayData =
            new DisplayData(amountDue, isSplitTender, isOnline, isOfflineMode, maxCardAmount,
                minCardAmount);
        String tenderNameTitle = updatedTenderOption.getTitleStrategy().invoke(displayData);
        boolean enabled = updatedTenderOption.isEnabledStrategy().invoke(displayData);
        @ColorRes int textColorId = enabled ? R.color.title_color : R.color.title_color_disabled;
        TextData textData = new TextData(0, null, null, textColorId, DEFAULT, 0, null,
            enabled, tenderNameTitle);
        SideEffect sideEffect = () -> {
          analytics.logTap(updatedTenderOption.getTapName());
          toParent.sendEvent(new Event.TenderOptionSelection(key));
        };
        rows.add(new TenderViewData(enabled, textData, sideEffect, false, false,
            false));
      }
    }

    // The contactless-phone row goes to the front of the list. It is enabled only when online and
    // not in offline mode, and its enabled colour is noho_text_body rather than title_color.
    if (useContactlessPhone) {
      boolean phoneLegacyEnabled = isOnline && !isOfflineMode;
      @ColorRes int colorId =
          phoneLegacyEnabled ? R.color.noho_text_body : R.color.title_color_disabled;
      TextData phoneLegacyTextData =
          new TextData(R.string.payment_type_contactless_row_phone, null, null, colorId,
              DEFAULT, 0, null, phoneLegacyEnabled, null);
      SideEffect phoneLegacySideEffect =
          () -> toParent.sendEvent(Event.ContactlessSelected.INSTANCE);
      rows.add(0, new TenderViewData(phoneLegacyEnabled, phoneLegacyTextData,
          phoneLegacySideEffect, false, false, false));
    }
    return rows;
  }

  /**
   * Maps the list of available {@link InstrumentDetails} to summaries that can be displayed
   * on the card on file screen.
   */
  List<CardOnFileSummary> cardsOnFile(
      List<InstrumentDetails> availableOnFileCards) {
    // A null list yields an immutable empty list, so callers must not add to the result in that
    // case.
    if (availableOnFileCards == null) {
      return Collections.emptyList();
    }

    List<CardOnFileSummary> summaries = new ArrayList<>();
    for (InstrumentDetails card : availableOnFileCards) {
      // Expired cards are still listed. Each is flagged so the screen can show it differently.
      boolean isExpired = expirationHelper.isExpired(card.display_details.brand,
          card.display_details.expiry);

      String cardHolderNameAndLastFour =
          StoredInstrumentHelper.formatNameAndNumber(card.display_details);
      // Formatting with a lone %s returns the same text; a null value would become the string
      // "null".
      String name = String.format(Locale.US, "%s", cardHolderNameAndLastFour);
      // The summary carries the card's instrument_token alongside its display name.
      summaries.add(new CardOnFileSummary(name, isExpired, card.instrument_token));
    }

    return summaries;
  }

  //////////////// PRE-PAYMENT VALIDATION

  boolean isPaymentInRange(Money amountDue, Money maxCardAmount, Money minCardAmount) {
    // Both bounds are inclusive because both helpers use a strict greaterThan. With min 1.00 and
    // max 100.00, amounts of exactly 1.00 or 100.00 are in range, while 0.99 and 100.01 are not.
    return !paymentIsBelowMinimum(amountDue, minCardAmount)
        && !paymentIsAboveMaximum(amountDue, maxCardAmount);
  }

  //////////////// QUICKCASH AMOUNTS

  List<Money> getQuickCashAmounts(Money amountDue) {
    if (!isTablet) {
      return Collections.emptyList();
    }
    // Swedish rounding is applied first, so the offered amounts build on the rounded amount due
    // rather than the exact one.
    Money rounded = SwedishRounding.apply(amountDue);
    List<Money> amounts = quickCashCalculator.buildQuickCashOptions(rounded);
    // The result is a new list holding at most the first four amounts, not a view of the
    // calculator's list. For example, 6 options become the first 4, and 2 options stay 2.
    return new ArrayList<>(amounts.subList(0, Math.min(MAX_QUICKCASH_OPTIONS, amounts.size())));
  }

  //////////////// PROMPT ALERTS

  TextData paymentPromptText(
      boolean isReaderAvailable,
      boolean tenderRequiresValidReader,
      Money amountDue,
      Money maxCardAmount,
      Money minCardAmount,
      EnumSet<ConnectedReaderCapabilities> connectedReaderCapabilities,
      List<TenderOption> tenderOptions,
      List<TenderViewData> cardViewData,
      List<TenderViewData> legacyTendersViewData,
      boolean singlePaymentMethodAccepted,
      boolean anyCardPaymentMethodsDisabled,
      boolean isReaderSdk,
      CountryCode countryCode) {
    // Checked in priority order: reader unavailable, below minimum, above maximum, reader-based
    // card methods, store-and-forward messages, and finally the no-internet help text.
    if (!isReaderAvailable) {
      return new TextData(R.string.payment_methods_prompt_nfc_not_enabled, null, null,
          R.color.title_color_disabled, DEFAULT, 0, null, false, null);
    }
    // For Japan, the min/max card amount checks are skipped entirely, and the prompt falls through
    // to the reader and offline checks.
    boolean shouldRangeCardPayment = !countryCode.equals(CountryCode.JP);
    if (shouldRangeCardPayment && paymentIsBelowMinimum(amountDue, minCardAmount)) {
      return paymentBelowMinimum(moneyFormatter, minCardAmount);
    }
    if (shouldRangeCardPayment && paymentIsAboveMaximum(amountDue, maxCardAmount)) {
      return paymentAboveMaximum(moneyFormatter, maxCardAmount);
    }
    // Reader-based methods are described only when the monitor is not in offline mode. Otherwise
    // the store-and-forward setting decides between offline prompts and the no-internet text.
    if (tenderRequiresValidReader && !isInOfflineMode()) {
      return supportedCardMethods(connectedReaderCapabilities, tenderOptions, cardViewData,
          legacyTendersViewData, singlePaymentMethodAccepted, anyCardPaymentMethodsDisabled,
          isReaderSdk);
    }
    if (isStoreAndForwardEnabled()) {
      // With no reported reader capabilities, the offline prompt asks for a reader to be connected
      // before checking any amount limit.
      if (connectedReaderCapabilities.isEmpty()) {
        return offlineConnectReaderInstruction();
      }
      // A missing offline limit never counts as exceeded, so paymentOverOfflineMax only formats a
      // non-null limit.
      if (paymentIsAboveOfflineMaximum(amountDue)) {
        return paymentOverOfflineMax();
      }
      return paymentPromptOfflineMode();
    }
    return paymentPromptNoInternet();
  }

  private boolean isStoreAndForwardEnabled() {
    return settings.getStoreAndForwardSettings().isStoreAndForwardEnabled();
  }

  private boolean isInOfflineMode() {
    return offlineModeMonitor.isInOfflineMode();
  }

  private TextData supportedCardMethods(
      EnumSet<ConnectedReaderCapabilities> paymentTypes,
      List<TenderOption> enabledTenderOptions,
      List<TenderViewData> cardViewData,
      List<TenderViewData> legacyTendersViewData,
      boolean singlePaymentMethodAccepted,
      boolean anyCardPaymentMethodsDisabled,
      boolean isReaderSdk) {
    // hasTenders becomes true if any card row, or failing that any legacy row, is enabled. The
    // second loop runs only when no card row was enabled.
    boolean hasTenders = false;
    for (TenderViewData data : cardViewData) {
      if (data.enabled) {
        hasTenders = true;
        break;
      }
    }

    if (!hasTenders) {
      for (TenderViewData data : legacyTendersViewData) {
        if (data.enabled) {
          hasTenders = true;
          break;
        }
      }
    }
    boolean canSwipe = paymentTypes.contains(SUPPORTS_SWIPE);
    // Tap counts as available only when the reader supports it and no card payment method is
    // disabled.
    boolean canTap =
        paymentTypes.contains(SUPPORTS_TAP_AND_HAS_SS) && !anyCardPaymentMethodsDisabled;
    boolean canInsert = paymentTypes.contains(SUPPORTS_DIP_AND_HAS_SS);

    // With no usable capability, the message is in the disabled colour. Reader SDK always uses the
    // x2 choose-option string. Otherwise the text depends on whether any row is enabled.
    if (!canInsert && !canTap && !canSwipe) {
      if (hasTenders) {
        @StringRes int originalMessage = isReaderSdk
            ? R.string.payment_prompt_choose_option_x2 : R.string.payment_prompt_choose_option;
        return new TextData(originalMessage, null, null, R.color.title_color_disabled,
            DEFAULT, 0, null, false, null);
      } else {
        @StringRes int originalMessage = isReaderSdk
            ? R.string.payment_prompt_choose_option_x2
            : R.string.payment_prompt_no_payment_options;
        return new TextData(originalMessage, null, null, R.color.title_color_disabled,
            DEFAULT, 0, null, false, null);
      }
    }
    // Reached only with at least one capability. When the enabled options contain the
    // buyer-checkout key from the factory, the prompt is empty instead of collection instructions.
    if (canInsert || canTap || canSwipe) {
      // If the BuyerCheckoutTenderOption exists, we should not show any messaging directing the
      // merchant on how to collect the payment method.
      if (enabledTenderOptions.contains(buyerCheckoutTenderOptionFactory.getTenderOptionKey())) {
        return TextData.empty();
      }
    }

    // The first matching combination wins. The final else covers swipe alone, tap alone, and swipe
    // with tap, and all three show the swipe prompt. Only the all-options and insert-only messages
    // have a single-method variant.
    if (canInsert && canSwipe && canTap) {
      @StringRes int originalMessage = R.string.payment_prompt_all_options;
      @StringRes int getMessage = singlePaymentMethodAccepted
          ? R.string.payment_prompt_all_options_single_message : originalMessage;
      return new TextData(getMessage, null, null, R.color.noho_text_body, MEDIUM, 0, null,
          false, null);
    } else if (canSwipe && canInsert) {
      return new TextData(R.string.payment_prompt_swipe_and_insert, null, null,
          R.color.noho_text_body, MEDIUM, 0, null, false, null);
    } else if (canInsert && canTap) {
      return new TextData(R.string.payment_prompt_insert_and_tap, null, null,
          R.color.noho_text_body, MEDIUM, 0, null, false, null);
    } else if (canInsert) {
      @StringRes int originalMessage = R.string.payment_prompt_insert;
      @StringRes int getMessage = singlePaymentMethodAccepted
          ? R.string.payment_prompt_insert_single_message : originalMessage;
      return new TextData(getMessage, null, null, R.color.noho_text_body, MEDIUM, 0, null,
          false, null);
    } else {
      return new TextData(R.string.payment_prompt_swipe, null, null,
          R.color.noho_text_body, MEDIUM, 0, null, false, null);
    }
  }

  private TextData paymentPromptNoInternet() {
    return new TextData(R.string.payment_methods_prompt_offline_mode_help_text, null, null,
        R.color.title_color_disabled, DEFAULT, 0, null, false, null);
  }

  /**
   * The offline single-transaction limit fills the "amount" placeholder. Callers reach this only
   * after paymentIsAboveOfflineMaximum has confirmed the limit is non-null.
   */
  private TextData paymentOverOfflineMax() {
    return new TextData(R.string.payment_type_above_maximum_card_offline,
        moneyFormatter.format(getTransactionOfflineMaximum()).toString(),
        "amount", R.color.title_color_disabled, DEFAULT, 0, null, false, null);
  }

  private TextData offlineConnectReaderInstruction() {
    return new TextData(R.string.connect_reader_offline_instruction, null, null,
        R.color.title_color_disabled, DEFAULT, 0, null, false, null);
  }

  private TextData paymentPromptOfflineMode() {
    return new TextData(R.string.payment_methods_prompt_offline_mode, null, null,
        R.color.noho_text_body, MEDIUM, 0, null, false, null);
  }

  /**
   * The formatted minimum fills the "amount" placeholder of the below-minimum string;
   * paymentAboveMaximum does the same with the maximum.
   */
  private TextData paymentBelowMinimum(Formatter<Money> moneyFormatter, Money minCardAmount) {
    return new TextData(R.string.payment_type_below_minimum_card,
        moneyFormatter.format(minCardAmount).toString(),
        "amount", R.color.title_color_disabled, DEFAULT, 0, null, false, null);
  }

  private TextData paymentAboveMaximum(Formatter<Money> moneyFormatter, Money maxCardAmount) {
    return new TextData(R.string.payment_type_above_maximum_card,
        moneyFormatter.format(maxCardAmount).toString(),
        "amount", R.color.title_color_disabled, DEFAULT, 0, null, false, null);
  }
  //////////////// ACTIONABLE PROMPT ALERT

  TextData actionablePromptText(WorkflowInput<SelectMethod.Event> toParent,
      NfcState nfcState,
      boolean shouldBeAbleToCharge,
      Money amountDue,
      Money maxAmountPosCanCharge,
      Money minAmountPosCanCharge,
      boolean fullyCompedSale,
      boolean isContactlessPhoneRowEnabled,
      boolean isSplitTendered) {
    // Defaults describe a visible, disabled prompt with resource 0, no parameter, no action and
    // default weight. Each branch below overrides only what it needs.
    @ColorRes int color = 0;
    @StringRes int buttonRes = 0;
    String param = null;
    String paramRes = null;
    SideEffect effect = null;
    boolean isEnabled = false;
    int visibility = View.VISIBLE;
    Weight weight = DEFAULT;
    // Checked in priority order: a fully comped sale first gets an enabled button that records the
    // payment for amountDue. Then come: unable to charge or offline, out of range, split tender,
    // and finally the NFC state.
    if (fullyCompedSale) {
      buttonRes = R.string.record_payment_amount;
      param = moneyFormatter.format(amountDue).toString();
      paramRes = "amount";
      effect = () -> toParent.sendEvent(new SelectMethod.Event.RecordFullyCompedPayment(amountDue));
      color = R.color.noho_text_button_secondary_enabled;
      isEnabled = true;
      weight = Weight.MEDIUM;
    } else if (!shouldBeAbleToCharge || isInOfflineMode()) {
      // When charging is impossible, store-and-forward shows a disabled help text. Without
      // store-and-forward, the prompt is hidden.
      if (isStoreAndForwardEnabled()) {
        // Offline mode
        buttonRes = R.string.payment_methods_prompt_offline_mode_help_text;
        color = R.color.title_color_disabled;
        weight = Weight.REGULAR;
      } else {
        visibility = View.GONE;
      }
    } else if (!isPaymentInRange(amountDue, maxAmountPosCanCharge, minAmountPosCanCharge)) {
      visibility = View.GONE;
    } else if (isSplitTendered) {
      visibility = View.GONE;
    } else {
      // TIMED_OUT gives an enabled button that re-enables contactless. Both AVAILABLE states give
      // non-clickable informational text, whose wording depends on whether the contactless-phone
      // row is shown. DISABLED hides the prompt, and any other state keeps the defaults set above.
      switch (nfcState) {
        case TIMED_OUT:
          buttonRes = R.string.contactless_payment_methods_not_ready;
          color = R.color.noho_text_button_secondary_enabled;
          weight = Weight.MEDIUM;
          effect = () -> toParent.sendEvent(Event.ReenableContactlessClicked.INSTANCE);
          isEnabled = true;
          break;

        case AVAILABLE_WITHOUT_TAP:
        case AVAILABLE:
          buttonRes = isContactlessPhoneRowEnabled
              ? R.string.contactless_payment_methods_ready_show_contactless_row
              : R.string.contactless_payment_methods_ready;
          color = R.color.title_color_disabled;
          paramRes = null;
          param = null;
          effect = null;
          isEnabled = false;
          break;

        case DISABLED:
          visibility = View.GONE;
          break;

        default:
          break;
      }
    }

    return new TextData(buttonRes, param, paramRes, color, weight, visibility,
        effect, isEnabled, null);
  }

  /**
   * Strict comparison: an amount equal to the maximum is not above it.
   */
  private boolean paymentIsAboveMaximum(Money amount, Money maxCardPayment) {
    return MoneyMath.greaterThan(amount, maxCardPayment);
  }

  /**
   * Strict comparison: an amount equal to the minimum is not below it.
   */
  private boolean paymentIsBelowMinimum(Money amount, Money minCardPayment) {
    return MoneyMath.greaterThan(minCardPayment, amount);
  }

  @Nullable private Money getTransactionOfflineMaximum() {
    return settings.getStoreAndForwardSettings().getSingleTransactionLimit();
  }

  /**
   * A null store-and-forward limit means there is no offline cap, so this returns false.
   */
  private boolean paymentIsAboveOfflineMaximum(Money amountDue) {
    Money storeAndForwardMaximum = getTransactionOfflineMaximum();
    return storeAndForwardMaximum != null
        && MoneyMath.greaterThan(amountDue, storeAndForwardMaximum);
  }
}

package com.squareup.tenderpayment;

import com.squareup.protos.client.devicesettings.TenderSettings;
import com.squareup.protos.client.devicesettings.TenderSettings.Tender;
import com.squareup.protos.client.devicesettings.TenderSettings.TenderType;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.OtherTenderType;
import com.squareup.settings.server.AccountStatusSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The tenders of the payment types screen: the account's custom tender options (the base 64
 * TenderSettings proto of the account status preferences) or the default ones, or the tenders an
 * API transaction request allows. Card on file and invoice go to the disabled category when they
 * cannot be used.
 */
public class TenderSettingsManager {
  public static final Tender CARD = tender(TenderType.CARD);
  public static final Tender CASH = tender(TenderType.CASH);
  public static final Tender CARD_ON_FILE = tender(TenderType.CARD_ON_FILE);
  public static final Tender GIFT_CARD = tender(TenderType.GIFT_CARD);
  public static final Tender E_MONEY = tender(TenderType.E_MONEY);
  public static final Tender INVOICE = tender(TenderType.INVOICE);
  /** The seller's other tenders the select method screen treats apart: a card charged elsewhere. */
  public static final Tender THIRD_PARTY_CARD = legacyOther(
      com.squareup.protos.client.bills.OtherTender.OtherTenderType.THIRD_PARTY_CARD);
  /** ... and a check, which cannot pay a sale of no amount. */
  public static final Tender CHECK = legacyOther(
      com.squareup.protos.client.bills.OtherTender.OtherTenderType.CHECK);
  /** The type of the seller's own (other) tenders, which the select method screen lists apart. */
  public static final TenderType LEGACY_OTHER = TenderType.LEGACY_OTHER;

  private static Tender legacyOther(
      com.squareup.protos.client.bills.OtherTender.OtherTenderType type) {
    return new Tender.Builder()
        .tender_type(TenderType.LEGACY_OTHER)
        .legacy_other_tender_type_id(type.getValue())
        .build();
  }

  /** When a tender can be taken: always, only online, or online and in offline mode. */
  public enum TenderAvailability {
    ALWAYS, ONLINE_ONLY, OFFLINE
  }

  /**
   * Cash and the seller's other tenders need no connection; a card can be taken in offline mode
   * (stored and forwarded); every other tender needs the server.
   */
  public static TenderAvailability supportedConnectivityModes(Tender tender) {
    if (tender.tender_type == null) return TenderAvailability.ONLINE_ONLY;
    switch (tender.tender_type) {
      case CASH:
      case LEGACY_OTHER:
        return TenderAvailability.ALWAYS;
      case CARD:
        return TenderAvailability.OFFLINE;
      default:
        return TenderAvailability.ONLINE_ONLY;
    }
  }

  public enum TenderSettingsCategory {
    PRIMARY, SECONDARY, DISABLED
  }

  private final AccountStatusSettings accountStatusSettings;
  private final Provider<AccountStatusResponse> statusProvider;

  @Inject public TenderSettingsManager(AccountStatusSettings accountStatusSettings,
      Provider<AccountStatusResponse> statusProvider) {
    this.accountStatusSettings = accountStatusSettings;
    this.statusProvider = statusProvider;
  }

  /**
   * The account's tender settings. Without custom ones (or when they fail to decode): cash and
   * card first, then card on file, gift card, invoice and the account's other tender types.
   */
  public TenderSettings getTenderSettings(boolean cardOnFileEnabled,
      boolean canUseInvoiceAsTender) {
    TenderSettings settings = accountStatusSettings.getTenderSettings();
    if (settings == null) {
      List<Tender> secondary = new ArrayList<>(Arrays.asList(CARD_ON_FILE, GIFT_CARD, INVOICE));
      addOtherTenders(secondary);
      settings = new TenderSettings.Builder()
          .primary_tender(Arrays.asList(CASH, CARD))
          .secondary_tender(secondary)
          .build();
    }
    return disableUnusable(settings, cardOnFileEnabled, canUseInvoiceAsTender);
  }

  /** The API request's tenders, in their order, as the primary tenders. */
  public TenderSettings createFromPosApiTenders(List<Tender> tenders, boolean cardOnFileEnabled,
      boolean canUseInvoiceAsTender) {
    TenderSettings settings = new TenderSettings.Builder().primary_tender(tenders).build();
    return disableUnusable(settings, cardOnFileEnabled, canUseInvoiceAsTender);
  }

  /** Adds a legacy other tender for each of the account's other tender types. */
  public void addOtherTenders(List<Tender> tenders) {
    for (OtherTenderType other : statusProvider.get().other_tenders) {
      tenders.add(new Tender.Builder()
          .tender_type(TenderType.LEGACY_OTHER)
          .legacy_other_tender_type_id(other.tender_type)
          .build());
    }
  }

  /**
   * Takes every copy of the tender out of its category and puts one at the end of the given
   * category; a tender the settings lack is added only when addIfAbsent is set.
   */
  public static TenderSettings moveTenderToCategory(Tender tender, TenderSettings settings,
      TenderSettingsCategory category, boolean addIfAbsent) {
    List<Tender> primary = new ArrayList<>(settings.primary_tender);
    List<Tender> secondary = new ArrayList<>(settings.secondary_tender);
    List<Tender> disabled = new ArrayList<>(settings.disabled_tender);
    boolean present = primary.removeIf(tender::equals);
    present |= secondary.removeIf(tender::equals);
    present |= disabled.removeIf(tender::equals);
    if (present || addIfAbsent) {
      switch (category) {
        case PRIMARY:
          primary.add(tender);
          break;
        case SECONDARY:
          secondary.add(tender);
          break;
        case DISABLED:
          disabled.add(tender);
          break;
      }
    }
    return settings.newBuilder()
        .primary_tender(primary)
        .secondary_tender(secondary)
        .disabled_tender(disabled)
        .build();
  }

  private TenderSettings disableUnusable(TenderSettings settings, boolean cardOnFileEnabled,
      boolean canUseInvoiceAsTender) {
    if (!cardOnFileEnabled) {
      settings = moveTenderToCategory(CARD_ON_FILE, settings, TenderSettingsCategory.DISABLED, false);
    }
    if (!canUseInvoiceAsTender) {
      settings = moveTenderToCategory(INVOICE, settings, TenderSettingsCategory.DISABLED, false);
    }
    return settings;
  }

  private static Tender tender(TenderType type) {
    return new Tender.Builder().tender_type(type).build();
  }
}

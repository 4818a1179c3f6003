/*
 * Exposes the server's account status as typed settings objects and feature checks. Reads go
 * through the status provider on every call, so each getter works from whatever response is
 * current, and preferences fall back to an empty preferences object when the response or its
 * preferences block is missing. Writes build a PreferencesRequest and pass it to the lazily
 * obtained account status provider through maybeUpdatePreferences; that provider also supplies the
 * latest and fetch streams. Feature flag checks defer to Features, and only the decoded tender
 * settings are cached, keyed by their encoded text.
 */
package com.squareup.settings.server;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.squareup.IsReaderSdkApp;
import com.squareup.accountstatus.AccountStatusProvider;
import com.squareup.api.items.Item;
import com.squareup.catalogapi.CatalogIntegrationController;
import com.squareup.logging.RemoteLog;
import com.squareup.protos.client.devicesettings.TenderSettings;
import com.squareup.receiving.SuccessOrFailureLogger;
import com.squareup.server.account.FeeTypes;
import com.squareup.server.account.PreferenceUtils;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.DeviceCredential;
import com.squareup.server.account.protos.MerchantUnit;
import com.squareup.server.account.protos.Notification;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.PreferencesRequest;
import com.squareup.server.account.protos.TaxId;
import com.squareup.util.Base64;
import com.squareup.util.OptionalExtensionsKt;
import com.squareup.util.Percentage;
import com.squareup.util.Times;

import dagger.Lazy;

import io.reactivex.Observable;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Pair;
import kotlin.Unit;

import shadow.com.squareup.wire.Wire;
import shadow.timber.log.Timber;

public class AccountStatusSettings {
  /**
   * Holds the last decoded tender settings paired with the Base64 text they came from. A null
   * second value records text that failed to decode, so that text is not decoded again.
   */
  private Pair<String, TenderSettings> tenderSettingsCache;

  /**
   * Queried on every read, so getters reflect the most recent status response.
   */
  private final Provider<AccountStatusResponse> statusProvider;
  /**
   * Resolved through Lazy only when first used, so building this class does not create the account
   * status provider.
   */
  private final Lazy<AccountStatusProvider> lazyAccountStatus;
  private final Provider<Locale> localeProvider;
  private final Features features;
  /**
   * When true, store-and-forward is reported as disabled whatever the preference says.
   */
  private final boolean isReaderSdk;
  private final CatalogIntegrationController catalogIntegrationController;

  @Inject
  public AccountStatusSettings(Lazy<AccountStatusProvider> lazyAccountStatus,
      Provider<AccountStatusResponse> statusProvider,
      Provider<Locale> localeProvider,
      Features features,
      @IsReaderSdkApp boolean isReaderSdk,
      CatalogIntegrationController catalogIntegrationController) {
    this.lazyAccountStatus = lazyAccountStatus;
    this.statusProvider = statusProvider;
    this.localeProvider = localeProvider;
    this.features = features;
    this.isReaderSdk = isReaderSdk;
    this.catalogIntegrationController = catalogIntegrationController;
  }

  /**
   * Emits Unit each time the account status stream carries a present value; empty optionals are
   * dropped, so subscribers only hear about available settings.
   */
  public Observable<Unit> settingsAvailable() {
    return lazyAccountStatus.get().latest()
        .compose(OptionalExtensionsKt.mapIfPresentObservable())
        .map(it -> Unit.INSTANCE);
  }

  /**
   * Filters the same way as settingsAvailable, but each emission is this object, so callers can
   * read settings straight from it.
   */
  public Observable<AccountStatusSettings> settingsAvailableRx2() {
    AccountStatusSettings that = this;
    return lazyAccountStatus.get().latest()
        .compose(OptionalExtensionsKt.mapIfPresentObservable())
        .map(it -> that);
  }

  @SuppressLint("CheckResult")
  public void refresh() {
    // Passes each fetch result to SuccessOrFailureLogger tagged "Status Refresh"; the subscription
    // is not kept, hence the lint suppression.
    lazyAccountStatus.get().fetch()
        .subscribe(
            fail -> SuccessOrFailureLogger.logFailure(fail, "Status Refresh"));
  }

  public SignatureSettings getSignatureSettings() {
    Preferences preferences = getPreferences();
    PaymentSettings paymentSettings = getPaymentSettings();
    // A missing boolean preference counts as false. Always-skip also needs the
    // CAN_ALWAYS_SKIP_SIGNATURE feature, so a true preference with the feature off yields false.
    // Skipping for small payments comes from the payment settings, not the preferences.
    return new SignatureSettings(
        features.isEnabled(Features.Feature.CAN_ALWAYS_SKIP_SIGNATURE)
            && preferences.skip_signature_always != null && preferences.skip_signature_always,
        preferences.skip_signature != null && preferences.skip_signature,
        preferences.use_paper_signature != null && preferences.use_paper_signature,
        preferences.for_paper_signature_always_print_customer_copy != null
            && preferences.for_paper_signature_always_print_customer_copy,
        preferences.for_paper_signature_use_quick_tip_receipt != null
            && preferences.for_paper_signature_use_quick_tip_receipt,
        paymentSettings.canSkipSignaturesForSmallPayments(),
        preferences.for_paper_signature_print_additional_auth_slip != null
            && preferences.for_paper_signature_print_additional_auth_slip);
  }

  public void setSignatureSettings(boolean skipSignatureAlways, boolean skipSignature,
      boolean usePaperSignature, boolean forPaperSignatureAlwaysPrintCustomerCopy,
      boolean forPaperSignatureUseQuickTipReceipt) {
    // Sends all the signature flags in one request through maybeUpdatePreferences.
    lazyAccountStatus.get().maybeUpdatePreferences(new PreferencesRequest.Builder()
        .skip_signature_always(skipSignatureAlways)
        .skip_signature(skipSignature)
        .use_paper_signature(usePaperSignature)
        .for_paper_signature_always_print_customer_copy(forPaperSignatureAlwaysPrintCustomerCopy)
        .for_paper_signature_use_quick_tip_receipt(forPaperSignatureUseQuickTipReceipt)
        .for_paper_signature_print_additional_auth_slip(
            forPaperSignatureAlwaysPrintCustomerCopy)
        .build());
  }

  public InstantDepositsSettings getInstantDepositsSettings() {
    // Passes the raw allow_instant_deposit preference, which may be null, with no defaulting here.
    return new InstantDepositsSettings(
        getPreferences().allow_instant_deposit,
        features,
        lazyAccountStatus.get(),
        getStatusResponse());
  }

  /**
   * Each of these getters builds a new settings object from the response that is current at the
   * moment of the call.
   */
  public BusinessBankingSettings getBusinessBankingSettings() {
    return new BusinessBankingSettings(getStatusResponse());
  }

  public OrderHubSettings getOrderHubSettings() {
    return new OrderHubSettings(getStatusResponse(), features);
  }

  public TipSettings getTipSettings() {
    // Combines the preferences, the response's tipping block and whether tips must be collected
    // before authorization.
    return TipSettings.from(getPreferences(), getStatusResponse().tipping,
        features.isEnabled(Features.Feature.COLLECT_TIP_BEFORE_AUTH_REQUIRED));
  }

  public TutorialSettings getTutorialSettings() {
    return new TutorialSettings(getStatusResponse(), features);
  }

  public MerchantProfileSettings getMerchantProfileSettings() {
    Preferences preferences = getPreferences();
    // Wire.get turns a missing curated-image preference into false.
    return new MerchantProfileSettings(Wire.get(preferences.use_curated_image_for_receipt, false),
        lazyAccountStatus.get());
  }

  public MerchantRegisterSettings getMerchantRegisterSettings() {
    return new MerchantRegisterSettings(getStatusResponse());
  }

  public OnboardingSettings getOnboardingSettings() {
    return new OnboardingSettings(getStatusResponse(), features);
  }

  public DisputesSettings getDisputesSettings() {
    return new DisputesSettings(getStatusResponse(), features);
  }

  public String getReturnPolicy() {
    // Unlike most getters here, this one tolerates a null response and returns null for it.
    AccountStatusResponse statusResponse = getStatusResponse();
    return statusResponse == null ? null : statusResponse.return_policy;
  }

  public UserSettings getUserSettings() {
    return new UserSettings(getStatusResponse());
  }

  public EmployeeSettings getEmployeeSettings() {
    return new EmployeeSettings(getStatusResponse());
  }

  /**
   * Returns null when the response carries no device credential.
   */
  @Nullable public DeviceCredential getDeviceCredential() {
    return getStatusResponse().device_credential;
  }

  public PaymentSettings getPaymentSettings() {
    return new PaymentSettings(getStatusResponse(), features);
  }

  public GiftCardSettings getGiftCardSettings() {
    return new GiftCardSettings(getStatusResponse(), features);
  }

  public SupportUrlSettings getSupportSettings() {
    // Support URLs take the locale provider rather than a fixed locale.
    return new SupportUrlSettings(getStatusResponse(), localeProvider);
  }

  public TerminalSettings getTerminalSettings() {
    return new TerminalSettings(getStatusResponse());
  }

  public VideoUrlSettings getVideoUrlSettings() {
    return new VideoUrlSettings(getStatusResponse());
  }

  public AppointmentSettings getAppointmentSettings() {
    return new AppointmentSettings(getStatusResponse());
  }

  public FeeTypes getFeeTypes() {
    return FeeTypes.fromProto(getStatusResponse().fee_types);
  }

  public List<TaxId> getTaxIds() {
    return getStatusResponse().tax_ids;
  }

  public long getItemBatchSize() {
    // Comes from the server's features block rather than from Features flags.
    return getStatusResponse().features.items_batch_size;
  }

  public boolean canPublishMerchantProfile() {
    boolean isEmployee = getEmployeeSettings().isEmployee();

    // Publishing needs the server capability and a non-employee session; for example, the
    // capability set with an employee login gives false.
    return getStatusResponse().features.can_publish_merchant_card && !isEmployee;
  }

  public boolean supportsInvoiceTipping() {
    return getStatusResponse().features.invoice_tipping;
  }

  public List<Notification> getNotifications() {
    return getStatusResponse().notifications;
  }

  /**
   * Returns the server clock as epoch milliseconds, or null when server_time is absent or does not
   * parse as ISO 8601; parse failures are logged remotely together with the text that failed.
   */
  public Long getServerTimeMillis() {
    String serverTime = getStatusResponse().server_time;
    if (serverTime == null) {
      return null;
    }

    try {
      return Times.parseIso8601Date(serverTime).getTime();
    } catch (ParseException e) {
      RemoteLog.w(e, "Unable to parse server_time \"" + serverTime + "\"");
      return null;
    }
  }

  public StoreAndForwardSettings getStoreAndForwardSettings() {
    AccountStatusResponse statusResponse = getStatusResponse();
    Preferences prefs = getPreferences();
    Integer sfPaymentExpirationSeconds =
        getStatusResponse().store_and_forward_payment_expiration_seconds;
    // Store-and-forward is on only when the preference is true and this is not the Reader SDK app,
    // and a missing preference counts as off. For example, the preference set to true in the
    // Reader SDK app gives false.
    boolean sfEnabled =
        Wire.get(prefs.store_and_forward_enabled, false) && !isReaderSdk;
    // The limit, the expiration, the keys and the credential pass through as received, so any of
    // them may be null.
    return new StoreAndForwardSettings(
        sfEnabled, prefs.store_and_forward_single_transaction_limit, sfPaymentExpirationSeconds,
        lazyAccountStatus.get(),
        statusResponse.store_and_forward_key,
        statusResponse.store_and_forward_bill_key,
        statusResponse.store_and_forward_user_credential
    );
  }

  /**
   * This check and the similar ones below defer directly to Features and do not read the status
   * response.
   */
  public boolean shouldShowInclusiveTaxesInCart() {
    return features.isEnabled(Features.Feature.SHOW_INCLUSIVE_TAXES_IN_CART);
  }

  public boolean shouldShowFeeBreakdownTableOnReceipts() {
    return features.isEnabled(Features.Feature.SHOW_FEE_BREAKDOWN_TABLE);
  }

  public boolean shouldShowAutoGratuity() {
    return features.isEnabled(Features.Feature.CAN_SEE_AUTO_GRATUITY);
  }

  public boolean shouldShowLibraryFirstPhone() {
    return features.isEnabled(Features.Feature.SHOW_ITEMS_LIBRARY_AFTER_LOGIN);
  }

  public boolean shouldUseConditionalTaxes() {
    return features.isEnabled(Features.Feature.CONDITIONAL_TAXES);
  }

  public boolean isHideModifiersOnReceiptsEnabled() {
    return features.isEnabled(Features.Feature.HIDE_MODIFIERS_ON_RECEIPTS);
  }

  public boolean isSkipModifierDetailScreenEnabled() {
    return features.isEnabled(Features.Feature.SKIP_MODIFIER_DETAIL_SCREEN);
  }

  public boolean canUseRewards() {
    return features.isEnabled(Features.Feature.REWARDS);
  }

  public boolean canUseTimecards() {
    // Comparing with Boolean.TRUE treats a missing flag as false without unboxing.
    return getStatusResponse().features.use_employee_timecards == Boolean.TRUE;
  }

  public boolean isEmployeeManagementEnabledForAccount() {
    // A missing preference counts as false.
    return getPreferences().employee_management_enabled_for_account == Boolean.TRUE;
  }

  public boolean isInventoryPlusEnabled() {
    return features.isEnabled(Features.Feature.INVENTORY_PLUS);
  }

  /** If true, the items-fe inventory API should NOT be used. */
  public boolean isInventoryApiDisallowed() {
    return features.isEnabled(Features.Feature.DISALLOW_ITEMSFE_INVENTORY_API);
  }

  public boolean shouldUseDeviceSettings() {
    return features.isEnabled(Features.Feature.DEVICE_SETTINGS);
  }

  public boolean shouldPerformCatalogSyncAfterTransactionOnX2() {
    return features.isEnabled(Features.Feature.PERFORM_CATALOG_SYNC_AFTER_TRANSACTION_ON_X2);
  }

  public boolean shouldDisplayModifierInsteadOfOption() {
    return features.isEnabled(Features.Feature.DISPLAY_MODIFIER_INSTEAD_OF_OPTION);
  }

  public boolean shouldLimitVariations() {
    return features.isEnabled(Features.Feature.LIMIT_VARIATIONS_PER_ITEM);
  }

  public boolean shouldSyncItemOptions() {
    return features.isEnabled(Features.Feature.USE_ITEM_OPTIONS);
  }

  public boolean canEditItemWithItemOptions() {
    return features.isEnabled(Features.Feature.ITEM_OPTION_EDIT);
  }

  public boolean shouldUseBillAmendments() {
    Preferences preferences = getPreferences();
    // A null amended_reopens_enabled counts as false.
    return preferences.amended_reopens_enabled != null ? preferences.amended_reopens_enabled : false;
  }

  public boolean shouldEnableWholePurchaseDiscounts() {
    return features.isEnabled(Features.Feature.ENABLE_WHOLE_PURCHASE_DISCOUNTS);
  }

  public boolean hasPosBestAvailableProductIntent() {
    AccountStatusResponse statusResponse = getStatusResponse();
    // True only when the best-available product intent names the POS intent; any missing intent
    // data gives false.
    return statusResponse.product_intent != null
        && statusResponse.product_intent.best_available != null
        && statusResponse.product_intent.best_available.equals(
        ProductIntent.PRODUCT_INTENT_POS.name());
  }

  /**
   * Returns the supported catalog item types, without the given excluded types.
   */
  public List<Item.Type> supportedCatalogItemTypesExcluding(Item.Type... excludedItemTypes) {
    // Starts from regular and gift card items, adds appointment services only when the partially
    // rolled-out catalog feature is shown, and then drops the exclusions. For example, excluding
    // GIFT_CARD with the feature off gives [REGULAR].
    List<Item.Type> types = new ArrayList<>();
    types.add(Item.Type.REGULAR);
    types.add(Item.Type.GIFT_CARD);
    if (catalogIntegrationController.shouldShowPartiallyRolledOutFeature()) {
      types.add(Item.Type.APPOINTMENTS_SERVICE);
    }
    // A null varargs array excludes nothing.
    if (excludedItemTypes != null) {
      types.removeAll(Arrays.asList(excludedItemTypes));
    }
    return types;
  }

  /**
   * Returns a List of MerchantUnits as given by AccountStatus.
   */
  public List<MerchantUnit> getMerchantUnits() {
    return getStatusResponse().merchant_units;
  }

  /**
   * @param customPercentages May be null. If not null, must not contain more than 3 tip
   * percentages.
   */
  public void setTipSettings(boolean tippingEnabled,
      boolean useCustomTipPercentages,
      boolean useManualTipEntry,
      boolean separateTippingScreenEnabled,
      TipSettings.TippingCalculationPhase tippingCalculationPhase,
      List<Percentage> customPercentages) {
    // More than three percentages is treated as a programming error; three or fewer pass.
    if (customPercentages != null && customPercentages.size() > 3) {
      throw new AssertionError("customPercentages.size() = " + customPercentages.size());
    }

    // A null list sends a null tip_percentages value; otherwise TipHelper serializes the
    // percentages as a JSON number array.
    String tip_percentages = customPercentages == null ? null
        : TipHelper.tipsToJsonNumberArray(customPercentages);
    // The calculation phase is sent in its string form, so it must be non-null.
    String tipping_calculation_phase = tippingCalculationPhase.toString();
    PreferencesRequest prefs = new PreferencesRequest.Builder()
        .tipping_enabled(tippingEnabled)
        .tipping_use_custom_percentages(useCustomTipPercentages)
        .tipping_use_manual_tip_entry(useManualTipEntry)
        .tipping_calculation_phase(tipping_calculation_phase)
        .use_separate_tipping_screen(separateTippingScreenEnabled)
        .tipping_custom_percentages(tip_percentages)
        .build();

    // Local state is not changed here; the change goes only through maybeUpdatePreferences.
    lazyAccountStatus.get().maybeUpdatePreferences(prefs);
  }

  /**
   * Converts {@link TenderSettings} proto sent from the server, saved as a base 64 encoded string
   * into an object that stores custom tender types.
   *
   * @return Returns {@link TenderSettings} or null if one wasn't found.
   */
  @Deprecated @Nullable public TenderSettings getTenderSettings() {
    String encodedProto = getPreferences().custom_tender_options_proto;
    // Null or empty text means there are no custom tenders.
    if (encodedProto == null || encodedProto.length() == 0) {
      return null;
    } else if (tenderSettingsCache != null && encodedProto.equals(tenderSettingsCache.getFirst())) {
      return tenderSettingsCache.getSecond();
    } else {
      try {
        // Decodes the Base64 text and then the proto; every new text replaces the cache.
        TenderSettings proto = TenderSettings.ADAPTER.decode(Base64.decode(encodedProto, 0));
        tenderSettingsCache = new Pair<>(encodedProto, proto);
        return proto;
      } catch (IOException e) {
        Timber.e(e,
            "Error decoding custom_tender_options_proto string, returning default tender types instead.");
        // Caching null for text that will not decode stops repeated decode attempts and error logs
        // until the text changes.
        tenderSettingsCache = new Pair<>(encodedProto, null);
        return null;
      }
    }
  }

  public Subscriptions getSubscriptions() {
    return new Subscriptions(getStatusResponse());
  }

  /**
   * Stores the given custom tender options in the preferences.
   */
  public void setTenderSettings(TenderSettings tenderSettings) {
    // Flag 2 encodes without line wrapping.
    PreferencesRequest prefs = new PreferencesRequest.Builder()
        .custom_tender_options_proto(Base64.encodeToString(
            TenderSettings.ADAPTER.encode(tenderSettings), 2))
        .build();
    // getTenderSettings decodes this text afresh once it differs from the cached text.
    lazyAccountStatus.get().maybeUpdatePreferences(prefs);
  }

  /**
   * These two settings objects are built from preferences, the second one also from Features,
   * rather than from the whole response.
   */
  public RstMenuBehaviorSettings getMenuBehaviorSettings() {
    return new RstMenuBehaviorSettings(getPreferences());
  }

  public RstOrderManagerSettings getRstOrderManagerSettings() {
    return new RstOrderManagerSettings(getPreferences(), features);
  }

  public boolean isAccountFrozen() {
    // A missing frozen flag means the account is not frozen.
    return Wire.get(getStatusResponse().frozen, false);
  }

  private AccountStatusResponse getStatusResponse() {
    // Getters that dereference this result expect a response to be present.
    return statusProvider.get();
  }

  private Preferences getPreferences() {
    return getPreferences(getStatusResponse());
  }

  /**
   * Shared null-safe lookup: a null response and a missing preferences block both yield
   * PreferenceUtils.EMPTY_PREFERENCES instead of null.
   */
  public static Preferences getPreferences(AccountStatusResponse response) {
    return response == null ? PreferenceUtils.EMPTY_PREFERENCES
        : (response.preferences != null ? response.preferences : PreferenceUtils.EMPTY_PREFERENCES);
  }
}

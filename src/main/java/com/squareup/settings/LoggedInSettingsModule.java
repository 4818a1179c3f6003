/*
 * Dagger module for settings tied to a logged-in session, bringing in three further preference
 * modules. Most providers wrap one key in the @LoggedInSettings SharedPreferences or
 * RxSharedPreferences as a typed LocalSetting or Preference. Structured values go through Gson,
 * and two values live in their own files under the user directory via RealAtomicSyncedValue. Keys
 * are plain strings, so each must stay unique within the preferences file, and changing one leaves
 * values stored under the old key unread. The three open-ticket providers share one helper that
 * picks their default from a feature flag and the account's subscriptions.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import androidx.annotation.VisibleForTesting;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.O1Reminder;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.cashmanagement.AutoEmailReportEnabled;
import com.squareup.cashmanagement.AutoPrintReportEnabled;
import com.squareup.cashmanagement.CashManagementEnabled;
import com.squareup.cashmanagement.CashReportEmailRecipient;
import com.squareup.cashmanagement.DefaultStartingCash;
import com.squareup.cashmanagement.HasCashDrawerData;
import com.squareup.crm.CustomerManagementAfterCheckoutEnabled;
import com.squareup.crm.CustomerManagementBeforeCheckoutEnabled;
import com.squareup.crm.CustomerManagementSaveCardEnabled;
import com.squareup.crm.CustomerManagementSaveCardPostTransactionEnabled;
import com.squareup.crm.EmailCollectionEnabled;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.invoices.InvoicesRxPreferencesModule;
import com.squareup.librarylist.CheckoutLibraryListState;
import com.squareup.librarylist.LastLibraryFilter;
import com.squareup.loyalty.LoyaltyScreenTimeout;
import com.squareup.loyalty.LoyaltyScreensEnabled;
import com.squareup.loyalty.ShowNonQualifyingLoyaltyEvents;
import com.squareup.loyalty.impl.wiring.LoyaltyPreferencesModule;
import com.squareup.papersignature.TenderStatusCache;
import com.squareup.papersignature.TenderTipCache;
import com.squareup.payment.RealDanglingAuth;
import com.squareup.persistent.AtomicSyncedValue;
import com.squareup.persistent.RealAtomicSyncedValue;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.server.messages.Message;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.tickets.DefaultTicketTemplateCount;
import com.squareup.tickets.MaxTicketGroupCount;
import com.squareup.tickets.MaxTicketTemplatesPerGroup;
import com.squareup.tickets.OpenTicketsAsHomeScreenEnabled;
import com.squareup.tickets.OpenTicketsEnabled;
import com.squareup.tickets.PredefinedTicketsEnabled;
import com.squareup.tickets.TicketAutoNumberingEnabled;
import com.squareup.ui.help.HasViewedReferral;
import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreen;
import com.squareup.user.DismissedNotifications;
import com.squareup.user.UserDirectory;

import dagger.Provides;

import java.io.File;
import java.util.List;
import java.util.Map;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.reflect.TypeToken;

/**
 * Included modules are installed wherever this one is, so their bindings join the same component
 * and scope.
 */
@dagger.Module(includes = {
    LoggedInSettingsPreferenceModule.class,
    InvoicesRxPreferencesModule.class,
    LoyaltyPreferencesModule.class
})
public class LoggedInSettingsModule {

  // Names a file under the user directory, not a preference key; provideAtomicBoolean stores its
  // Boolean there.
  private static final String IN_MIYRO = "in-miryo";
  private static final String LAST_LIBRARY_MODE = "last-library-mode";
  // Key for the CompletedCapture flag, which reads false until first written.
  private static final String COMPLETED_PAYMENT = "completed-payment";

  // The three ticket limit keys back IntegerLocalSetting instances built with the two-argument
  // constructor, so each reads 0 until a value is stored.
  private static final String MAX_TICKET_GROUP_COUNT = "max-ticket-group-count";
  private static final String MAX_TICKET_TEMPLATES_PER_GROUP =
      "max-ticket-templates-per-group";
  private static final String DEFAULT_TICKET_TEMPLATE_COUNT = "default-ticket-template-count";

  private static final String LAST_CAPTURE_PAYMENT_ID = "last-capture-payment-id";
  private static final String LAST_LOCAL_PAYMENT_ID = "last-local-payment-id";
  // Used as a file name under the user directory for the last authorization record, not as a
  // preference key.
  private static final String LAST_AUTHORIZATION_UNIQUE_KEY = "last-authorization-unique-key";

  private static final String EMAIL_COLLECTION_ENABLED = "email-collection-enabled";

  private static final String LOYALTY_SCREENS_ENABLED = "loyalty-screens-enabled";
  private static final String SHOW_NON_QUALIFYING_LOYALTY_EVENTS = "show-non-qualifying-loyalty-events";
  // Read as a long that defaults to 60 while the key is unset.
  private static final String LOYALTY_SCREEN_TIMEOUT = "loyalty-screen-timeout";

  private static final String SKIP_RECEIPT_SCREEN = "skip-receipt-screen";

  // Holds a Gson-encoded map from string keys to TenderStatusCache entries.
  private static final String TIP_CACHE = "tip-cache";

  // These three keys get defaults computed at injection time by
  // canChangeOpenTicketSettingsDefaultsForRSTSubscriber.
  private static final String OPEN_TICKETS_ENABLED = "open-tickets-enabled";
  private static final String OPEN_TICKETS_AS_HOME_SCREEN_ENABLED = "open-tickets-as-home-screen-enabled";
  private static final String PREDEFINED_TICKETS_ENABLED = "predefined-tickets-enabled";

  // Stores the enum under the fixed key 'first-payment-tooltip-status'; unscoped, so each
  // injection gets a new wrapper over the same key.
  @Provides static LocalSetting<FirstPaymentTooltipStatus> provideFirstPaymentTooltipStatus(
      @LoggedInSettings SharedPreferences preferences) {
    return new EnumLocalSetting<>(preferences, "first-payment-tooltip-status",
        FirstPaymentTooltipStatus.class);
  }

  // Scoped to the logged-in session, so every consumer shares one RealAtomicSyncedValue over the
  // file, which Gson reads and writes as an AuthorizationInfo.
  @Provides @SingleIn(LoggedInScope.class)
  static AtomicSyncedValue<RealDanglingAuth.AuthorizationInfo> provideAtomicLastAuth(
      Gson jsonMarshaller, @UserDirectory File userPath) {
    // The file sits in the user directory, so each user keeps a separate record.
    File file = new File(userPath, LAST_AUTHORIZATION_UNIQUE_KEY);
    return new RealAtomicSyncedValue<>(file, jsonMarshaller,
        RealDanglingAuth.AuthorizationInfo.class);
  }

  // Also session-scoped, giving one instance per file; the Boolean is Gson-encoded into the file
  // named by IN_MIYRO.
  @Provides @SingleIn(LoggedInScope.class) static AtomicSyncedValue<Boolean> provideAtomicBoolean(
      Gson jsonMarshaller, @UserDirectory File userPath) {
    File file = new File(userPath, IN_MIYRO);
    return new RealAtomicSyncedValue<>(file, jsonMarshaller, Boolean.class);
  }

  @Provides @LastCapturePaymentId static LocalSetting<String> provideLastCaptureId(
      @LoggedInSettings SharedPreferences preferences) {
    return new StringLocalSetting(preferences, LAST_CAPTURE_PAYMENT_ID);
  }

  // The anonymous TypeToken subclass keeps the List<Message> type argument, which a class literal
  // cannot carry, so Gson decodes elements as Message rather than as generic maps.
  @Provides @SingleIn(LoggedInScope.class) @MessageCenterMessages
  static LocalSetting<List<Message>> provideMessageCenterMessages(
      @LoggedInSettings SharedPreferences preferences, Gson gson) {
    return GsonLocalSetting.forType(preferences, "messages.json", gson, new TypeToken<List<Message>>() {
    }.getType());
  }

  @LastLocalPaymentServerId @Provides static LocalSetting<String> provideLastLocalPaymentServerId(
      @LoggedInSettings SharedPreferences preferences) {
    return new StringLocalSetting(preferences, LAST_LOCAL_PAYMENT_ID);
  }

  // Gson-encoded under a .json-suffixed preference key and read back as
  // AddTendersRequestServerIds.
  @Provides static LocalSetting<AddTendersRequestServerIds>
      provideAddTendersRequestServerIsForLocalBillTask(@LoggedInSettings
      SharedPreferences preferences, Gson gson) {
    return GsonLocalSetting.forClass(preferences, "addtendersrequest-serverid-localbilltask-cache.json", gson,
        AddTendersRequestServerIds.class);
  }

  // Session-scoped, so all consumers read and write the same library filter wrapper.
  @Provides @SingleIn(LoggedInScope.class) @LastLibraryFilter
  static LocalSetting<CheckoutLibraryListState> provideLastLibraryFilter(
      @LoggedInSettings SharedPreferences preferences, Gson jsonMarshaller) {
    return GsonLocalSetting.forClass(preferences, LAST_LIBRARY_MODE, jsonMarshaller, CheckoutLibraryListState.class);
  }

  @Provides @CompletedCapture static LocalSetting<Boolean> provideCompletedPayment(
      @LoggedInSettings SharedPreferences preferences) {
    return new BooleanLocalSetting(preferences, COMPLETED_PAYMENT, false);
  }

  // An Rx Preference rather than a LocalSetting, so callers can observe changes; reads false until
  // set.
  @Provides @LastTaskRequiresRetry static Preference<Boolean> provideLastTaskRequiresRetry(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("last-task-requires-retry", false);
  }

  @Provides @PaymentNotificationRequired
  static Preference<Boolean> providePaymentNotificationRequired(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("payment-notification-required", false);
  }

  // A stored value wins once written; the computed default applies only while the key is absent,
  // yet the analytics action is logged on every call where the default is true, whether or not a
  // value is stored. For example, with the flag on and a restaurant subscription, an unset key
  // reads true and the action is logged; with either missing, it reads false and nothing is
  // logged.
  @Provides @OpenTicketsEnabled static Preference<Boolean> provideOpenTicketsEnabled(
      @LoggedInSettings RxSharedPreferences preferences, Features features,
      AccountStatusSettings accountStatusSettings, Analytics analytics) {
    boolean defaultValue =
        canChangeOpenTicketSettingsDefaultsForRSTSubscriber(features, accountStatusSettings);
    if (defaultValue) {
      analytics.logAction(RegisterActionName.RST_T2_DEFAULT_SETTING_OPEN_TICKETS);
    }
    return preferences.getBoolean(OPEN_TICKETS_ENABLED, defaultValue);
  }

  // Same pattern as provideOpenTicketsEnabled, with its own key and analytics action.
  @Provides @OpenTicketsAsHomeScreenEnabled
  static Preference<Boolean> provideOpenTicketsAsHomeScreenEnabled(
      @LoggedInSettings RxSharedPreferences preferences, Features features,
      AccountStatusSettings accountStatusSettings, Analytics analytics) {
    boolean defaultValue =
        canChangeOpenTicketSettingsDefaultsForRSTSubscriber(features, accountStatusSettings);
    if (defaultValue) {
      analytics.logAction(RegisterActionName.RST_T2_DEFAULT_SETTING_OPEN_TICKETS_AS_HOME);
    }
    return preferences.getBoolean(OPEN_TICKETS_AS_HOME_SCREEN_ENABLED, defaultValue);
  }

  // Same pattern again, with the predefined-tickets key and analytics action.
  @Provides @PredefinedTicketsEnabled
  static Preference<Boolean> providePredefinedTicketsEnabled(
      @LoggedInSettings RxSharedPreferences preferences, Features features,
      AccountStatusSettings accountStatusSettings, Analytics analytics) {
    boolean defaultValue =
        canChangeOpenTicketSettingsDefaultsForRSTSubscriber(features, accountStatusSettings);
    if (defaultValue) {
      analytics.logAction(RegisterActionName.RST_T2_DEFAULT_SETTING_PREDEFINED_TICKETS);
    }
    return preferences.getBoolean(PREDEFINED_TICKETS_ENABLED, defaultValue);
  }

  // True only when the CAN_CHANGE_OT_DEFAULTS_RST feature is on and the account has a restaurant
  // subscription; the && skips the subscription lookup when the feature is off. The result is
  // fixed into each Preference when it is created, so a later flag change needs a new injection to
  // take effect.
  private static boolean canChangeOpenTicketSettingsDefaultsForRSTSubscriber(Features features,
      AccountStatusSettings accountStatusSettings) {
    return features.isEnabled(Features.Feature.CAN_CHANGE_OT_DEFAULTS_RST)
        && accountStatusSettings.getSubscriptions().hasRestaurantSubscription();
  }

  // Reads 0 while unset, via IntegerLocalSetting's two-argument constructor.
  @Provides @DefaultTicketTemplateCount
  static LocalSetting<Integer> provideDefaultTicketTemplateCount(
      @LoggedInSettings SharedPreferences preferences) {
    return new IntegerLocalSetting(preferences, DEFAULT_TICKET_TEMPLATE_COUNT);
  }

  @Provides @MaxTicketGroupCount
  static LocalSetting<Integer> provideMaxTicketGroupCount(
      @LoggedInSettings SharedPreferences preferences) {
    return new IntegerLocalSetting(preferences, MAX_TICKET_GROUP_COUNT);
  }

  @Provides @MaxTicketTemplatesPerGroup
  static LocalSetting<Integer> provideMaxTicketTemplatesPerGroup(
      @LoggedInSettings SharedPreferences preferences) {
    return new IntegerLocalSetting(preferences, MAX_TICKET_TEMPLATES_PER_GROUP);
  }

  // This and the customer-management flags below default to false, so those features stay off
  // until a value is stored.
  @Provides @CashManagementEnabled static Preference<Boolean> provideCashManagementEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("cash-management-enabled", false);
  }

  @Provides @CustomerManagementBeforeCheckoutEnabled
  static Preference<Boolean> provideCustomerManagementInCartEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("customer-management-in-cart-enabled", false);
  }

  @Provides @CustomerManagementAfterCheckoutEnabled
  static Preference<Boolean> provideCustomerManagementPostTransactionEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("customer-management-post-transaction-enabled", false);
  }

  @Provides @CustomerManagementSaveCardEnabled
  static Preference<Boolean> provideCustomerManagementSaveCardEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("customer-management-save-card-enabled", false);
  }

  @Provides @CustomerManagementSaveCardPostTransactionEnabled
  static Preference<Boolean> provideCustomerManagementSaveCardPostTransactionEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("customer-management-save-card-post-transaction-enabled",
        false);
  }

  @Provides @AutoEmailReportEnabled
  static Preference<Boolean> provideAutoEmailReportEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("auto-email-report-enabled", false);
  }

  // Returns the concrete BooleanLocalSetting type, so consumers must inject that type with this
  // qualifier; a request for LocalSetting<Boolean> would not match.
  @Provides @AutoPrintReportEnabled
  static BooleanLocalSetting provideAutoPrintReportEnabled(
      @LoggedInSettings SharedPreferences preferences) {
    return new BooleanLocalSetting(preferences, "auto-print-report-enabled", false);
  }

  // Concrete LongLocalSetting with no explicit default; consumers must inject this exact type.
  @Provides @DefaultStartingCash static LongLocalSetting provideDefaultStartingCash(
      @LoggedInSettings SharedPreferences preferences) {
    return new LongLocalSetting(preferences, "default-starting-cash");
  }

  @Provides @CashReportEmailRecipient
  static StringLocalSetting provideCashReportEmailRecipient(
      @LoggedInSettings SharedPreferences preferences) {
    return new StringLocalSetting(preferences, "cash-report-email-recipient");
  }

  // The stored key is 'has-tapped-referral'; changing it would lose values already saved under it.
  @Provides @HasViewedReferral static LocalSetting<Boolean> provideHasViewedReferral(
      @LoggedInSettings SharedPreferences preferences) {
    return new BooleanLocalSetting(preferences, "has-tapped-referral", false);
  }

  @Provides @HasCashDrawerData static Preference<Boolean> provideHasCashDrawerData(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("has-cash-drawer-data", false);
  }

  @Provides @TicketAutoNumberingEnabled static Preference<Boolean> provideTicketAutoNumberingEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("ticket-auto-numbering-enabled", false);
  }

  // Long value under 'o1-reminder-recent', using LongLocalSetting's own default.
  @Provides @O1Reminder static LocalSetting<Long> provideO1ReminderDay(
      @LoggedInSettings SharedPreferences preferences) {
    return new LongLocalSetting(preferences, "o1-reminder-recent");
  }

  @Provides @SkipReceiptScreen static LocalSetting<Boolean> provideSkipReceiptScreen(
      @LoggedInSettings SharedPreferences preferences) {
    return new BooleanLocalSetting(preferences, SKIP_RECEIPT_SCREEN, false);
  }

  // Not cached: each injection reads the currency from the current user settings.
  @Provides static CurrencyCode provideCurrency(AccountStatusSettings accountStatusSettings) {
    return accountStatusSettings.getUserSettings().getCurrency();
  }

  // Session-scoped, unlike the other string settings here, so all consumers share one wrapper.
  @Provides @SalesSummaryEmail @SingleIn(LoggedInScope.class)
  static LocalSetting<String> provideSalesSummaryEmail(
      @LoggedInSettings SharedPreferences preferences) {
    return new StringLocalSetting(preferences, "sales-summary-email");
  }

  @Provides @EmailCollectionEnabled static Preference<Boolean> provideEmailCollectionEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean(EMAIL_COLLECTION_ENABLED, false);
  }

  // Defaults to true, unlike the surrounding flags, so loyalty screens show until turned off.
  @Provides @LoyaltyScreensEnabled static Preference<Boolean> provideLoyaltyScreensEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean(LOYALTY_SCREENS_ENABLED, true);
  }

  @Provides @ShowNonQualifyingLoyaltyEvents
  static Preference<Boolean> provideShowNonQualifyingLoyaltyEvents(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean(SHOW_NON_QUALIFYING_LOYALTY_EVENTS, false);
  }

  // Reads 60 until a value is stored.
  @Provides @LoyaltyScreenTimeout static Preference<Long> provideLoyaltyScreenTimeout(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getLong(LOYALTY_SCREEN_TIMEOUT, 60L);
  }

  // Public so tests can build the setting directly; the TypeToken keeps the Map's key and value
  // types for Gson.
  @Provides @VisibleForTesting @TenderTipCache
  public static LocalSetting<Map<String, TenderStatusCache.CacheEntry>>
  provideTenderTipCacheSetting(@LoggedInSettings SharedPreferences preferences, Gson gson) {
    return GsonLocalSetting.forType(preferences, TIP_CACHE, gson,
        new TypeToken<Map<String, TenderStatusCache.CacheEntry>>() {
        }.getType());
  }

  // Session-scoped, Gson-backed setting stored under 'dismissed-notifications'.
  @Provides @SingleIn(LoggedInScope.class)
  static LocalSetting<DismissedNotifications> provideNotificationsDismissed(
      @LoggedInSettings SharedPreferences preferences, Gson gson) {
    return GsonLocalSetting.forClass(preferences, "dismissed-notifications", gson, DismissedNotifications.class);
  }
}

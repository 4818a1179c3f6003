/*
 * Defines the catalog of feature flags as enum constants and declares the queries through which
 * callers ask whether a flag is on. Each constant ends up with a display name, a description, a
 * device-type rule and an array of its direct prerequisite flags. Four constructors all lead to
 * one that fills in defaults: a missing name is derived from the constant's identifier, and a
 * missing device type becomes BOTH. getRecursivePrereqs walks the prerequisite arrays depth first
 * into a fresh set, and DeviceType turns a tablet boolean into a yes or no. The Features methods
 * take a Feature as the key and answer synchronously, once through a Single, or as an Observable.
 */
package com.squareup.settings.server;

import com.squareup.util.Strings;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.HashSet;
import java.util.Set;

/**
 * Callers pass a Feature constant to one of the three query methods at the bottom, so the nested
 * enum defines every key those methods accept. Adding a flag means adding a constant below, with
 * any prerequisites declared above it.
 */
public interface Features {

  /*
   * Feature flags, each with a description and optionally a pretty name, the device types it
   * applies to and the features it depends on.
   */
  public static enum Feature {
    /**
     * A single String argument binds to the (description, prereqs) constructor. The name is
     * therefore null there and gets derived from the identifier, the device type is BOTH, and the
     * prerequisite array is empty rather than null.
     */
    ACCEPT_THIRD_PARTY_GIFT_CARDS("Allow specified merchants to accept gift cards that were not issued by Square."),
    /**
     * ACCOUNT_FREEZE and the two flags after it share a prefix, but none lists another as a
     * prerequisite. getRecursivePrereqs on ACCOUNT_FREEZE_BANNER or ACCOUNT_FREEZE_NOTIFICATIONS
     * therefore returns an empty set, whatever the descriptions say about a master switch.
     */
    ACCOUNT_FREEZE("Display account freeze status via badge and in deposits applet. (Master Switch)"),
    ACCOUNT_FREEZE_BANNER("Display account freeze status via banner and alert in order entry applet."),
    ACCOUNT_FREEZE_NOTIFICATIONS("Display account freeze status via Android notifications."),
    ADJUST_INVENTORY_AFTER_ORDER_CANCELATION("Perform manual inventory adjustment after line items are canceled in Order Hub."),
    ALLOW_EXIT_JAIL_SCREEN_ON_ERROR("Add a discard button on the JailScreen when there is an error to allow exiting the sign-in flow."),
    ALWAYS_SHOW_ITEMIZED_CART("Always show the itemized cart screen during buyer checkout, regardless of the number of items in the cart."),
    /**
     * No explicit name is given here, so the constructor derives one. The identifier becomes
     * "APPOINTMENTS FORCE SYNC" once underscores are replaced, and that text is then handed to
     * Strings.forceTitleCase.
     */
    APPOINTMENTS_FORCE_SYNC("Display the Sync Button on APOS"),
    APPOINTMENTS_BUSINESS_HOURS("Enables Sellers to view and edit their Business Hours on the Android platform."),
    APPOINTMENTS_STAFF_HOURS("Enables Sellers to view and edit Staff Hours on the Android platform."),
    APPOINTMENTS_APPOINTMENT_LOCATION_EDIT("Enables Sellers to edit the Location of an Appointment on the Android platform."),
    APPOINTMENTS_CONFIRMATIONS("Enables Sellers to utilize the Appointment Confirmations feature on the Android platform."),
    APPOINTMENTS_CONFIRMATIONS_API("Per-merchant feature flag for the Confirmations feature via the Appointments API."),
    APPOINTMENTS_CONFIRMATIONS_SQUARE_ASSISTANT_EDU_MODAL("Enable the Confirmation & Square Assistant Educational Modal."),
    APPOINTMENTS_GAP_TIME("Enable Gap Time / Processing Time / Intermissions for services."),
    APPOINTMENTS_LIST_OF_EVENTS_VIEW("Enable list of events view."),
    APPOINTMENTS_ANDROID_CANADA("Enable the Appointments Android app in Canada."),
    APPOINTMENTS_ANDROID_EDIT_RECURRING_APPOINTMENTS("Enable creating and editing recurring appointments."),
    APPOINTMENTS_ANDROID_RESOURCE_BOOKING("Enables Resource Booking for Sellers enabling them to create, manage, and utilize Resources."),
    SQUARE_ASSISTANT_CONVERSATIONS("Enable the Square Assistant Conversations Settings on Android."),
    APPOINTMENTS_MULTISTAFF_CALENDAR("Show the multi staff calendar."),
    APPOINTMENTS_USE_SHORT_IDS("Use short ids when creating appt objects"),
    APPOINTMENTS_USE_PAGINATED_SYNCING("Should we paginate the initial sync"),
    ATTEMPT_DEVICE_ID_UPDATE("Should we attempt Multipass device id associations updates"),
    AUTO_CAPTURE("Automatically capture abandoned card payments."),
    AVAILABILITY_OVERRIDE("Enable Sellers to override their ability."),
    BIZBANK_BALANCE_APPLET("Kill switch for the Balance applet."),
    BIZBANK_CAN_MANAGE_SQUARE_CARD("Used to disable Square card management."),
    BIZBANK_STORED_BALANCE("Merchant's balance is stored with Square."),
    BIZBANK_CARD_FREEZE_TOGGLE("Allow to freeze/unfreeze their Square Card."),
    BIZBANK_GOOGLE_PAY("Allow to add Square Card to Google Pay."),
    BIZBANK_ACTIVATION_BILLING("Display Billing Address during Activation."),
    BIZBANK_STAMPS_CUSTOMIZATION("Allow Stamps Customization."),
    BIZBANK_SQUARE_CARD_UPSELL_IN_DEPOSITS("Allow showing upsell in deposits for Square Card."),
    BIZBANK_SQUARE_CARD_UPSELL_IN_INSTANT_DEPOSITS("Allow showing upsell in instant deposits for Square Card."),
    BIZBANK_SQUARE_CARD_SHOW_RESET_PIN("Whether to show the Reset Pin menu option in dashboard."),
    BIZBANK_SHOW_NOTIFICATION_PREFERENCES("Whether to show Notification Preferences screen."),
    BIZBANK_COLLECT_MOBILE_PHONE("Flag will enable or disable collecting phone number after Square Card order flow for SMS notification settings."),
    BIZBANK_SHOW_UNIFIED_ACTIVITY("Whether to show the new unified activity designs in place of Square Card spend and transfer report, else the old ones will be shown"),
    BIZBANK_SHOW_SQUARE_CARD_PAN("Whether we should be displaying the Show Pan option on the Manager Square Card section."),
    BANK_ACCOUNT("Allow Bank Account to be viewed"),
    BANK_LINK_POST_SIGNUP("Enable bank linking after account activation."),
    BANK_LINK_IN_APP("Enable native bank linking in onboarding flow. When it's set to off, bank linking can only be done via web."),
    BANK_LINKING_WITH_TWO_ACCOUNTS("Enable viewing active and pending bank accounts in Settings > Bank Account"),
    BANK_RESEND_EMAIL("Show \"Resend Email\" button for bank accounts in AWAITING_EMAIL_CONFIRMATION state."),
    BARCODE_SCANNERS("Enable barcode scanners to be used."),
    BRAN_CART_SCROLL_LOGGING("Enables logging to event stream when customers scroll the cart on Bran, with direction/duration."),
    BRAN_DISPLAY_API("Enable the Bran Display API on X2."),
    /**
     * Prerequisites are passed as trailing Feature varargs and must be constants declared earlier.
     * Java rejects a simple-name reference to a static field whose declaration comes later, and
     * enum constants are static fields. BRAN_DISPLAY_API, declared just above, becomes the single
     * entry of this flag's prerequisite array.
     */
    BRAN_DISPLAY_CART_MONITOR_WORKFLOW(
        "Allows using the Seller Cart Monitor Workflow with the Bran Display API.", BRAN_DISPLAY_API),
    BRAN_MULTIPLE_IMAGES("Allow bran to display multiple merchant images."),
    USE_BRAN_PAYMENT_PROMPT_VARIATIONS_EXPERIMENT("When enabled, the payment prompt variations experiment from ABViz is applied. Else, it is ignored and the classic payment prompt is used."),
    BUNDLE_LOGGING("Extra logging for large bundles causing TransactionTooLargeException RA-20937"),
    BUYER_CHECKOUT("Enable buyer checkout flow on top of CTO"),
    BUYER_CHECKOUT_DISPLAY_TRANSACTION_TYPE("Enable displaying the transaction type in the buyer checkout payment prompt screen."),
    /**
     * Two String arguments select the (name, description, prereqs) constructor, because a String
     * cannot match the Feature varargs of the description-only form. The first string is kept
     * verbatim as the display name, so buildPrettyName is not called for this constant.
     */
    CAN_ALLOW_SWIPE_FOR_CHIP_CARDS(
        "Allow chip cards to be swiped", "Allow chip cards to be swiped—even if your R12 is connected"),
    CAN_ALWAYS_SKIP_SIGNATURE("Enable device setting to always skipping signatures"),
    CAN_CHANGE_EMPLOYEE_DEFAULTS_RST("Whether we can change the default employee lock permissions for Restaurant subscribers"),
    CAN_CHANGE_OT_DEFAULTS_RST("Whether we can change the default open ticket settings for Restaurant subscribers"),
    CAN_ENABLE_TIPPING("Enable buyer to tip"),
    CAN_PAUSE_NIGHTLY_DEPOSIT("Allow sellers to pause nightly settlement."),
    CAN_SHOW_ORDER_READER_MENU("Show Order Reader menu in app"),
    /**
     * CAN_ORDER_R12 and CAN_ORDER_R4 each depend only on CAN_SHOW_ORDER_READER_MENU, whose own
     * prerequisite array is empty. getRecursivePrereqs on either of them returns exactly that one
     * flag.
     */
    CAN_ORDER_R12("Shows R12 reader in Order Reader menu in app", CAN_SHOW_ORDER_READER_MENU),
    CAN_ORDER_R4("Shows R4 reader in Order Reader menu in app", CAN_SHOW_ORDER_READER_MENU),
    CAN_PRINT_COMPACT_TICKETS(
        "Allows printing compact kitchen tickets", "Enables a printer station setting for trimming vertical space "
            + "on printed kitchen tickets to save paper as well as make stickers smaller."),
    CAN_PRINT_SINGLE_TICKET_PER_ITEM(
        "When enabled for a printer station, order tickets will print a separate ticket for each item."),
    CAN_SPLIT_EMONEY("Enable emoney payments for split transactions."),
    CAN_USE_ANDROID_ECR("Whether or not the ECR feature is enabled"),
    CAN_USE_BUYER_LANGUAGE_SELECTION("Allow the buyer to specify the language for the buyer facing screens"),
    CAN_USE_CASH_QR_CODES("Allow for payments via a cash app QR code."),
    CAN_USE_INSTALLMENTS("Shows Monthly Installments row in CTO"),
    CAN_USE_TENDER_IN_EDIT_REFACTOR("Use TenderInEdit refactor.",
        "Used to determine if the Android POS client can use refactored TenderInEdit code "
            + "within the payment flow.  Created due to the sensitive nature of making large changes to "
            + "how the payment flow works."),
    CAN_USE_SCALES("Allows scales to be discovered."),
    CAN_USE_BLE_SCALES("Allows scales to be discovered over BLE. Only works if CAN_USE_SCALES is enabled."),
    CAN_SEE_AUTO_GRATUITY("Whether merchants can see automatic gratuity information that has synced from RST POS"),
    CAN_SEE_COVER_COUNTS("Whether merchants can see cover counts in sales reports."),
    CAN_SEE_SEATING("Whether merchants can see seating information that has synced from RST POS"),
    CAN_SEE_PAYROLL_UPSELL("Can see Payroll Upsell screen", "Allow displaying the screen inside Employee Management settings."),
    CAN_SHOW_SMS_MARKETING("Can show an SMS marketing opt-in screen for sellers without loyalty enabled after an SMS receipt was requested"),
    CAN_SMALL_RED_SEARCH("Can search item variations based on combined item and variation names"),
    CAPITAL_CAN_MANAGE_FLEX_OFFER("Can manage Capital flex offer in Deposits Applet"),
    CAPITAL_CAN_MANAGE_FLEX_PLAN("Can manage Capital flex plan in Deposits Applet"),
    CARD_NOT_PRESENT_SIGN("Card not present sign", "Collect signature for card not present transactions."),
    CARD_ON_FILE_DIP_CRM("Can dip card for Card On File CRM flow",
        "Allow dipping a card to add it as a Card On File through the customer management flow"),
    CARD_ON_FILE_DIP_CRM_X2("Can dip card for X2 Card On File CRM flow",
        "Allow dipping a card to add it as a Card On File via the X2 customer management flow"),
    CARD_ON_FILE_DIP_POST_PAYMENT("Can dip card for post-payment Card On File flow",
        "Allow dipping a card to add it as a Card On File after the payment flow"),
    CARD_ON_FILE_SIGN("Card on file sign", "Collect signature for card on file transactions."),
    /**
     * An explicit name followed by a description joined from two literals with +. The name "Clock
     * Skew Lockout" is stored as given, and the empty prerequisite list leaves the device type at
     * BOTH.
     */
    CLOCK_SKEW_LOCKOUT("Clock Skew Lockout", "Prevent the merchant from using POS if their device time differs"
        + " from server time by more than an hour."),
    COLLECT_CNP_POSTAL_CODE("Collect postal code in CNP flow"),
    COLLECT_COF_POSTAL_CODE("Collect postal code in COF flow"),
    /**
     * COLLECT_TIP_BEFORE_AUTH_PREFERRED and COLLECT_TIP_BEFORE_AUTH_REQUIRED are separate
     * constants with no prerequisite link between them. The relation stated in the description
     * lives only in the text, and getRecursivePrereqs returns an empty set for both.
     */
    COLLECT_TIP_BEFORE_AUTH_PREFERRED(
        "Pre-auth tipping preferred",
        "Collect tip before auth where it doesn't change client flows. Only applies if "
            + "\"pre-auth required\" is false."),
    COLLECT_TIP_BEFORE_AUTH_REQUIRED("Pre-auth tipping required", "Always collect tip amount before auth."),
    CONDITIONAL_TAXES("Conditionally apply taxes to items based on dynamic item attributes."),
    COUNTRY_PREFERS_CONTACTLESS_CARDS(
        "Country prefers contactless cards", "Prefer contactless payments + cards in R12 first run tour."),
    COUNTRY_PREFERS_NO_CONTACTLESS_CARDS(
        "Country prefers no contactless cards", "Prefer no contactless cards. Skip contactless payments in R12 first run tour."),
    COUNTRY_PREFERS_EMV(
        "Country prefers EMV",
        "Tweaks the UI in markets with high EMV penetration by replacing magstripe images and customizing R4 prompts."),
    CRM_ADHOC_FILTERS(
        "CRM Adhoc Filters", "Enables navigation from customer list to the Filters screen, selecting and applying filters."),
    CRM_ALLOWS_COUPONS_IN_DIRECT_MESSAGE(
        "CRM Allows Coupons in Direct Message", "Enables merchants to attach coupons to a direct message"),
    CRM_BUYER_EMAIL_COLLECTION("Collect buyer emails in the checkout flow."),
    CRM_CUSTOM_ATTRIBUTES("Display custom attributes in customer profile"),
    CRM_DISABLE_BUYER_PROFILE("Causes buyer profiles to appear blank"),
    CRM_DELETE_GROUPS("CRM Delete Groups", "Enables group deletion, while keeping its customers."),
    /**
     * Name, description and one prerequisite. getRecursivePrereqs on CRM_GROUPS_AND_FILTERS yields
     * {CRM_ADHOC_FILTERS}, since that flag was built with no prerequisites of its own.
     */
    CRM_GROUPS_AND_FILTERS(
        "CRM Groups & Filters", "Enable new features and UI from the Customer Directory groups and filtering project.",
        CRM_ADHOC_FILTERS),
    CRM_LOCATION_FILTER("CRM Location Filter", "Enables the Visited Location filter."),
    CRM_MANAGE_LOYALTY_IN_DIRECTORY("Loyalty and Directory Integration", "Allows the merchant to manage loyalty data in directory"),
    CRM_MANUAL_GROUP_FILTER("CRM Manual Group Filter", "Enables the Manual Group filter."),
    CRM_MERGE_CONTACTS("CRM Merge Contacts"),
    CRM_MESSAGING("CRM Messaging"),
    CRM_NOTES("CRM Notes"),
    CRM_PROFILE_ATTACHMENTS("CRM Profile Attachments", "Files attached to a customer's profile"),
    CRM_REMINDERS("CRM Reminders"),
    CRM_VISIT_FREQUENCY_FILTER("CRM Visit Frequency Filter", "Enables the Visit Frequency filter."),
    CRM_REORDER_DEFAULT_PROFILE_FIELDS(
        "Customer profile section uses the ordering defined in the " + "Merchant Attribute Schema for all fields, including default fields."),
    /**
     * This flag depends on CRM_REORDER_DEFAULT_PROFILE_FIELDS, declared directly above. That
     * earlier flag passed only a description, so its name is derived from its identifier, while
     * this one uses the explicit "Can Configure Profiles".
     */
    CRM_CAN_CONFIGURE_PROFILES_ANDROID(
        "Can Configure Profiles", "Allow sellers to configure customer profiles in Android SPOS",
        CRM_REORDER_DEFAULT_PROFILE_FIELDS),
    /**
     * An explicit name, an empty description and a DeviceType go straight to the four-argument
     * constructor with no prerequisites. The empty description is stored as is, because only a
     * null name triggers a default and the description never does. MOBILE_ONLY makes
     * deviceType().applies(true) return false for this flag.
     */
    CUSTOMER_MANAGEMENT_MOBILE("Customer Management", "", DeviceType.MOBILE_ONLY),
    /**
     * This tablet flag has the same display name, "Customer Management", as the mobile flag above.
     * getName therefore does not identify a flag uniquely; the constant itself, or name(), does.
     */
    CUSTOMER_MANAGEMENT_TABLET("Customer Management", "", DeviceType.TABLET_ONLY),
    CUSTOMERS_ACTIVITY_LIST("Display activity list in customer view"),
    /**
     * MOBILE_ONLY is paired with a prerequisite that is also MOBILE_ONLY. getRecursivePrereqs
     * returns {CUSTOMER_MANAGEMENT_MOBILE}, and the walk never compares device types along the
     * chain.
     */
    CUSTOMERS_APPLET_MOBILE("Customers Applet", "", DeviceType.MOBILE_ONLY, CUSTOMER_MANAGEMENT_MOBILE),
    CUSTOMERS_APPLET_TABLET("Customers Applet", "", DeviceType.TABLET_ONLY, CUSTOMER_MANAGEMENT_TABLET),
    CUSTOMER_INVOICE_LINKING("Show customer specific invoice information"),
    DEPOSIT_SETTINGS("Enable viewing Settings applet > Deposits."),
    DEPOSITS_ALLOW_ADD_MONEY("Allow to add money from Deposits applet."),
    DEPOSITS_REPORT("Allow Deposits Report to be viewed"),
    DEPOSITS_REPORT_DETAIL("Allow Deposits Report Detail to be viewed"),
    DEPOSITS_REPORT_CARD_PAYMENTS("Allow Card Payments in Deposits Report Detail to be viewed"),
    DEPOSITS_SHOW_NAME_CHANGE_MODAL("Show deposits to balance applet name change modal"),
    DEVICE_SETTINGS("Use Device Settings when logged in with device code"),
    DO_NOT_USE_TASK_QUEUE_FOR_PAYMENTS("Do not use the task queue for payments"),
    DIAGNOSTIC_DATA_REPORTER_2_FINGER_BUG_REPORTS("Use Diagnostic Data Reporter for 2 finger bug reports."),
    DINING_OPTIONS("Allow Dining Options to be set and viewed"),
    DISABLE_ITEM_EDITING("Disable item editing in legacy Register clients"),
    DISABLE_MAGSTRIPE_PROCESSING("Disable processing magsstripe payments for SPOC compliance"),
    DISALLOW_ITEMSFE_INVENTORY_API("Disallow the use of itemsfe inventory API"),
    DISCOUNT_APPLY_MULTIPLE_COUPONS("Allow stacking coupons of the same discount."),
    DISMISS_REFERRAL_BADGE("Dismiss badge for referrals. Used by appointments."),
    DISMISS_TUTORIAL_BADGES("Dismiss badges for tutorials. Used by appointments."),
    DISPLAY_LEARN_MORE_R4("Enables R4 row in Learn More section of Card Readers Settings"),
    DISPLAY_MODIFIER_INSTEAD_OF_OPTION(
        "On Dashboard and POS, whether to replace some \"options\" with \"modifiers\"."),
    DISPUTES("Merchant can see disputes in Reports applet"),
    DISPUTES_CHALLENGES("Merchant can challenge disputes in-app"),
    DUPLICATE_SKU_ON_ITEMS_APPLET(
        "Show all the matching variations when sellers scan a duplicate SKU on all items screen"),
    /**
     * A name and a description with no DeviceType or prerequisites, so the flag gets BOTH and an
     * empty prerequisite array.
     */
    ELIGIBLE_FOR_SQUARE_CARD_PROCESSING("Square Processing", "Eligible to process swipes and CNP transactions."),
    ELIGIBLE_FOR_THIRD_PARTY_CARD_PROCESSING(
        "Third Party Card",
        "Eligible to record third party card transactions."),
    ENABLE_BUY_LINKS_SILENT_AUTH("Used to enable silent onboarding for Online Checkout buy links checkout flow."),
    ENABLE_EPSON_PRINTERS("Enable epson usb/wifi printers."),
    ENABLE_FELICA_CERTIFICATION_ENVIRONMENT(
        "Enable felica cert environment by attaching a custom header to felica proxy network calls"),
    ENABLE_PAY_LINKS_ON_CHECKOUT("Used to enable Online Checkout for pay links."),
    ENABLE_RATE_BASED_SERVICES("Enable rate-based services (services with fractional quantities) "
        + "to be created and added to a cart"),
    ENABLE_SERVICES_CATALOG_INTEGRATION("Enable services catalog integration for all verticals"),
    ENABLE_TAX_BASIS("Enable Tax Basis", "Enables a toggle button in Discounts that allows a merchant to apply a "
        + "discount before or after tax has been applied."),
    ENABLE_WHOLE_PURCHASE_DISCOUNTS(
        "Enable whole purchase discounts", "Enables the application of whole purchase discounts via pricing engine"),
    ENHANCED_TRANSACTION_SEARCH("Enable enhanced transaction search for Merchant."),
    EMAIL_SUPPORT_LEDGER("Email support ledger", "Enable emailing support ledger"),
    EMONEY("Enable E-Money for Merchant."),
    EMONEY_SPEED_TEST("Enable E-Money Speed Test For Merchant."),
    /**
     * EMPLOYEE_MANAGEMENT is the prerequisite of PAPER_SIGNATURE_EMPLOYEE_FILTERING and
     * REQUIRE_EMPLOYEE_PASSCODE_TO_CANCEL_TRANSACTION further down. Declaring it here, before
     * both, is what lets those constants name it.
     */
    EMPLOYEE_MANAGEMENT(
        "Allow employees to access Register with a passcode and for actions to be attributed to employees."),
    ENFORCE_LOCATION_FIX("Won't let you use Register until we have a location fix"),
    EPSON_DEBUGGING("Enable verbose debugging and bugsnag thread dumps for epson printers"),
    ESTIMATE_DEFAULTS_MOBILE("Enables Estimate defaults"),
    FAST_CHECKOUT("Allow merchants to skip receipt screen for fast checkout."),
    FEATURE_TOUR_X2("Tutorial to demonstrate new features on X2"),
    FEE_TRANSPARENCY("Show fee information overall feature"),
    /**
     * FEE_TRANSPARENCY_CNP and FEE_TRANSPARENCY_TUTORIAL each list only FEE_TRANSPARENCY, so
     * getRecursivePrereqs on either returns {FEE_TRANSPARENCY}. Nothing links the two child flags
     * to each other.
     */
    FEE_TRANSPARENCY_CNP("Show fee information on CNP screen", FEE_TRANSPARENCY),
    FEE_TRANSPARENCY_TUTORIAL("Show fee information in tutorial", FEE_TRANSPARENCY),
    FIRMWARE_UPDATE_JAIL_T2(
        "Hold T2 in the Jail screen until it is known a firmware update is not needed or a firmware update is completed."),
    FIRST_PAYMENT_TUTORIAL_V2("Replaces first card payment tutorial with one implemented upon"
        + "the v2 tutorial framework."),
    FIXED_PRICE_SERVICE_PRICE_EDITING("Allows for editing a fixed price service variation price during cart building."),
    FORCED_OFFLINE_MODE("Enable checking a server endpoint to determine if the client should be forced into offline mode."),
    GIFT_CARDS_REFUNDS("Refund a purchase paid for by a gift card to any gift card."),
    GIFT_CARDS_SHOW_HISTORY("Display history of gift card along with the gift card balance."),
    GIFT_CARDS_SHOW_PLASTIC_GIFT_CARDS("Shows dashboard pages and POS text specific to plastic gift cards"),
    GIFT_CARDS_THIRD_PARTY_IME(
        "Gates a change for IME behavior for third party gift card PAN entry in the "
            + "PanEditor class. Only intended for X2/T2 since the change breaks Samsung"),
    GIFT_CARDS_THIRD_PARTY_REFACTOR(
        "Safety switch for the refactor of PanEditor and CardEditor to specialized gift card versions where applicable."),
    EGIFT_CARD_IN_POS("Allows merchants to access the eGiftCard Activation flow."),
    EGIFT_CARD_SETTINGS_IN_POS("Allows merchants to access the eGiftCard settings page."),
    HARDWARE_SECURE_TOUCH("Enable hardware secure touch for PIN entry on squid devices."),
    HARDWARE_SECURE_TOUCH_ACCESSIBILITY_MODE("Offer accessibility mode during hardware secure touch for PIN entry on Squid devices."),
    HARDWARE_SECURE_TOUCH_HIGH_CONTRAST_MODE("Offer high-contrast mode during hardware secure touch for PIN entry on Squid devices."),
    HAS_BAZAAR_ONLINE_STORE("Indicates whether the seller has a legacy Bazaar online store."),
    HELP_APPLET_JEDI("Enable Jedi in the Master Detail Help Applet"),
    HELP_APPLET_JEDI_T2("Enable Jedi in the T2 Help Applet"),
    HELP_APPLET_JEDI_WORKFLOW("Enables Jedi Workflow in the Help section of Support applet"),
    HELP_APPLET_JEDI_X2("Enable Jedi in the X2 Help Applet"),
    HELP_APPLET_SUPPORT_MESSAGING("Enable Support Messaging in Help Applet for phone"),
    HELP_APPLET_SUPPORT_MESSAGING_TABLET("Enable Support Messaging in Help Applet for tablet"),
    HIDE_ANNOUNCEMENTS_SECTION("Hide announcements section in the help applet"),
    HIDE_MODIFIERS_ON_RECEIPTS(
        "Hide modifiers on receipts", "Allows merchants to hide Dashboard-specified modifiers on customer receipts."),
    HIDE_TIPS("Hide tips on reports."),
    IGNORE_SYSTEM_PERMISSIONS("Disable system permissions UI on Android M+"),
    IGNORE_ACCESSIBILITY_SCRUBBER("Disable the scrubbing of accessibility events of PII on non-x2 devices"),
    INSTANT_DEPOSITS("Enables instant deposits for this user."),
    INSTANT_DEPOSIT_REQUIRES_LINKED_CARD("Whether the merchant is required to have a linked debit card to use instant deposit "
        + "(instant deposits can be through bank accounts instead). Controls whether toggling on instant deposit in deposit "
        + "settings starts the link card flow."),
    INTERCEPT_MAGSWIPE_EVENTS_DURING_PRINTING_T2("Intercept MagSwipe events when printing on T2."),
    INVENTORY_AVAILABILITY("Supports marking items as available and unavailable for sale."),
    INVENTORY_PLUS("Allows users to access Inventory Plus features"),
    INVOICE_APP_BANNER("Shows a banner to prompt users to download the Invoices App."),
    INVOICES_ALLOW_PDF_ATTACHMENTS("Allows adding PDFs as an attachment to Invoices."),
    INVOICES_ANALYTICS("Invoice mobile analytics"),
    INVOICES_APP_ONBOARDING_FLOW("Onboarding flow specific to the Invoices vertical."),
    INVOICES_APPLET("Invoices Applet"),
    INVOICES_APPLET_PAYMENT("Allow invoices to be taken payment for in Register"),
    INVOICES_ARCHIVE("Allow merchant to view Archived invoices"),
    INVOICES_AUTOMATIC_PAYMENTS("Allow customer to add a card on file and be charged automatically for a recurring invoice."),
    INVOICES_AUTOMATIC_REMINDERS("Allow merchant to schedule automatic reminders on invoices"),
    INVOICES_COF("Allow merchants to charge CoF when sending an invoice."),
    INVOICES_CUSTOM_REMINDER_MESSAGE("Allow merchants to send a custom reminder message."),
    INVOICES_DOWNLOAD_INVOICE("Allows merchants to download a PDF version of an invoice."),
    INVOICES_EDIT_ESTIMATE_FLOW_V2("Multi-step Estimate Creation flow"),
    INVOICES_EDIT_FLOW_V2("Edit invoice flow v2"),
    INVOICES_EDIT_FLOW_V2_WIDGETS("Edit invoice flow v2 widgets"),
    INVOICES_ESTIMATES_FILE_ATTACHMENTS("Allow file attachments for estimates."),
    INVOICES_EVENT_TIMELINE("Show a timeline of events for invoices"),
    INVOICES_FILE_ATTACHMENTS("Attaching files for invoices"),
    INVOICES_HOME_TAB("Displays the Home Tab on the navigation bar"),
    INVOICES_PAYMENT_REQUEST_EDITING("Invoice Payment Requests Creation", "Allows adding "
        + "and editing of an invoice's payment request schedule."),
    INVOICES_PAYMENT_SCHEDULE("Invoice Payment Schedule", "Allows making > 2 payment requests."),
    INVOICES_PARTIALLY_PAY("Allows merchants to partially pay for an invoice with any tender."),
    INVOICES_PREVIEW("Allow the merchant to view an invoice preview when creating an invoice."),
    INVOICES_RATING_PROMPT("Enables the rating prompt for IPOS, prompting users to leave a rating " +
        "in the devices app store or through our internal feedback mechanism."),
    INVOICES_RECORD_PAYMENT("Allows partial payments to be recorded on an invoice."),
    INVOICES_RECURRING("Allows merchants to view and edit Recurring Invoice Series"),
    INVOICES_RECURRING_CANCEL_NEXT("merchants will have the ability to cancel the next recurring invoice of a series."),
    INVOICES_TIMELINE_CTA_LINKING("Links estimates and invoices applet via timeline CTA"),
    INVOICES_VISIBLE_PUSH("IPOS Visible Notifications and Settings."),
    INVOICES_WITH_DISCOUNTS("Can send an invoice with discounts in the cart."),
    INVOICES_WITH_MODIFIERS("Can send an invoice with modifiers in the cart."),
    IPOS_NO_IDV_EXPERIMENT_ROLLOUT("Enables the `ipos_skip_onboarding` ABViz experiment."),
    INVOICES_SHOW_PAYMENT_SCHEDULE_REMINDERS("Support for editing reminders in the Payment Schedule v2 flow"),
    INVOICES_EDIT_V1_DEPRECATION_CHECKOUT("Removes V1 Invoices flow from checkout."),
    ITEM_OPTION_EDIT("Can create, edit and delete Item Options and associate them with Items."),
    JUMBOTRON_SERVICE_KEY_T2("Use T2 Jumbotron service key instead of the Spos one on T2"),
    LANDING_PAYMENT("Always show payment landing screen (will disable LANDING_WORLD)"),
    LANDING_WORLD("Always show world landing screen (will disable LANDING_PAYMENT)"),
    LIBRARY_LIST_SHOW_SERVICES("Services on library list", "Show 'All Services' on the library list."),
    LIMIT_VARIATIONS_PER_ITEM(
        "Limit the number of variations per item", "Determines if there will be a limit imposed on the number of "
            + "variations each item is allowed to have."),
    LOYALTY_ADJUST_POINTS_SMS("Loyalty sends sms messages to buyers to notify them about points."),
    LOYALTY_ALPHANUMERIC_COUPONS("Allow input of alphanumeric coupon codes."),
    LOYALTY_CAN_ADJUST_POINTS_NEGATIVE(
        "When set to true, allow certain types of events (e.g. exchange, refund, manual adjustment) to "
            + "result in a negative point balance."),
    LOYALTY_CASH_INTEGRATION("Allow merchant to send texts inviting loyalty buyers to download cash app"),
    LOYALTY_CHECKOUT_X2("Enable X2 Loyalty seller workflow"),
    LOYALTY_DELETE_WILL_SEND_SMS(
        "Signals to clients that deleting a contact or a contact's loyalty "
            + "account will trigger an SMS to buyers. This only occurs in certain locales where it is required by law."),
    LOYALTY_ENROLLMENT_WORKFLOW("Gates if the post-transaction loyalty enrollment flow is backed by a workflow. "
        + "Android/T2 and X2 will have different infrastructure around the same shared workflow."),
    LOYALTY_EXPIRE_POINTS("Merchants can set up expiration policy in their loyalty program to expire points after certain period."),
    LOYALTY_HANDLE_RETURN_ITEMS(
        "For retail transactions that involve returned items, the server "
            + "should handle the potential subtraction in loyalty balance and the client should not show the loyalty flow."),
    LOYALTY_ITEM_SELECTION("Gates whether the POS shows an item selection flow when redeeming an item-based coupon"),
    LOYALTY_TUTORIALS_ENROLLMENT("Gates the ability for merchants to view the Loyalty Enrollment tutorial."),
    LOYALTY_X2_FRONT_OF_TRANSACTION_CHECKIN(
        "Display Check In button to Bran Idle/Cart screens for loyalty merchants that allows the buyer to check in and redeem rewards using just Bran."),
    LOYALTY_X2_FRONT_OF_TRANSACTION_CHECKIN_SELLER_OVERRIDE(
        "Allow the seller to override Check in on Bran by pressing the Charge button."),
    LOYALTY_X2_POST_TRANSACTION_DARK_THEME("Feature flags if X2 Post Transaction Check In flow uses the "
        + "older dark + blue star background theming instead of the white + boxes theming."),
    MULTIPLE_WAGES("Enable support for multiple wages for employees"),
    MULTIPLE_WAGES_BETA("Enable multiple wages Beta features e.g. switching jobs, clock out summary"),
    NOTIFICATION_CENTER("Notification Center", "Show Notification Center Applet"),
    O1_DEPRECATION_WARNING_JP("If O1 in use, show reminder of deprecation (JP) once daily at most."),
    ONBOARDING_ALLOW_SCREENSHOT("Allow screenshots during Onboarding."),
    ONBOARDING_ASK_INTENT("Ask merchants where and how they'll take payments during onboarding."),
    ONBOARDING_BANK("Offer bank linking during onboarding."),
    ONBOARDING_CHOOSE_DEFAULT_DEPOSIT_METHOD(
        "Show flow for selecting and setting up a default deposit method (next business day or same day) during onboarding."),
    ONBOARDING_FREE_READER("Offer a free reader during onboarding."),
    ONBOARDING_QUOTA("Ask the quota service whether there's a free reader during onboarding."),
    ONBOARDING_REFERRAL("Offer referral during onboarding."),
    ONBOARDING_SERVER_DRIVEN_FLOW("Server-Driven Onboarding", "Complete payment activation and "
        + "onboarding via the server-driven flow."),
    ONBOARDING_SUPPRESS_AUTO_FPT("If true, disable automatically showing the first payment tutorial"),
    ONBOARDING_X2_VERTICAL_SELECTION("Show the vertical POS selection flow during onboarding on X2."),
    OPEN_TICKETS_BULK_DELETE("Open Tickets Bulk Delete", "Allow users to bulk delete tickets."),
    OPEN_TICKETS_DIP_TAP_TO_CREATE(
        "Create an open ticket by dipping or tapping in the tickets modal. X2 implementation only for now."),
    OPEN_TICKETS_EMPLOYEE_FILTERING("Filter tickets list by employees."),
    OPEN_TICKETS_MERGE("Merge Open Tickets."),
    /**
     * A description followed by a DeviceType binds to the (description, deviceType, prereqs)
     * constructor. The flag gets a derived name, and its rule answers true only when applies is
     * called with false, meaning a device that is not a tablet.
     */
    OPEN_TICKETS_MOBILE(
        "Open Tickets on mobile devices. Seperate feature from OPEN_TICKETS_TABLET for rollout. ", DeviceType.MOBILE_ONLY),
    OPEN_TICKETS_TABLET("*Manage* multiple carts simultaneously. ", DeviceType.TABLET_ONLY),
    /**
     * TABLET_ONLY is combined with OPEN_TICKETS_TABLET as the only prerequisite, and the name is
     * derived because no explicit name is passed. Both this flag and its prerequisite carry the
     * same device restriction.
     */
    OPEN_TICKETS_SHOW_BETA_OPT_IN("Show the Opt In Beta Warning when toggling Open Tickets.",
        DeviceType.TABLET_ONLY, OPEN_TICKETS_TABLET),
    OPEN_TICKETS_SWIPE_TO_CREATE("Create an open ticket by swiping in the tickets modal."),
    OPEN_TICKETS_TRANSFER("Open Tickets Transfer", "Allow employees to transfer open tickets."),
    OPEN_TICKETS_V2("Open Tickets V2", "Enable Open Tickets V2."),
    OPEN_TICKETS_V2_NAME_AND_NOTES("Open Tickets V2 Name and Notes", "Enable editing the name and notes on an open ticket in Open Tickets V2"),
    OPEN_TICKETS_V2_SEARCH_SORT_FILTER("Open Tickets V2 Search, Sort, and Filter", "Searching tickets, sorting tickets, and filtering by ticket group in Open Tickets V2"),
    OPT_IN_TO_STORE_AND_FORWARD_PAYMENTS("Opt in to store and forwarding payments"),
    ORDERHUB_ALLOW_BAZAAR_ORDERS("The orders applet should request to show Bazaar online store orders."),
    ORDERHUB_APPLET_ROLLOUT("Allows the merchant to see the orderhub applet"),
    ORDERHUB_CAN_SEARCH_ORDERS("Allows merchant to search orders via a search term in order manager"),
    ORDERHUB_CHECK_EMPLOYEE_PERMISSIONS("The Orders Applet should check employee permissions."),
    ORDERHUB_SHOW_QUICK_ACTIONS_SETTING("Determines whether or not a client can show the setting that enables quick actions in Order Hub."),
    ORDERHUB_SUPPORTS_UPCOMING_ORDERS("The Orders Applet differentiates between active and upcoming orders"),
    ORDERHUB_THROTTLE_SEARCH("When enabled, use a throttled search range to search orders."),
    ORDER_ENTRY_LIBRARY_CREATE_NEW_ITEM("Shows a Create New item button at the bottom of the Order Entry Library list."),
    ORDER_ENTRY_LIBRARY_ITEM_SUGGESTIONS(
        "When enabled, we show item suggestions in the library list if the merchant has no items yet."),
    ORDER_ENTRY_LIBRARY_HIDE_GIFTCARDS_REWARDS_IF_NO_ITEMS("Order Entry - Hide GiftCards/Rewards If No Items", "When enabled, we hide Gift Cards and Rewards in the library list if there are no items."),
    ORDERS_INTEGRATION_PROCESS_CNP_VIA_ORDERS("Process CNP via orders",
        "Enable processing CNP payments with the orders and payment v2 endpoints"),
    PAYMENT_FLOW_USE_PAYMENT_CONFIG("Use the payment config for the amount to collect if it's available."),
    /**
     * Two Strings followed by a Feature select the (name, description, prereqs) constructor.
     * "Paper Signature Employee Filtering" becomes the display name and EMPLOYEE_MANAGEMENT the
     * only direct prerequisite.
     */
    PAPER_SIGNATURE_EMPLOYEE_FILTERING("Paper Signature Employee Filtering", "Filter and sort tenders awaiting tip by the employee that created them.", EMPLOYEE_MANAGEMENT),
    PERFORM_CATALOG_SYNC_AFTER_TRANSACTION_ON_X2("Perform a catalog background sync after each transaction on X2"),
    PERSISTENT_BUNDLE("Use Persistent Bundle", "Use persistent Bundle to avoid TransactionTooLargeException when saving Bundle."),
    PLAY_PAYMENT_APPROVED_SOUND_X2("Play sound when payment success on Hodor RA-22193"),
    PREDEFINED_TICKETS_TABLET(
        "Predefined Tickets on tablet", "Configure and use ticket templates. First step to table management.", DeviceType.TABLET_ONLY),
    PREDEFINED_TICKETS_T2(
        "Predefined Tickets on T2", "Configure and use ticket templates. First step to table management."),
    PREDEFINED_TICKETS_V2("Predefined Tickets V2", "Predefined Tickets V2."),
    PRINT_MERCHANT_LOGO_ON_RECEIPTS("Print Merchant Logo On Receipts"),
    PRINT_ITEMIZED_DISCOUNTS("Show each discount individually on printed receipts"),
    PRINTER_DEBUGGING("Enable extended debug information for printer scouting and printing"),
    PRINTER_DITHERING_T2("Enable dithering for T2 internal printer"),
    PRINTING_DEBUG_RECEIPTS("Adds random background colors to each block in a receipt, to show its structure"),
    PROTECT_EDIT_TAX("Require employee permission to edit taxes during a sale"),
    R12_EARLY_K400_POWERUP("Send a powerup hint to the R12's K400 when the cart is first changed"),
    READER_FW_209030_QUICKCHIP("Enable quickchip on R12 for FW versions at or above 209030"),
    READER_FW_ACCOUNT_TYPE_SELECTION("Enable interac account selection"),
    READER_FW_COMMON_DEBIT_SUPPORT("Enable common debit support for LCR firmware."),
    READER_FW_PINBLOCK_V2("Enable pinblock format v2"),
    READER_FW_SPOC_PRNG_SEED("Enable sending PRNG seed"),
    READER_FW_SONIC_BRANDING("Enable sonic branding a.k.a. audio visual request support,"),
    READER_ORDER_HISTORY("Shows a list of reader orders from solidshop."),
    RECEIPTS_JP_FORMAL_PRINTED_RECEIPTS("Enables the printing of Japanese formal receipts."),
    RECEIPTS_PRINT_DISPOSITION("Enables printing the approved disposition on receipts."),
    REPORTS_SEE_MEASUREMENT_UNIT("Shows measurement units on reports."),
    REQUEST_BUSINESS_ADDRESS("Request business address in onboarding."),
    REQUEST_BUSINESS_ADDRESS_BADGE("Show a badge for merchants with no business address on file."),
    REQUEST_BUSINESS_ADDRESS_POBOX_VALIDATION("Enables PO Box checking for business address."),
    RESILIENT_BUS("Enables resilient bus between Hodor and Bran"),
    PORTRAIT_SIGNATURE("Forces signature screen to be in portrait orientation."),
    PREFER_SQLITE_TASKS_QUEUE("Prefer SQLite tasks queue to Tape",
        "Treat the SQLite tasks queue as the source of truth "
            + "for local payments and other background tasks."),
    PRINT_TAX_PERCENTAGE("Print the tax percentage on the receipt."),
    QUICK_AMOUNTS("Make quick amounts available to this merchant."),
    REDUCE_PRINTING_WASTE("Reduces receipt size by coalescing like items on receipts"),
    REFERRAL("Enable referral (free processing) in help applet"),
    REFUND_TO_GIFT_CARD("Adds the ability to issue refunds to non-source-tender gift cards."),
    REMOTELY_CLOSE_OPEN_CASH_DRAWERS("Allows viewing and closing open cash drawers remotely"),
    /**
     * CAN_SHOW_ORDER_READER_MENU is listed here even though CAN_ORDER_R4 already depends on it.
     * The recursive walk adds that shared flag once, giving {CAN_ORDER_R4,
     * CAN_SHOW_ORDER_READER_MENU}.
     */
    REORDER_READER_IN_APP("Swap out the dashboard link for an app page to reorder",
        CAN_ORDER_R4, CAN_SHOW_ORDER_READER_MENU),
    /**
     * getRecursivePrereqs here adds REORDER_READER_IN_APP and walks it, which adds CAN_ORDER_R4
     * and then CAN_SHOW_ORDER_READER_MENU. The menu flag is skipped as already present when
     * reached again, and so are the two later direct entries, so the result holds three flags.
     */
    REORDER_READER_IN_APP_EMAIL_CONFIRM("Show a message that we'll confirm reorder by email",
        REORDER_READER_IN_APP, CAN_ORDER_R4, CAN_SHOW_ORDER_READER_MENU),
    /**
     * The explicit name "Reports Applet" takes the first slot and "Sales Summary" is stored as the
     * description, with the flag restricted to non-tablets.
     */
    REPORTS_APPLET_MOBILE("Reports Applet", "Sales Summary", DeviceType.MOBILE_ONLY),
    REQUIRES_TRACK_2_IF_NOT_AMEX("Require track 2 info if not Amex"),
    /**
     * A description and one prerequisite, so the name is derived from the long identifier and the
     * device type is BOTH. getRecursivePrereqs returns {EMPLOYEE_MANAGEMENT}.
     */
    REQUIRE_EMPLOYEE_PASSCODE_TO_CANCEL_TRANSACTION(
        "Allow permissions to define if a passcode is necessary to cancel a transaction in passcode employee management mode.",
        EMPLOYEE_MANAGEMENT),
    REQUIRE_SECURE_SESSION_FOR_R6_SWIPE("Require Secure Session for R6 swipes"),
    RESTART_APP_AFTER_CRASH("Automatically restart the app after a Crash or a Force Close Error"),
    REWARDS("Allows sellers to redeem rewards from the category list, or for buyers to claim"
        + "rewards after swiping"),
    S2_HODOR("Be Hodor", "Expect to have an X2 buyer screen."),
    SAMPLE_APPLET("Sample Applet", "Adds a sample applet to the drawer."),
    SALES_LIMITS("Controls whether merchants can set sales limits on items."),
    SALES_SUMMARY_CHARTS("Display a bar chart row in sales summary report."),
    /**
     * SALES_REPORT_V2_FEATURE_CAROUSEL, just below, does not list this flag as a prerequisite. The
     * two are independent in getRecursivePrereqs, and each carries its own explicit name.
     */
    SALES_REPORT_V2("Sales Report V2", "Replaces existing sales report with new refreshed version (RA-34929)"),
    SALES_REPORT_V2_FEATURE_CAROUSEL("Sales Report V2 Feature Carousel",
        "Shows a feature carousel page as part of onboarding for the new refreshed version of sales report (RA-34929)"),
    SEPARATED_PRINTOUTS("Separated printouts for T2."),
    SETUP_GUIDE("Show post-onboarding Setup Guide."),
    SHOW_ACCIDENTAL_CASH_MODAL("Show accidental cash modal"),
    SHOW_BUY_BUTTON("Allow sellers to use Direct To Checkout feature. WCOM-2045"),
    SHOW_CHECKOUT_LINKS_SETTINGS("This flag controls whether Checkout Links are shown in the "
        + "Settings applet."),
    SHOW_CP_PRICING_CHANGE("Show pricing change for card-present transactions."),
    SHOW_FEE_BREAKDOWN_TABLE("Show fee breakdown table on the receipt"),
    /**
     * An explicit name with an empty description. The two-String constructor keeps "" as the
     * description, so anything reading the description field gets an empty string, not null.
     */
    SHOW_INCLUSIVE_TAXES_IN_CART("Show Inclusive Taxes in Cart", ""),
    SHOW_ITEMS_LIBRARY_AFTER_LOGIN("Show Library first (mobile)",
        "Upon login, show the items Library panel, not the Keypad panel, first", DeviceType.MOBILE_ONLY),
    SHOW_LOYALTY("Show Loyalty", "Permanent feature flag to enable or disable the entire Loyalty"
        + " product on Dashboard and POS. This allows the feature editor to control for international"
        + " rollouts, etc."),
    SHOW_LOYALTY_VALUE_METRICS("Toggles value of loyalty page in reports applet"),
    SHOW_NOHO_RECEIPT("Show Noho design version of receipt screen"),
    SHOW_ONLINE_CHECKOUT_SETTINGS_V2("This flag is used for showing v2 iteration of Online Checkout Settings screens."),
    SHOW_PAY_ONLINE_TENDER_OPTION("Allow sellers to use Direct To Checkout feature as a tender type."),
    SHOW_SPOC_VERSION_NUMBER("Show the SPoC version number."),
    SHOW_WEEKEND_BALANCE_TOGGLE("Enable viewing the weekend balance toggle on Friday deposit schedule."),
    SHOW_WEEKVIEW("Show Weekview on Android Appointments Point of Sale (APoS)."),
    SKIP_MODIFIER_DETAIL_SCREEN(
        "Skip modifier detail screen", "Allows employees to skip the modifier detail screen when adding an item to the cart."),
    SKIP_SIGNATURES_FOR_SMALL_PAYMENTS(
        "Skip Signature", "Allow user to skip signatures when payment amount is under certain value."),
    SKYHOOK_X2_USE_24_HOUR_CACHE_LIFESPAN("On X2, use a 24 hour cache lifespan for Skyhook instead of 12."),
    SKYHOOK_T2_USE_3_HOUR_CHECK_INTERVAL("On T2, use a 6 hour check interval for Skyhook instead of 12."),
    SKYHOOK_T2_USE_6_HOUR_CACHE_LIFESPAN("On T2, use a 3 hour cache lifespan for Skyhook instead of 12."),
    SKYHOOK_V2_ONLY_USE_IP_LOCATION_WITH_NO_WPS("Enables only using IP location if WPS is totally unavailable."),
    SMS("Allow buyers to receive SMS receipts"),
    SPE_FWUP_CRQ("Enable SPE to FWUP Cirque."),
    SPE_FWUP_WITHOUT_MATCHING_TMS("Allow SPE to skip updating TMS if there is no matching TMS asset."),
    SPE_TMS_LOGIN_CHECK("Enables a check for TMS immediately upon login."),
    /**
     * A description, TABLET_ONLY and OPEN_TICKETS_TABLET. The flag and its one prerequisite both
     * answer applies(true) with true and applies(false) with false.
     */
    SPLIT_TICKET("Enable Split Ticket feature for Open Tickets", DeviceType.TABLET_ONLY, OPEN_TICKETS_TABLET),
    SPM_SQUID("Enable SPM (Square Push Messaging) on a Squid device."),
    SPM_SQUID_LOG_TO_ES("Log received SPM (Square Push Messaging) events to EventStream."),
    SQUID_PTS_COMPLIANCE("Enable the PTS Compliance checks upon login to Squid."),
    STATUS_BAR_FULLSCREEN_T2("Allow the StatusBar to transition to Fullscreen mode on T2 more smoothly."),
    SWIPE_INSTANT_DEPOSIT_CARD("Allow linking a swiped card for Instant Deposits"),
    USE_API_URL_LIST("Use multiple API urls"),
    USE_BREAK_TRACKING("Break Tracking", "Use Break Tracking Feature"),
    USE_FILE_SIZE_ANALYTICS("Enable file size analytics to report abnormaly big file and package sizes - on X2 and T2"),
    /**
     * Tablet-only through the (description, deviceType) constructor, so
     * deviceType().applies(false) returns false for this flag and its name is derived from the
     * identifier.
     */
    USE_IN_APP_TIMECARDS("Allowing viewing of the time clock canvas", DeviceType.TABLET_ONLY),
    USE_NOTIFICATION_CENTER("Enable Notification Center on X2 devices"),
    /**
     * Description plus one prerequisite. BUYER_CHECKOUT was declared earlier with no
     * prerequisites, so the recursive set is {BUYER_CHECKOUT}.
     */
    T2_BUYER_CHECKOUT_DEFAULTS_TO_US_ENGLISH("When enabled in the United States, the Buyer Checkout flow on T2 will "
        + "default to US english regardless of the device locale.", BUYER_CHECKOUT),
    /**
     * The three tablet paging flags here each pass a description and TABLET_ONLY, with no
     * prerequisites, so each gets a derived name.
     */
    TABLET_ONE_FINGER_SWIPE_TO_PAGE("One finger swipe between keypad and library", DeviceType.TABLET_ONLY),
    TABLET_TWO_FINGER_FLING_TO_PAGE("Two finger fling between keypad and library", DeviceType.TABLET_ONLY),
    TABLET_TWO_FINGER_SWIPE_TO_PAGE("Two fingers swipe between keypad and library", DeviceType.TABLET_ONLY),
    TERMINAL_API("Allow payments originating from other point of sale systems."),
    TERMINAL_API_SPM("Allow Terminal API to use SPM (Square Push Messaging)."),
    TIME_TRACKING_DEVICE_LEVEL("Deprecation of merchant-level permission for time tracking"),
    TIMECARDS_RECEIPT_SUMMARY("Allow team members to print shift summaries to the receipt printer"),
    TMN_RECORD_TIMINGS("Log timing data for TMN transactions, and send summary to eventstream."),
    TMN_VERBOSE_TIMINGS("Additional to TMN_RECORD_TIMINGS: log verbose timing events to logcat and eventstream."),
    UPLOAD_LEDGER_AND_DIAGNOSTICS_X2("Enable ledger upload and send diagnostics report on X2."),
    UPLOAD_LEDGER_AND_DIAGNOSTICS("Enable ledger upload and send diagnostics report."),
    UPLOAD_SUPPORT_LEDGER("Upload support ledger", "Enable uploading support ledger"),
    UPLOAD_SUPPORT_LEDGER_STREAM("Stream support ledger upload", "Enable the streams-based support ledger upload"),
    UPLOAD_X2_WIFI_EVENTS("Upload X2 Wifi Events", "Enable uploading of Wifi-related logcat events from Hodor to EventStream"),
    USE_ACCESSIBLE_PIN_TUTORIAL("Display the accessible PIN tutorial in the secure touch flow."),
    USE_ALTERNATE_SALES_SUMMARY("Uses the alternate sales summary layout for reports"),
    USE_AUTH_WORKFLOW("This will control using the authorize screen workflow instead of the old presenter."),
    USE_CARD_ON_FILE("Can use Card on File", "Allow storing cards and charging stored cards."),
    /**
     * A String followed by a DeviceType matches (description, deviceType, prereqs), so the leading
     * string is stored as the description. The display name is then derived from the identifier
     * USE_CARD_ON_FILE_ON_MOBILE. USE_CARD_ON_FILE, its prerequisite, has an explicit name.
     */
    USE_CARD_ON_FILE_ON_MOBILE("Can use Card on File on mobile", DeviceType.MOBILE_ONLY, USE_CARD_ON_FILE),
    USE_CASH_OUT_REASON("In AU, 'Cash Out' is not a valid reason for clearing a gift card "
        + "balance. If this feature flag is OFF, the POS should not show the reason."),
    USE_CASH_WORKFLOW("Use the Cash Workflow", "Use the custom cash workflow instead of flow.set"),
    USE_COMP_VOID_ASSIGN_MOVE("Determines if RST merchants can comp, void, assign and move tickets."),
    USE_SPLIT_TICKET_RST("Determines if RST merchants can split tickets."),
    USE_SELECT_TENDER_WORKFLOW("Can use Select tender workflow", "The merchant will use the updated Select Tender workflow instead of the deprecated RealSelectMethodWorkflow"),
    USE_SELECT_METHOD_WORKFLOW("Use the workflow-ized Select Method Workflow", "Use the workflow-ized version of the Select Method Workflow."),
    USE_CUSTOMER_DIRECTORY_WITH_INVOICES("Use Customer Directory with Invoices."),
    USE_DEPOSIT_SETTINGS_CARD_LINKING("Enable viewing the card linking section in the Settings "
        + "applet > Deposits. This section has been feature flagged starting in 4.83b."),
    USE_DEPOSIT_SETTINGS_DEPOSIT_SCHEDULE("Enable viewing the deposit schedule section in the "
        + "Settings applet > Deposits. This section has been feature flagged starting in 4.83b."),
    USE_GIFT_CARDS_V2("Allow merchants to use v2 Square gift cards, which are physical gift cards"),
    USE_INVOICE_DEFAULTS_MOBILE("Sync Invoice Defaults with server."),
    USE_ITEM_OPTIONS("Sync Item Options and Values with server."),
    USE_ITEMIZED_PAYMENTS_TUTORIAL("Enable showing the Itemized Payments Tutorial."),
    USE_ITEMS_TUTORIAL("Enable showing / access to Items Tutorial."),
    USE_LOCAL_PAPER_SIGNATURE_SETTING("Enable sign on printed receipt setting to be at the device level"),
    USE_MAGSTRIPE_ONLY_READERS("Allow magstripe-only reader", ""),
    USE_V2_BLE_STATE_MACHINE("Use new (2/19) BLE connection state machine"),
    USE_V2_CARDREADERS("Use new (Q4 '19) cardreader connection code"),
    /**
     * MOBILE_ONLY with no prerequisites. The string before the DeviceType is the description and
     * the name is derived.
     */
    USE_ORDER_ENTRY_SCREEN_V2_ANDROID("Use tabs with icons at bottom of order entry screen (RA-36357)", DeviceType.MOBILE_ONLY),
    USE_POS_INTENT_PAYMENTS_TUTORIAL("Enable starting the Payments Tutorial on Library or Favorites "
        + "for sellers with 'POS' Best Available Product Intent."),
    USE_PRICING_ENGINE("Use Pricing Engine",
        "Use the Pricing Engine to show and search for discounts based on pricing rules"),
    /**
     * Two constants share this line. Each has an explicit display name ("R6", "R12") and an empty
     * description.
     */
    USE_R6("R6", ""), USE_R12("R12", ""),
    USE_REPORTS_GRANULAR_PERMISSIONS("Use granular permissions for viewing reports."),
    USE_SAFETYNET("Enable SafetyNet",
        "SafetyNet is a Google Play services for app and device integrity and security."),
    USE_SAME_DAY_DEPOSIT("Whether sellers are able to use same day (scheduled instant) deposit. "
        + "Currently used for controlling whether they see the 'Same-Day Deposit' help paragraph in "
        + "the Deposits Report Help page on mobile."),
    USE_SETTINGS_GRANULAR_PERMISSIONS("Use granular permissions for changing settings."),
    USE_SPLIT_TENDER("Use split tender"),
    USE_SPLIT_TENDER_WORKFLOW("Use the split tender workflow to drive the creation and"
        + "editing of split tenders"),
    USE_SEPARATE_QUEUE_FOR_LOCAL_PAYMENTS("Use a unique queue for local payments"),
    USE_TABLE_MANAGEMENT("Enable table management for RST merchants"),
    USE_UPDATED_GUEST_ACCESS("Enable Updated Guest Access", "Hides employee passcode login prompt when in guest mode."),
    USE_BUYER_DISPLAY_SETTINGS_V2_X2("Use V2 of the Buyer Display settings screen on X2. "
        + "V2 includes a big revamp to the UI, along with support for multiple Bran images."),
    USE_V3_CATALOG("Merchant is migrated to the catalog V3 datastore and can use the V3 API"),
    USE_X2_PAYMENT_WORKFLOWS("Enable the X2 payment workflows, intended to replace most of the logic in X2 monitors."),
    USE_CONFIGURED_BUSINESS_HOURS("Whether end of day can be determined by configured business hours."),
    USE_VIEW_DETAILED_SALES_REPORTS_PERMISSION(
        "Use View Detailed Sales Reports permissions", "Add Basic Sales Report and a new permission for detailed reports"),
    VERIFY_ADDRESS("Validate addresses before requesting a reader"),
    VALIDATE_SESSION_ON_START("Validate multipass session is still valid at app start"),
    VOID_COMP("Void Comp", "Allow sellers to void and comp items"),
    WAIT_FOR_BRAN_X2("Enable Hodor to block the UI and wait for Bran when switching monitor"),
    ZERO_ARQC_TEST("Zero ARQC Test", "Start contactless payments for $0"),
    /**
     * The semicolon ends the constant list. The constructors below run once per constant above, in
     * declaration order, while the enum class initializes.
     */
    ZERO_TENDER("Zero Tender", "Use Zero Amount tender in place of $0 cash tender");

    /**
     * The pretty name of the feature. When none is given, it is built from the enum name with every
     * _ replaced by a space, in title case.
     */
    private final String name;
    /** The description of the feature. */
    public final String description;
    /** Whether the flag applies to Tablets or Mobiles only */
    private final DeviceType deviceType;
    /**
     * The features that this feature directly depends on. {@link #getRecursivePrereqs()} also
     * includes the prerequisites of prerequisites.
     */
    private final Feature[] prereqs;

    /**
     * Short form for a description plus optional prerequisites. It forwards a null name so the
     * main constructor derives one, and BOTH so the flag applies on any device. A call with no
     * trailing Feature arguments passes an empty array, not null.
     */
    Feature(String description, Feature... prereqs) {
      this(null, description, DeviceType.BOTH, prereqs);
    }

    /**
     * Used when a display name is given; the device type still defaults to BOTH. Because the
     * prereqs are Feature varargs, any call whose second argument is a String comes here rather
     * than to the description-only form.
     */
    Feature(String name, String description, Feature... prereqs) {
      this(name, description, DeviceType.BOTH, prereqs);
    }

    /**
     * Used for device-restricted flags without an explicit name. Null is forwarded as the name so
     * that the main constructor derives one.
     */
    Feature(String description, DeviceType deviceType, Feature... prereqs) {
      this(null, description, deviceType, prereqs);
    }

    /**
     * Every other constructor ends here. The name is assigned last, and the derived one is used
     * only when the given name is null; an empty string counts as given. buildPrettyName reads
     * Enum.name(), the constant's identifier, which the enum superclass has already stored, so it
     * does not depend on this.name being set. The prereqs array is kept as received.
     */
    Feature(String name, String description, DeviceType deviceType, Feature... prereqs) {
      this.description = description;
      this.deviceType = deviceType;
      this.prereqs = prereqs;
      this.name = name == null ? buildPrettyName() : name;
    }

    /**
     * Returns the display name fixed at construction: the explicit one, or the derived one when
     * none was passed. Unlike name(), several constants can return the same value, as the two
     * "Customer Management" flags do.
     */
    public String getName() {
      return name;
    }

    /**
     * Works from the identifier returned by Enum.name(), not from the name field. ZERO_TENDER
     * would become "ZERO TENDER" after the underscore replacement, and Strings.forceTitleCase then
     * sets the casing. It is called only from the constructor, once per constant that lacks an
     * explicit name.
     */
    private String buildPrettyName() {
      return Strings.forceTitleCase(name()
          .replace('_', ' '));
    }

    /**
     * Returns the restriction chosen at construction. Flags built without a DeviceType report
     * BOTH, whose applies returns true for either argument.
     */
    public DeviceType deviceType() {
      return deviceType;
    }

    /**
     * Starts from a new HashSet on each call, so each caller gets its own set. The starting
     * feature goes in only if some chain of prerequisites leads back to it. A flag with no
     * prerequisites yields an empty set, and iteration order follows hashing, not declaration
     * order.
     */
    public Set<Feature> getRecursivePrereqs() {
      Set<Feature> result = new HashSet<>();
      getRecursivePrereqs(result, this);
      return result;
    }

    /**
     * Depth-first walk that fills result in place. The set doubles as the record of visited flags,
     * so each flag's prerequisites are expanded at most once per call.
     */
    private void getRecursivePrereqs(Set<Feature> result, Feature feature) {
      // Covers a null array. The varargs constructors supply an empty array when no prerequisites
      // are given, and in that case the loop below runs zero times.
      if (feature.prereqs == null) {
        return;
      }
      for (Feature prereq : feature.prereqs) {
        // Adding a flag before recursing into it stops both repeated work and endless recursion. A
        // flag reached by two routes, such as CAN_SHOW_ORDER_READER_MENU under
        // REORDER_READER_IN_APP_EMAIL_CONFIRM, is expanded only the first time. A cycle would end
        // on reaching a flag already in the set.
        if (!result.contains(prereq)) {
          result.add(prereq);
          getRecursivePrereqs(result, prereq);
        }
      }
    }

    /**
     * Applicability rule evaluated against whether the device is a tablet. TABLET_ONLY and
     * MOBILE_ONLY override applies with constant-specific bodies, while BOTH keeps the default.
     */
    public static enum DeviceType {
      TABLET_ONLY {
        // True exactly when the argument says the device is a tablet.
        @Override public boolean applies(boolean isTablet) {
          return isTablet;
        }
      },
      MOBILE_ONLY {
        // Negates the argument, so any device that is not a tablet counts as mobile; there is no
        // third kind of device.
        @Override public boolean applies(boolean isTablet) {
          return !isTablet;
        }
      },
      /**
       * BOTH has no body of its own, so it uses the base applies below. It is the device type
       * given to every flag constructed without one.
       */
      BOTH;

      /**
       * Default rule that returns true whatever the argument. Only BOTH relies on it, since the
       * other two constants override it.
       */
      public boolean applies(boolean isTablet) {
        return true;
      }
    }
  }

  /**
   * Synchronous check that returns a plain boolean at the moment of the call, for code that cannot
   * subscribe to the reactive forms below. Nothing in this declaration ties the answer to
   * getRecursivePrereqs or deviceType.
   */
  boolean isEnabled(Feature feature);

  /** Emits whether the feature is enabled. */
  Single<Boolean> enabled(Feature feature);

  /** Emits whether the feature is enabled, and again whenever that value changes. */
  Observable<Boolean> featureEnabled(Feature feature);
}

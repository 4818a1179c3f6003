/*
 * Drives the buyer-facing loyalty screen shown after a payment, choosing between an all-done view,
 * a non-qualifying reward-tier view, an enrollment form and a reward-status view. onEnterScope
 * seeds phone numbers from the receipt and buyer flow, and fires an accumulate request right away
 * when the buyer is already enrolled by phone. onLoad then wires view events and a set of
 * BehaviorRelays, whose last values outlive view reattachment, into view updates. Every switch of
 * the visible contents goes through the viewContents relay. Leaving the screen, by button or by an
 * auto-close timeout, finishes the buyer flow and may queue email accumulation or a
 * missed-opportunity record.
 */
package com.squareup.ui.buyer.loyalty;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.analytics.Analytics;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.crm.events.CrmScreenTimeoutEvent;
import com.squareup.dagger.SingleIn;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.loyalty.AccumulateLoyaltyStatusResult;
import com.squareup.loyalty.AccumulateLoyaltyStatusResult.ShowAllDone;
import com.squareup.loyalty.AccumulateLoyaltyStatusResult.ShowRewardProgress;
import com.squareup.loyalty.LoyaltyAnalytics;
import com.squareup.loyalty.LoyaltyRewardProgress;
import com.squareup.loyalty.LoyaltyRewardText;
import com.squareup.loyalty.LoyaltyRulesFormatter;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.loyalty.MaybeLoyaltyEvent;
import com.squareup.loyalty.PointsTermsFormatter;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Payment;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.PaymentReceipt.NoTenderReceipt;
import com.squareup.payment.Transaction;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.client.loyalty.LoyaltyStatus;
import com.squareup.protos.client.loyalty.LoyaltyStatus.ReasonForPointAccrual;
import com.squareup.protos.client.loyalty.RecordMissedLoyaltyOpportunityRequest;
import com.squareup.queue.Tasks;
import com.squareup.queue.crm.AccumulateStatusViaEmailTask;
import com.squareup.queue.crm.SendBuyerLoyaltyStatusTask;
import com.squareup.queue.loyalty.MissedLoyaltyOpportunityTask;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.account.protos.RewardTier;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.settings.server.Features.Feature;
import com.squareup.settings.server.UserSettings;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.buyer.receiptlegacy.AbstractReceiptPresenter;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.main.TopScreenChecker;
import com.squareup.util.Clock;
import com.squareup.util.ISO8601Dates;
import com.squareup.util.OptionalExtensionsKt;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.RxWatchdog;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Scheduler;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

import shadow.com.squareup.picasso.Picasso;
import shadow.com.squareup.picasso.RequestCreator;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

import static com.squareup.activity.refund.CreatorDetailsHelper.forEmployeeToken;
import static com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent.Type.EARN_POINTS;
import static com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent.Type.ENROLL_WITHOUT_EARNING_POINTS;
import static com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent.Type.SHOW_STATUS_WITHOUT_EARNING_POINTS;
import static com.squareup.protos.client.loyalty.LoyaltyStatus.ReasonForPointAccrual.ACCRUAL_REASON_PHONE_KEYED_IN;
import static com.squareup.thread.enforcer.AndroidMainThreadEnforcer.checkMainThread;
import static com.squareup.ui.buyer.loyalty.LoyaltyPresenter.ViewContents.ALL_DONE_CONTENTS;
import static com.squareup.ui.buyer.loyalty.LoyaltyPresenter.ViewContents.ENROLLMENT_CONTENTS;
import static com.squareup.ui.buyer.loyalty.LoyaltyPresenter.ViewContents.NON_QUALIFYING_VIEW_TIERS;
import static com.squareup.ui.buyer.loyalty.LoyaltyPresenter.ViewContents.REWARD_STATUS_CONTENTS;
import static com.squareup.util.Objects.equal;
import static com.squareup.util.RxViews.unsubscribeOnDetach;
import static com.squareup.util.Strings.isBlank;
import static com.squareup.util.Strings.isEmpty;
import static com.squareup.util.rx2.Rx2Views.disposeOnDetach;
import static rx.Observable.combineLatest;
import static rx.Observable.just;

@SingleIn(LoyaltyScreen.class)
class LoyaltyPresenter extends ViewPresenter<LoyaltyView> {

  /**
   * Immutable text and data for the enrollment and reward-tier views. It is built once per flow
   * and copied through buildUpon when the typed phone number changes.
   */
  static class Enrollment {

    /**
     * Phone from the receipt's default SMS, or null when the receipt had none.
     */
    @Nullable final String defaultPhoneNumber;
    /**
     * Phone the buyer entered earlier in the buyer flow, or null when there is none.
     */
    @Nullable final String receiptPhoneNumber;
    /**
     * Current phone value; the view subscription in onLoad fills it from the phoneNumber relay.
     */
    final String phoneNumber;

    final String programName;

    /**
     * Plural "almost there" text; only showNonQualifyingRewardTiers sets it.
     */
    final String rewardTiersLoyaltyStatus;
    /**
     * Points-earned headline when points were earned, otherwise the program name.
     */
    final String enrollmentLoyaltyStatus;

    final String rewardRequirementText;

    final String phoneEditHint;
    final String claimText;
    final String claimHelpText;
    /**
     * Reward tiers shown in the non-qualifying view; beginEnrollment leaves it null.
     */
    final List<RewardTier> rewardTiers;

    Enrollment(Builder builder) {
      this.defaultPhoneNumber = builder.defaultPhoneNumber;
      this.receiptPhoneNumber = builder.receiptPhoneNumber;
      this.phoneNumber = builder.phoneNumber;
      this.programName = builder.programName;
      this.rewardTiersLoyaltyStatus = builder.rewardTiersLoyaltyStatus;
      this.enrollmentLoyaltyStatus = builder.enrollmentLoyaltyStatus;
      this.rewardRequirementText = builder.rewardRequirementText;
      this.phoneEditHint = builder.phoneEditHint;
      this.claimText = builder.claimText;
      this.claimHelpText = builder.claimHelpText;
      this.rewardTiers = builder.rewardTiers;
    }

    /**
     * Copies every field into a fresh Builder so a single field can be swapped; onLoad uses this
     * to inject the latest phone number before rebuilding.
     */
    public Builder buildUpon() {
      return new Builder()
          .defaultPhoneNumber(defaultPhoneNumber)
          .receiptPhoneNumber(receiptPhoneNumber)
          .phoneNumber(phoneNumber)
          .programName(programName)
          .rewardTiersLoyaltyStatus(rewardTiersLoyaltyStatus)
          .enrollmentLoyaltyStatus(enrollmentLoyaltyStatus)
          .rewardRequirementText(rewardRequirementText)
          .phoneEditHint(phoneEditHint)
          .claimText(claimText)
          .claimHelpText(claimHelpText)
          .rewardTiers(rewardTiers);
    }

    /**
     * Fluent builder with no defaults; fields that are never set stay null.
     */
    private static class Builder {
      private String defaultPhoneNumber;
      private String receiptPhoneNumber;
      private String phoneNumber;
      private String programName;
      private String rewardRequirementText;
      private String rewardTiersLoyaltyStatus;
      private String enrollmentLoyaltyStatus;
      private String phoneEditHint;
      private String claimText;
      private String claimHelpText;
      private List<RewardTier> rewardTiers;

      Builder defaultPhoneNumber(String defaultPhoneNumber) {
        this.defaultPhoneNumber = defaultPhoneNumber;
        return this;
      }

      Builder receiptPhoneNumber(String receiptPhoneNumber) {
        this.receiptPhoneNumber = receiptPhoneNumber;
        return this;
      }

      public Builder phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
      }

      public Builder programName(String programName) {
        this.programName = programName;
        return this;
      }

      Builder rewardTiersLoyaltyStatus(String rewardTiersLoyaltyStatus) {
        this.rewardTiersLoyaltyStatus = rewardTiersLoyaltyStatus;
        return this;
      }

      Builder enrollmentLoyaltyStatus(String enrollmentLoyaltyStatus) {
        this.enrollmentLoyaltyStatus = enrollmentLoyaltyStatus;
        return this;
      }

      Builder rewardRequirementText(String rewardRequirementText) {
        this.rewardRequirementText = rewardRequirementText;
        return this;
      }

      Builder phoneEditHint(String phoneEditHint) {
        this.phoneEditHint = phoneEditHint;
        return this;
      }

      Builder claimText(String claimText) {
        this.claimText = claimText;
        return this;
      }

      Builder claimHelpText(String claimHelpText) {
        this.claimHelpText = claimHelpText;
        return this;
      }

      Builder rewardTiers(List<RewardTier> rewardTiers) {
        this.rewardTiers = rewardTiers;
        return this;
      }

      /**
       * Only these four texts are required; phone numbers, program name, statuses and tiers may
       * stay null. Both builders in this class set all four before calling build.
       */
      public Enrollment build() {
        Preconditions.nonNull(rewardRequirementText, "rewardRequirementText");
        Preconditions.nonNull(phoneEditHint, "phoneEditHint");
        Preconditions.nonNull(claimText, "claimText");
        Preconditions.nonNull(claimHelpText, "claimHelpText");

        return new Enrollment(this);
      }
    }
  }

  /**
   * Snapshot of a loyalty result for the reward-status view, produced by showRewardProgress.
   */
  private static class RewardStatus {
    final LoyaltyRewardText pointsAmount;
    final String pointsTerm;
    final String programName;
    final String congratulationsTitle;
    final LoyaltyRewardText rewardsAmount;
    final String rewardsTerm;
    final String obfuscatedPhoneNumber;
    /**
     * Token passed to SendBuyerLoyaltyStatusTask when the buyer asks for their status to be sent.
     */
    final String phoneToken;
    /**
     * True for a new enrollment whose event type is not EARN_POINTS; onLoad uses it to set the
     * animating flag.
     */
    final boolean newZeroStarEnrollment;
    final boolean newEnrollment;

    private RewardStatus(LoyaltyRewardText pointsAmount, String pointsTerm,
        String programName, String congratulationsTitle, LoyaltyRewardText rewardsAmount,
        String rewardsTerm, String obfuscatedPhoneNumber, String phoneToken,
        boolean newZeroStarEnrollment, boolean newEnrollment) {
      this.pointsAmount = pointsAmount;
      this.pointsTerm = pointsTerm;
      this.programName = programName;
      this.congratulationsTitle = congratulationsTitle;
      this.rewardsAmount = rewardsAmount;
      this.rewardsTerm = rewardsTerm;
      this.obfuscatedPhoneNumber = obfuscatedPhoneNumber;
      this.phoneToken = phoneToken;
      this.newZeroStarEnrollment = newZeroStarEnrollment;
      this.newEnrollment = newEnrollment;
    }
  }

  /**
   * Which of the four layouts the view shows. ViewContentsSubscriber maps each value to a view
   * call and, for some values, a dialog.
   */
  enum ViewContents {
    ALL_DONE_CONTENTS, NON_QUALIFYING_VIEW_TIERS, ENROLLMENT_CONTENTS, REWARD_STATUS_CONTENTS
  }

  /**
   * Bundle key that carries isAnimating across view recreation.
   */
  private static final String ANIMATING_STATE_KEY = "ANIMATING_STATE_KEY";

  private final Analytics analytics;
  private final AccountStatusSettings settings;
  private final BuyerScopeRunner buyerScopeRunner;
  private final CheckoutInformationEventLogger checkoutInformationEventLogger;
  private final CustomerManagementSettings customerManagementSettings;
  private final Clock clock;
  private final CuratedImage curatedImage;
  private final EmployeeManagement employeeManagement;
  private final Features features;
  private final LoyaltyAnalytics loyaltyAnalytics;
  private final LoyaltyRulesFormatter loyaltyRulesFormatter;
  private final LoyaltyServiceHelper loyalty;
  private final LoyaltySettings loyaltySettings;
  private final OfflineModeMonitor offlineMode;
  private final PhoneNumberHelper phoneNumbers;
  private final PointsTermsFormatter pointsFormatter;
  private final Res res;
  private final Picasso picasso;
  /**
   * Receipt of the last payment, fixed at construction; defaults, card state and completion are
   * read from it.
   */
  private final PaymentReceipt receipt;
  private final RetrofitQueue retrofitQueue;
  private final Locale locale;
  /**
   * Employee recorded on missed-opportunity records; empty string when the transaction has no
   * order.
   */
  private final String transactionEmployeeToken;
  private final TopScreenChecker topScreenChecker;

  /**
   * Auto-close watchdog; restartScreenTimeout re-arms it, and onLoad treats its firing while the
   * screen is unobscured as a New Sale click.
   */
  private final RxWatchdog<Unit> autoClose;
  /**
   * Single source of truth for the visible contents; because it replays its last value, a
   * reattached view shows the same state.
   */
  private final BehaviorRelay<ViewContents> viewContents = BehaviorRelay.create();
  private final BehaviorRelay<Enrollment> enrollment = BehaviorRelay.create();
  private final BehaviorRelay<RewardStatus> rewardStatus = BehaviorRelay.create();
  private final BehaviorRelay<String> defaultPhoneNumber = BehaviorRelay.create();
  private final BehaviorRelay<String> receiptPhoneNumber = BehaviorRelay.create();
  /**
   * True from the moment an enrollment request is subscribed; it keeps the claim button disabled
   * while set.
   */
  private final BehaviorRelay<Boolean> busyEnrolling = BehaviorRelay.create(false);

  /**
   * Fires once a usable phone is first seen; package-visible, unlike the other relays.
   */
  final BehaviorRelay<Unit> showClaimYourStar = BehaviorRelay.create();
  /**
   * Starts as "" so that withLatestFrom and combineLatest on it always have a value to pair with.
   */
  private final BehaviorRelay<String> phoneNumber = BehaviorRelay.create("");

  /**
   * Sent with enrollment; receipt preference when a number was prefilled, phone keyed in after the
   * buyer types a different number, null otherwise.
   */
  @Nullable private LoyaltyStatus.ReasonForPointAccrual reasonForPointAccrual = null;

  /**
   * Set in onLoad and used by getElapsedTime for analytics durations.
   */
  private long screenCreationTimeMillis;
  @Nullable private MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent;
  /**
   * In-flight accumulate request; it is replaced on each enrollment and unsubscribed on scope
   * exit. It starts empty so unsubscribe is always safe to call.
   */
  @NonNull private Subscription enrollLoyaltySubscription = Subscriptions.empty();
  /**
   * Once set, it suppresses email accumulation and the returned-from-screen missed-opportunity
   * reason.
   */
  private boolean noThanksClicked = false;
  /**
   * True after any accumulate request is issued, whether for an enrolled buyer or through
   * enrollment.
   */
  private boolean accumulateRequestSent = false;
  /**
   * Once true it stays true; it is saved in onSave and exposed through isAnimating.
   */
  private boolean isAnimating = false;

  private LoyaltyScreen screen;

  /**
   * Dagger-injected. It needs a receipt for the last payment, since requireReceiptForLastPayment
   * is called here.
   */
  @Inject LoyaltyPresenter(BuyerScopeRunner buyerScopeRunner, AccountStatusSettings settings,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      LoyaltyServiceHelper loyalty, PhoneNumberHelper phoneNumbers, Res res,
      LoyaltyAnalytics loyaltyAnalytics, Analytics analytics, Clock clock,
      CustomerManagementSettings customerManagementSettings,
      Features features, @Tasks RetrofitQueue retrofitQueue, EmployeeManagement employeeManagement,
      Transaction transaction, TopScreenChecker topScreenChecker, @Main Scheduler mainScheduler,
      @Main ThreadEnforcer mainThreadEnforcer, Locale locale,
      LoyaltySettings loyaltySettings,
      OfflineModeMonitor offlineMode,
      CuratedImage curatedImage,
      Picasso picasso, PointsTermsFormatter pointsFormatter,
      LoyaltyRulesFormatter loyaltyRulesFormatter) {
    this.buyerScopeRunner = buyerScopeRunner;
    this.settings = settings;
    this.checkoutInformationEventLogger = checkoutInformationEventLogger;
    this.loyalty = loyalty;
    this.phoneNumbers = phoneNumbers;
    this.res = res;
    this.loyaltyAnalytics = loyaltyAnalytics;
    this.analytics = analytics;
    this.clock = clock;
    this.customerManagementSettings = customerManagementSettings;
    this.features = features;
    this.retrofitQueue = retrofitQueue;
    this.employeeManagement = employeeManagement;
    this.receipt = transaction.requireReceiptForLastPayment();
    this.topScreenChecker = topScreenChecker;
    // The watchdog runs on the main scheduler and enforces the main thread.
    this.autoClose = new RxWatchdog<>(mainScheduler, mainThreadEnforcer);
    this.locale = locale;
    this.loyaltySettings = loyaltySettings;
    this.offlineMode = offlineMode;
    this.curatedImage = curatedImage;
    this.picasso = picasso;
    // Falls back to "" so the missed-opportunity creator details always receive a non-null token.
    this.transactionEmployeeToken =
        transaction.getOrder() != null ? transaction.getOrder().getEmployeeToken() : "";
    this.pointsFormatter = pointsFormatter;
    this.loyaltyRulesFormatter = loyaltyRulesFormatter;
  }

  /**
   * Runs once per scope, before any view loads. The order matters: the buyer-flow SMS number is
   * applied after the receipt default, so it wins as the initial phoneNumber. Either source marks
   * the accrual reason as receipt preference.
   */
  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    screen = (LoyaltyScreen) RegisterTreeKey.get(scope);

    if (receipt.hasDefaultSms()) {
      defaultPhoneNumber.call(receipt.getDefaultSms().getValue());
      phoneNumber.call(receipt.getDefaultSms().getValue());
      reasonForPointAccrual = LoyaltyStatus.ReasonForPointAccrual.ACCRUAL_REASON_RECEIPT_PREFERENCE;
    }
    if (buyerScopeRunner.hasValidSmsNumber()) {
      receiptPhoneNumber.call(buyerScopeRunner.getValidSmsNumber());
      phoneNumber.call(buyerScopeRunner.getValidSmsNumber());
      reasonForPointAccrual = LoyaltyStatus.ReasonForPointAccrual.ACCRUAL_REASON_RECEIPT_PREFERENCE;
    }

    this.loyaltyEvent = screen.loyaltyEvent;

    // With no loyalty event there is nothing to offer, so the contents go straight to all done.
    if (loyaltyEvent != null) {
      // An already-enrolled buyer needs no form; the accumulate request starts now, and its result
      // drives either the reward status or all done.
      if (loyaltyEvent.isEnrolledWithPhone) {
        enrollLoyaltySubscription =
            RxJavaInterop.toV1Single(loyalty.accumulateLoyaltyWhenAlreadyEnrolled(loyaltyEvent))
                .toObservable()
                .subscribe(
                    accumulateResult -> {
                      handleLoyaltyResult(accumulateResult);
                    });
        // Recorded so onNewSaleClicked neither emails an accumulation nor reports a
        // returned-from-screen missed opportunity.
        accumulateRequestSent = true;
      } else {
        enrollLoyaltySubscription = Subscriptions.empty();
      }
    } else {
      viewContents.call(ALL_DONE_CONTENTS);
    }
  }

  /**
   * Drops a pending accumulate result so it cannot touch relays after the scope ends.
   */
  @Override protected void onExitScope() {
    enrollLoyaltySubscription.unsubscribe();
  }

  /**
   * Rebuilds every subscription for a fresh view. The loading flag is true while relays replay
   * their last values during setup and false afterwards, which ViewContentsSubscriber uses to tell
   * a replayed reward status from a new one.
   */
  @Override public void onLoad(Bundle savedInstanceState) {
    LoyaltyView view = getView();
    AtomicBoolean loading = new AtomicBoolean(true);
    // Restores the animating flag after recreation; a missing key reads as false.
    if (savedInstanceState != null && savedInstanceState.getBoolean(ANIMATING_STATE_KEY)) {
      isAnimating = true;
    }

    // Load the background
    {
      if (settings.getMerchantProfileSettings().shouldUseCuratedImageForReceipt()) {
        disposeOnDetach(view, () ->
            curatedImage.loadDarkened()
                .compose(OptionalExtensionsKt.mapIfPresentObservable())
                .subscribe(view::setBackgroundImage)
        );
      }
    }

    // Load the logo
    {
      String profileImageUrl = settings.getUserSettings().getProfileImageUrl();

      if (!isEmpty(profileImageUrl)) {
        view.setLogoImage(getRequestCreatorFromUrl(profileImageUrl));
      }
    }

    // Emits the phone when phoneNumbers accepts it and null otherwise, with repeats removed on
    // both sides. For example, typing that keeps a number invalid emits a single null, not one per
    // keystroke.
    Observable<String> validPhoneNumber = phoneNumber.distinctUntilChanged()
        .map(phone -> phoneNumbers.isValid(phone) ? phone : null)
        .distinctUntilChanged();

    {
      unsubscribeOnDetach(view, () ->
          view.onNewSaleClicked().subscribe($ -> onNewSaleClicked())
      );
    }

    // The add-card button is offered only for card payments with post-transaction card saving
    // enabled; its visibility is recomputed whenever the payment's customer changes.
    if (customerManagementSettings.isSaveCardPostTransactionEnabled() && receipt.isCard()) {
      Payment payment = receipt.getPayment();

      unsubscribeOnDetach(view, () ->
          payment.onCustomerChanged().subscribe($ -> view.showAddCardButton(
              AbstractReceiptPresenter.shouldShowAddCardButton(payment, offlineMode,
                  customerManagementSettings))));

      unsubscribeOnDetach(view, () ->
          view.onAddCardClicked().subscribe($ -> onAddCardClicked())
      );
    }

    {
      // Enables the claim button when not busy and either the typed phone is valid or it exactly
      // equals a non-blank receipt default. The default is started with null so combineLatest can
      // emit before any default exists. For example, with default null and phone "", validPhone is
      // null and validDefaultPhone is false, so the button stays disabled.
      unsubscribeOnDetach(view, () ->
          combineLatest(busyEnrolling, defaultPhoneNumber.startWith(just((String) null)),
              phoneNumber.distinctUntilChanged(),
              validPhoneNumber,
              (busy, defaultPhone, phone, validPhone) -> {
                boolean validDefaultPhone = !isBlank(defaultPhone) && equal(defaultPhone, phone);
                return !busy && (validPhone != null || validDefaultPhone);
              }).distinctUntilChanged()
              .subscribe(enable -> {
                checkMainThread();
                view.setClaimYourStarEnabled(enable);
              }));
    }

    {
      // When only the default phone matched, validPhoneNumber is null, so the request carries a
      // null phone plus the default SMS id. The id is sent whenever a default exists.
      unsubscribeOnDetach(view, () ->
          view.onClaimYourStarClicked()
              .withLatestFrom(validPhoneNumber, (x, phone) -> phone)
              .subscribe(phone -> {
                checkMainThread();
                onEnrollLoyaltyClicked(phone,
                    defaultPhoneNumber.hasValue() ? receipt.getDefaultSms().getId() : null,
                    reasonForPointAccrual);
              }));
    }

    {
      // Reveals the claim section the first time a usable phone is seen, using the same test as
      // the enable logic; take(1) ends the subscription after that.
      unsubscribeOnDetach(view, () -> {
        Observable<String> defaultPhone = defaultPhoneNumber.startWith(just((String) null));
        return
            combineLatest(
                validPhoneNumber,
                defaultPhone,
                phoneNumber.distinctUntilChanged(),
                (validPhone, defaultPhoneString, newPhoneString) ->
                    validPhone != null || (!isBlank(defaultPhoneString) && equal(
                        defaultPhoneString, newPhoneString)))
                .filter(valid -> valid)
                .take(1)
                .subscribe(ok -> showClaimYourStar.call(Unit.INSTANCE));
      });
    }

    {
      // distinctUntilChanged on the single Unit value means the view is told only once per attach,
      // although the relay replays on each new view.
      unsubscribeOnDetach(view, () ->
          showClaimYourStar.distinctUntilChanged().subscribe($ -> {
            checkMainThread();
            view.showClaimYourStar();
          }));
    }

    {
      // Rebuilds each Enrollment with the latest typed phone before handing it to the view;
      // phoneNumber always has a value, so withLatestFrom never drops an enrollment.
      unsubscribeOnDetach(view, () ->
          enrollment.withLatestFrom(phoneNumber, (e, p) -> e.buildUpon().phoneNumber(p).build())
              .subscribe(e -> {
                checkMainThread();
                view.setEnrollment(e);
              }));
    }

    {
      unsubscribeOnDetach(view,
          () ->
              rewardStatus.subscribe(rewardStatus -> {
                checkMainThread();
                view.showBuyerLoyaltyAccountInformation();

                buyerScopeRunner.setValidSmsNumber(rewardStatus.obfuscatedPhoneNumber);
                view.setRewardStatusPoints(
                    rewardStatus.programName,
                    rewardStatus.pointsAmount,
                    rewardStatus.pointsTerm,
                    rewardStatus.rewardsAmount,
                    rewardStatus.rewardsTerm,
                    rewardStatus.congratulationsTitle);

                // Only animate for new 0 star enrollments
                if (rewardStatus.newZeroStarEnrollment && !isAnimating) {
                  isAnimating = true;
                }
              }));
    }

    {
      // Queues one send-status task per attach, since take(1) ignores later clicks, then updates
      // the view and opens the status dialog.
      unsubscribeOnDetach(view, () ->
          view.onSendBuyerLoyaltyStatusButtonClicked()
              .withLatestFrom(rewardStatus, (x, rewardStatus1) -> rewardStatus1.phoneToken)
              .take(1)
              .subscribe(phoneToken -> {
                checkMainThread();
                retrofitQueue.add(
                    new SendBuyerLoyaltyStatusTask.Builder()
                        .phoneToken(phoneToken)
                        .employeeToken(employeeManagement.getCurrentEmployeeToken())
                        .build());
                view.updateBuyerLoyaltyAccountInformation();
                buyerScopeRunner.showLoyaltyStatusDialog();
              }));
    }

    {
      // Subscribed after every other view binding so that the replayed contents find the view
      // already configured; it still runs while loading is true.
      unsubscribeOnDetach(view, () ->
          viewContents.subscribe(new ViewContentsSubscriber(this, view, loading)));
    }

    // Continue replaces New Sale while the payment is still incomplete.
    view.setNewSaleText(receipt.getPayment().isComplete()
        ? R.string.new_sale
        : R.string.continue_label);

    if (customerManagementSettings.isAfterCheckoutEnabled()
        && !(receipt instanceof NoTenderReceipt)) {

      unsubscribeOnDetach(view, () ->
          receipt.getPayment()
              .onCustomerChanged()
              .subscribe(r -> {
                view.showCustomerButton(receipt.getPayment().hasCustomer());
              }));
    }

    // From here on, a reward status arriving through viewContents is treated as new rather than
    // replayed.
    loading.set(false);

    // Chooses the initial contents only on the first load; when the relay already holds a value,
    // whether from onEnterScope, an early result or an earlier view, that value is kept.
    if (loyaltyEvent != null && !viewContents.hasValue()) {
      switch (loyaltyEvent.type) {
        case EARN_POINTS: {
          isAnimating = true;
          // An enrolled buyer's result is already pending from onEnterScope, so only unenrolled
          // buyers get the form; here the form is told points were earned.
          if (!loyaltyEvent.isEnrolledWithPhone) {
            beginEnrollment(true /* earned points this transaction */);
          }
          break;
        }
        case ENROLL_WITHOUT_EARNING_POINTS:
          showNonQualifyingRewardTiers();
          break;
        // Nothing is shown yet; the contents stay unset until an accumulate result arrives.
        case SHOW_STATUS_WITHOUT_EARNING_POINTS:
          break;
        default:
          throw new IllegalStateException(
              String.format("Unsupported loyalty event type %s",
                  loyaltyEvent.type));
      }
    }

    // The elapsed-time baseline and the timeout both restart each time a view loads.
    screenCreationTimeMillis = clock.getCurrentTimeMillis();
    restartScreenTimeout();
    // The timeout acts only when the screen is also unobscured; if another screen covers it, the
    // close waits until this screen is on top again and then behaves like a New Sale click.
    disposeOnDetach(view, () -> io.reactivex.Observable.combineLatest(
        autoClose.timeout(),
        topScreenChecker.unobscured(screen),
        (x, y) -> y)
        .filter(y -> y)
        .subscribe(o -> {
          onNewSaleClicked();
          analytics.logEvent(new CrmScreenTimeoutEvent(view.getClass().getName()));
        }));
  }

  /**
   * Leaves the screen: logs checkout completion for a complete payment, advances the buyer flow,
   * then queues any follow-up loyalty tasks. It is reached both from the button and from the
   * auto-close timeout.
   */
  void onNewSaleClicked() {
    if (receipt.getPayment().isComplete()) {
      Payment payment = receipt.getPayment();
      CheckoutInformationEvent.TenderType tenderType = payment.getTenderTypeForLogging();
      String paymentServerId = payment.getBillId().server_id;
      checkoutInformationEventLogger.finishCheckout(tenderType, paymentServerId, false);
    }

    buyerScopeRunner.startSeparatedPrintoutsOrCompleteBuyerFlow();

    // Email accumulation is a fallback: only for an EARN_POINTS event with no accumulate request
    // sent, no decline, and a non-blank email on file. The email goes as the first argument and
    // the second is left null.
    if (loyaltyEvent != null
        && !accumulateRequestSent
        && loyaltyEvent.type == EARN_POINTS
        && !noThanksClicked
        && !isBlank(buyerScopeRunner.getValidEmailAddress())) {
      retrofitQueue.add(new AccumulateStatusViaEmailTask(
          buyerScopeRunner.getValidEmailAddress(),
          null,
          loyaltyEvent.getBillIdPair(),
          loyaltyEvent.getTenderIdPair(),
          loyaltyEvent.tenderType,
          loyaltyEvent.cart));
    }

    checkAndEnqueueMissedOpportunity();
  }

  void onCustomerClicked() {
    buyerScopeRunner.goToFirstCrmScreen(receipt);
    checkoutInformationEventLogger.updateTentativeEndTime();
  }

  void onAddCardClicked() {
    buyerScopeRunner.goToFirstAddCardScreen(receipt);
  }

  /**
   * Restarts the timeout because the buyer is interacting with the screen.
   */
  void joinLoyaltyClicked() {
    restartScreenTimeout();
    viewContents.call(ENROLLMENT_CONTENTS);
  }

  /**
   * Records the decline both in analytics and as a missed opportunity, then marks the flag so
   * later exit logic skips the email and returned-from-screen paths.
   */
  void noThanksClicked() {
    showAllDone();
    loyaltyAnalytics.logActionNoThanks(loyaltyEvent, getElapsedTime());
    noThanksClicked = true;

    // They clicked the 'no thanks' button, no loyalty account was created.
    enqueueMissedLoyaltyOpportunity(Tender.LoyaltyDetails.ReasonForNoStars.BUYER_DECLINED);
  }

  /**
   * Builds the tier view for a purchase that earned nothing: no points headline, the generic phone
   * hint, the no-stars claim text, and the account's reward tiers. The contents switch is issued
   * before the Enrollment is published.
   */
  private void showNonQualifyingRewardTiers() {
    Enrollment.Builder builder = new Enrollment.Builder()
        .defaultPhoneNumber(defaultPhoneNumber.getValue())
        .receiptPhoneNumber(receiptPhoneNumber.getValue());

    setEnrollLoyaltyStatus(builder, false);
    setRewardRequirementText(builder);
    builder.phoneEditHint(res.getString(R.string.loyalty_enroll_phone_edit_hint));
    setClaimText(builder, false);
    setClaimHelpText(builder);
    builder.programName(getLoyaltyProgramName());
    builder.rewardTiers(loyaltySettings.rewardTiers());

    setRewardTiersLoyaltyStatus(builder);
    viewContents.call(NON_QUALIFYING_VIEW_TIERS);
    enrollment.call(builder.build());
  }

  /**
   * Builds the enrollment form. The prefilled hint is used when either phone source holds a value,
   * and earnedPoints picks the points headline and button text. The Enrollment is published before
   * the contents switch, unlike showNonQualifyingRewardTiers.
   */
  private void beginEnrollment(boolean earnedPoints) {
    Enrollment.Builder builder = new Enrollment.Builder()
        .defaultPhoneNumber(defaultPhoneNumber.getValue())
        .receiptPhoneNumber(receiptPhoneNumber.getValue());

    if (defaultPhoneNumber.hasValue() || receiptPhoneNumber.hasValue()) {
      builder.phoneEditHint(res.getString(R.string.loyalty_enroll_phone_edit_prefilled_phone_hint));
    } else {
      builder.phoneEditHint(res.getString(R.string.loyalty_enroll_phone_edit_hint));
    }
    setEnrollLoyaltyStatus(builder, earnedPoints);
    setClaimText(builder, earnedPoints);
    setRewardRequirementText(builder);
    setClaimHelpText(builder);
    builder.programName(getLoyaltyProgramName());

    enrollment.call(builder.build());
    viewContents.call(ENROLLMENT_CONTENTS);
    loyaltyAnalytics.logViewEnroll(loyaltyEvent);
  }

  /**
   * Uses the plural form for the almost-there text.
   */
  private void setRewardTiersLoyaltyStatus(Enrollment.Builder builder) {
    builder.rewardTiersLoyaltyStatus(
        pointsFormatter.plural(R.string.loyalty_enroll_almost_there)
    );
  }

  /**
   * earnedPoints reads pointsEarnedInTransaction, so loyaltyEvent must be non-null when it is
   * true.
   */
  private void setEnrollLoyaltyStatus(Enrollment.Builder builder, boolean earnedPoints) {
    if (earnedPoints) {
      builder.enrollmentLoyaltyStatus(
          pointsFormatter.points(
              loyaltyEvent.pointsEarnedInTransaction, R.string.loyalty_enroll_qualify));
    } else {
      builder.enrollmentLoyaltyStatus(getLoyaltyProgramName());
    }
  }

  /**
   * Only counts above one take the plural; for example, 1 point (or 0) uses the one-point text and
   * 3 points use the plural.
   */
  private void setClaimText(Enrollment.Builder builder, boolean earnedPoints) {
    if (earnedPoints) {
      if (loyaltyEvent.pointsEarnedInTransaction > 1) {
        builder.claimText(pointsFormatter.plural(R.string.loyalty_enroll_button_multiple_points));
      } else {
        builder.claimText(pointsFormatter.singular(R.string.loyalty_enroll_button_one_point));
      }
    } else {
      builder.claimText(res.getString(R.string.loyalty_enroll_button_no_stars));
    }
  }

  private void setClaimHelpText(Enrollment.Builder builder) {
    builder.claimHelpText(loyaltyRulesFormatter.legalText(/* inUnifiedTender= */ false));
  }

  private void setRewardRequirementText(Enrollment.Builder builder) {
    builder.rewardRequirementText(loyaltyRulesFormatter.loyaltyProgramRequirements());
  }

  /**
   * Cancels any earlier request so at most one enrollment result is handled. The busy flag is set
   * on subscription, which disables the claim button. The accrual reason and terms acceptance are
   * sent along with the phone and default SMS id.
   */
  private void onEnrollLoyaltyClicked(String phoneNumber,
      @Nullable String defaultSmsId, ReasonForPointAccrual reasonForPointAccrual) {
    enrollLoyaltySubscription.unsubscribe();
    restartScreenTimeout();
    enrollLoyaltySubscription =
        RxJavaInterop.toV1Single(
        loyalty.accumulateLoyaltyWhenEnrolling(loyaltyEvent, phoneNumber, defaultSmsId,
            reasonForPointAccrual, loyaltyRulesFormatter.generateTosAcceptance()))
            .toObservable()
            .doOnSubscribe(() -> {
              checkMainThread();
              busyEnrolling.call(true);
            })
            .subscribe(result -> {
              handleLoyaltyResult(result);
            });
    checkoutInformationEventLogger.updateTentativeEndTime();
    loyaltyAnalytics.logActionEnrollSubmit(loyaltyEvent, getElapsedTime());
    accumulateRequestSent = true;
  }

  /**
   * Turns an accumulate result into a RewardStatus and switches to the status view. The parameter
   * is the result's event, which may differ from the screen's own loyaltyEvent that analytics
   * receives.
   */
  private void showRewardProgress(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
    LoyaltyRewardProgress loyaltyRewardProgress =
        LoyaltyRewardProgress.fromLoyaltyEvent(
            loyaltyEvent,
            res,
            locale,
            features.isEnabled(Feature.LOYALTY_CASH_INTEGRATION),
            pointsFormatter,
            loyaltyRulesFormatter
        );

    loyaltyAnalytics.logViewStatusProgressReward(this.loyaltyEvent);

    // A newly enrolled buyer counts as a zero-star enrollment unless the event earned points this
    // transaction.
    boolean showZeroStarsEnrollment =
        loyaltyEvent.isNewlyEnrolled && loyaltyEvent.type != EARN_POINTS;

    // Chooses the points term for the buyer's total points, not just this transaction's.
    String pointsTerm =
        loyaltySettings.pointsTerms().getTerm(loyaltyEvent.pointsEarnedTotal);
    // Exactly one eligible tier uses the singular term; 0 or 2 and above use the plural.
    String rewardsTerm = (loyaltyEvent.totalEligibleRewardTiers == 1)
        ? res.getString(R.string.loyalty_rewards_term_singular)
        : res.getString(R.string.loyalty_rewards_term_plural);

    rewardStatus.call(
        new RewardStatus(
            loyaltyRewardProgress.rewardText,
            pointsTerm,
            getLoyaltyProgramName(), loyaltyRewardProgress.congratulationsText,
            loyaltyRewardProgress.rewardSubtext,
            rewardsTerm,
            loyaltyEvent.obfuscatedPhoneNumber,
            loyaltyEvent.phoneToken,
            showZeroStarsEnrollment,
            loyaltyEvent.isNewlyEnrolled));

    viewContents.call(REWARD_STATUS_CONTENTS);
  }

  private void showAllDone() {
    viewContents.call(ALL_DONE_CONTENTS);
  }

  /**
   * phoneNumber must be non-null. Any value different from the current one marks the accrual
   * reason as keyed in, and re-sending the same value keeps the earlier reason. Each call counts
   * as activity and restarts the timeout.
   */
  void setPhoneNumber(String phoneNumber) {
    if (!phoneNumber.equals(this.phoneNumber.getValue())) {
      reasonForPointAccrual = ACCRUAL_REASON_PHONE_KEYED_IN;
    }
    this.phoneNumber.call(phoneNumber);
    restartScreenTimeout();
  }

  String getDefaultPhone() {
    return defaultPhoneNumber.getValue();
  }

  /**
   * Seconds since onLoad as a fraction; for example, 2500 ms elapsed gives 2.5.
   */
  private double getElapsedTime() {
    return (clock.getCurrentTimeMillis() - screenCreationTimeMillis) / 1000.0;
  }

  /**
   * Only a true flag is written; onLoad reads an absent key as false.
   */
  @Override public void onSave(Bundle outState) {
    super.onSave(outState);
    if (isAnimating) {
      outState.putBoolean(ANIMATING_STATE_KEY, isAnimating);
    }
  }

  /**
   * Re-arms the watchdog with the account's loyalty timeout; each call replaces the previous
   * countdown.
   */
  void restartScreenTimeout() {
    autoClose.restart(Unit.INSTANCE, loyaltySettings.getLoyaltyScreenTimeoutSeconds(), TimeUnit.SECONDS);
  }

  /** True once this screen has begun animating its contents (kept across onSave). */
  boolean isAnimating() {
    return isAnimating;
  }

  boolean shouldShowCashAppBanner() {
    return features.isEnabled(Feature.LOYALTY_CASH_INTEGRATION);
  }

  /**
   * Returning true consumes the back press.
   */
  boolean onBackPressed() {
    // Back navigation is disabled on this screen.
    return true;
  }

  /**
   * Prefers the subunit name, then the business name, and substitutes an empty unit_name when
   * neither exists or there are no user settings.
   */
  @VisibleForTesting String getLoyaltyProgramName() {
    String merchantName = "";
    UserSettings userSettings = settings.getUserSettings();
    if (userSettings != null) {
      if (userSettings.getSubunitName() != null) {
        merchantName = userSettings.getSubunitName();
      } else if (userSettings.getBusinessName() != null) {
        merchantName = userSettings.getBusinessName();
      }
    }

    return res.phrase(R.string.loyalty_program_name)
        .put("unit_name", merchantName)
        .format()
        .toString();
  }

  /**
   * Any result type other than the two handled here fails fast.
   */
  private void handleLoyaltyResult(AccumulateLoyaltyStatusResult result) {
    if (result instanceof ShowRewardProgress) {
      showRewardProgress(result.getLoyaltyEvent());
    } else if (result instanceof ShowAllDone) {
      showAllDone();
    } else {
      throw new IllegalStateException("Unhandled AccumulateLoyaltyStateResult: " + result);
    }
  }

  private RequestCreator getRequestCreatorFromUrl(String url) {
    return picasso.load(url);
  }

  /**
   * Reports at most one reason, in priority order: offline mode first, then a non-qualifying or
   * status-only event, then leaving without sending a request or declining. For example, an
   * EARN_POINTS event that was never submitted, with no decline, gives the returned-from-screen
   * reason.
   */
  private void checkAndEnqueueMissedOpportunity() {
    if (offlineMode.isInOfflineMode()) {
      enqueueMissedLoyaltyOpportunity(Tender.LoyaltyDetails.ReasonForNoStars.OFFLINE_MODE);
    } else if (loyaltyEvent != null
        && (loyaltyEvent.type == ENROLL_WITHOUT_EARNING_POINTS
            || loyaltyEvent.type == SHOW_STATUS_WITHOUT_EARNING_POINTS)) {
      enqueueMissedLoyaltyOpportunity(
          Tender.LoyaltyDetails.ReasonForNoStars.PURCHASE_DID_NOT_QUALIFY);
    } else if (!accumulateRequestSent && !noThanksClicked) {
      enqueueMissedLoyaltyOpportunity(
          Tender.LoyaltyDetails.ReasonForNoStars.RETURNED_FROM_LOYALTY_SCREEN);
    }
  }

  /**
   * Nothing is recorded without an event or without a server-side tender id, since the task needs
   * that id as its payment id.
   */
  private void enqueueMissedLoyaltyOpportunity(Tender.LoyaltyDetails.ReasonForNoStars reason) {
    if (loyaltyEvent == null || loyaltyEvent.getTenderIdPair().server_id == null) {
      return;
    }

    retrofitQueue.add(new MissedLoyaltyOpportunityTask.Builder()
        .paymentId(loyaltyEvent.getTenderIdPair().server_id)
        .missedLoyaltyOpportunity(new RecordMissedLoyaltyOpportunityRequest.MissedLoyaltyOpportunity
            .Builder()
            .reason(reason)
            .event_time(ISO8601Dates.now())
            .creator_details(forEmployeeToken(transactionEmployeeToken, employeeManagement, res))
            .build())
        .build());
  }

  /**
   * Applies each ViewContents value to the view. firstCall is the onLoad loading flag, not a count
   * of calls.
   */
  private static class ViewContentsSubscriber extends Subscriber<ViewContents> {
    private final LoyaltyPresenter presenter;
    private final LoyaltyView view;
    private final AtomicBoolean firstCall;

    public ViewContentsSubscriber(LoyaltyPresenter presenter, LoyaltyView view,
        AtomicBoolean firstCall) {
      this.presenter = presenter;
      this.view = view;
      this.firstCall = firstCall;
    }

    @Override public void onNext(ViewContents viewContents) {
      switch (viewContents) {
        case ALL_DONE_CONTENTS:
          view.showAllDone();
          // For an incomplete payment, the status dialog is also shown.
          if (!presenter.receipt.getPayment().isComplete()) {
            presenter.buyerScopeRunner.showLoyaltyStatusDialog();
          }
          break;
        case NON_QUALIFYING_VIEW_TIERS:
          view.showNonQualifyingRewardTiers();
          // For an incomplete payment, the account-created dialog is also shown.
          if (!presenter.receipt.getPayment().isComplete()) {
            presenter.buyerScopeRunner.showAccountCreatedDialog();
          }
          break;
        case ENROLLMENT_CONTENTS:
          view.showEnrollLoyalty();
          break;
        case REWARD_STATUS_CONTENTS:
          view.showRewardStatus();

          // A reward status that arrives after loading finished is shown, then followed at once by
          // all done, which re-enters this subscriber. One replayed during loading stays on
          // screen.
          if (!firstCall.get()) {
            presenter.viewContents.call(ALL_DONE_CONTENTS);
          }
          break;
      }
    }

    @Override public void onCompleted() {
      // Can't happen, the relay has no outright completion condition.
    }

    @Override public void onError(Throwable throwable) {
      // Can't happen, the relay has no outright error condition.
    }
  }

  /**
   * Formats a tier's point requirement with the tier-requirement string.
   */
  public String getFormattedPoints(long points) {
    return pointsFormatter.points(points, R.string.loyalty_reward_tier_requirement);
  }
}

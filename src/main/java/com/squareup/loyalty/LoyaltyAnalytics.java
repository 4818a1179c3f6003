/*
 * Turns each loyalty screen view or user action into a pair of analytics events sent through the
 * injected Analytics. The first is a merchant copy with no Subject, and the second is a buyer copy
 * whose Subject is built from the same loyalty event. Every public method logs the merchant event
 * first and the buyer event second. The private event classes share one token rule:
 * client_payment_token is the tender's client id, unit_token is filled only for the buyer copy,
 * and buyer_token only for the merchant copy. Some events also carry points earned or time on
 * screen.
 */
package com.squareup.loyalty;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.analytics.event.v1.ActionEvent;
import com.squareup.analytics.event.v1.ViewEvent;
import com.squareup.protos.eventstream.v1.Subject;
import com.squareup.util.Strings;

import javax.inject.Inject;

import shadow.com.google.gson.annotations.SerializedName;

/**
 * Logs view and action register analytics events for events that happen throughout
 * a loyalty lifecycle: enrollment, reward status, etc.
 * Each event comes in two flavors: one for the merchant recipient and the other, with a buyer
 * subject, for the buyer recipient.
 */
public class LoyaltyAnalytics {

  /**
   * Sole dependency; every event goes through logEvent on it, and the class keeps no other state
   * between calls.
   */
  private final Analytics analytics;

  @Inject public LoyaltyAnalytics(Analytics analytics) {
    this.analytics = analytics;
  }

  /**
   * Logs the loyalty enroll view event for both the merchant and the buyer recipient.
   */
  public void logViewEnroll(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
    // Merchant copy: the short constructor passes a null Subject, fills buyer_token from the phone
    // token and leaves unit_token null.
    analytics.logEvent(new EnrollView(RegisterViewName.LOYALTY_ENROLL_MERCHANT, true, loyaltyEvent));
    // Buyer copy: passing false as isRecipientMerchant makes the event carry unit_token instead of
    // buyer_token. The buyer's identity moves into the Subject built by newBuyerSubject.
    analytics.logEvent(new EnrollView(RegisterViewName.LOYALTY_ENROLL_BUYER, false, loyaltyEvent,
        newBuyerSubject(loyaltyEvent)));
  }

  /**
   * Logs the loyalty status/progress/reward view event, including the points earned.
   */
  public void logViewStatusProgressReward(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
    // Both copies read pointsEarnedTotal from the same loyalty event, so the merchant and buyer
    // events report the same punch_earned count.
    analytics.logEvent(new StatusProgressRewardView(
        RegisterViewName.LOYALTY_STATUS_PROGRESS_REWARD_MERCHANT, true, loyaltyEvent));
    analytics.logEvent(
        new StatusProgressRewardView(RegisterViewName.LOYALTY_STATUS_PROGRESS_REWARD_BUYER, false,
            loyaltyEvent, newBuyerSubject(loyaltyEvent)));
  }

  /**
   * Logs the enroll submit action event, including the time spent on screen.
   */
  public void logActionEnrollSubmit(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent,
      double timeSpentOnScreen) {
    // timeSpentOnScreen is copied unchanged into both events; its unit is whatever the caller
    // measured, since nothing here converts it.
    analytics.logEvent(
        new EnrollSubmitAction(RegisterActionName.LOYALTY_ENROLL_SUBMIT_MERCHANT, true, loyaltyEvent,
            timeSpentOnScreen));
    analytics.logEvent(new EnrollSubmitAction(RegisterActionName.LOYALTY_ENROLL_SUBMIT_BUYER, false,
        loyaltyEvent, timeSpentOnScreen, newBuyerSubject(loyaltyEvent)));
  }

  /**
   * Logs the enroll submit success action event.
   */
  public void logActionEnrollSubmitSuccess(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
    analytics.logEvent(
        new EnrollSubmitSuccessAction(RegisterActionName.LOYALTY_ENROLL_SUBMIT_SUCCESS_MERCHANT, true,
            loyaltyEvent));
    analytics.logEvent(
        new EnrollSubmitSuccessAction(RegisterActionName.LOYALTY_ENROLL_SUBMIT_SUCCESS_BUYER, false,
            loyaltyEvent, newBuyerSubject(loyaltyEvent)));
  }

  /**
   * Logs the enroll submit timeout action event.
   */
  public void logActionEnrollSubmitTimeout(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
    // A timeout is logged with the same pairing as success; only the action names differ, and
    // neither event records any duration.
    analytics.logEvent(
        new EnrollSubmitTimeoutAction(RegisterActionName.LOYALTY_ENROLL_SUBMIT_TIMEOUT_MERCHANT, true,
            loyaltyEvent));
    analytics.logEvent(
        new EnrollSubmitTimeoutAction(RegisterActionName.LOYALTY_ENROLL_SUBMIT_TIMEOUT_BUYER, false,
            loyaltyEvent, newBuyerSubject(loyaltyEvent)));
  }

  /**
   * Logs the 'No Thanks' action event, including the time spent on screen.
   */
  public void logActionNoThanks(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent,
      double timeSpentOnScreen) {
    // Same shape as logActionEnrollSubmit: merchant copy first, then the buyer copy with a
    // subject, both carrying the caller's screen time.
    analytics.logEvent(
        new NoThanksAction(RegisterActionName.LOYALTY_NO_THANKS_MERCHANT, true, loyaltyEvent,
            timeSpentOnScreen));
    analytics.logEvent(new NoThanksAction(RegisterActionName.LOYALTY_NO_THANKS_BUYER, false,
        loyaltyEvent, timeSpentOnScreen, newBuyerSubject(loyaltyEvent)));
  }

  private static class EnrollView extends ViewEvent {
    @SerializedName("client_payment_token") final String clientPaymentToken;
    @SerializedName("unit_token") final @Nullable String unitToken;
    @SerializedName("buyer_token") final @Nullable String buyerToken;

    /**
     * Merchant-side constructor; it delegates with a null Subject so that all field setup stays in
     * one place.
     */
    EnrollView(RegisterViewName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
      this(name, isRecipientMerchant, loyaltyEvent, null);
    }

    EnrollView(RegisterViewName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent, Subject subject) {
      super(name, subject);
      // Dereferences getTenderIdPair() directly, so a loyalty event without a tender id pair
      // throws here. The same client_id also becomes the anonymized user token of the buyer
      // subject.
      this.clientPaymentToken = loyaltyEvent.getTenderIdPair().client_id;
      // The two ternaries are exclusive: a merchant event gets only buyer_token and a buyer event
      // only unit_token. buyer_token can itself be null, so at most one of the two is set.
      this.unitToken = isRecipientMerchant ? null : loyaltyEvent.unitToken;
      this.buyerToken = isRecipientMerchant ? LoyaltyAnalytics.buyerToken(loyaltyEvent) : null;
    }
  }

  private static class StatusProgressRewardView extends ViewEvent {
    @SerializedName("client_payment_token") final String clientPaymentToken;
    @SerializedName("unit_token") final @Nullable String unitToken;
    @SerializedName("buyer_token") final @Nullable String buyerToken;
    @SerializedName("punch_earned") final int punchEarned;

    StatusProgressRewardView(RegisterViewName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
      this(name, isRecipientMerchant, loyaltyEvent, null);
    }

    StatusProgressRewardView(RegisterViewName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent, Subject subject) {
      super(name, subject);
      this.clientPaymentToken = loyaltyEvent.getTenderIdPair().client_id;
      this.unitToken = isRecipientMerchant ? null : loyaltyEvent.unitToken;
      this.buyerToken = isRecipientMerchant ? LoyaltyAnalytics.buyerToken(loyaltyEvent) : null;
      // Total points earned by this loyalty event, logged under the punch_earned key.
      this.punchEarned = loyaltyEvent.pointsEarnedTotal;
    }
  }

  /**
   * Action counterpart of EnrollView, with an extra time_spent_on_screen field; the same token
   * rules apply.
   */
  private static class EnrollSubmitAction extends ActionEvent {
    @SerializedName("client_payment_token") final String clientPaymentToken;
    @SerializedName("unit_token") final @Nullable String unitToken;
    @SerializedName("buyer_token") final @Nullable String buyerToken;
    @SerializedName("time_spent_on_screen") final double timeSpentOnScreen;

    EnrollSubmitAction(RegisterActionName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent, double timeSpentOnScreen) {
      this(name, isRecipientMerchant, loyaltyEvent, timeSpentOnScreen, null);
    }

    EnrollSubmitAction(RegisterActionName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent, double timeSpentOnScreen, Subject subject) {
      super(name, subject);
      this.clientPaymentToken = loyaltyEvent.getTenderIdPair().client_id;
      this.unitToken = isRecipientMerchant ? null : loyaltyEvent.unitToken;
      this.buyerToken = isRecipientMerchant ? LoyaltyAnalytics.buyerToken(loyaltyEvent) : null;
      this.timeSpentOnScreen = timeSpentOnScreen;
    }
  }

  /**
   * Carries only the three token fields. It differs from EnrollSubmitTimeoutAction only by the
   * action name the caller supplies.
   */
  private static class EnrollSubmitSuccessAction extends ActionEvent {
    @SerializedName("client_payment_token") final String clientPaymentToken;
    @SerializedName("unit_token") final @Nullable String unitToken;
    @SerializedName("buyer_token") final @Nullable String buyerToken;

    EnrollSubmitSuccessAction(RegisterActionName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
      this(name, isRecipientMerchant, loyaltyEvent, null);
    }

    EnrollSubmitSuccessAction(RegisterActionName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent, Subject subject) {
      super(name, subject);
      this.clientPaymentToken = loyaltyEvent.getTenderIdPair().client_id;
      this.unitToken = isRecipientMerchant ? null : loyaltyEvent.unitToken;
      this.buyerToken = isRecipientMerchant ? LoyaltyAnalytics.buyerToken(loyaltyEvent) : null;
    }
  }

  private static class EnrollSubmitTimeoutAction extends ActionEvent {
    @SerializedName("client_payment_token") final String clientPaymentToken;
    @SerializedName("unit_token") final @Nullable String unitToken;
    @SerializedName("buyer_token") final @Nullable String buyerToken;

    EnrollSubmitTimeoutAction(RegisterActionName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
      this(name, isRecipientMerchant, loyaltyEvent, null);
    }

    EnrollSubmitTimeoutAction(RegisterActionName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent, Subject subject) {
      super(name, subject);
      this.clientPaymentToken = loyaltyEvent.getTenderIdPair().client_id;
      this.unitToken = isRecipientMerchant ? null : loyaltyEvent.unitToken;
      this.buyerToken = isRecipientMerchant ? LoyaltyAnalytics.buyerToken(loyaltyEvent) : null;
    }
  }

  /**
   * Same layout as EnrollSubmitAction; the two are told apart only by the RegisterActionName
   * passed in.
   */
  private static class NoThanksAction extends ActionEvent {
    @SerializedName("client_payment_token") final String clientPaymentToken;
    @SerializedName("unit_token") final @Nullable String unitToken;
    @SerializedName("buyer_token") final @Nullable String buyerToken;
    @SerializedName("time_spent_on_screen") final double timeSpentOnScreen;

    NoThanksAction(RegisterActionName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent, double timeSpentOnScreen) {
      this(name, isRecipientMerchant, loyaltyEvent, timeSpentOnScreen, null);
    }

    NoThanksAction(RegisterActionName name, boolean isRecipientMerchant,
        MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent, double timeSpentOnScreen, Subject subject) {
      super(name, subject);
      this.clientPaymentToken = loyaltyEvent.getTenderIdPair().client_id;
      this.unitToken = isRecipientMerchant ? null : loyaltyEvent.unitToken;
      this.buyerToken = isRecipientMerchant ? LoyaltyAnalytics.buyerToken(loyaltyEvent) : null;
      this.timeSpentOnScreen = timeSpentOnScreen;
    }
  }

  /**
   * Builds the buyer subject from two values: the tender's client id as the anonymized user token
   * and buyerToken's result as the user token. When the phone token is blank, user_token is given
   * null.
   */
  private static Subject newBuyerSubject(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
    return new Subject.Builder().anonymized_user_token(loyaltyEvent.getTenderIdPair().client_id)
        .user_token(buyerToken(loyaltyEvent))
        .build();
  }

  /**
   * Derives the buyer token by prefixing the phone token with "p-". For example, phone token
   * abc123 yields p-abc123. A token that Strings.isBlank treats as blank yields null, so merchant
   * events then carry no buyer_token.
   */
  private static @Nullable String buyerToken(MaybeLoyaltyEvent.LoyaltyEvent loyaltyEvent) {
    String phoneToken = loyaltyEvent.phoneToken;
    return (Strings.isBlank(phoneToken) ? null : "p-" + phoneToken);
  }
}

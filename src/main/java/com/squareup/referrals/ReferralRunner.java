/*
 * Loads the seller's current referral signup token once per ReferralScreen scope and turns it into
 * display-ready ReferralData. The request result is combined with the rewards-copy experiment
 * flag, moved to the main thread, and replayed so any subscriber, such as a re-attached
 * coordinator, gets the latest value. The call only starts when the Mortar scope is entered and is
 * disposed when the scope exits. Failures become an error ReferralData and are reported to the
 * ReferralListener. The runner also forwards dismissals and builds the share intent for the invite
 * button.
 */
package com.squareup.referrals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterTapName;
import com.squareup.dagger.SingleIn;
import com.squareup.experiments.ShowMultipleRewardsCopyExperiment;
import com.squareup.money.MoneyMath;
import com.squareup.money.Shorter;
import com.squareup.protos.client.onboard.FreeProcessingBalance;
import com.squareup.protos.client.onboard.ReferrerCurrentSignupTokenRequest;
import com.squareup.protos.client.onboard.ReferrerCurrentSignupTokenResponse;
import com.squareup.protos.client.onboard.SignupToken;
import com.squareup.protos.common.Money;
import com.squareup.receiving.StandardReceiver;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.referral.ReferralService;
import com.squareup.text.Formatter;
import com.squareup.text.LongForm;
import com.squareup.thread.Main;
import com.squareup.util.ProtoTimes;
import com.squareup.util.Res;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.observables.ConnectableObservable;

import java.text.DateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@SingleIn(ReferralScreen.class)
public final class ReferralRunner implements Scoped {
  /**
   * Hot, replaying stream shared by the screen's views; nothing is emitted until connect() runs in
   * onEnterScope.
   */
  private final ConnectableObservable<ReferralData> referralCall;
  private final ReferralListener referralListener;
  private final Analytics analytics;
  private final DateFormat dateFormat;
  private final Formatter<Money> longMoneyFormatter;
  private final Formatter<Money> shortMoneyFormatter;
  private final Locale locale;
  private final Pattern httpAndHttps = Pattern.compile("^https?://");
  private final Res res;

  @Inject ReferralRunner(Res res, @Shorter Formatter<Money> shortMoneyFormatter,
      Formatter<Money> longMoneyFormatter, ReferralService referralService,
      @LongForm DateFormat dateFormat, Analytics analytics, Locale locale, @Main Scheduler main,
      ReferralListener referralListener,
      ShowMultipleRewardsCopyExperiment rewardsCopyExperiment) {
    this.res = res;
    this.shortMoneyFormatter = shortMoneyFormatter;
    this.longMoneyFormatter = longMoneyFormatter;
    this.dateFormat = dateFormat;
    this.analytics = analytics;
    this.locale = locale;
    this.referralListener = referralListener;
    // combineLatest waits until both the response and the experiment flag have emitted, then
    // rebuilds the data each time either emits. A flag change therefore re-renders the copy
    // without a new request.
    referralCall = Observable.combineLatest(
        referralService.referral(new ReferrerCurrentSignupTokenRequest.Builder().build())
            .successOrFailure().toObservable(),
        rewardsCopyExperiment.showMultipleRewardsCopyBehavior(),
        (referralResponse, showMultipleRewardsCopyBehavior) ->
            toReferralData(referralResponse, showMultipleRewardsCopyBehavior))
        .observeOn(main)
        .doOnNext(referralData -> {
          if (referralData.hasError) {
            referralListener.onLoadFailure();
          }
        })
        .replay(1);
  }

  @Override public void onEnterScope(MortarScope scope) {
    // connect() starts the request and the experiment subscription. Its disposable is released
    // when the scope exits.
    MortarScopes.disposeOnExit(scope, referralCall.connect());
  }

  private ReferralData toReferralData(
      StandardReceiver.SuccessOrFailure<ReferrerCurrentSignupTokenResponse> response,
      boolean showMultipleRewardsCopyBehavior) {
    // Any failure yields an error ReferralData with no response.
    ReferrerCurrentSignupTokenResponse okayResponse = response.getOkayResponse();
    if (okayResponse == null) {
      return ReferralData.error();
    }

    FreeProcessingBalance freeProcessingBalance = okayResponse.free_processing_balance;

    ReferralData.Builder builder = new ReferralData.Builder(okayResponse);

    // Balance fields are set only when a balance exists and its amount is positive. Otherwise they
    // stay null and hasBalance() is false, so a zero balance shows the no-balance layout.
    if (freeProcessingBalance != null
        && MoneyMath.isPositive(freeProcessingBalance.free_processing)) {
      // The expiry time is converted to a date using the locale, then formatted with the long-form
      // date format into the use-by phrase.
      CharSequence expiresAt =
          res.phrase(R.string.referral_use_by)
              .put("expired_at",
                  dateFormat.format(ProtoTimes.asDate(freeProcessingBalance.expires_at, locale)))
              .format();

      builder.setExpiresAt(expiresAt)
          .setBalance(longMoneyFormatter.format(freeProcessingBalance.free_processing));
    }

    // A successful response must carry the signup token; its money, days and URL feed the copy
    // below.
    SignupToken token = okayResponse.current_signup_token;

    CharSequence referralMoney = shortMoneyFormatter.format(token.free_processing_money);
    // The rewards message fills only the money placeholder. The default message fills both the
    // money and expiration-days placeholders.
    if (showMultipleRewardsCopyBehavior) {
      builder.setFreeProcessingTitle(res.getString(R.string.referral_title_rewards))
          .setFreeProcessingNote(res.phrase(R.string.referral_message_rewards)
              .put("referral_money", referralMoney)
              .format());
    } else {
      builder.setFreeProcessingTitle(res.getString(R.string.referral_title))
          .setFreeProcessingNote(res.phrase(R.string.referral_message)
              .put("referral_money", referralMoney)
              .put("expiration_days", String.valueOf(token.free_processing_days))
              .format());
    }

    // The stored URL is the referral URL with its scheme stripped, for display.
    return builder.setPrettyUrl(prettyUrl(token.referral_url)).build();
  }

  public Observable<ReferralData> referralViewData() {
    return referralCall;
  }

  void onUserDismissed() {
    referralListener.onUserDismissed();
  }

  /**
   * viewData must come from a successful response, because error data has a null response. The
   * method logs the tap, then offers a plain-text send intent through a chooser, with a subject
   * and body built from the token.
   */
  public void launchReferralIntent(Activity activity, ReferralData viewData) {
    analytics.logTap(RegisterTapName.REFERRAL_BUTTON);

    SignupToken token = viewData.response.current_signup_token;

    CharSequence referralMoney = shortMoneyFormatter.format(token.free_processing_money);
    String subject = res.phrase(R.string.referral_email_subject)
        .put("referral_money", referralMoney)
        .format()
        .toString();
    String chooserTitle = res.getString(R.string.referral_send_with);
    // The link in the body is rebuilt from the referral URL's host and the token's slug through a
    // template, not copied from referral_url.
    String urlDomain = Uri.parse(token.referral_url).getHost();
    String text = res.phrase(R.string.referral_email_text)
        .put("referral_money", referralMoney)
        .put("referral_url", generateReferralUrl(urlDomain, token.slug))
        .format()
        .toString();

    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
  }

  @VisibleForTesting String prettyUrl(String url) {
    return httpAndHttps.matcher(url).replaceAll("");
  }

  private String generateReferralUrl(String urlDomain, String slug) {
    return res.phrase(R.string.referral_url_template)
        .put("domain", urlDomain)
        .put("slug", slug)
        .format()
        .toString();
  }

  /**
   * The request is disposed through the scope registered in onEnterScope, so nothing else is
   * released here.
   */
  @Override
  public void onExitScope() {
  }

  /**
   * Immutable view model. Instances come only from error() or Builder.build(), and hasError is
   * true only for error().
   */
  public static class ReferralData {
    public final boolean hasError;
    private final ReferrerCurrentSignupTokenResponse response;
    public final CharSequence balance;
    public final CharSequence expiresAt;
    public final CharSequence freeProcessingTitle;
    public final CharSequence freeProcessingNote;
    public final String prettyUrl;

    private ReferralData(boolean hasError, ReferrerCurrentSignupTokenResponse response,
        CharSequence balance, CharSequence expiresAt, CharSequence freeProcessingTitle,
        CharSequence freeProcessingNote, String prettyUrl) {
      this.hasError = hasError;
      this.response = response;
      this.balance = balance;
      this.expiresAt = expiresAt;
      this.freeProcessingTitle = freeProcessingTitle;
      this.freeProcessingNote = freeProcessingNote;
      this.prettyUrl = prettyUrl;
    }

    /**
     * True only when toReferralData set a positive balance.
     */
    public boolean hasBalance() {
      return balance != null;
    }

    public static ReferralData error() {
      // All text fields are null; the shown callers check hasError before reading them.
      return new ReferralData(true, null, null, null, null, null, null);
    }

    /**
     * Collects the optional pieces; any field left unset stays null in the built data.
     */
    public static class Builder {
      private final ReferrerCurrentSignupTokenResponse response;
      private CharSequence balance;
      private CharSequence expiresAt;
      private CharSequence freeProcessingTitle;
      private CharSequence freeProcessingNote;
      private String prettyUrl;

      public Builder(ReferrerCurrentSignupTokenResponse response) {
        this.response = response;
      }

      public Builder setBalance(CharSequence balance) {
        this.balance = balance;
        return this;
      }

      public Builder setExpiresAt(CharSequence expiresAt) {
        this.expiresAt = expiresAt;
        return this;
      }

      public Builder setFreeProcessingTitle(CharSequence freeProcessingTitle) {
        this.freeProcessingTitle = freeProcessingTitle;
        return this;
      }

      public Builder setFreeProcessingNote(CharSequence freeProcessingNote) {
        this.freeProcessingNote = freeProcessingNote;
        return this;
      }

      public Builder setPrettyUrl(String prettyUrl) {
        this.prettyUrl = prettyUrl;
        return this;
      }

      public ReferralData build() {
        // Always builds a non-error result that carries the response.
        return new ReferralData(false, response, balance, expiresAt, freeProcessingTitle,
            freeProcessingNote, prettyUrl);
      }
    }
  }
}

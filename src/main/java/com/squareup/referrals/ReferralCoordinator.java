/*
 * Binds the referral layout to a ReferralRunner. attach() finds the child views, sets up the
 * action bar or the later button according to the screen's style, and subscribes to the runner's
 * referral data so each successful result fills in the balance, title, message and link. Every
 * subscription is tied to the view and released on detach. Tapping the invite button passes the
 * last received data back to the runner to start sharing, so that data exists only after setData
 * has run once.
 */
package com.squareup.referrals;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.debounce.Debouncers;
import com.squareup.experiments.ShowMultipleRewardsCopyExperiment;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.register.widgets.GlassSpinner;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Device;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.flow.path.Path;

public final class ReferralCoordinator extends Coordinator {
  private final ReferralRunner referralRunner;
  private final Res res;
  private final Device device;
  private final GlassSpinner spinner;

  private MarinActionBar actionBar;
  private Button inviteFriendsButton;
  private Button laterButton;
  private MessageView messageView;
  private MessageView titleView;
  private MessageView dueDateView;
  private MessageView balanceAmountView;
  private LinearLayout balanceView;
  private SquareGlyphView glyphView;
  /**
   * Last successful data shown, kept so the invite tap can hand the same token and URLs to the
   * runner. It is null until setData first runs.
   */
  private ReferralRunner.ReferralData referralData;
  private TextView urlView;
  private ShowMultipleRewardsCopyExperiment rewardsCopyExperiment;

  @Inject
  ReferralCoordinator(Res res,
      ReferralRunner referralRunner, Device device,
      ShowMultipleRewardsCopyExperiment rewardsCopyExperiment, GlassSpinner spinner) {
    this.res = res;
    this.referralRunner = referralRunner;
    this.device = device;
    this.rewardsCopyExperiment = rewardsCopyExperiment;
    this.spinner = spinner;
  }

  @Override
  public void attach(@NonNull View view) {
    // This must run first, because the style switch below and every later step use the bound
    // fields.
    bindViews(view);

    // The screen key is read from the view's context, so the style comes from whichever factory
    // built the ReferralScreen.
    ReferralScreen screen = Path.get(view.getContext());
    switch (screen.style) {
      // Onboarding has no action bar, so the later button is the dismiss path; it calls the same
      // runner method as the up button.
      case ONBOARDING:
        actionBar.hide();
        laterButton.setVisibility(View.VISIBLE);
        laterButton.setOnClickListener(v -> referralRunner.onUserDismissed());
        view.setBackgroundResource(R.color.marin_window_background);
        break;
      case ACTION_BAR:
        actionBarWithUp(view);
        break;
      // Example: a phone, or a portrait device under 10 inches, behaves like ACTION_BAR with an up
      // button. A larger landscape device gets a title with no up button.
      case ACTION_BAR_MAYBE_MASTER_DETAIL:
        if (device.isPhoneOrPortraitLessThan10Inches()) {
          actionBarWithUp(view);
        } else {
          actionBarWithoutUp(view);
        }
        break;
    }

    // Debounced so rapid taps do not open several share choosers.
    inviteFriendsButton.setOnClickListener(Debouncers.debounce(ignored -> onReferralTapped()));

    // The runner's stream replays its latest value, so re-attaching shows the last result without
    // a new request. The spinner transform wraps the wait for that value using the loading string.
    Rx2Views.disposeOnDetach(view,
        () -> referralRunner.referralViewData()
            .compose(spinner.spinnerTransformRx2(R.string.loading))
            .subscribe(viewData -> {
              // Error results are skipped here because the runner already reports them to its
              // listener; the views keep whatever they showed before.
              if (!viewData.hasError) {
                // The landscape-phone flag only affects the glyph in the no-balance layout.
                setData(viewData, device.isPhone() && device.isLandscape());
              }
            }));

    // Spinner visibility is driven by its own subscription, which is released on detach like the
    // data stream.
    RxViews.unsubscribeOnDetach(view, () -> spinner.showOrHideSpinner(view.getContext()));
  }

  private void actionBarWithoutUp(View view) {
    actionBar.setTitleNoUpButton(res.getString(R.string.referral_get_free_processing));
    // The default title is set first so the bar is not blank before the experiment emits. Each
    // later emission swaps in the rewards copy or the default copy.
    Rx2Views.disposeOnDetach(view,
        () -> rewardsCopyExperiment.showMultipleRewardsCopyBehavior()
            .subscribe(showRewardsCopy -> actionBar.setTitleNoUpButton(
                showRewardsCopy
                    ? res.getString(R.string.referral_earn_rewards)
                    : res.getString(R.string.referral_get_free_processing))));
  }

  /**
   * Same title switching as actionBarWithoutUp, shown as back-arrow text beside an up button that
   * dismisses through the runner.
   */
  private void actionBarWithUp(View view) {
    actionBar.setUpButtonTextBackArrow(res.getString(R.string.referral_get_free_processing));
    actionBar.showUpButton(referralRunner::onUserDismissed);
    Rx2Views.disposeOnDetach(view,
        () -> rewardsCopyExperiment.showMultipleRewardsCopyBehavior()
            .subscribe(showRewardsCopy -> actionBar.setUpButtonTextBackArrow(
                showRewardsCopy
                    ? res.getString(R.string.referral_earn_rewards)
                    : res.getString(R.string.referral_get_free_processing))));
  }

  /**
   * The balance and no-balance layouts each hide the other's parts, and exactly one branch runs
   * before the shared text is filled in.
   */
  private void setData(ReferralRunner.ReferralData data, boolean isPhoneLandscape) {
    referralData = data;

    if (data.hasBalance()) {
      setBalanceView(data.expiresAt, data.balance);
    } else {
      setNoBalanceView(isPhoneLandscape);
    }

    titleView.setText(data.freeProcessingTitle);
    messageView.setText(data.freeProcessingNote);

    inviteFriendsButton.setVisibility(View.VISIBLE);
    urlView.setText(data.prettyUrl);
  }

  /**
   * Example: on a landscape phone the glyph is hidden too, leaving the title and message.
   * Otherwise the glyph shows alongside the title.
   */
  private void setNoBalanceView(boolean isPhoneLandscape) {
    balanceView.setVisibility(View.GONE);
    if (isPhoneLandscape) {
      glyphView.setVisibility(View.GONE);
    } else {
      glyphView.setVisibility(View.VISIBLE);
    }
    titleView.setVisibility(View.VISIBLE);
  }

  /**
   * With a balance, the glyph and title give way to the expiry line and the formatted amount.
   */
  private void setBalanceView(CharSequence expiresAt, CharSequence formattedBalance) {
    glyphView.setVisibility(View.GONE);
    titleView.setVisibility(View.GONE);

    balanceView.setVisibility(View.VISIBLE);
    dueDateView.setText(expiresAt);
    balanceAmountView.setText(formattedBalance);
  }

  private void onReferralTapped() {
    // The activity comes from the link view's context and is needed to start the share chooser.
    referralRunner.launchReferralIntent(Views.getActivity(urlView), referralData);
  }

  private void bindViews(View view) {
    actionBar = Views.<ActionBarView>findById(view, R.id.stable_action_bar).getPresenter();
    inviteFriendsButton = Views.findById(view, R.id.referral_button);
    laterButton = Views.findById(view, R.id.later_button);
    messageView = Views.findById(view, R.id.referral_message);
    titleView = Views.findById(view, R.id.referral_title);
    dueDateView = Views.findById(view, R.id.balance_due_date);
    balanceAmountView = Views.findById(view, R.id.balance_amount);
    balanceView = Views.findById(view, R.id.balance);
    glyphView = Views.findById(view, R.id.referral_glyph);

    urlView = Views.findById(view, R.id.referral_link);
  }
}

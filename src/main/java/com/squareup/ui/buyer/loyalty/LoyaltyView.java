/*
 * Runs the buyer-facing loyalty screen: it binds its child views after inflation, sends taps and
 * phone entry to the injected presenter, and exposes four debounced click streams for the
 * presenter to subscribe to. The presenter is attached when the view joins the window and dropped
 * when it leaves. While attached, the presenter calls the show and hide methods to switch between
 * the reward tiers, the enrollment form, the reward status and the closing contents. Content
 * setters fill in texts, and the image setters load the merchant background and logos through
 * Picasso. A successful background load switches the styling to white text on transparent
 * backgrounds.
 */
package com.squareup.ui.buyer.loyalty;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.loyalty.AnimateProgressRewardText;
import com.squareup.loyalty.LoyaltyRewardText;
import com.squareup.loyalty.StaticRewardText;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketTextView;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.register.widgets.Animations;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.account.protos.RewardTier;
import com.squareup.text.InsertingScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.util.Device;
import com.squareup.util.Objects;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;
import com.squareup.widgets.SelectableEditText;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.picasso.Callback;
import shadow.com.squareup.picasso.RequestCreator;
import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Back presses are not handled here; the presenter's answer decides whether the press was
 * consumed.
 */
public class LoyaltyView extends FrameLayout implements HandlesBack {

  /**
   * Timing for animated reward counts: the top text holds for 2000 ms, fades out over 300 ms, and
   * fades back in over 300 ms with the new value, so the swap happens about 2.3 s after
   * setRewardStatusPoints and ends near 2.6 s.
   */
  private static final int FADE_IN_OUT_DURATION_MILLIS = 300;
  private static final int DELAY_MILLIS = 2000;
  /**
   * Caps the tier rows: a list of 8 tiers shows only its first 5.
   */
  private static final int MAX_TIERS_TO_SHOW = 5;

  /**
   * These are filled by the injection in the constructor, so they are set before onFinishInflate
   * and the listeners that use them.
   */
  @Inject Res res;
  @Inject LoyaltyPresenter presenter;
  @Inject Device device;
  @Inject @InsertingScrubber.PhoneNumber InsertingScrubber phoneNumberScrubber;
  @Inject CuratedImage curatedImage;

  /**
   * One animator is reused for every showEnrollment call and is retargeted at the enrollment
   * container each time.
   */
  private final Animator enrollmentSlideUp;
  /**
   * The platform's short animation duration, used for every fade-in in this view.
   */
  private final int shortAnimTimeMs;

  private MarketButton newSale;
  private SquareGlyphView customer;
  private SquareGlyphView addCardToCustomer;
  private View buyerLoyaltyAccountContainer;
  private LinearLayout tierListContainer;
  private MarketButton sendBuyerLoyaltyStatusButton;
  private View showTiersView;
  private MessageView tierStatus;
  private MessageView tierRequirement;
  private MarketButton joinLoyalty;
  private View enrollContainer;
  private MessageView loyaltyRewardStatus;
  private MessageView rewardRequirement;
  private SelectableEditText phoneEdit;
  private MarketButton claimYourStar;
  private MessageView claimYourStarHelp;
  private MarketButton noThanks;
  private View rewardContainer;
  private ImageView rewardTiersBrandImage;
  private ImageView rewardStatusBrandImage;
  private MessageView loyaltyProgramName;
  private TextView loyaltyCongratulationsTitle;

  private MessageView earnedPointsTop;
  private MessageView earnedPointsBottom;
  private MessageView earnedRewardsTop;
  private MessageView earnedRewardsBottom;

  private View allDoneContainer;
  private SquareGlyphView allDoneGlyph;
  private MarketTextView allDoneText;
  private View cashAppBanner;

  private ImageView merchantImage;

  /**
   * These streams are created in onFinishInflate; their getters return null if called before
   * inflation finishes.
   */
  private Observable<Unit> onClaimYourStarClicked;
  private Observable<Unit> onSendBuyerLoyaltyStatusButtonClicked;
  private Observable<Unit> onNewSaleClicked;
  private Observable<Unit> onAddCardClicked;

  public LoyaltyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection must come first, because res, presenter and the scrubber are needed by everything
    // that follows; the context must supply a LoyaltyScreen component.
    Components.component(context, LoyaltyScreen.Component.class).inject(this);
    shortAnimTimeMs = context.getResources()
        .getInteger(android.R.integer.config_shortAnimTime);
    enrollmentSlideUp = AnimatorInflater.loadAnimator(context, R.animator.loyalty_enrollment_slide_up);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // Views must be bound before any listener is set, or the calls below would hit null fields.
    bindViews();

    // Unlike the customer and no-thanks buttons, joining uses a plain listener without debouncing.
    joinLoyalty.setOnClickListener(view -> presenter.joinLoyaltyClicked());

    customer.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onCustomerClicked();
      }
    });

    noThanks.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.noThanksClicked();
      }
    });

    onClaimYourStarClicked = RxViews.debouncedOnClicked(claimYourStar);
    onSendBuyerLoyaltyStatusButtonClicked = RxViews.debouncedOnClicked(sendBuyerLoyaltyStatusButton);
    onNewSaleClicked = RxViews.debouncedOnClicked(newSale);
    onAddCardClicked = RxViews.debouncedOnClicked(addCardToCustomer);

    // The scrubber is skipped while the text equals the presenter's default phone, so the default
    // is shown as given. The trimmed text, even an empty string, always goes to the presenter.
    phoneEdit.addTextChangedListener(new ScrubbingTextWatcher(phoneNumberScrubber, phoneEdit) {
      @Override public void afterTextChanged(Editable editable) {
        if (!Objects.equal(editable.toString(), presenter.getDefaultPhone())) {
          super.afterTextChanged(editable);
        }
        presenter.setPhoneNumber(editable.toString().trim());
      }
    });
    // The keyboard's send action presses the claim button only when that button is enabled;
    // returning false otherwise lets the default editor handling go on.
    phoneEdit.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          if (claimYourStar.isEnabled()) {
            claimYourStar.performClick();
            return true;
          }
        }
        return false;
      }
    });

    // Dropping and regaining focus on every tap makes the field gain focus again, so the
    // select-all-on-focus rule set in setEnrollment applies to each tap.
    phoneEdit.setOnClickListener(view -> {
      phoneEdit.clearFocus();
      phoneEdit.requestFocus();
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The pending merchant image request is cancelled so a late load does not reach a detached
    // view.
    presenter.dropView(this);
    curatedImage.cancelRequest(merchantImage);
    super.onDetachedFromWindow();
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  Observable<Unit> onClaimYourStarClicked() {
    return onClaimYourStarClicked;
  }

  Observable<Unit> onSendBuyerLoyaltyStatusButtonClicked() {
    return onSendBuyerLoyaltyStatusButtonClicked;
  }

  public Observable<Unit> onNewSaleClicked() {
    return onNewSaleClicked;
  }

  public Observable<Unit> onAddCardClicked() {
    return onAddCardClicked;
  }

  void setNewSaleText(@StringRes int id) {
    newSale.setText(id);
  }

  /**
   * The same requirement text fills both the enrollment form and the tier list. Setting the phone
   * text fires the watcher above, so the presenter receives the number again from here.
   */
  void setEnrollment(LoyaltyPresenter.Enrollment enrollment) {
    loyaltyRewardStatus.setText(enrollment.enrollmentLoyaltyStatus);
    rewardRequirement.setText(enrollment.rewardRequirementText);
    tierStatus.setText(enrollment.rewardTiersLoyaltyStatus);
    tierRequirement.setText(enrollment.rewardRequirementText);
    initRewardTiers(enrollment.rewardTiers);
    phoneEdit.setHint(enrollment.phoneEditHint);
    phoneEdit.setText(enrollment.phoneNumber);
    // Select all only if the phone number is the default one, or the one from the receipt;
    // if the phone number has been updated via entry field, keep cursor at end.
    phoneEdit.setSelectAllOnFocus(Objects.equal(enrollment.defaultPhoneNumber, enrollment.phoneNumber)
        || Objects.equal(enrollment.receiptPhoneNumber, enrollment.phoneNumber));
    // The cursor goes to the end of the number; select-all, when enabled, only takes effect on the
    // next focus gain.
    phoneEdit.setSelection(phoneEdit.getText().length());
    claimYourStarHelp.setText(enrollment.claimHelpText);
  }

  /**
   * The join button is labelled with the program name formatted into the string resource's
   * program_name slot.
   */
  void showRewardTiers(boolean fadeIn, String programName) {
    joinLoyalty.setText(res.phrase(R.string.loyalty_join_loyalty)
        .put("program_name", programName)
        .format()
        .toString());
    if (fadeIn) {
      Views.fadeIn(showTiersView, shortAnimTimeMs);
    } else {
      showTiersView.setVisibility(VISIBLE);
    }
  }

  /**
   * The slide-up always starts; when not animating, end() jumps it straight to its final state.
   * Focus and the keyboard are posted to run after this call returns, following the visibility
   * change.
   */
  void showEnrollment(boolean fadeIn, boolean focusPhoneAndKeyboard) {
    if (fadeIn) {
      Views.fadeIn(enrollContainer, shortAnimTimeMs);
    } else {
      enrollContainer.setVisibility(VISIBLE);
    }
    enrollmentSlideUp.setTarget(enrollContainer);
    enrollmentSlideUp.start();
    if (!fadeIn) {
      enrollmentSlideUp.end();
    }
    if (focusPhoneAndKeyboard) {
      phoneEdit.post(() -> {
        phoneEdit.requestFocus();
        Views.showSoftKeyboard(phoneEdit);
      });
    }
  }

  public void setClaimYourStarEnabled(boolean enabled) {
    claimYourStar.setEnabled(enabled);
  }

  /**
   * The keyboard is hidden once the claim button fades in.
   */
  public void showClaimYourStar() {
    Views.fadeIn(claimYourStar, shortAnimTimeMs);
    Views.hideSoftKeyboard(phoneEdit);
  }

  void hideViewTiers() {
    showTiersView.setVisibility(GONE);
  }

  void hideEnrollment() {
    enrollContainer.setVisibility(GONE);
    Views.hideSoftKeyboard(phoneEdit);
  }

  /**
   * The container always fades in; the pulse is added only when animating. This method only ever
   * shows the Cash App banner and never hides it.
   */
  void showRewardStatus(boolean fadeIn, boolean cashApp) {
    Views.fadeIn(rewardContainer, shortAnimTimeMs);
    if (fadeIn) {
      rewardContainer.startAnimation(Animations.buildPulseAnimation());
    }
    if (cashApp) {
      cashAppBanner.setVisibility(VISIBLE);
    }
  }

  /**
   * Each pair of top and bottom texts follows the same rule. For static text with a subtitle, the
   * value goes on top and the subtitle below; with an empty subtitle the top is gone and the value
   * moves to the bottom. Any other reward text is cast to the animated type.
   */
  void setRewardStatusPoints(String merchantName, LoyaltyRewardText earnedPoints, String pointsSubtitle,
      LoyaltyRewardText earnedRewards, String rewardsSubtitle, String title) {
    loyaltyProgramName.setText(merchantName);
    loyaltyCongratulationsTitle.setText(title);
    joinLoyalty.setText(
        res.phrase(R.string.loyalty_join_loyalty)
            .put("program_name", merchantName)
            .format()
            .toString());

    if (earnedPoints instanceof StaticRewardText) {
      if (pointsSubtitle.length() > 0) {
        earnedPointsTop.setText(((StaticRewardText) earnedPoints).getText());
        earnedPointsBottom.setText(pointsSubtitle);
      } else {
        earnedPointsTop.setVisibility(GONE);
        earnedPointsBottom.setText(((StaticRewardText) earnedPoints).getText());
      }
    } else {
      AnimateProgressRewardText pointsAnimatedText = (AnimateProgressRewardText) earnedPoints;
      earnedPointsTop.setText(pointsAnimatedText.getInitialText());
      earnedPointsBottom.setText(pointsSubtitle);
      // The top text starts at the initial value, fades out after the delay, and fades back in
      // showing the balance interpolated at 100, which is set as the fade-in starts.
      earnedPointsTop.animate()
          .setStartDelay(DELAY_MILLIS)
          .alpha(0.0f)
          .setDuration(FADE_IN_OUT_DURATION_MILLIS)
          .withEndAction(() -> earnedPointsTop.animate()
              .setStartDelay(0)
              .alpha(1.0f)
              .setDuration(FADE_IN_OUT_DURATION_MILLIS)
              .withStartAction(() -> earnedPointsTop.setText(
                  pointsAnimatedText.getInterpolatedBalance(100)))
              .start())
          .start();
    }

    if (earnedRewards instanceof StaticRewardText) {
      if (rewardsSubtitle.length() > 0) {
        earnedRewardsTop.setText(((StaticRewardText) earnedRewards).getText());
        earnedRewardsBottom.setText(rewardsSubtitle);
      } else {
        earnedRewardsTop.setVisibility(GONE);
        earnedRewardsBottom.setText(((StaticRewardText) earnedRewards).getText());
      }
    } else {
      AnimateProgressRewardText rewardsAnimatedText = (AnimateProgressRewardText) earnedRewards;
      earnedRewardsTop.setText(rewardsAnimatedText.getInitialText());
      earnedRewardsBottom.setText(rewardsSubtitle);
      // This runs the same fade-and-swap sequence as the points text above, using the rewards
      // values.
      earnedRewardsTop.animate()
          .setStartDelay(DELAY_MILLIS)
          .alpha(0.0f)
          .setDuration(FADE_IN_OUT_DURATION_MILLIS)
          .withEndAction(() -> earnedRewardsTop.animate()
              .setStartDelay(0)
              .alpha(1.0f)
              .setDuration(FADE_IN_OUT_DURATION_MILLIS)
              .withStartAction(() -> earnedRewardsTop.setText(
                  rewardsAnimatedText.getInterpolatedBalance(100)))
              .start())
          .start();
    }
  }

  /**
   * The pulse is added only when a merchant image is showing behind the contents.
   */
  void showAllDone(boolean visibleImageBackground) {
    Views.fadeIn(allDoneContainer, shortAnimTimeMs);
    if (visibleImageBackground) {
      allDoneContainer.startAnimation(Animations.buildPulseAnimation());
    }
  }

  /** The contents for a buyer whose purchase earned nothing: the program's reward tiers. */
  void showNonQualifyingRewardTiers() {
    hideEnrollment();
    showRewardTiers(presenter.isAnimating(), presenter.getLoyaltyProgramName());
  }

  /** The enrollment form, in place of the reward tiers, with the phone field focused. */
  void showEnrollLoyalty() {
    hideViewTiers();
    showEnrollment(presenter.isAnimating(), true);
  }

  /** The buyer's reward status, in place of the tiers and the enrollment form. */
  void showRewardStatus() {
    hideViewTiers();
    hideEnrollment();
    showRewardStatus(presenter.isAnimating(), presenter.shouldShowCashAppBanner());
  }

  /** The closing contents; any reward status stays above them. */
  void showAllDone() {
    hideViewTiers();
    hideEnrollment();
    // A background counts as present only when the image view is visible and a drawable has loaded
    // into it; a visible view that is still loading gives no pulse.
    showAllDone(merchantImage.getVisibility() == VISIBLE && merchantImage.getDrawable() != null);
  }

  void showCustomerButton(boolean hasCustomerLinked) {
    customer.setVisibility(VISIBLE);
    // The glyph shows whether a customer is already linked: the plain glyph when linked, the add
    // glyph when not.
    customer.setGlyph(hasCustomerLinked ? GlyphTypeface.Glyph.CUSTOMER : GlyphTypeface.Glyph.CUSTOMER_ADD);
  }

  void showAddCardButton(boolean shouldShowAddCardButton) {
    Views.setVisibleOrGone(addCardToCustomer, shouldShowAddCardButton);
  }

  void showBuyerLoyaltyAccountInformation() {
    buyerLoyaltyAccountContainer.setVisibility(VISIBLE);
  }

  /**
   * After sending, the button reads as sent and is disabled, so it cannot send again.
   */
  void updateBuyerLoyaltyAccountInformation() {
    sendBuyerLoyaltyStatusButton.setText(R.string.loyalty_status_sent);
    sendBuyerLoyaltyStatusButton.setEnabled(false);
  }

  /**
   * Loading waits until the image view is measured; the measured size is not used here, unlike for
   * the logos. On success the callback restyles the whole view.
   */
  void setBackgroundImage(RequestCreator picasso) {
    merchantImage.setVisibility(VISIBLE);
    Views.waitForMeasure(merchantImage, (view, unusedWidth, unusedHeight) ->
        picasso
            .into(merchantImage, new LoyaltyImageCallback(this)));
  }

  /**
   * One request creator serves both logos, resized each time to the measured size of its target
   * view.
   */
  void setLogoImage(RequestCreator picasso) {
    Views.waitForMeasure(rewardTiersBrandImage, (view, desiredWidth, desiredHeight) ->
        picasso
            .resize(desiredWidth, desiredHeight)
            .into(rewardTiersBrandImage));
    Views.waitForMeasure(rewardStatusBrandImage, (view, desiredWidth, desiredHeight) ->
        picasso
            .resize(desiredWidth, desiredHeight)
            .into(rewardStatusBrandImage));
  }

  /**
   * Each id must exist in the inflated layout; a missing one leaves its field null, and later
   * calls on it fail.
   */
  private void bindViews() {
    newSale = Views.findById(this, R.id.loyalty_new_sale);
    customer = Views.findById(this, R.id.loyalty_customer);
    addCardToCustomer = Views.findById(this, R.id.loyalty_customer_add_card_button);
    showTiersView = Views.findById(this, R.id.loyalty_view_reward_tiers);
    tierStatus = Views.findById(this, R.id.loyalty_tier_status);
    tierRequirement = Views.findById(this, R.id.loyalty_tier_requirement);
    tierListContainer = Views.findById(this, R.id.reward_tier_container);
    joinLoyalty = Views.findById(this, R.id.loyalty_join);
    enrollContainer = Views.findById(this, R.id.loyalty_enroll_container);
    loyaltyRewardStatus = Views.findById(this, R.id.loyalty_reward_status);
    rewardRequirement = Views.findById(this, R.id.loyalty_reward_requirement);
    phoneEdit = Views.findById(this, R.id.loyalty_phone_edit);
    claimYourStar = Views.findById(this, R.id.loyalty_claim_your_star);
    claimYourStarHelp = Views.findById(this, R.id.loyalty_claim_your_star_help);
    noThanks = Views.findById(this, R.id.loyalty_no_thanks);
    rewardContainer = Views.findById(this, R.id.loyalty_reward_container);
    rewardTiersBrandImage = Views.findById(this, R.id.reward_tiers_brand_image);
    rewardStatusBrandImage = Views.findById(this, R.id.rewards_points_brand_image);
    loyaltyProgramName = Views.findById(this, R.id.loyalty_program_name);
    loyaltyCongratulationsTitle = Views.findById(this, R.id.loyalty_congratulations_title);
    earnedPointsTop = Views.findById(this, R.id.loyalty_congratulations_points_amount);
    earnedPointsBottom = Views.findById(this, R.id.loyalty_congratulations_points_term);
    earnedRewardsTop = Views.findById(this, R.id.loyalty_congratulations_rewards_amount);
    earnedRewardsBottom= Views.findById(this, R.id.loyalty_congratulations_rewards_term);
    allDoneContainer = Views.findById(this, R.id.loyalty_all_done_container);
    sendBuyerLoyaltyStatusButton = Views.findById(this, R.id.send_buyer_loyalty_status_button);
    buyerLoyaltyAccountContainer = Views.findById(this, R.id.buyer_loyalty_account_container);
    merchantImage = Views.findById(this, R.id.merchant_image);
    allDoneGlyph = Views.findById(this, R.id.loyalty_all_done_glyph);
    allDoneText = Views.findById(this, R.id.loyalty_all_done_text);
    cashAppBanner = Views.findById(this, R.id.loyalty_cash_app_banner);
  }

  /**
   * Tablets get a bordered selector and phones a pressed-state selector. Only tier rows present at
   * call time are recoloured; rows added later by initRewardTiers keep their default colour.
   */
  final void setAppearanceForImageBackground() {
    int whiteColor = res.getColor(R.color.marin_white);
    int transparentColor = res.getColor(R.color.marin_transparent);

    int selectorDrawable;
    if (device.isTablet()) {
      selectorDrawable = R.drawable.marin_selector_black_transparent_fifty_border_white_transparent_twenty;
    } else {
      selectorDrawable = R.drawable.marin_selector_black_transparent_fifty_pressed;
    }

    newSale.setTextColor(whiteColor);
    Views.setBackgroundResourceCompat(newSale, selectorDrawable);

    // Customer buttons may be missing or have no glyph; only restyle them when present.
    if (customer != null && customer.getGlyph() != null) {
      customer.setGlyphColor(whiteColor);
      // We have to do this last step for the glyph to appear in white
      customer.setGlyph(customer.getGlyph());
      Views.setBackgroundResourceCompat(customer, selectorDrawable);
    }
    if (addCardToCustomer != null && addCardToCustomer.getGlyph() != null) {
      addCardToCustomer.setGlyphColor(whiteColor);
      addCardToCustomer.setGlyph(addCardToCustomer.getGlyph());
      Views.setBackgroundResourceCompat(addCardToCustomer, selectorDrawable);
    }

    loyaltyProgramName.setTextColor(whiteColor);
    loyaltyCongratulationsTitle.setTextColor(whiteColor);

    showTiersView.setBackgroundColor(transparentColor);
    // Each child is cast to RewardTierView, so the container must hold only rows added by
    // initRewardTiers.
    for (int i = 0; i < tierListContainer.getChildCount(); i++) {
      RewardTierView rewardTierView = (RewardTierView) tierListContainer.getChildAt(i);
      rewardTierView.setTextColor(whiteColor);
    }
    tierStatus.setTextColor(whiteColor);
    tierRequirement.setTextColor(whiteColor);

    enrollContainer.setBackgroundColor(transparentColor);
    loyaltyRewardStatus.setTextColor(whiteColor);
    rewardRequirement.setTextColor(whiteColor);
    claimYourStarHelp.setTextColor(whiteColor);

    sendBuyerLoyaltyStatusButton.setTextColor(whiteColor);

    // Protect against crash when the glyph view or its glyph is missing.
    if (allDoneGlyph != null && allDoneGlyph.getGlyph() != null) {
      allDoneGlyph.setGlyphColor(whiteColor);
      // We have to do this last step for the glyph to appear in white
      allDoneGlyph.setGlyph(allDoneGlyph.getGlyph());
      allDoneText.setTextColor(whiteColor);
    }
  }

  /**
   * The list is shown in the order given and is expected to be already sorted. A null list leaves
   * the container unchanged. New rows replace any rows already there.
   */
  private void initRewardTiers(List<RewardTier> sortedRewardTiersList) {
    if (sortedRewardTiersList == null) return;
    // The old rows are removed only after the null check, so a null list keeps the rows already
    // shown.
    tierListContainer.removeAllViews();

    // The row count is the smaller of the list size and the cap: 3 tiers give 3 rows, 7 give 5.
    int maxIndex = Math.min(sortedRewardTiersList.size(), MAX_TIERS_TO_SHOW);
    for (int i = 0; i < maxIndex; i++) {
      RewardTierView rowView =
          (RewardTierView) Views.inflate(R.layout.loyalty_reward_tier, this);
      // Points are formatted by the presenter, while the tier name is shown as given.
      rowView.setRewardData(
          presenter.getFormattedPoints(sortedRewardTiersList.get(i).points),
          sortedRewardTiersList.get(i).name);
      tierListContainer.addView(rowView);
    }
    tierListContainer.refreshDrawableState();
  }

  /** Restyles the view for the merchant's image once it has loaded behind the contents. */
  static class LoyaltyImageCallback implements Callback {
    /**
     * The callback holds a strong reference to the view for as long as the load it was passed to.
     */
    private final LoyaltyView view;

    LoyaltyImageCallback(LoyaltyView view) {
      this.view = view;
    }

    @Override public void onSuccess() {
      view.setAppearanceForImageBackground();
    }

    @Override public void onError() {
      // No image behind the contents: the default appearance stays.
    }
  }
}

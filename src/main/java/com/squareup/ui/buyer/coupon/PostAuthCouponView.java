/*
 * Displays the post-auth coupon offer and forwards its actions to PostAuthCouponPresenter. The
 * constructor reads the minimum button height and injects the presenter. onFinishInflate binds
 * views, wires the X glyph, claim and cancel to the presenter, and queues a measure pass that can
 * enlarge the ribbon. Only then does it attach to the presenter, whose onLoad sets the total,
 * subtitle and ribbon text. The view sits in the buyer's right-hand spot.
 */
package com.squareup.ui.buyer.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marketfont.MarketButton;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.CouponRibbonView;
import com.squareup.ui.buyer.BuyerSpots;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.ViewString;
import com.squareup.util.Views;
import com.squareup.widgets.ScalingTextView;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class PostAuthCouponView extends LinearLayout implements HasSpot, HandlesBack {
  @Inject PostAuthCouponPresenter presenter;
  private BuyerNohoActionBar buyerActionBar;
  private MarketButton cancelButton;
  private ScalingTextView claimButton;
  private TextView title;
  private CouponRibbonView ribbon;
  private LinearLayout content;
  /**
   * Used only after measuring, as the height below which the claim button counts as too short.
   */
  private final int minButtonHeight;

  public PostAuthCouponView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Resources resources = context.getResources();
    minButtonHeight = resources.getDimensionPixelOffset(R.dimen.marin_min_height);
    Components.component(context, PostAuthCouponScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
    // The up glyph behaves like the hardware back button; the lambda returns Unit because the
    // callback is typed as a Kotlin function.
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.X, () -> {
      presenter.onBackPressed();
      return Unit.INSTANCE;
    });

    // Both buttons use debounced listeners, so quick repeated taps do not claim or decline the
    // coupon more than once.
    claimButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.claimCoupon();
      }
    });

    cancelButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.doNotClaimCoupon();
      }
    });

    // When the claim button ends up shorter than the minimum, grow the ribbon to fill the rest.
    Views.waitForMeasure(this, (view, width, height) -> {
      if (claimButton.getMeasuredHeight() < minButtonHeight) {
        // The expected height adds up the content padding, a claim button at minimum height plus
        // its margins, and one title line plus its margins; whatever room the content has beyond
        // that goes to the ribbon.
        int expectedVerticalPadding = content.getPaddingBottom() + content.getPaddingTop();
        int expectedButtonHeight =
            minButtonHeight + Views.getVerticalMargins(claimButton);
        int expectedTextHeight = title.getLineHeight() + Views.getVerticalMargins(title);
        int expectedHeight = expectedVerticalPadding
            + expectedButtonHeight
            + expectedTextHeight;
        // The free space is given as a ratio of the ribbon's current height. For example, with
        // padding 32, button 96+16 and title 40+8, the expected height is 192; content of 600 and
        // a ribbon of 300 give (600-192)/300 = 1.36.
        float scaleFactor = (float) (content.getMeasuredHeight() - expectedHeight)
            / ribbon.getMeasuredHeight();

        ribbon.growBy(scaleFactor);
      }
    });

    // Runs last, so that the views are bound and the listeners are set before the presenter's
    // onLoad fills them in.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Drops the view before the superclass detaches it, matching takeView in onFinishInflate.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return BuyerSpots.BUYER_RIGHT;
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  public void setTotal(CharSequence title) {
    buyerActionBar.setTitle(new ViewString.TextString(title));
  }

  public void setSubtitle(@Nullable CharSequence subtitle) {
    ViewString.TextString vsubtitle =
        subtitle == null ? null : new ViewString.TextString(subtitle);
    buyerActionBar.setSubtitle(vsubtitle);
  }

  void setRibbonValue(CharSequence title) {
    ribbon.setText(title);
  }

  private void bindViews() {
    buyerActionBar = Views.findById(this, R.id.buyer_action_bar);
    claimButton = Views.findById(this, R.id.coupon_redeem_claim_button);
    cancelButton = Views.findById(this, R.id.coupon_redeem_cancel);
    title = Views.findById(this, R.id.coupon_redeem_title);
    ribbon = Views.findById(this, R.id.coupon_ribbon);
    content = Views.findById(this, R.id.coupon_content);
  }
}

/*
 * Shows a failed payment to the buyer in a scrolling layout: an action bar with total and
 * subtitle, a glyph, a title and an optional message. The presenter is injected from the
 * PaymentErrorScreen component. It takes the view once the children are bound and drops it on
 * detach. Both the back key and the action bar's X route to the presenter's onBackPressed.
 */
package com.squareup.ui.buyer.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.BuyerSpots;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;
import com.squareup.util.ViewString;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Shows a payment failure to the buyer.
 */
@Deprecated
public class PaymentErrorView extends ScrollView implements HasSpot, HandlesBack {
  @Inject PaymentErrorPresenter presenter;

  private SquareGlyphView glyph;

  private BuyerNohoActionBar buyerActionBar;
  private TextView spinnerTitle;
  private MessageView spinnerMessage;

  public PaymentErrorView(Context context, AttributeSet attrs) {
    super(context, attrs);

    Components.component(context, PaymentErrorScreen.Component.class).inject(this);

    // Added to the glyph container once the views are bound.
    glyph = (SquareGlyphView) inflate(context, R.layout.auth_glyph_view, null);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
    // The X runs the same back handling as the back key. Unit.INSTANCE is returned because the
    // action bar expects a Kotlin function returning Unit.
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.X,
        () -> {
          presenter.onBackPressed();
          return Unit.INSTANCE;
        });
    // takeView comes last so the presenter's onLoad finds the action bar, title and message
    // already bound.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public @NonNull Spot getSpot(Context context) {
    return BuyerSpots.BUYER_TWEEN_Y;
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  public void setTotal(CharSequence total) {
    buyerActionBar.setTitle(new ViewString.TextString(total));
  }

  public void setSubtitle(@Nullable CharSequence amountDueAutoGratuityAndTip) {
    ViewString.TextString subtitle = amountDueAutoGratuityAndTip == null
        ? null
        : new ViewString.TextString(amountDueAutoGratuityAndTip);
    buyerActionBar.setSubtitle(subtitle);
  }

  public void setSpinnerTitleText(String text) {
    // Throws for a null or blank title, so any screen that reaches this point must carry real
    // text.
    Preconditions.nonBlank(text, "title");
    spinnerTitle.setText(text);
  }

  /**
   * A blank or null message hides the view with INVISIBLE, which keeps its space, and leaves any
   * earlier text in place.
   */
  public void setSpinnerMessageText(String text) {
    if (!Strings.isBlank(text)) {
      spinnerMessage.setVisibility(VISIBLE);
      spinnerMessage.setText(text);
    } else {
      spinnerMessage.setVisibility(INVISIBLE);
    }
  }

  public void setGlyph(GlyphTypeface.Glyph glyphToSet) {
    glyph.setGlyph(glyphToSet);
  }

  private void bindViews() {
    buyerActionBar = Views.findById(this, R.id.buyer_action_bar);
    spinnerTitle = Views.findById(this, R.id.glyph_title);
    spinnerMessage = Views.findById(this, R.id.glyph_message);

    // The glyph inflated in the constructor is attached here. A view that already has a parent
    // cannot be added again, so this must run only once.
    ViewGroup container = Views.findById(this, R.id.glyph_container);
    container.addView(glyph);
  }
}

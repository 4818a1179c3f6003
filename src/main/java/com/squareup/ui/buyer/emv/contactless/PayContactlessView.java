/*
 * Lays out the contactless wait screen: an action bar with total and subtitle, a glyph, and a
 * spinner title and message. The constructor injects the Presenter from the PayContactlessScreen
 * component found in the context and inflates the glyph with no parent. bindViews, run from
 * onFinishInflate, then places the glyph into its container. Attaching to the window hands the
 * view to the presenter, which pushes text through the setters; detaching drops it.
 */
package com.squareup.ui.buyer.emv.contactless;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.ViewString;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import kotlin.Unit;

public class PayContactlessView extends LinearLayout implements HasSpot {

  private SquareGlyphView glyph;
  private BuyerNohoActionBar buyerActionBar;
  private TextView spinnerTitle;
  private MessageView spinnerMessage;

  @Inject PayContactlessScreen.Presenter presenter;

  public PayContactlessView(Context context, AttributeSet attrs) {
    super(context, attrs);

    Components.component(context, PayContactlessScreen.Component.class).inject(this);

    // Inflated without a parent so that bindViews can add it to the glyph container later. Because
    // it exists from construction, setGlyph works even before that.
    glyph = (SquareGlyphView) inflate(context, R.layout.auth_glyph_view, null);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
    // The X glyph goes through the presenter's back handling, so it does the same thing as the
    // back key.
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.X, () -> {
      presenter.onBackPressed();
      return Unit.INSTANCE;
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  /**
   * The view is dropped before the superclass detach so the presenter clears its locale
   * subscription while the view is still valid.
   */
  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @NonNull @Override public Spot getSpot(Context windowContext) {
    return Spots.HERE;
  }

  public void setTotal(CharSequence total) {
    buyerActionBar.setTitle(new ViewString.TextString(total));
  }

  public void setSubtitle(@Nullable CharSequence subtitle) {
    buyerActionBar.setSubtitle(subtitle == null ? null : new ViewString.TextString(subtitle));
  }

  public void setSpinnerTitleText(String spinnerTitleText) {
    spinnerTitle.setText(spinnerTitleText);
  }

  /**
   * The message view is made visible on every call, so it shows as soon as any text is set.
   */
  public void setSpinnerMessageText(String spinnerMessageText) {
    spinnerMessage.setVisibility(VISIBLE);
    spinnerMessage.setText(spinnerMessageText);
  }

  public void setGlyph(GlyphTypeface.Glyph g) {
    glyph.setGlyph(g);
  }

  public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  private void bindViews() {
    buyerActionBar = Views.findById(this, R.id.buyer_action_bar);
    spinnerTitle = Views.findById(this, R.id.glyph_title);
    spinnerMessage = Views.findById(this, R.id.glyph_message);

    ViewGroup glyphContainer = Views.findById(this, R.id.glyph_container);
    glyphContainer.addView(glyph);
  }
}

/*
 * Android view for the partial-authorization warning. It injects its presenter from the screen's
 * component found through its context. It binds its child views and wires the close glyph,
 * continue button and language button to presenter calls. It then hands itself to the presenter,
 * which fills in the text through the package-private setters. Back presses from the system and
 * from the action bar both go to the presenter.
 */
package com.squareup.ui.buyer.partialauth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.locale.LocaleFormatter;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.BuyerSpots;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.Res;
import com.squareup.util.ViewString;
import com.squareup.util.Views;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class PartialAuthWarningView extends LinearLayout implements HasSpot, HandlesBack {
  /**
   * Set in the constructor, so it is available before onFinishInflate runs.
   */
  @Inject PartialAuthWarningPresenter presenter;

  private BuyerNohoActionBar buyerActionBar;
  private MarinGlyphMessage partialAuthMessage;
  private Button continueButton;
  private MarketTextView buyerLanguageSelectButton;

  public PartialAuthWarningView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Requires the inflating context to carry a PartialAuthWarningScreen component; the lookup
    // happens before any child view exists.
    Components.component(context, PartialAuthWarningScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Children must be bound before listeners are attached and before takeView, because the
    // presenter's onLoad immediately calls setters on them.
    bindViews();
    // The X glyph acts as back; the lambda returns Unit.INSTANCE because the callback expects a
    // Kotlin function.
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.X, () -> {
      presenter.onBackPressed();
      return Unit.INSTANCE;
    });
    // Debounced so rapid repeated taps do not trigger more than one charge-and-continue.
    continueButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.chargeAndContinue();
      }
    });
    buyerLanguageSelectButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.changeLanguageButtonClicked();
      }
    });
    // Called last so the presenter only sees a fully wired view.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Releasing the view here ends the presenter's hold on it.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @NonNull @Override public Spot getSpot(Context context) {
    // Sets the spot this screen uses when it moves in or out in the buyer flow.
    return BuyerSpots.BUYER_TWEEN_Y;
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  public void setTotal(CharSequence charSequence) {
    buyerActionBar.setTitle(new ViewString.TextString(charSequence));
  }

  void setTitleAndMessage(CharSequence title, CharSequence message) {
    partialAuthMessage.setTitle(title);
    partialAuthMessage.setMessage(message);
  }

  void setButtonText(String buttonText) {
    continueButton.setText(buttonText);
  }

  /**
   * GONE removes the button from the layout entirely instead of leaving blank space.
   */
  void setButtonVisible(boolean visible) {
    continueButton.setVisibility(visible ? VISIBLE : GONE);
  }

  void updateLanguageText(LocaleFormatter localeFormatter, Res res) {
    buyerLanguageSelectButton.setText(localeFormatter.displayLanguage());
    // Uses relative drawables so the language icon sits at the start side in both left-to-right
    // and right-to-left layouts.
    buyerLanguageSelectButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
        res.getDrawable(R.drawable.buyer_language_icon), null, null, null
    );
  }

  private void bindViews() {
    buyerActionBar = Views.findById(this, R.id.buyer_action_bar);
    partialAuthMessage = Views.findById(this, R.id.partial_auth_message);
    continueButton = Views.findById(this, R.id.charge_and_continue_button);
    buyerLanguageSelectButton = Views.findById(this, R.id.switch_language_button);
  }

  public void showLanguageSelection() {
    buyerLanguageSelectButton.setVisibility(VISIBLE);
  }
}

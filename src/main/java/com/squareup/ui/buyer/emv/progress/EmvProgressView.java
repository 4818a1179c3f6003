/*
 * Lays out the view shared by EMV progress screens: a buyer action bar with the total and a
 * subtitle, and a spinner glyph with a title and a message. It gets its presenter from the
 * screen's component. It attaches to the presenter once its child views are bound, detaches on
 * leaving the window, and forwards back presses to it. Title and message strings are resolved
 * through the buyer-locale resources.
 */
package com.squareup.ui.buyer.emv.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.marin.widgets.MarinSpinnerGlyph;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.Res;
import com.squareup.util.ViewString;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Progress view for EMV screens: a spinner glyph with a title and a message below the buyer
 * action bar.
 */
public class EmvProgressView extends LinearLayout implements HasSpot, HandlesBack {

  @Inject AbstractEmvProgressPresenter presenter;
  @Inject BuyerLocaleOverride buyerLocaleOverride;

  private MarinSpinnerGlyph spinnerGlyph;

  private BuyerNohoActionBar buyerActionBar;
  private TextView spinnerTitle;
  private MessageView spinnerMessage;

  public EmvProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Injection happens in the constructor, so presenter and buyerLocaleOverride are set before
    // onFinishInflate uses them.
    Components.component(context, EmvProgressView.Component.class).inject(this);

    // Added to the glyph container once the views are bound.
    spinnerGlyph = (MarinSpinnerGlyph) inflate(context, R.layout.auth_spinner_glyph, null);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // Views are bound before takeView because the presenter may call setters such as
    // setSpinnerMessageText as soon as it receives the view.
    bindViews();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public @NonNull Spot getSpot(Context context) {
    return Spots.HERE;
  }

  public void setTotal(CharSequence total) {
    buyerActionBar.setTitle(new ViewString.TextString(total));
  }

  /**
   * A null argument passes a null subtitle to the action bar, not an empty string.
   */
  public void setSubtitle(@Nullable CharSequence amountDueAutoGratuityAndTip) {
    ViewString.TextString subtitle = amountDueAutoGratuityAndTip == null
        ? null
        : new ViewString.TextString(amountDueAutoGratuityAndTip);
    buyerActionBar.setSubtitle(subtitle);
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  /**
   * isRequired picks the wording (do not remove the card, or please remove it), and isPresent only
   * toggles visibility. INVISIBLE keeps the title's space, so the layout does not shift.
   */
  public void showCardRemovalPrompt(boolean isPresent, boolean isRequired) {
    Res buyerRes = buyerLocaleOverride.getBuyerRes();
    spinnerTitle.setText(
        buyerRes.getString(
            isRequired ? R.string.emv_do_not_remove_card : R.string.please_remove_card_title));
    if (isPresent) {
      spinnerTitle.setVisibility(VISIBLE);
    } else {
      spinnerTitle.setVisibility(INVISIBLE);
    }
  }

  public void setSpinnerMessageText(@StringRes int resId) {
    Res buyerRes = buyerLocaleOverride.getBuyerRes();
    spinnerMessage.setTextAndVisibility(buyerRes.getString(resId));
  }

  /**
   * The spinner glyph, inflated without a parent in the constructor, is attached here. A view that
   * already has a parent cannot be added again, so this must run only once.
   */
  private void bindViews() {
    buyerActionBar = Views.findById(this, R.id.buyer_action_bar);
    spinnerTitle = Views.findById(this, R.id.glyph_title);
    spinnerMessage = Views.findById(this, R.id.glyph_message);

    ViewGroup container = Views.findById(this, R.id.glyph_container);
    container.addView(spinnerGlyph);
  }

  public interface Component {
    void inject(EmvProgressView view);
  }
}

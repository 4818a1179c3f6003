/*
 * Shows a warning glyph, a title and message, a retry button and an offline button after a payment
 * attempt, and forwards taps and back presses to the injected presenter. The constructor injects
 * fields and builds the glyph before any child views exist. onFinishInflate then binds the
 * layout's children, attaches the glyph, fills in text and listeners, and only then hands the view
 * to the presenter with takeView. From there the presenter drives the offline button and its hint
 * through the show and hide methods and picks its click behaviour. onDetachedFromWindow gives the
 * view back with dropView.
 */
package com.squareup.ui.buyer.retry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.api.ApiTransactionState;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.ui.buyer.BuyerSpots;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.ui.main.PosContainer;
import com.squareup.util.Res;
import com.squareup.util.ViewString;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class RetryTenderView extends ScrollView implements HasSpot, HandlesBack {
  /**
   * Filled by the inject call in the constructor, so all three are set before onFinishInflate
   * reads them.
   */
  @Inject RetryTenderPresenter presenter;
  @Inject ApiTransactionState apiTransactionState;
  @Inject Res res;

  /**
   * Not part of the inflated layout: created in the constructor and added to glyph_container by
   * bindViews.
   */
  private SquareGlyphView glyph;
  private TextView glyphTitle
  ;
  private MessageView glyphMessage;
  private TextView retryButton;
  private BuyerNohoActionBar buyerActionBar;
  private MessageView offlineButtonMessage;
  private TextView offlineButton;

  public interface ParentComponent {
    void inject(RetryTenderView view);
  }

  public RetryTenderView(final Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection must run here, before inflation finishes, because onFinishInflate uses res,
    // apiTransactionState and presenter.
    Components.<RetryTenderView.ParentComponent>component(context, ParentComponent.class).inject(this);
    // Inflated with a null root so it stays detached until bindViews adds it to its container.
    glyph = (SquareGlyphView) inflate(
        context, com.squareup.sdk.reader.api.R.layout.auth_glyph_view, /* root */ null
    );
    glyph.setGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Must come first, since every following line dereferences a bound child view.
    bindViews();
    // The up glyph takes the same presenter path as a hardware back press; the lambda returns Unit
    // because the action bar takes a Kotlin function.
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.X, () -> {
      presenter.onBackPressed();
      return Unit.INSTANCE;
    });
    glyphTitle.setText(res.getString(com.squareup.sdk.reader.api.R.string.connection_error_title));
    glyphMessage.setText(res.getString(com.squareup.sdk.reader.api.R.string.connection_error_message));
    glyphMessage.setVisibility(VISIBLE);
    // The debounced listener keeps a rapid double tap from starting two retries.
    retryButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.retryPayment();
      }
    });
    retryButton.setText(res.getString(com.squareup.sdk.reader.api.R.string.retry));
    retryButton.setVisibility(VISIBLE);
    // Sets the default label only; whether the button shows is left to showOfflineButton and
    // hideOfflineButton.
    offlineButton.setText(res.getString(com.squareup.sdk.reader.api.R.string.enter_offline_mode));
    // Only API transaction requests get the themed card background; otherwise the view keeps its
    // own.
    if (apiTransactionState.isApiTransactionRequest()){
      setBackground(PosContainer.Companion.getThemeCardBackgroundDrawable(getContext()));
    }
    // Called last so the presenter receives a fully bound and configured view.
    presenter.takeView(this);
  }

  private void bindViews() {
    buyerActionBar = Views.findById(this, com.squareup.sdk.reader.api.R.id.buyer_action_bar);
    glyphTitle = Views.findById(this, com.squareup.sdk.reader.api.R.id.glyph_title);
    glyphMessage = Views.findById(this, com.squareup.sdk.reader.api.R.id.glyph_message);
    retryButton = Views.findById(this, com.squareup.sdk.reader.api.R.id.payment_processing_primary_button);
    offlineButton = Views.findById(this, com.squareup.sdk.reader.api.R.id.payment_processing_secondary_button);
    offlineButtonMessage = Views.findById(this, com.squareup.sdk.reader.api.R.id.payment_processing_action_hint);
    final ViewGroup glyphContainer = Views.findById(this, com.squareup.sdk.reader.api.R.id.glyph_container);
    glyphContainer.addView(glyph);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before the superclass detaches it, so the presenter stops using it
    // before it leaves the window.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return BuyerSpots.BUYER_TWEEN_Y;
  }

  /**
   * The presenter's result is returned as is, telling the container whether it handled the back
   * press.
   */
  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  public void setTotal(CharSequence total) {
    buyerActionBar.setTitle(new ViewString.TextString(total));
  }

  public void setSubtitle(@Nullable CharSequence subtitle) {
    // A null subtitle passes null to the action bar rather than wrapping it in an empty string.
    ViewString vs = subtitle == null
        ? null
        : new ViewString.TextString(subtitle);
    buyerActionBar.setSubtitle(vs);
  }

  /**
   * Takes a string resource id; the button can be made visible but disabled when buttonEnabled is
   * false.
   */
  void showOfflineButton(@StringRes int offlineButtonText, boolean buttonEnabled) {
    offlineButton.setText(offlineButtonText);
    offlineButton.setVisibility(VISIBLE);
    offlineButton.setEnabled(buttonEnabled);
  }

  void showOfflineMessage(@StringRes int offlineMessageText) {
    offlineButtonMessage.setText(offlineMessageText);
    offlineButtonMessage.setVisibility(VISIBLE);
  }

  void hideOfflineMessage() {
    offlineButtonMessage.setVisibility(GONE);
  }

  void hideOfflineButton() {
    offlineButton.setVisibility(GONE);
  }

  /**
   * Replaces any earlier listener, so only one of the two offline behaviours is active at a time.
   */
  public void setOfflineButtonToEnterOnClick() {
    offlineButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onEnterOfflineClicked();
      }
    });
  }

  /**
   * Same button as setOfflineButtonToEnterOnClick; whichever of the two is called last decides
   * what a tap does.
   */
  public void setOfflineButtonToShowQuickEnableCardOnClick() {
    offlineButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onShowOfflineEnableCardClicked();
      }
    });
  }
}

/*
 * Lays out the microphone card: the view injects itself from the screen's component, hands itself
 * to the presenter on attach and drops itself on detach. It fills in the glyph, button and body
 * only when the presenter calls setupLayout. The button's label can be changed later through
 * setButtonText.
 */
package com.squareup.ui.systempermissions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.StringRes;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketButton;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.HasActionBar;
import com.squareup.util.AppNameFormatter;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;
import com.squareup.widgets.PairLayout;

import javax.inject.Inject;

/**
 * Asks for the microphone permission.
 *
 * The enable button launches the system request permission dialog, which will then return the
 * response to the {@link AudioPermissionCardScreen.Presenter}.
 */

public class AudioPermissionCardView extends PairLayout implements HasActionBar {

  @Inject AudioPermissionCardScreen.Presenter presenter;
  @Inject AppNameFormatter appNameFormatter;

  private ActionBarView actionBarView;
  private MarketButton permissionButton;

  @SuppressWarnings("unused") public AudioPermissionCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injected in the constructor, so presenter is set before onAttachedToWindow uses it.
    Components.component(context, AudioPermissionCardScreen.Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Looked up before takeView, because the presenter's onLoad calls getActionBar straight away.
    actionBarView = (ActionBarView) Views.findById(this, R.id.stable_action_bar);
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter lets go of the view before the parent detach runs.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public MarinActionBar getActionBar() {
    return actionBarView.getPresenter();
  }

  void setupLayout(@StringRes int buttonText) {
    // Called from the presenter's onLoad. permissionButton is assigned here, so setButtonText
    // needs this call to have run first.
    SquareGlyphView glyphView = (SquareGlyphView) Views.findById(this, R.id.permission_glyph);
    glyphView.setGlyph(GlyphTypeface.Glyph.CIRCLE_MICROPHONE);

    permissionButton = (MarketButton) Views.findById(this, R.id.permission_enable);
    setButtonText(buttonText);
    // The debounced listener keeps rapid taps from firing repeated permission requests.
    permissionButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.askForMicPermission();
      }
    });

    MessageView body = (MessageView) Views.findById(this, R.id.permission_explanation);
    // The body text is formatted with the app's name inserted.
    body.setText(appNameFormatter.getStringWithAppName(R.string.system_permission_mic_body));
  }

  void setButtonText(@StringRes int buttonText) {
    // Also called by the presenter after a microphone denial to swap the label.
    permissionButton.setText(buttonText);
  }
}

/*
 * Lays out the postal code sheet and exposes its widgets to
 * SaveCardVerifyPostalCodeScreen.Presenter. The constructor injects the presenter from the
 * context's component, and onFinishInflate binds the child views and builds the debounced Agree
 * stream. Attaching hands the view to the presenter, which then runs its onLoad; detaching drops
 * it. The presenter sets all text and button state through the setters, while the view manages
 * only the keyboard toggle and the soft keyboard.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.CountryCode;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketButton;
import com.squareup.register.widgets.card.PostalEditText;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

public class SaveCardVerifyPostalCodeView extends FrameLayout {
  /**
   * Assigned by the component in the constructor, before inflation finishes.
   */
  @Inject SaveCardVerifyPostalCodeScreen.Presenter presenter;

  private SquareGlyphView upButton;
  private TextView titleView;
  private MessageView messageView;
  private PostalEditText postalCodeView;
  private SquareGlyphView postalKeyboardSwitch;
  private MarketButton agreeButton;
  /**
   * Built once in onFinishInflate, so every subscriber shares one debounced click stream; it is
   * null before inflation.
   */
  private Observable<Unit> onAgreeClicked;
  private MessageView helpTextView;

  public SaveCardVerifyPostalCodeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, SaveCardVerifyPostalCodeScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
    // This must follow bindViews, because agreeButton is bound there.
    onAgreeClicked = RxViews.debouncedOnClicked(agreeButton);
    postalKeyboardSwitch.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        togglePostalKeyboardSwitch();
      }
    });
  }

  /**
   * Update the UI to match the country code retrieved from the user settings. This involves
   * displaying the correct keyboard for the country.
   */
  public void setCountryCode(CountryCode countryCode) {
    postalCodeView.showDefaultKeyboardForCountry(countryCode);
    // Update keyboard switcher glyph.
    postalKeyboardSwitch.setGlyph(postalCodeView.getToggleKeyboardGlyph());

    postalCodeView.requestFocus();
    // Posting defers showing the keyboard until pending work on the view's queue has run, after
    // focus is requested.
    postalCodeView.post(() -> Views.showSoftKeyboard(postalCodeView));
  }

  /**
   * Toggle the keyboard for the postal code view and update the glyph of the keyboard switch.
   */
  private void togglePostalKeyboardSwitch() {
    postalCodeView.toggleKeyboard();
    postalKeyboardSwitch.setGlyph(postalCodeView.getToggleKeyboardGlyph());
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // takeView starts the presenter's onLoad, which uses the bound child views, so attaching must
    // come after inflation.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter drops the view before the superclass detach runs.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void setUpButton(GlyphTypeface.Glyph glyph, View.OnClickListener glyphListener) {
    upButton.setGlyph(glyph);
    upButton.setOnClickListener(glyphListener);
  }

  public void setTitleText(CharSequence title) {
    titleView.setText(title);
  }

  public void setMessageText(CharSequence message) {
    messageView.setText(message);
  }

  public void setHintText(CharSequence hint) {
    postalCodeView.setHint(hint);
  }

  public void setHelpText(CharSequence help) {
    helpTextView.setText(help);
  }

  Observable<String> postalCode() {
    // Builds a debounced text stream over the postal field on each call; the presenter subscribes
    // once per load.
    return RxViews.debouncedShortText(postalCodeView);
  }

  Observable<Unit> onAgreeClicked() {
    return onAgreeClicked;
  }

  public void showPostalCode(String postalCode) {
    postalCodeView.setText(postalCode);
  }

  public void setAgreeEnabled(boolean enabled) {
    agreeButton.setEnabled(enabled);
  }

  public void hideSoftKeyboard() {
    Views.hideSoftKeyboard(this);
  }

  /**
   * Each ID must exist in the inflated layout, and every setter depends on these fields being
   * bound.
   */
  private void bindViews() {
    titleView = Views.findById(this, R.id.crm_cardonfile_postalcode_title);
    messageView = Views.findById(this, R.id.crm_cardonfile_postalcode_message);
    postalCodeView = Views.findById(this, R.id.crm_cardonfile_postalcode);
    postalKeyboardSwitch = Views.findById(this, R.id.crm_cardonfile_postal_keyboard_switch);
    agreeButton = Views.findById(this, R.id.crm_cardonfile_authorize_add_button);
    helpTextView = Views.findById(this, R.id.crm_cardonfile_postal_disclaimer);
    upButton = Views.findById(this, R.id.up_button_glyph);
  }
}

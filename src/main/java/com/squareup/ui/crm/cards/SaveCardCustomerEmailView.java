/*
 * Layout view for the customer email sheet. It is injected from the screen's component at
 * construction, hands itself to the presenter on attach and takes itself back on detach. After
 * inflation it wires the email field with a scrubbing watcher, gravity switching, email
 * autocomplete, focus and a deferred keyboard show. The presenter drives it through the setters
 * and listens on the email() and onNextClicked() streams.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketButton;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmailScrubber;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.widgets.EmailAutoCompleteFilterAdapter;
import com.squareup.widgets.MessageView;
import com.squareup.widgets.SensitiveAutoCompleteEditText;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

public class SaveCardCustomerEmailView extends FrameLayout {

  @Inject SaveCardCustomerEmailScreen.Presenter presenter;
  @Inject Res res;

  private SquareGlyphView upButton;

  private MessageView messageView;
  private MessageView disclaimerView;
  private TextView titleView;
  private SensitiveAutoCompleteEditText emailView;
  private MarketButton nextButton;

  /**
   * Kept so setEmail can remove and re-add this exact watcher instance.
   */
  private TextWatcher emailTextWatcher;

  public SaveCardCustomerEmailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injecting in the constructor means res is already set when onFinishInflate builds the
    // autocomplete adapter.
    Components.component(context, SaveCardCustomerEmailScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();

    // Scrub the email text as it changes
    emailTextWatcher = EmailScrubber.watcher(emailView);
    emailView.addTextChangedListener(emailTextWatcher);

    // Left-align when empty, center otherwise
    emailView.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        // Example: clearing the field left-aligns it, and typing "a" centers it.
        emailView.setGravity(s.length() == 0 ? Gravity.LEFT : Gravity.CENTER);
      }
    });

    emailView.setAdapter(new EmailAutoCompleteFilterAdapter(getContext(), res));

    emailView.requestFocus();
    // Show the keyboard once the field is ready.
    emailView.post(() -> Views.showSoftKeyboard(emailView));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Handing the view to the presenter is what starts its onLoad, which needs the views bound in
    // onFinishInflate.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter lets go of this view before the superclass detach runs.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void setUpButton(GlyphTypeface.Glyph glyph, View.OnClickListener onClickListener) {
    upButton.setGlyph(glyph);
    upButton.setOnClickListener(onClickListener);
  }

  public void setTitleText(CharSequence title) {
    titleView.setText(title);
  }

  public void setMessageText(CharSequence text) {
    messageView.setText(text);
  }

  public void setDisclaimerText(CharSequence text) {
    disclaimerView.setText(text);
  }

  Observable<String> email() {
    // Each call returns a new debounced stream over the field's text, so every presenter
    // subscription is independent.
    return RxViews.debouncedShortText(emailView);
  }

  Observable<Unit> onNextClicked() {
    return RxViews.debouncedOnClicked(nextButton);
  }

  void setEmail(CharSequence email) {
    // The scrubber is detached only while the text is set, so a stored value is shown unchanged.
    // The gravity watcher stays attached, so alignment still follows the new text.
    emailView.removeTextChangedListener(emailTextWatcher);
    emailView.setText(email);
    emailView.addTextChangedListener(emailTextWatcher);
  }

  public void setNextEnabled(boolean enabled) {
    nextButton.setEnabled(enabled);
  }

  public void hideSoftKeyboard() {
    Views.hideSoftKeyboard(this);
  }

  private void bindViews() {
    upButton = Views.findById(this, R.id.up_button_glyph);
    titleView = Views.findById(this, R.id.crm_cardonfile_customeremail_title);
    messageView = Views.findById(this, R.id.crm_cardonfile_customeremail_message);
    emailView = Views.findById(this, R.id.crm_cardonfile_email);
    nextButton = Views.findById(this, R.id.crm_cardonfile_next_button);
    disclaimerView = Views.findById(this, R.id.crm_cardonfile_email_disclaimer);
  }
}

/*
 * Wraps a single CardEditorEditText for a card's expiration date. An ExpirationDateScrubber
 * filters typed text, and the strategy given to setStrategy judges the digits when the user leaves
 * the field or presses Next. Unlike CvvEditor, the focus and editor action listeners are attached
 * in the constructor, so setStrategy must be called before the first focus change or Next action,
 * or the precondition check fails. A valid value on Next emits on onExpirationValid, and an
 * invalid one is flagged through onInvalidContent.
 */
package com.squareup.register.widgets.card;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.ExpirationDateScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.widgets.OnDeleteEditText;

import kotlin.Unit;

import rx.Observable;

/**
 * Provides a text field to capture the expiration data for a traditional payment card.
 */
public class ExpirationEditor extends FrameLayout {
  public static final int ADVANCE_LEN = 5;

  private final CardEditorEditText expirationInput;

  private PanValidationStrategy strategy;

  private PublishRelay<Unit> expirationValid = PublishRelay.create();
  private PublishRelay<Unit> focusChange = PublishRelay.create();
  private boolean ignoreFocusChange;

  public ExpirationEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.expiration_editor, this);

    expirationInput = Views.findById(this, R.id.expiration_input);

    // Only the watcher holds the scrubber, so nothing outside the constructor can change its
    // settings.
    ExpirationDateScrubber scrubber = new ExpirationDateScrubber();
    scrubber.setOnInvalidContentListener(expirationInput);
    expirationInput.addTextChangedListener(new ScrubbingTextWatcher(scrubber, expirationInput));

    expirationInput.setOnFocusChangeListener((v, hasFocus) -> {
      assertStrategyIsSet();
      // Flags only on focus loss, and never flags an empty field. Once ignoreFocusChange is set,
      // this flagging stays off, because nothing here resets it.
      if (!ignoreFocusChange
          && !hasFocus
          && !Strings.isEmpty(expirationInput.getText())
          && !strategy.expirationValid(extractCardExpiration())) {
        expirationInput.onInvalidContent();
      }

      // Emits on every focus change, gain or loss, even when ignoreFocusChange is set.
      focusChange.call(Unit.INSTANCE);
    });

    expirationInput.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          assertStrategyIsSet();
          if (strategy.expirationValid(extractCardExpiration())) {
            expirationValid.call(Unit.INSTANCE);
          } else {
            expirationInput.onInvalidContent();
          }
        }
        // Every action is reported as handled, not only Next.
        return true;
      }
    });
  }

  public void setStrategy(PanValidationStrategy strategy) {
    this.strategy = strategy;
  }

  /**
   * @see CardEditorEditText#requestFocus(int, Rect)
   */
  @Override public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    return expirationInput.requestFocus(direction, previouslyFocusedRect);
  }

  /**
   * @see CardEditorEditText#isFocused()
   */
  @Override public boolean isFocused() {
    return expirationInput.isFocused();
  }

  @Override public void setSaveEnabled(boolean saveEnabled) {
    expirationInput.setSaveEnabled(saveEnabled);
  }

  public Observable<Unit> onExpirationValid() {
    return expirationValid;
  }

  public Observable<Unit> onFocusChange() {
    return focusChange;
  }

  public String extractCardExpiration() {
    // Separators are dropped, so text such as 12/34 becomes 1234, the four-digit form that the
    // card strategy's expirationValid and its MMYY substrings expect.
    return Strings.removeNonDigits(expirationInput.getText());
  }

  public void addTextChangedListener(TextWatcher watcher) {
    expirationInput.addTextChangedListener(watcher);
  }

  public void setOnDeleteKeyListener(OnDeleteEditText.OnDeleteKeyListener onDeleteKeyListener) {
    expirationInput.setOnDeleteKeyListener(onDeleteKeyListener);
  }

  public void setIgnoreFocusChange() {
    ignoreFocusChange = true;
  }

  public void setText(CharSequence text) {
    expirationInput.setText(text);
  }

  public Editable getText() {
    return expirationInput.getText();
  }

  /**
   * Moves the cursor in the Editable passed in, which need not be this field's text.
   */
  public void setSelection(Editable editable, int position) {
    Selection.setSelection(editable, position);
  }

  private void assertStrategyIsSet() {
    // Fails with this message whenever strategy is still null.
    Preconditions.checkState(strategy != null, "setStrategy needs to be called after view creation.");
  }
}

/*
 * Wraps a single CardEditorEditText that takes a CVV. A CvvScrubber filters typed text and reports
 * rejects to the field, while the strategy and brand supplier given to setStrategyAndBrandGuesser
 * judge the finished value. Leaving the field with a non-empty invalid CVV, or pressing the
 * keyboard's Next action on one, flags the field through onInvalidContent, and Next with a valid
 * CVV emits on onCvvValid instead. Only setStrategyAndBrandGuesser attaches these listeners, so it
 * must be called after construction and before the field is used.
 */
package com.squareup.register.widgets.card;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.CvvScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.widgets.OnDeleteEditText;

import kotlin.Unit;

import rx.Observable;
import rx.functions.Func0;

import shadow.com.squareup.Card;

/**
 * Provides a text field to capture the card verification value (CVV) or card verification code
 * (CVC).
 */
public class CvvEditor extends FrameLayout {
  private final CardEditorEditText cvvInput;
  private CvvScrubber cvvScrubber = new CvvScrubber();
  private PanValidationStrategy strategy;
  /**
   * Called at validation time instead of being stored as a brand, so each check uses the brand
   * that is current at that moment.
   */
  private Func0<Card.Brand> brandGuesser;
  private PublishRelay<Unit> cvvValid = PublishRelay.create();

  /**
   * Emits on every focus gain or loss, whether or not the content was flagged.
   */
  private PublishRelay<Unit> focusChange = PublishRelay.create();
  /**
   * Once setIgnoreFocusChange sets this, focus loss no longer flags invalid content, and nothing
   * in this class resets it.
   */
  private boolean ignoreFocusChange;

  public CvvEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.cvv_editor, this);

    cvvInput = Views.findById(this, R.id.cvv_input);

    // The scrubber reports rejected input to the text field itself.
    cvvScrubber.setOnInvalidContentListener(cvvInput);
    cvvInput.addTextChangedListener(new ScrubbingTextWatcher(cvvScrubber, cvvInput));
  }

  /**
   * Must be called after view creation.
   */
  public void setStrategyAndBrandGuesser(PanValidationStrategy strategy,
      Func0<Card.Brand> brandGuesser) {
    this.strategy = strategy;
    this.brandGuesser = brandGuesser;

    // Calling this again replaces the focus and editor action listeners, since an Android view
    // keeps one of each.
    addFocusAndInputListeners();
  }

  /**
   * @see CardEditorEditText#requestFocus(int, Rect)
   */
  @Override public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    return cvvInput.requestFocus(direction, previouslyFocusedRect);
  }

  /**
   * @see CardEditorEditText#isFocused()
   */
  @Override public boolean isFocused() {
    return cvvInput.isFocused();
  }

  @Override public void setSaveEnabled(boolean saveEnabled) {
    cvvInput.setSaveEnabled(saveEnabled);
  }

  public Observable<Unit> onCvvValid() {
    return cvvValid;
  }

  public Observable<Unit> onFocusChange() {
    return focusChange;
  }

  public String extractCvv() {
    return cvvInput.getText().toString();
  }

  public void addTextChangedListener(TextWatcher watcher) {
    cvvInput.addTextChangedListener(watcher);
  }

  public void setOnDeleteKeyListener(OnDeleteEditText.OnDeleteKeyListener onDeleteKeyListener) {
    cvvInput.setOnDeleteKeyListener(onDeleteKeyListener);
  }

  public void setIgnoreFocusChange() {
    ignoreFocusChange = true;
  }

  /**
   * @see CardEditorEditText#setHint(CharSequence)
   */
  public final void setHint(CharSequence hint) {
    cvvInput.setHint(hint);
  }

  /**
   * @see CardEditorEditText#getHint()
   */
  public CharSequence getHint() {
    return cvvInput.getHint();
  }

  public void setText(CharSequence text) {
    cvvInput.setText(text);
  }

  public Editable getText() {
    return cvvInput.getText();
  }

  /**
   * Acts on whatever Editable is passed in, which need not be the CVV field's text.
   */
  public void setSelection(Editable text, int position) {
    Selection.setSelection(text, position);
  }

  public void setMinWidth(int width) {
    cvvInput.setMinWidth(width);
  }

  public void setBrand(Card.Brand brand) {
    // Only the scrubber learns the brand here. The validity checks in the listeners use
    // brandGuesser instead.
    cvvScrubber.setBrand(brand);
  }

  public TextPaint getPaint() {
    return cvvInput.getPaint();
  }

  private void addFocusAndInputListeners() {
    cvvInput.setOnFocusChangeListener((v, hasFocus) -> {
      assertStrategyAndBrandGuesserAreSet();
      // An empty field is never flagged on focus loss, so a user can move past the CVV without an
      // error.
      if (!ignoreFocusChange
          && !hasFocus
          && !Strings.isEmpty(cvvInput.getText())
          && !strategy.cvvValid(extractCvv(), brandGuesser.call())) {
        cvvInput.onInvalidContent();
      }

      focusChange.call(Unit.INSTANCE);
    });

    cvvInput.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          assertStrategyAndBrandGuesserAreSet();
          if (strategy.cvvValid(extractCvv(), brandGuesser.call())) {
            cvvValid.call(Unit.INSTANCE);
          } else {
            cvvInput.onInvalidContent();
          }
        }
        // Returns true for every action, including ones other than Next, so all of them are marked
        // handled.
        return true;
      }
    });
  }

  private void assertStrategyAndBrandGuesserAreSet() {
    Preconditions.checkState(strategy != null, "setStrategyAndBrandGuesser needs to be called after view creation.");
  }
}

/*
 * Wraps a text field T in a frame and lays an X button over its end, so the frame can stand in for
 * the field; most HasSelectableText and editing calls go straight to the field. The X's visibility
 * is worked out again from the field's enabled state and length after every text change and on
 * each setEnabled. Tapping the X clears the field through setText, and the resulting text change
 * then hides it.
 */
package com.squareup.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.HasSelectableText;
import com.squareup.text.SelectionWatcher;

/**
 * A text field of type T with an X button at its end. The X shows while the field holds text and
 * is enabled; tapping it empties the field.
 */
public abstract class BaseXableEditText<T extends EditText & HasSelectableText> extends FrameLayout
    implements HasSelectableText {

  /**
   * Added as the frame's first child, so the X, added after it, is drawn on top of it.
   */
  protected final T textField;
  private final ImageView xButton;

  protected BaseXableEditText(Context context, AttributeSet attrs, T textField) {
    super(context, attrs);
    this.textField = textField;
    addView(textField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    xButton = new ImageView(context);
    xButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    // setText(null) leaves the field empty; the text watcher then hides the X.
    xButton.setOnClickListener(v -> setText(null));
    addView(xButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.END | Gravity.CENTER_VERTICAL));

    // Fires for typed text and for setText alike, so the X follows every change of content.
    textField.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        updateXButton();
      }
    });
    // Sets the starting state, since the field may already hold text or be disabled when passed
    // in.
    updateXButton();
  }

  /**
   * Example: an enabled field holding "ab" (length 2) shows the X; an empty or disabled field
   * hides it with GONE, which takes no room.
   */
  private void updateXButton() {
    xButton.setVisibility(textField.isEnabled() && textField.length() > 0 ? VISIBLE : GONE);
  }

  public T getEditText() {
    return textField;
  }

  @Override public Editable getText() {
    return textField.getText();
  }

  @Override public void setText(CharSequence text) {
    textField.setText(text);
  }

  /** Replaces what the X button does: by default it empties the field. */
  public void setOnButtonClickListener(OnClickListener listener) {
    // Once replaced, the X no longer clears the field unless the new listener does so itself.
    xButton.setOnClickListener(listener);
  }

  public void setHint(CharSequence hint) {
    textField.setHint(hint);
  }

  public void setSelectAllOnFocus(boolean selectAllOnFocus) {
    textField.setSelectAllOnFocus(selectAllOnFocus);
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    textField.setOnEditorActionListener(listener);
  }

  /** Focusability belongs to the text field, the view that takes the keyboard. */
  @Override public void setFocusable(boolean focusable) {
    textField.setFocusable(focusable);
    textField.setFocusableInTouchMode(focusable);
  }

  @Override public void setEnabled(boolean enabled) {
    // Enabling changes no text, so the watcher does not fire and the X must be updated here;
    // otherwise a disabled field with text would keep showing it.
    super.setEnabled(enabled);
    textField.setEnabled(enabled);
    updateXButton();
  }

  @Override public void addTextChangedListener(TextWatcher watcher) {
    textField.addTextChangedListener(watcher);
  }

  @Override public void removeTextChangedListener(TextWatcher watcher) {
    textField.removeTextChangedListener(watcher);
  }

  @Override public int getSelectionStart() {
    return textField.getSelectionStart();
  }

  @Override public int getSelectionEnd() {
    return textField.getSelectionEnd();
  }

  @Override public void setSelection(int start, int stop) {
    textField.setSelection(start, stop);
  }

  @Override public KeyListener getKeyListener() {
    return textField.getKeyListener();
  }

  @Override public void setKeyListener(KeyListener keyListener) {
    textField.setKeyListener(keyListener);
  }

  @Override public void addSelectionWatcher(SelectionWatcher watcher) {
    textField.addSelectionWatcher(watcher);
  }

  @Override public void removeSelectionWatcher(SelectionWatcher watcher) {
    textField.removeSelectionWatcher(watcher);
  }

  @Override public void postRestartInput() {
    textField.postRestartInput();
  }
}

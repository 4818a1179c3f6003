/*
 * Compound view holding a password field and a show/hide toggle inside a container whose
 * background follows the field's focus. Tapping the toggle flips showsPassword and re-applies the
 * field's input type through setPasswordStyle. The constructor does not call setPasswordStyle, so
 * the starting input type comes from the layout. Text access, watchers, filters, hints and a
 * debounced change stream are forwarded to the inner field.
 */
package com.squareup.sqwidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import kotlin.Unit;

public class EditTextPassword extends LinearLayout {
  private boolean showsPassword;
  private TextView showPasswordButton;
  private EditText password;
  private LinearLayout contents;

  public EditTextPassword(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    inflate(context, R.layout.edit_text_password, this);
    showsPassword = false;
    contents = Views.findById(this, R.id.edit_text_password_contents);
    password = Views.findById(this, R.id.password_field);
    showPasswordButton = Views.findById(this, R.id.password_show);
    showPasswordButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override
      public void doClick(View v) {
        // Flips the flag before re-styling, since setPasswordStyle reads it to choose the input
        // type and the button label.
        showsPassword = !showsPassword;
        setPasswordStyle();
      }
    });
    // Focus changes drive the container background through setContentsStyle.
    password.setOnFocusChangeListener((view, hasFocus) -> setContentsStyle(hasFocus));
  }

  public CharSequence getPassword() {
    return password.getText();
  }

  public void setPassword(@Nullable CharSequence text) {
    password.setText(text, TextView.BufferType.NORMAL);
  }

  public void addTextChangedListener(TextWatcher deferredWatcher) {
    password.addTextChangedListener(deferredWatcher);
  }

  public void removeTextChangedListener(TextWatcher watcher) {
    password.removeTextChangedListener(watcher);
  }

  public Observable<Unit> debounceOnTextChanged() {
    // Emits Unit with no text, so subscribers read the current value through getPassword.
    return Rx2Views.debouncedOnChanged(password);
  }

  public void showKeyboard() {
    // Focus is requested first so the soft keyboard attaches to this field.
    password.requestFocus();
    Views.showSoftKeyboard(password);
  }

  public void setPasswordStyle() {
    // setInputType can reset the cursor and typeface. Both are captured here and restored after
    // the switch, so toggling keeps the selection and the font.
    int selectionStart = password.getSelectionStart();
    int selectionEnd = password.getSelectionEnd();
    Typeface typeface = password.getTypeface();
    // The visible-password variation shows plain text, while the password variation masks it. The
    // button label names the action a next tap would take.
    if (showsPassword) {
      password.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      showPasswordButton.setText(R.string.text_password_hide);
    } else {
      password.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      showPasswordButton.setText(R.string.text_password_show);
    }
    password.setTypeface(typeface);
    password.setSelection(selectionStart, selectionEnd);
  }

  public void setContentsStyle(boolean hasFocus) {
    if (hasFocus) {
      contents.setBackgroundResource(R.drawable.marin_edit_text_focused);
    } else {
      contents.setBackgroundResource(R.drawable.marin_edit_text_normal);
    }
  }

  // Setters

  public void setFilters(InputFilter[] filters) {
    // Applies the filters to the inner field rather than to this layout.
    password.setFilters(filters);
  }

  public void setHint(int textRes) {
    password.setHint(textRes);
  }
}

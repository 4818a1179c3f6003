/*
 * Builds its message, confirm button and helper text in the constructor but adds them only in
 * onFinishInflate. Adding them there places them after the layout's own children in the vertical
 * order. The setters then fill in the two texts and the confirm listener.
 */
package com.squareup.marin.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;

/**
 * A screen that asks to confirm one step: below the children of its layout (e.g. an action bar)
 * it shows a message, a confirm button and a helper text, whose links can be clicked.
 */
public class DetailConfirmationView extends LinearLayout {
  private final MarketTextView message;
  private final MarketButton confirmButton;
  private final MarketTextView helperText;

  public DetailConfirmationView(Context context) {
    this(context, null);
  }

  public DetailConfirmationView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    message = new MarketTextView(context);
    confirmButton = new MarketButton(context);
    // A fixed default label; no method here changes it.
    confirmButton.setText(R.string.continue_label);
    helperText = new MarketTextView(context);
    // LinkMovementMethod lets clickable spans in the helper text respond to taps. It is set once
    // here, so links in any later setHelperText text work.
    helperText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Runs once the layout's children have been inflated, so the three views are appended below
   * them.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // One dimension resource pads all four sides of both texts; the button gets no padding.
    int padding = getResources().getDimensionPixelSize(R.dimen.message_new_line_spacing);
    message.setPadding(padding, padding, padding, padding);
    helperText.setPadding(padding, padding, padding, padding);
    addView(message);
    addView(confirmButton);
    addView(helperText);
  }

  public void setMessage(CharSequence text) {
    message.setText(text);
  }

  public void setHelperText(CharSequence text) {
    helperText.setText(text);
  }

  public void setOnConfirmListener(View.OnClickListener listener) {
    confirmButton.setOnClickListener(listener);
  }
}

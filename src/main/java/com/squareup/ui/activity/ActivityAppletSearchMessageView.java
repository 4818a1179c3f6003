/*
 * A vertical pair of text views: a message, and under it a line that forwards taps to a listener
 * set later. The second line can be hidden, shown again by setting its text, or made untappable.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The message over the activity list, with a tappable line under it (e.g. to turn on tap). */
public class ActivityAppletSearchMessageView extends LinearLayout {
  public interface OnTextViewClickedListener {
    void onTextViewClicked();
  }

  private final TextView message;
  private final TextView clickableText;
  private OnTextViewClickedListener listener;

  public ActivityAppletSearchMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    // 16 density-independent pixels on every side, rounded to whole pixels; at density 2.0 that is
    // 32.
    int padding = Math.round(16 * getResources().getDisplayMetrics().density);
    setPadding(padding, padding, padding, padding);
    message = new TextView(context);
    clickableText = new TextView(context);
    clickableText.setOnClickListener(v -> {
      // Taps that come before a listener is set are ignored.
      if (listener != null) listener.onTextViewClicked();
    });
    addView(message);
    addView(clickableText);
  }

  public void setMessage(CharSequence text) {
    message.setText(text);
  }

  public void setClickableText(CharSequence text) {
    clickableText.setText(text);
    clickableText.setVisibility(VISIBLE);
  }

  public void hideClickableTextView() {
    clickableText.setVisibility(GONE);
  }

  public void setTextViewClickable(boolean clickable) {
    clickableText.setClickable(clickable);
    // Enabled state is switched along with clickability.
    clickableText.setEnabled(clickable);
  }

  public void setOnTextViewClickedListener(OnTextViewClickedListener listener) {
    this.listener = listener;
  }
}

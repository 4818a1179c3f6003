/*
 * A card field that shakes sideways when it is told its content was rejected.
 */
package com.squareup.register.widgets.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import com.squareup.text.OnInvalidContentListener;
import com.squareup.widgets.OnDeleteEditText;

/** A card field (expiration, cvv) that shakes when what was typed is rejected. */
public class CardEditorEditText extends OnDeleteEditText implements OnInvalidContentListener {
  private static final int SHAKE_MILLIS = 300;

  public CardEditorEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void onInvalidContent() {
    // Moves by half the text size. CycleInterpolator(3) swings it to either side three times
    // within 300 ms, and it ends where it started.
    TranslateAnimation shake = new TranslateAnimation(0, getTextSize() / 2, 0, 0);
    shake.setDuration(SHAKE_MILLIS);
    shake.setInterpolator(new CycleInterpolator(3));
    startAnimation(shake);
  }
}

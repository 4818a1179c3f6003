/*
 * Base layout for amount entry screens that pairs an amount text field with a Padlock keypad.
 * After inflation it finds both children by their ids, which subclass layouts must therefore
 * contain, and sets a light typeface on the keypad. Callers then push the amount text and color,
 * and attach a key-press listener. The setters rely on onFinishInflate having already run.
 */
package com.squareup.register.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTypeface;
import com.squareup.padlock.Padlock;
import com.squareup.util.Views;

import shadow.com.squareup.workflow.ui.HandlesBack;

/** Base class for keypad amount entry views. */
public abstract class KeypadEntryView extends LinearLayout
    implements HandlesBack, HasSpot {

  protected TextView amount;
  protected Padlock keypad;

  public KeypadEntryView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // The lookups use the SDK resource ids amount_field and keypad, which every subclass layout
    // must declare.
    amount = Views.findById(this, com.squareup.sdk.reader.api.R.id.amount_field);
    keypad = Views.findById(this, com.squareup.sdk.reader.api.R.id.keypad);
    keypad.setTypeface(MarketTypeface.getTypeface(getContext(), MarketFont.Weight.LIGHT, false,
        false));
  }

  public void setAmountText(CharSequence text) {
    amount.setText(text);
  }

  /** The color used to render the amount text. */
  public void setAmountColor(int color) {
    amount.setTextColor(color);
  }

  /**
   * Key presses go to the listener; this view does not update the amount itself, so callers must
   * call setAmountText.
   */
  public void setListener(Padlock.OnKeyPressListener listener) {
    keypad.setOnKeyPressListener(listener);
  }

  public Padlock getKeypad() {
    return keypad;
  }

  /**
   * Places this screen in the BELOW spot for every context.
   */
  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.BELOW;
  }
}

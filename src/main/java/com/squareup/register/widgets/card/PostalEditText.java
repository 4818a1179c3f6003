package com.squareup.register.widgets.card;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.squareup.CountryCode;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.text.CardPostalScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.util.Views;
import com.squareup.widgets.SelectableEditText;

/**
 * The billing postal code of a card. It opens with the keyboard of the country's codes (digits
 * for US ZIP codes, letters elsewhere) and can switch between the two.
 */
public class PostalEditText extends SelectableEditText {
  private static final int NUMBER_INPUT = InputType.TYPE_CLASS_NUMBER;
  private static final int TEXT_INPUT =
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
          | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

  private boolean numberKeyboard;

  public PostalEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    addTextChangedListener(new ScrubbingTextWatcher(new CardPostalScrubber(), this));
  }

  public void showDefaultKeyboardForCountry(CountryCode countryCode) {
    setNumberKeyboard(countryCode == CountryCode.US);
  }

  /** Switches between the number and the letter keyboard. */
  public void toggleKeyboard() {
    setNumberKeyboard(!numberKeyboard);
    Views.restartInput(this);
  }

  /** The glyph of the keyboard that {@link #toggleKeyboard()} switches to. */
  public GlyphTypeface.Glyph getToggleKeyboardGlyph() {
    return numberKeyboard ? GlyphTypeface.Glyph.KEYBOARD_ALPHA
        : GlyphTypeface.Glyph.KEYBOARD_NUMBERS;
  }

  private void setNumberKeyboard(boolean numberKeyboard) {
    this.numberKeyboard = numberKeyboard;
    setInputType(numberKeyboard ? NUMBER_INPUT : TEXT_INPUT);
  }
}

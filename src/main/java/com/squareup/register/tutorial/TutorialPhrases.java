/*
 * Builds a localized Phrase in which one token is filled by another string resource set in the
 * medium font weight, for emphasis inside tutorial text.
 */
package com.squareup.register.tutorial;

import android.content.Context;
import android.text.Spannable;

import androidx.annotation.StringRes;

import com.squareup.fonts.FontSpan;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketSpanKt;
import com.squareup.phrase.Phrase;
import com.squareup.text.Spannables;
import com.squareup.util.Res;

public class TutorialPhrases {
  public static Phrase addMediumWeight(Context context, Res res, @StringRes int phraseId,
      String token, @StringRes int mediumWeight) {
    FontSpan mediumSpan = MarketSpanKt.marketSpanFor(context, MarketFont.Weight.MEDIUM);
    Spannable name = Spannables.span(res.getString(mediumWeight), mediumSpan);
    // The Phrase is returned unformatted, so callers can put further tokens before formatting it.
    return res.phrase(phraseId).put(token, name);
  }
}

package com.squareup.util;

import android.content.res.Resources;
import android.view.View;
import androidx.annotation.StringRes;

import com.squareup.phrase.Phrase;

/** Joins the items of a list into one phrase with a separator taken from a string resource. */
public final class ListPhrase {
  private final CharSequence separator;
  private final CharSequence twoSeparator;
  private final CharSequence finalSeparator;

  private ListPhrase(CharSequence separator) {
    this(separator, separator, separator);
  }

  private ListPhrase(CharSequence twoSeparator, CharSequence separator,
      CharSequence finalSeparator) {
    this.twoSeparator = twoSeparator;
    this.separator = separator;
    this.finalSeparator = finalSeparator;
  }

  public static ListPhrase from(CharSequence separator) {
    return new ListPhrase(separator);
  }

  /** The separator as a phrase with no keys, such as a separator string resource. */
  public static ListPhrase from(Phrase separator) {
    return new ListPhrase(separator.format());
  }

  /**
   * Two items are joined by {@code twoSeparator}; longer lists use {@code nonFinalSeparator}
   * between items and {@code finalSeparator} before the last one.
   */
  public static ListPhrase from(CharSequence twoSeparator, CharSequence nonFinalSeparator,
      CharSequence finalSeparator) {
    return new ListPhrase(twoSeparator, nonFinalSeparator, finalSeparator);
  }

  public static ListPhrase from(Resources resources, @StringRes int separatorId) {
    return new ListPhrase(resources.getText(separatorId));
  }

  public static ListPhrase from(View view, @StringRes int separatorId) {
    return from(view.getResources(), separatorId);
  }

  /** The items' strings joined by the separator; an empty list gives "". */
  public CharSequence format(Iterable<?> items) {
    java.util.List<Object> list = new java.util.ArrayList<>();
    for (Object item : items) list.add(item);
    StringBuilder phrase = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      if (i > 0) {
        if (list.size() == 2) {
          phrase.append(twoSeparator);
        } else if (i == list.size() - 1) {
          phrase.append(finalSeparator);
        } else {
          phrase.append(separator);
        }
      }
      phrase.append(list.get(i));
    }
    return phrase.toString();
  }
}

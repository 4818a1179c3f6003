package com.squareup.util;

import android.content.res.Resources;
import android.view.View;
import androidx.annotation.StringRes;
import java.util.Iterator;

/** Joins the items of a list into one phrase with a separator taken from a string resource. */
public final class ListPhrase {
  private final CharSequence separator;

  private ListPhrase(CharSequence separator) {
    this.separator = separator;
  }

  public static ListPhrase from(Resources resources, @StringRes int separatorId) {
    return new ListPhrase(resources.getText(separatorId));
  }

  public static ListPhrase from(View view, @StringRes int separatorId) {
    return from(view.getResources(), separatorId);
  }

  /** The items' strings joined by the separator; an empty list gives "". */
  public CharSequence format(Iterable<?> items) {
    StringBuilder phrase = new StringBuilder();
    for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
      phrase.append(it.next());
      if (it.hasNext()) phrase.append(separator);
    }
    return phrase.toString();
  }
}

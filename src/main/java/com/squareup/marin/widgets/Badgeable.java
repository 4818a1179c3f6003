package com.squareup.marin.widgets;

import android.content.Context;

/** A view that shows the applets' badge: a count or text, a high-priority mark, or a fatal one. */
public interface Badgeable {
  Context getContext();

  void showBadge(CharSequence text);

  void showHighPriorityBadge(CharSequence text);

  void showFatalPriorityBadge();

  void hideBadge();
}

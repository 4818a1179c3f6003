package com.squareup.util;

import javax.inject.Inject;

/** For apps whose strings need no app name put in: the string as it is. */
public final class NoAppNameFormatter implements AppNameFormatter {
  private final Res res;

  @Inject NoAppNameFormatter(Res res) {
    this.res = res;
  }

  @Override public CharSequence getStringWithAppName(int stringId) {
    return res.getString(stringId);
  }
}

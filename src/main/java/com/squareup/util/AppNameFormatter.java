package com.squareup.util;

/** Formats strings that name the app. */
public interface AppNameFormatter {
  /** The string, with the app's name put in for its app_name key. */
  CharSequence getStringWithAppName(int stringId);
}

package com.squareup.shared.i18n;

/** Translates texts of the shared (cross-platform) code. No caller asks it anything. */
public interface Localizer {
}

package com.squareup.settings.server;

/** Edits the account's fees (taxes and surcharges). No caller asks it anything. */
public interface FeesEditor {
}

package com.squareup.settings;

/** The state of the first-payment tooltip, kept per logged-in user. No caller names a state. */
public enum FirstPaymentTooltipStatus {
}

package com.belberen.sdk;

/** Card brands whose AVS answers HostResponse can describe. */
public enum CreditCardType {
    VISA,
    MASTERCARD,
    AMERICAN_EXPRESS,
    DISCOVER
}

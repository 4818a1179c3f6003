package com.belberen.sdk;

/** What a host call does: authorize only, force a prior authorization, or a straight sale. */
public enum TransactionType {
    AUTH_ONLY,
    FORCE,
    SALE
}

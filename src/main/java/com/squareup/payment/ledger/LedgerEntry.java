/*
 * Holds one ledger record in one of two forms. Builder gathers the event's fields through chained
 * setters, and build() copies them into a fresh entry whose stored fields are null. stored() makes
 * the other form, which has only the store time and the encrypted bytes, with every event field
 * null. Each constructor nulls the other form's fields, so which group is non-null tells the two
 * forms apart.
 */
package com.squareup.payment.ledger;

import com.squareup.protos.common.Money;
import com.squareup.util.Times;

import java.util.Date;

/**
 * One record of the ledger. Made by {@link Builder}, it is what happened (turned into JSON and
 * stored encrypted); read back from the store, it is that stored form: the encrypted JSON and the
 * time it was stored.
 */
final class LedgerEntry {
  final String transaction_type;
  final String user_id;
  /** ISO 8601. */
  final String timestamp;
  final String client_unique_key;
  final String server_unique_key;
  final Long payment_amount;
  final String currency_code;
  final String card_brand;
  final String card_pan_suffix;
  final String failure_reason;
  final String message;
  final String other_tender_name;
  /** The request or response the entry is about. */
  final Object details;

  /** Set on an entry read back from the store only. */
  final Long stored_at_millis;
  final byte[] encrypted_entry;

  private LedgerEntry(Builder builder) {
    // The Builder constructor does not check type, so a null type fails here with a
    // NullPointerException when build() is called.
    transaction_type = builder.type.name();
    user_id = builder.userId;
    timestamp = builder.timestamp;
    client_unique_key = builder.clientUniqueKey;
    server_unique_key = builder.serverUniqueKey;
    payment_amount = builder.paymentAmount;
    currency_code = builder.currencyCode;
    card_brand = builder.cardBrand;
    card_pan_suffix = builder.cardPanSuffix;
    failure_reason = builder.failureReason;
    message = builder.message;
    other_tender_name = builder.otherTenderName;
    details = builder.details;
    // A built entry has no store time or ciphertext yet; these are null until the entry is read
    // back through stored().
    stored_at_millis = null;
    encrypted_entry = null;
  }

  private LedgerEntry(long storedAtMillis, byte[] encryptedEntry) {
    // Only the encrypted form is known after reading from the store, so every event field stays
    // null.
    transaction_type = null;
    user_id = null;
    timestamp = null;
    client_unique_key = null;
    server_unique_key = null;
    payment_amount = null;
    currency_code = null;
    card_brand = null;
    card_pan_suffix = null;
    failure_reason = null;
    message = null;
    other_tender_name = null;
    details = null;
    stored_at_millis = storedAtMillis;
    encrypted_entry = encryptedEntry;
  }

  /** An entry as the store holds it. */
  static LedgerEntry stored(long storedAtMillis, byte[] encryptedEntry) {
    return new LedgerEntry(storedAtMillis, encryptedEntry);
  }

  static final class Builder {
    /**
     * Type and user are fixed when the builder is made; every other field is optional and stays
     * null until a setter runs.
     */
    private final LoggedInTransactionLedgerManager.TransactionType type;
    private final String userId;
    private String timestamp;
    private String clientUniqueKey;
    private String serverUniqueKey;
    private Long paymentAmount;
    private String currencyCode;
    private String cardBrand;
    private String cardPanSuffix;
    private String failureReason;
    private String message;
    private String otherTenderName;
    private Object details;

    Builder(LoggedInTransactionLedgerManager.TransactionType type, String userId) {
      this.type = type;
      this.userId = userId;
    }

    Builder setTimestamp(long millis) {
      // Epoch milliseconds become an ISO 8601 string by way of a Date, so both overloads leave
      // timestamp as text; whichever overload is called last wins.
      this.timestamp = Times.asIso8601(new Date(millis));
      return this;
    }

    /** An ISO 8601 date, as the protos carry them. */
    Builder setTimestamp(String iso8601) {
      this.timestamp = iso8601;
      return this;
    }

    Builder setClientUniqueKey(String clientUniqueKey) {
      this.clientUniqueKey = clientUniqueKey;
      return this;
    }

    Builder setServerUniqueKey(String serverUniqueKey) {
      this.serverUniqueKey = serverUniqueKey;
      return this;
    }

    /** An amount in the currency's smallest unit. */
    Builder setPaymentAmount(long amount) {
      // This sets the amount only; currencyCode keeps whatever an earlier call set, or null.
      this.paymentAmount = amount;
      return this;
    }

    Builder setPaymentAmount(Money money) {
      // A null Money changes nothing, so it neither clears an amount nor clears a currency that
      // was set before.
      if (money != null) {
        this.paymentAmount = money.amount;
        // The currency is kept as its enum name, or null when the Money has none, even if an
        // earlier call had set one.
        this.currencyCode = money.currency_code == null ? null : money.currency_code.name();
      }
      return this;
    }

    Builder setCardBrand(String cardBrand) {
      this.cardBrand = cardBrand;
      return this;
    }

    Builder setCardPanSuffix(String cardPanSuffix) {
      this.cardPanSuffix = cardPanSuffix;
      return this;
    }

    Builder setFailureReason(String failureReason) {
      this.failureReason = failureReason;
      return this;
    }

    Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    Builder setOtherTenderName(String otherTenderName) {
      this.otherTenderName = otherTenderName;
      return this;
    }

    Builder setDetails(Object details) {
      this.details = details;
      return this;
    }

    LedgerEntry build() {
      // Each call makes a new entry from the builder's current values, so later setter calls do
      // not change entries already built.
      return new LedgerEntry(this);
    }
  }
}

/*
 * Holds one payment record as an immutable protocol buffer message and converts it to and from the
 * binary wire format through the Wire runtime. Instances come only from Builder: callers or the
 * decoder fill the builder's public fields, and build() passes them to the constructor, which
 * freezes the repeated fields into immutable lists. ProtoAdapter_Payment, shared as the static
 * ADAPTER, computes the encoded size, writes each known field under its tag, reads tags back into
 * a fresh Builder, and produces redacted copies. Tags the decoder does not recognise are kept as
 * raw unknown-field bytes. Those bytes count in equals and hashCode and are written back after the
 * known fields on encode.
 */
package com.squareup.protos.connect.v2;

import com.squareup.protos.connect.v2.common.Money;
import com.squareup.protos.connect.v2.resources.Address;

import java.io.IOException;
import java.util.List;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

/**
 * All data fields are final and public, and null means the field was absent. The five list fields
 * are read with no null check by equals, hashCode and toString, which relies on Builder starting
 * every list empty. Message supplies unknownFields() and the cached hashCode slot used further
 * down.
 */
public final class Payment extends Message<Payment, Payment.Builder> {
  /**
   * One adapter instance serves every Payment. The constructor hands it to Message, and callers
   * turn bytes into a Payment with ADAPTER.decode. It must stay declared before anything builds a
   * Payment, because the constructor reads it.
   */
  public static final ProtoAdapter<Payment> ADAPTER = new ProtoAdapter_Payment();

  /**
   * Declared explicitly so Java serialization does not fall back to a computed identity. Changing
   * it makes previously serialized Payment objects unreadable.
   */
  private static final long serialVersionUID = 0L;

  /**
   * These constants give the zero value for each scalar field. Nothing in this class puts them in
   * place of null: an absent field reads as null on the message, not as the empty string.
   */
  public static final String DEFAULT_ID = "";

  public static final String DEFAULT_CREATED_AT = "";

  public static final String DEFAULT_UPDATED_AT = "";

  public static final String DEFAULT_STATUS = "";

  public static final String DEFAULT_DELAY_DURATION = "";

  public static final String DEFAULT_DELAY_ACTION = "";

  public static final String DEFAULT_DELAYED_UNTIL = "";

  public static final String DEFAULT_SOURCE_TYPE = "";

  public static final String DEFAULT_LOCATION_ID = "";

  public static final String DEFAULT_ORDER_ID = "";

  public static final String DEFAULT_REFERENCE_ID = "";

  public static final String DEFAULT_CUSTOMER_ID = "";

  public static final String DEFAULT_EMPLOYEE_ID = "";

  public static final String DEFAULT_TERMINAL_CHECKOUT_ID = "";

  public static final String DEFAULT_ACCOUNT_ID = "";

  public static final String DEFAULT_BUYER_EMAIL_ADDRESS = "";

  public static final String DEFAULT_NOTE = "";

  public static final String DEFAULT_STATEMENT_DESCRIPTION_IDENTIFIER = "";

  public static final String DEFAULT_RECEIPT_NUMBER = "";

  public static final String DEFAULT_RECEIPT_URL = "";

  public static final String DEFAULT_VERSION_TOKEN = "";

  /**
   * This is the only non-string default. It is a boxed Long matching the nullable version field,
   * and like the string defaults it is never applied automatically by the builder or the decoder.
   */
  public static final Long DEFAULT_VERSION = 0L;

  /**
   * The ID of the payment.
   */
  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String id;

  /**
   * The timestamp for when the payment was created.
   */
  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String created_at;

  /**
   * The timestamp for when the payment was most recently updated.
   */
  @WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String updated_at;

  /**
   * The amount of money charged for this payment.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
  )
  public final Money amount_money;

  /**
   * The amount of money in tips for this payment.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
  )
  public final Money tip_money;

  /**
   * The amount of money assessed for tax for this payment.
   */
  @WireField(
      tag = 26,
      adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
  )
  public final Money tax_money;

  /**
   * The total amount of money collected in this payment.
   */
  @WireField(
      tag = 32,
      adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
  )
  public final Money total_money;

  /**
   * The money the application takes for this payment.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
  )
  public final Money app_fee_money;

  /**
   * The money approved for this payment.
   */
  @WireField(
      tag = 35,
      adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
  )
  public final Money approved_money;

  /**
   * The fees charged for this payment.
   */
  @WireField(
      tag = 33,
      adapter = "com.squareup.protos.connect.v2.PaymentFeesSpec#ADAPTER"
  )
  public final PaymentFeesSpec payment_fees_spec;

  /**
   * List of processing fees for this payment.
   */
  @WireField(
      tag = 25,
      adapter = "com.squareup.protos.connect.v2.ProcessingFee#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ProcessingFee> processing_fee;

  /**
   * List of application-owned processing fees for this payment.
   */
  @WireField(
      tag = 36,
      adapter = "com.squareup.protos.connect.v2.AppProcessingFee#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<AppProcessingFee> app_processing_fee;

  /**
   * The amount of money refunded to date for this payment.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
  )
  public final Money refunded_money;

  /**
   * The status of the payment.
   */
  @WireField(
      tag = 8,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String status;

  /**
   * Duration of the time period during which the payment is delayed.
   */
  @WireField(
      tag = 9,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String delay_duration;

  /**
   * Action taken on the delayed payment.
   */
  @WireField(
      tag = 43,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String delay_action;

  /**
   * The timestamp until which the payment is delayed.
   */
  @WireField(
      tag = 44,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String delayed_until;

  /**
   * The type of source used for this payment.
   */
  @WireField(
      tag = 11,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String source_type;

  /**
   * Details about the card payment.
   */
  @WireField(
      tag = 12,
      adapter = "com.squareup.protos.connect.v2.CardPaymentDetails#ADAPTER"
  )
  public final CardPaymentDetails card_details;

  /**
   * Details about an account balance payment.
   */
  @WireField(
      tag = 14,
      adapter = "com.squareup.protos.connect.v2.BalancePaymentDetails#ADAPTER"
  )
  public final BalancePaymentDetails balance_details;

  /**
   * Details about a cash payment.
   */
  @WireField(
      tag = 39,
      adapter = "com.squareup.protos.connect.v2.CashPaymentDetails#ADAPTER"
  )
  public final CashPaymentDetails cash_details;

  /**
   * Details about an external payment.
   */
  @WireField(
      tag = 40,
      adapter = "com.squareup.protos.connect.v2.ExternalPaymentDetails#ADAPTER"
  )
  public final ExternalPaymentDetails external_details;

  /**
   * The ID of the location associated with the payment.
   */
  @WireField(
      tag = 15,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String location_id;

  /**
   * The ID of the order associated with the payment.
   */
  @WireField(
      tag = 16,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String order_id;

  /**
   * An optional, developer-defined identifier associated with the payment.
   */
  @WireField(
      tag = 17,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String reference_id;

  /**
   * The ID of the customer associated with the payment.
   */
  @WireField(
      tag = 31,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String customer_id;

  /**
   * The ID of the employee associated with taking the payment.
   */
  @WireField(
      tag = 37,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String employee_id;

  /**
   * IDs of the refunds of the payment.
   */
  @WireField(
      tag = 18,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> refund_ids;

  /**
   * IDs of the disputes associated with the payment.
   */
  @WireField(
      tag = 19,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> dispute_ids;

  /**
   * Details about the risk evaluation associated with the payment.
   */
  @WireField(
      tag = 21,
      adapter = "com.squareup.protos.connect.v2.RiskEvaluation#ADAPTER"
  )
  public final RiskEvaluation risk_evaluation;

  /**
   * The ID of the terminal checkout paid for by this payment.
   */
  @WireField(
      tag = 23,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String terminal_checkout_id;

  /**
   * The ID of the account associated with the payment.
   */
  @WireField(
      tag = 24,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String account_id;

  /**
   * The buyer's email address associated with this payment.
   */
  @WireField(
      tag = 27,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  public final String buyer_email_address;

  /**
   * The buyer's billing address.
   */
  @WireField(
      tag = 28,
      adapter = "com.squareup.protos.connect.v2.resources.Address#ADAPTER",
      redacted = true
  )
  public final Address billing_address;

  /**
   * The buyer's shipping address.
   */
  @WireField(
      tag = 29,
      adapter = "com.squareup.protos.connect.v2.resources.Address#ADAPTER",
      redacted = true
  )
  public final Address shipping_address;

  /**
   * A note attached to the payment.
   */
  @WireField(
      tag = 30,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String note;

  /**
   * The description that appears on the customer's statement.
   */
  @WireField(
      tag = 34,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String statement_description_identifier;

  /**
   * Actions the payment can use.
   */
  @WireField(
      tag = 38,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> capabilities;

  /**
   * The payment's receipt number.
   */
  @WireField(
      tag = 41,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String receipt_number;

  /**
   * The URL of the payment's receipt.
   */
  @WireField(
      tag = 42,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String receipt_url;

  /**
   * Version token used for optimistic concurrency control.
   */
  @WireField(
      tag = 1000,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String version_token;

  /**
   * The revision number of the payment.
   */
  @WireField(
      tag = 1010,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long version;

  /**
   * Takes the unknown-field bytes separately, so build() can pass whatever the builder collected,
   * including bytes the decoder could not match to a tag. Single fields, whether strings, Money or
   * nested detail messages, are assigned as they are, and a null stays null.
   */
  public Payment(Builder builder, ByteString unknownFields) {
    // The superclass must be set up first, because it holds the unknown bytes that equals,
    // hashCode, encode and newBuilder read back through unknownFields().
    super(ADAPTER, unknownFields);
    this.id = builder.id;
    this.created_at = builder.created_at;
    this.updated_at = builder.updated_at;
    this.amount_money = builder.amount_money;
    this.tip_money = builder.tip_money;
    this.tax_money = builder.tax_money;
    this.total_money = builder.total_money;
    this.app_fee_money = builder.app_fee_money;
    this.approved_money = builder.approved_money;
    this.payment_fees_spec = builder.payment_fees_spec;
    // Repeated fields go through Internal.immutableCopyOf under their field name instead of being
    // assigned directly. Later edits to the builder's list therefore do not show up in this
    // message, and the message's list cannot be modified by readers.
    this.processing_fee = Internal.immutableCopyOf("processing_fee", builder.processing_fee);
    this.app_processing_fee = Internal.immutableCopyOf("app_processing_fee", builder.app_processing_fee);
    this.refunded_money = builder.refunded_money;
    this.status = builder.status;
    this.delay_duration = builder.delay_duration;
    this.delay_action = builder.delay_action;
    this.delayed_until = builder.delayed_until;
    this.source_type = builder.source_type;
    this.card_details = builder.card_details;
    this.balance_details = builder.balance_details;
    this.cash_details = builder.cash_details;
    this.external_details = builder.external_details;
    this.location_id = builder.location_id;
    this.order_id = builder.order_id;
    this.reference_id = builder.reference_id;
    this.customer_id = builder.customer_id;
    this.employee_id = builder.employee_id;
    // The three string lists get the same treatment. Element order is kept as supplied, which
    // matters because equals compares lists in order.
    this.refund_ids = Internal.immutableCopyOf("refund_ids", builder.refund_ids);
    this.dispute_ids = Internal.immutableCopyOf("dispute_ids", builder.dispute_ids);
    this.risk_evaluation = builder.risk_evaluation;
    this.terminal_checkout_id = builder.terminal_checkout_id;
    this.account_id = builder.account_id;
    this.buyer_email_address = builder.buyer_email_address;
    this.billing_address = builder.billing_address;
    this.shipping_address = builder.shipping_address;
    this.note = builder.note;
    this.statement_description_identifier = builder.statement_description_identifier;
    this.capabilities = Internal.immutableCopyOf("capabilities", builder.capabilities);
    this.receipt_number = builder.receipt_number;
    this.receipt_url = builder.receipt_url;
    this.version_token = builder.version_token;
    this.version = builder.version;
  }

  /**
   * Returns a Builder preloaded with this message's values, so a caller can change a few fields
   * and build a new Payment. This message is left unchanged.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Single fields are copied by reference, so the builder and this message point to the same
    // String, Money or detail objects until a setter replaces one.
    builder.id = id;
    builder.created_at = created_at;
    builder.updated_at = updated_at;
    builder.amount_money = amount_money;
    builder.tip_money = tip_money;
    builder.tax_money = tax_money;
    builder.total_money = total_money;
    builder.app_fee_money = app_fee_money;
    builder.approved_money = approved_money;
    builder.payment_fees_spec = payment_fees_spec;
    // Lists are copied into new mutable lists with Internal.copyOf, because the message's own
    // lists are immutable. Builder users and redact modify builder lists in place, so without the
    // copy redact would fail on, or alter, the original message's lists.
    builder.processing_fee = Internal.copyOf(processing_fee);
    builder.app_processing_fee = Internal.copyOf(app_processing_fee);
    builder.refunded_money = refunded_money;
    builder.status = status;
    builder.delay_duration = delay_duration;
    builder.delay_action = delay_action;
    builder.delayed_until = delayed_until;
    builder.source_type = source_type;
    builder.card_details = card_details;
    builder.balance_details = balance_details;
    builder.cash_details = cash_details;
    builder.external_details = external_details;
    builder.location_id = location_id;
    builder.order_id = order_id;
    builder.reference_id = reference_id;
    builder.customer_id = customer_id;
    builder.employee_id = employee_id;
    builder.refund_ids = Internal.copyOf(refund_ids);
    builder.dispute_ids = Internal.copyOf(dispute_ids);
    builder.risk_evaluation = risk_evaluation;
    builder.terminal_checkout_id = terminal_checkout_id;
    builder.account_id = account_id;
    builder.buyer_email_address = buyer_email_address;
    builder.billing_address = billing_address;
    builder.shipping_address = shipping_address;
    builder.note = note;
    builder.statement_description_identifier = statement_description_identifier;
    builder.capabilities = Internal.copyOf(capabilities);
    builder.receipt_number = receipt_number;
    builder.receipt_url = receipt_url;
    builder.version_token = version_token;
    builder.version = version;
    // Carries the unknown bytes across, so fields from tags this class does not know survive a
    // newBuilder and build round trip. Redact later clears them on its copy.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Two payments are equal only when every known field and the raw unknown-field bytes match. A
   * payment with one extra unknown tag is therefore unequal to one that is otherwise identical.
   */
  @Override
  public boolean equals(Object other) {
    // An identity check first, so comparing a payment with itself skips the long field-by-field
    // chain. The instanceof test on the next line also returns false for null.
    if (other == this) return true;
    if (!(other instanceof Payment)) return false;
    Payment o = (Payment) other;
    // Nullable single fields use Internal.equals, which treats two nulls as equal. List fields
    // call equals directly because they are never null. That list comparison is order-sensitive,
    // so refund_ids of [a, b] and [b, a] make the payments unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(created_at, o.created_at)
        && Internal.equals(updated_at, o.updated_at)
        && Internal.equals(amount_money, o.amount_money)
        && Internal.equals(tip_money, o.tip_money)
        && Internal.equals(tax_money, o.tax_money)
        && Internal.equals(total_money, o.total_money)
        && Internal.equals(app_fee_money, o.app_fee_money)
        && Internal.equals(approved_money, o.approved_money)
        && Internal.equals(payment_fees_spec, o.payment_fees_spec)
        && processing_fee.equals(o.processing_fee)
        && app_processing_fee.equals(o.app_processing_fee)
        && Internal.equals(refunded_money, o.refunded_money)
        && Internal.equals(status, o.status)
        && Internal.equals(delay_duration, o.delay_duration)
        && Internal.equals(delay_action, o.delay_action)
        && Internal.equals(delayed_until, o.delayed_until)
        && Internal.equals(source_type, o.source_type)
        && Internal.equals(card_details, o.card_details)
        && Internal.equals(balance_details, o.balance_details)
        && Internal.equals(cash_details, o.cash_details)
        && Internal.equals(external_details, o.external_details)
        && Internal.equals(location_id, o.location_id)
        && Internal.equals(order_id, o.order_id)
        && Internal.equals(reference_id, o.reference_id)
        && Internal.equals(customer_id, o.customer_id)
        && Internal.equals(employee_id, o.employee_id)
        && refund_ids.equals(o.refund_ids)
        && dispute_ids.equals(o.dispute_ids)
        && Internal.equals(risk_evaluation, o.risk_evaluation)
        && Internal.equals(terminal_checkout_id, o.terminal_checkout_id)
        && Internal.equals(account_id, o.account_id)
        && Internal.equals(buyer_email_address, o.buyer_email_address)
        && Internal.equals(billing_address, o.billing_address)
        && Internal.equals(shipping_address, o.shipping_address)
        && Internal.equals(note, o.note)
        && Internal.equals(statement_description_identifier, o.statement_description_identifier)
        && capabilities.equals(o.capabilities)
        && Internal.equals(receipt_number, o.receipt_number)
        && Internal.equals(receipt_url, o.receipt_url)
        && Internal.equals(version_token, o.version_token)
        && Internal.equals(version, o.version);
  }

  /**
   * Folds in the same fields that equals compares, so equal payments always produce equal hashes.
   */
  @Override
  public int hashCode() {
    // Message keeps the computed hash in a field shared with this method, and zero there means not
    // computed yet. A payment whose real hash happens to be zero is therefore recomputed on each
    // call, which costs only time.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds the next field's hash, with 0 for a
      // null field, and int overflow wraps around. For example, an unknown-bytes hash of 1 and an
      // id hash of 5 give 1 * 37 + 5 = 42 before created_at is folded in.
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (created_at != null ? created_at.hashCode() : 0);
      result = result * 37 + (updated_at != null ? updated_at.hashCode() : 0);
      result = result * 37 + (amount_money != null ? amount_money.hashCode() : 0);
      result = result * 37 + (tip_money != null ? tip_money.hashCode() : 0);
      result = result * 37 + (tax_money != null ? tax_money.hashCode() : 0);
      result = result * 37 + (total_money != null ? total_money.hashCode() : 0);
      result = result * 37 + (app_fee_money != null ? app_fee_money.hashCode() : 0);
      result = result * 37 + (approved_money != null ? approved_money.hashCode() : 0);
      result = result * 37 + (payment_fees_spec != null ? payment_fees_spec.hashCode() : 0);
      // List hashes are added with no null check, relying on the constructor having replaced every
      // list with a non-null copy. An empty list still contributes its own hash, not 0.
      result = result * 37 + processing_fee.hashCode();
      result = result * 37 + app_processing_fee.hashCode();
      result = result * 37 + (refunded_money != null ? refunded_money.hashCode() : 0);
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (delay_duration != null ? delay_duration.hashCode() : 0);
      result = result * 37 + (delay_action != null ? delay_action.hashCode() : 0);
      result = result * 37 + (delayed_until != null ? delayed_until.hashCode() : 0);
      result = result * 37 + (source_type != null ? source_type.hashCode() : 0);
      result = result * 37 + (card_details != null ? card_details.hashCode() : 0);
      result = result * 37 + (balance_details != null ? balance_details.hashCode() : 0);
      result = result * 37 + (cash_details != null ? cash_details.hashCode() : 0);
      result = result * 37 + (external_details != null ? external_details.hashCode() : 0);
      result = result * 37 + (location_id != null ? location_id.hashCode() : 0);
      result = result * 37 + (order_id != null ? order_id.hashCode() : 0);
      result = result * 37 + (reference_id != null ? reference_id.hashCode() : 0);
      result = result * 37 + (customer_id != null ? customer_id.hashCode() : 0);
      result = result * 37 + (employee_id != null ? employee_id.hashCode() : 0);
      result = result * 37 + refund_ids.hashCode();
      result = result * 37 + dispute_ids.hashCode();
      result = result * 37 + (risk_evaluation != null ? risk_evaluation.hashCode() : 0);
      result = result * 37 + (terminal_checkout_id != null ? terminal_checkout_id.hashCode() : 0);
      result = result * 37 + (account_id != null ? account_id.hashCode() : 0);
      result = result * 37 + (buyer_email_address != null ? buyer_email_address.hashCode() : 0);
      result = result * 37 + (billing_address != null ? billing_address.hashCode() : 0);
      result = result * 37 + (shipping_address != null ? shipping_address.hashCode() : 0);
      result = result * 37 + (note != null ? note.hashCode() : 0);
      result = result * 37 + (statement_description_identifier != null ? statement_description_identifier.hashCode() : 0);
      result = result * 37 + capabilities.hashCode();
      result = result * 37 + (receipt_number != null ? receipt_number.hashCode() : 0);
      result = result * 37 + (receipt_url != null ? receipt_url.hashCode() : 0);
      result = result * 37 + (version_token != null ? version_token.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      // Storing the result lets later calls return at once. If two threads compute the hash
      // together, both store the same number.
      hashCode = result;
    }
    return result;
  }

  /**
   * Lists only the fields that are set, meaning non-null single fields and non-empty lists, each
   * as ", name=value" in declaration order. Nested messages print through their own toString.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (id != null) builder.append(", id=").append(id);
    if (created_at != null) builder.append(", created_at=").append(created_at);
    if (updated_at != null) builder.append(", updated_at=").append(updated_at);
    if (amount_money != null) builder.append(", amount_money=").append(amount_money);
    if (tip_money != null) builder.append(", tip_money=").append(tip_money);
    if (tax_money != null) builder.append(", tax_money=").append(tax_money);
    if (total_money != null) builder.append(", total_money=").append(total_money);
    if (app_fee_money != null) builder.append(", app_fee_money=").append(app_fee_money);
    if (approved_money != null) builder.append(", approved_money=").append(approved_money);
    if (payment_fees_spec != null) builder.append(", payment_fees_spec=").append(payment_fees_spec);
    // An empty list is left out entirely rather than printed as [], so a payment with no
    // processing fees shows no processing_fee entry.
    if (!processing_fee.isEmpty()) builder.append(", processing_fee=").append(processing_fee);
    if (!app_processing_fee.isEmpty()) builder.append(", app_processing_fee=").append(app_processing_fee);
    if (refunded_money != null) builder.append(", refunded_money=").append(refunded_money);
    if (status != null) builder.append(", status=").append(status);
    if (delay_duration != null) builder.append(", delay_duration=").append(delay_duration);
    if (delay_action != null) builder.append(", delay_action=").append(delay_action);
    if (delayed_until != null) builder.append(", delayed_until=").append(delayed_until);
    if (source_type != null) builder.append(", source_type=").append(source_type);
    if (card_details != null) builder.append(", card_details=").append(card_details);
    if (balance_details != null) builder.append(", balance_details=").append(balance_details);
    if (cash_details != null) builder.append(", cash_details=").append(cash_details);
    if (external_details != null) builder.append(", external_details=").append(external_details);
    if (location_id != null) builder.append(", location_id=").append(location_id);
    if (order_id != null) builder.append(", order_id=").append(order_id);
    if (reference_id != null) builder.append(", reference_id=").append(reference_id);
    if (customer_id != null) builder.append(", customer_id=").append(customer_id);
    if (employee_id != null) builder.append(", employee_id=").append(employee_id);
    if (!refund_ids.isEmpty()) builder.append(", refund_ids=").append(refund_ids);
    if (!dispute_ids.isEmpty()) builder.append(", dispute_ids=").append(dispute_ids);
    if (risk_evaluation != null) builder.append(", risk_evaluation=").append(risk_evaluation);
    if (terminal_checkout_id != null) builder.append(", terminal_checkout_id=").append(terminal_checkout_id);
    if (account_id != null) builder.append(", account_id=").append(account_id);
    // The three fields whose annotations say redacted show a fixed mask instead of their content.
    // Logging a payment therefore never prints the buyer email or either address, but it does show
    // whether each was present.
    if (buyer_email_address != null) builder.append(", buyer_email_address=██");
    if (billing_address != null) builder.append(", billing_address=██");
    if (shipping_address != null) builder.append(", shipping_address=██");
    if (note != null) builder.append(", note=").append(note);
    if (statement_description_identifier != null) builder.append(", statement_description_identifier=").append(statement_description_identifier);
    if (!capabilities.isEmpty()) builder.append(", capabilities=").append(capabilities);
    if (receipt_number != null) builder.append(", receipt_number=").append(receipt_number);
    if (receipt_url != null) builder.append(", receipt_url=").append(receipt_url);
    if (version_token != null) builder.append(", version_token=").append(version_token);
    if (version != null) builder.append(", version=").append(version);
    // Every appended part starts with ", ". Replacing the first two characters with the class
    // prefix turns ", id=p1, status=X" into "Payment{id=p1, status=X}". With no field set the
    // StringBuilder is empty, replace clamps its end to the length, and the result is "Payment{}".
    return builder.replace(0, 2, "Payment{").append('}').toString();
  }

  /**
   * Mutable staging object for a Payment. Its fields can be written directly or through chained
   * setters, and build() freezes the result. The decoder and newBuilder each create their own
   * instance, so builders are not shared between messages.
   */
  public static final class Builder extends Message.Builder<Payment, Builder> {
    /**
     * Fields mirror the message's fields and are public so the decoder and redact can read and
     * rewrite them without setters. Every field starts null except the five lists.
     */
    public String id;

    public String created_at;

    public String updated_at;

    public Money amount_money;

    public Money tip_money;

    public Money tax_money;

    public Money total_money;

    public Money app_fee_money;

    public Money approved_money;

    public PaymentFeesSpec payment_fees_spec;

    /**
     * After a setter call this can be the caller's own list rather than a copy. Until then it is
     * the empty mutable list created by the constructor.
     */
    public List<ProcessingFee> processing_fee;

    public List<AppProcessingFee> app_processing_fee;

    public Money refunded_money;

    public String status;

    public String delay_duration;

    public String delay_action;

    public String delayed_until;

    public String source_type;

    public CardPaymentDetails card_details;

    public BalancePaymentDetails balance_details;

    public CashPaymentDetails cash_details;

    public ExternalPaymentDetails external_details;

    public String location_id;

    public String order_id;

    public String reference_id;

    public String customer_id;

    public String employee_id;

    public List<String> refund_ids;

    public List<String> dispute_ids;

    public RiskEvaluation risk_evaluation;

    public String terminal_checkout_id;

    public String account_id;

    /**
     * Holds the buyer email in the clear until build. Only the message's toString masks it, and
     * redact sets this field back to null.
     */
    public String buyer_email_address;

    public Address billing_address;

    public Address shipping_address;

    public String note;

    public String statement_description_identifier;

    public List<String> capabilities;

    public String receipt_number;

    public String receipt_url;

    public String version_token;

    /**
     * Boxed so an unset version stays null, which encode leaves out instead of writing a zero.
     */
    public Long version;

    public Builder() {
      // Every repeated field starts as an empty mutable list. Decode can then append with add at
      // once, and a message built without touching a list gets an empty list instead of null,
      // which equals, hashCode and toString depend on.
      processing_fee = Internal.newMutableList();
      app_processing_fee = Internal.newMutableList();
      refund_ids = Internal.newMutableList();
      dispute_ids = Internal.newMutableList();
      capabilities = Internal.newMutableList();
    }

    /**
     * Single-value setters store the argument as given, null included, and return this so calls
     * can be chained. Passing null clears a field, and encode then writes nothing for it.
     */
    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder created_at(String created_at) {
      this.created_at = created_at;
      return this;
    }

    public Builder updated_at(String updated_at) {
      this.updated_at = updated_at;
      return this;
    }

    /**
     * Money values are stored by reference. Redact later replaces this reference with a redacted
     * copy instead of altering the object held here.
     */
    public Builder amount_money(Money amount_money) {
      this.amount_money = amount_money;
      return this;
    }

    public Builder tip_money(Money tip_money) {
      this.tip_money = tip_money;
      return this;
    }

    public Builder tax_money(Money tax_money) {
      this.tax_money = tax_money;
      return this;
    }

    public Builder total_money(Money total_money) {
      this.total_money = total_money;
      return this;
    }

    public Builder app_fee_money(Money app_fee_money) {
      this.app_fee_money = app_fee_money;
      return this;
    }

    public Builder approved_money(Money approved_money) {
      this.approved_money = approved_money;
      return this;
    }

    public Builder payment_fees_spec(PaymentFeesSpec payment_fees_spec) {
      this.payment_fees_spec = payment_fees_spec;
      return this;
    }

    /**
     * List setters reject lists containing null elements through Internal.checkElementsNotNull.
     * They keep the caller's list object itself, so changes the caller makes before build() still
     * show up; the constructor takes its copy only at build time.
     */
    public Builder processing_fee(List<ProcessingFee> processing_fee) {
      Internal.checkElementsNotNull(processing_fee);
      this.processing_fee = processing_fee;
      return this;
    }

    public Builder app_processing_fee(List<AppProcessingFee> app_processing_fee) {
      Internal.checkElementsNotNull(app_processing_fee);
      this.app_processing_fee = app_processing_fee;
      return this;
    }

    public Builder refunded_money(Money refunded_money) {
      this.refunded_money = refunded_money;
      return this;
    }

    public Builder status(String status) {
      this.status = status;
      return this;
    }

    public Builder delay_duration(String delay_duration) {
      this.delay_duration = delay_duration;
      return this;
    }

    public Builder delay_action(String delay_action) {
      this.delay_action = delay_action;
      return this;
    }

    public Builder delayed_until(String delayed_until) {
      this.delayed_until = delayed_until;
      return this;
    }

    public Builder source_type(String source_type) {
      this.source_type = source_type;
      return this;
    }

    public Builder card_details(CardPaymentDetails card_details) {
      this.card_details = card_details;
      return this;
    }

    public Builder balance_details(BalancePaymentDetails balance_details) {
      this.balance_details = balance_details;
      return this;
    }

    public Builder cash_details(CashPaymentDetails cash_details) {
      this.cash_details = cash_details;
      return this;
    }

    public Builder external_details(ExternalPaymentDetails external_details) {
      this.external_details = external_details;
      return this;
    }

    public Builder location_id(String location_id) {
      this.location_id = location_id;
      return this;
    }

    public Builder order_id(String order_id) {
      this.order_id = order_id;
      return this;
    }

    public Builder reference_id(String reference_id) {
      this.reference_id = reference_id;
      return this;
    }

    public Builder customer_id(String customer_id) {
      this.customer_id = customer_id;
      return this;
    }

    public Builder employee_id(String employee_id) {
      this.employee_id = employee_id;
      return this;
    }

    /**
     * The same null-element check applies to the ID lists. Duplicates are allowed and kept in
     * order, so the same refund ID given twice is encoded twice.
     */
    public Builder refund_ids(List<String> refund_ids) {
      Internal.checkElementsNotNull(refund_ids);
      this.refund_ids = refund_ids;
      return this;
    }

    public Builder dispute_ids(List<String> dispute_ids) {
      Internal.checkElementsNotNull(dispute_ids);
      this.dispute_ids = dispute_ids;
      return this;
    }

    public Builder risk_evaluation(RiskEvaluation risk_evaluation) {
      this.risk_evaluation = risk_evaluation;
      return this;
    }

    public Builder terminal_checkout_id(String terminal_checkout_id) {
      this.terminal_checkout_id = terminal_checkout_id;
      return this;
    }

    public Builder account_id(String account_id) {
      this.account_id = account_id;
      return this;
    }

    public Builder buyer_email_address(String buyer_email_address) {
      this.buyer_email_address = buyer_email_address;
      return this;
    }

    public Builder billing_address(Address billing_address) {
      this.billing_address = billing_address;
      return this;
    }

    public Builder shipping_address(Address shipping_address) {
      this.shipping_address = shipping_address;
      return this;
    }

    public Builder note(String note) {
      this.note = note;
      return this;
    }

    public Builder statement_description_identifier(String statement_description_identifier) {
      this.statement_description_identifier = statement_description_identifier;
      return this;
    }

    /**
     * Capabilities follow the same rule. An empty list is valid and simply produces no tag-38
     * entries on encode.
     */
    public Builder capabilities(List<String> capabilities) {
      Internal.checkElementsNotNull(capabilities);
      this.capabilities = capabilities;
      return this;
    }

    public Builder receipt_number(String receipt_number) {
      this.receipt_number = receipt_number;
      return this;
    }

    public Builder receipt_url(String receipt_url) {
      this.receipt_url = receipt_url;
      return this;
    }

    public Builder version_token(String version_token) {
      this.version_token = version_token;
      return this;
    }

    /**
     * Takes a boxed Long so that absence (null) stays distinct from zero. Encode writes it under
     * tag 1010 as INT64.
     */
    public Builder version(Long version) {
      this.version = version;
      return this;
    }

    @Override
    public Payment build() {
      // buildUnknownFields returns the bytes gathered through addUnknownFields, or an empty value
      // when none were added. The constructor then copies the lists, so the builder can be reused
      // or changed afterwards without affecting the built message.
      return new Payment(this, super.buildUnknownFields());
    }
  }

  /**
   * Implements the binary form of Payment. encodedSize and encode must cover exactly the same
   * fields under the same tags; otherwise a length prefix computed for an enclosing message would
   * not match the bytes actually written.
   */
  private static final class ProtoAdapter_Payment extends ProtoAdapter<Payment> {
    public ProtoAdapter_Payment() {
      // LENGTH_DELIMITED because a Payment nested inside another message is written as a
      // length-prefixed block of bytes.
      super(FieldEncoding.LENGTH_DELIMITED, Payment.class);
    }

    @Override
    public int encodedSize(Payment value) {
      // Adds up the tagged size of each field, where a null field or an empty list contributes
      // zero because encode writes nothing for it. The unknown bytes are added at their full
      // length because encode copies them out unchanged.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.created_at)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.updated_at)
          + Money.ADAPTER.encodedSizeWithTag(4, value.amount_money)
          + Money.ADAPTER.encodedSizeWithTag(5, value.tip_money)
          + Money.ADAPTER.encodedSizeWithTag(26, value.tax_money)
          + Money.ADAPTER.encodedSizeWithTag(32, value.total_money)
          + Money.ADAPTER.encodedSizeWithTag(6, value.app_fee_money)
          + Money.ADAPTER.encodedSizeWithTag(35, value.approved_money)
          + PaymentFeesSpec.ADAPTER.encodedSizeWithTag(33, value.payment_fees_spec)
          + ProcessingFee.ADAPTER.asRepeated().encodedSizeWithTag(25, value.processing_fee)
          + AppProcessingFee.ADAPTER.asRepeated().encodedSizeWithTag(36, value.app_processing_fee)
          + Money.ADAPTER.encodedSizeWithTag(7, value.refunded_money)
          + ProtoAdapter.STRING.encodedSizeWithTag(8, value.status)
          + ProtoAdapter.STRING.encodedSizeWithTag(9, value.delay_duration)
          + ProtoAdapter.STRING.encodedSizeWithTag(43, value.delay_action)
          + ProtoAdapter.STRING.encodedSizeWithTag(44, value.delayed_until)
          + ProtoAdapter.STRING.encodedSizeWithTag(11, value.source_type)
          + CardPaymentDetails.ADAPTER.encodedSizeWithTag(12, value.card_details)
          + BalancePaymentDetails.ADAPTER.encodedSizeWithTag(14, value.balance_details)
          + CashPaymentDetails.ADAPTER.encodedSizeWithTag(39, value.cash_details)
          + ExternalPaymentDetails.ADAPTER.encodedSizeWithTag(40, value.external_details)
          + ProtoAdapter.STRING.encodedSizeWithTag(15, value.location_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(16, value.order_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(17, value.reference_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(31, value.customer_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(37, value.employee_id)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(18, value.refund_ids)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(19, value.dispute_ids)
          + RiskEvaluation.ADAPTER.encodedSizeWithTag(21, value.risk_evaluation)
          + ProtoAdapter.STRING.encodedSizeWithTag(23, value.terminal_checkout_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(24, value.account_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(27, value.buyer_email_address)
          + Address.ADAPTER.encodedSizeWithTag(28, value.billing_address)
          + Address.ADAPTER.encodedSizeWithTag(29, value.shipping_address)
          + ProtoAdapter.STRING.encodedSizeWithTag(30, value.note)
          + ProtoAdapter.STRING.encodedSizeWithTag(34, value.statement_description_identifier)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(38, value.capabilities)
          + ProtoAdapter.STRING.encodedSizeWithTag(41, value.receipt_number)
          + ProtoAdapter.STRING.encodedSizeWithTag(42, value.receipt_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(1000, value.version_token)
          + ProtoAdapter.INT64.encodedSizeWithTag(1010, value.version)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Payment value) throws IOException {
      // Writes fields in declaration order rather than tag order: tag 26 (tax_money), for
      // instance, comes before tag 6 (app_fee_money). Decode accepts tags in any order, so this
      // sequence affects only the byte layout, not what a reader reconstructs.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.created_at);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.updated_at);
      Money.ADAPTER.encodeWithTag(writer, 4, value.amount_money);
      Money.ADAPTER.encodeWithTag(writer, 5, value.tip_money);
      Money.ADAPTER.encodeWithTag(writer, 26, value.tax_money);
      Money.ADAPTER.encodeWithTag(writer, 32, value.total_money);
      Money.ADAPTER.encodeWithTag(writer, 6, value.app_fee_money);
      Money.ADAPTER.encodeWithTag(writer, 35, value.approved_money);
      PaymentFeesSpec.ADAPTER.encodeWithTag(writer, 33, value.payment_fees_spec);
      // Repeated message fields write one tagged record per element, so three processing fees
      // produce three separate tag-25 records in list order.
      ProcessingFee.ADAPTER.asRepeated().encodeWithTag(writer, 25, value.processing_fee);
      AppProcessingFee.ADAPTER.asRepeated().encodeWithTag(writer, 36, value.app_processing_fee);
      Money.ADAPTER.encodeWithTag(writer, 7, value.refunded_money);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.status);
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.delay_duration);
      ProtoAdapter.STRING.encodeWithTag(writer, 43, value.delay_action);
      ProtoAdapter.STRING.encodeWithTag(writer, 44, value.delayed_until);
      ProtoAdapter.STRING.encodeWithTag(writer, 11, value.source_type);
      CardPaymentDetails.ADAPTER.encodeWithTag(writer, 12, value.card_details);
      BalancePaymentDetails.ADAPTER.encodeWithTag(writer, 14, value.balance_details);
      CashPaymentDetails.ADAPTER.encodeWithTag(writer, 39, value.cash_details);
      ExternalPaymentDetails.ADAPTER.encodeWithTag(writer, 40, value.external_details);
      ProtoAdapter.STRING.encodeWithTag(writer, 15, value.location_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 16, value.order_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 17, value.reference_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 31, value.customer_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 37, value.employee_id);
      // String lists are written the same way, one tag-18 or tag-19 record per ID, with duplicates
      // kept.
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 18, value.refund_ids);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 19, value.dispute_ids);
      RiskEvaluation.ADAPTER.encodeWithTag(writer, 21, value.risk_evaluation);
      ProtoAdapter.STRING.encodeWithTag(writer, 23, value.terminal_checkout_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 24, value.account_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 27, value.buyer_email_address);
      Address.ADAPTER.encodeWithTag(writer, 28, value.billing_address);
      Address.ADAPTER.encodeWithTag(writer, 29, value.shipping_address);
      ProtoAdapter.STRING.encodeWithTag(writer, 30, value.note);
      ProtoAdapter.STRING.encodeWithTag(writer, 34, value.statement_description_identifier);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 38, value.capabilities);
      ProtoAdapter.STRING.encodeWithTag(writer, 41, value.receipt_number);
      ProtoAdapter.STRING.encodeWithTag(writer, 42, value.receipt_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 1000, value.version_token);
      // version is written as a varint, so small non-negative numbers take few bytes while any
      // negative value takes ten.
      ProtoAdapter.INT64.encodeWithTag(writer, 1010, value.version);
      // Unknown bytes go last, exactly as they were received, so a message decoded and re-encoded
      // keeps tags this class does not know.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Payment decode(ProtoReader reader) throws IOException {
      // A fresh Builder for each call, so decoding never shares state between messages; its lists
      // start empty, ready for appends.
      Builder builder = new Builder();
      // beginMessage marks where this message's bytes end, and nextTag returns -1 once that point
      // is reached, which ends the loop below. The returned token must be handed back to
      // endMessageAndGetUnknownFields after the loop.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // For single fields a repeated tag overwrites the earlier value. If tag 1 appears twice,
          // the later id wins, and a second tag-4 Money replaces the first instead of being merged
          // with it.
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.created_at(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.updated_at(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.amount_money(Money.ADAPTER.decode(reader)); break;
          case 5: builder.tip_money(Money.ADAPTER.decode(reader)); break;
          case 26: builder.tax_money(Money.ADAPTER.decode(reader)); break;
          case 32: builder.total_money(Money.ADAPTER.decode(reader)); break;
          case 6: builder.app_fee_money(Money.ADAPTER.decode(reader)); break;
          case 35: builder.approved_money(Money.ADAPTER.decode(reader)); break;
          case 33: builder.payment_fees_spec(PaymentFeesSpec.ADAPTER.decode(reader)); break;
          // Repeated fields append straight to the builder's list, bypassing the setter and its
          // null check. Each occurrence of tag 25 adds one element, in the order the records
          // arrive.
          case 25: builder.processing_fee.add(ProcessingFee.ADAPTER.decode(reader)); break;
          case 36: builder.app_processing_fee.add(AppProcessingFee.ADAPTER.decode(reader)); break;
          case 7: builder.refunded_money(Money.ADAPTER.decode(reader)); break;
          case 8: builder.status(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.delay_duration(ProtoAdapter.STRING.decode(reader)); break;
          case 43: builder.delay_action(ProtoAdapter.STRING.decode(reader)); break;
          case 44: builder.delayed_until(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.source_type(ProtoAdapter.STRING.decode(reader)); break;
          // Each detail message decodes through its own adapter. Setting one does not clear the
          // others, so bytes carrying both card and cash details yield a payment with both set.
          case 12: builder.card_details(CardPaymentDetails.ADAPTER.decode(reader)); break;
          case 14: builder.balance_details(BalancePaymentDetails.ADAPTER.decode(reader)); break;
          case 39: builder.cash_details(CashPaymentDetails.ADAPTER.decode(reader)); break;
          case 40: builder.external_details(ExternalPaymentDetails.ADAPTER.decode(reader)); break;
          case 15: builder.location_id(ProtoAdapter.STRING.decode(reader)); break;
          case 16: builder.order_id(ProtoAdapter.STRING.decode(reader)); break;
          case 17: builder.reference_id(ProtoAdapter.STRING.decode(reader)); break;
          case 31: builder.customer_id(ProtoAdapter.STRING.decode(reader)); break;
          case 37: builder.employee_id(ProtoAdapter.STRING.decode(reader)); break;
          case 18: builder.refund_ids.add(ProtoAdapter.STRING.decode(reader)); break;
          case 19: builder.dispute_ids.add(ProtoAdapter.STRING.decode(reader)); break;
          case 21: builder.risk_evaluation(RiskEvaluation.ADAPTER.decode(reader)); break;
          case 23: builder.terminal_checkout_id(ProtoAdapter.STRING.decode(reader)); break;
          case 24: builder.account_id(ProtoAdapter.STRING.decode(reader)); break;
          // The buyer email is decoded in full like any other string. Masking happens only in
          // toString, and removal only in redact.
          case 27: builder.buyer_email_address(ProtoAdapter.STRING.decode(reader)); break;
          case 28: builder.billing_address(Address.ADAPTER.decode(reader)); break;
          case 29: builder.shipping_address(Address.ADAPTER.decode(reader)); break;
          case 30: builder.note(ProtoAdapter.STRING.decode(reader)); break;
          case 34: builder.statement_description_identifier(ProtoAdapter.STRING.decode(reader)); break;
          case 38: builder.capabilities.add(ProtoAdapter.STRING.decode(reader)); break;
          case 41: builder.receipt_number(ProtoAdapter.STRING.decode(reader)); break;
          case 42: builder.receipt_url(ProtoAdapter.STRING.decode(reader)); break;
          case 1000: builder.version_token(ProtoAdapter.STRING.decode(reader)); break;
          // Tag 1010 is read as INT64 and boxed into the nullable Long field.
          case 1010: builder.version(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Tags not listed above are read past and buffered by the reader rather than causing a
            // failure. This lets bytes written with a newer schema still decode.
            reader.readUnknownField(tag);
          }
        }
      }
      // Collects the buffered unknown fields for this message only, then hands them to the builder
      // so the built Payment keeps them.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      // build() turns the accumulated lists into immutable copies, so the returned message does
      // not depend on this builder.
      return builder.build();
    }

    /**
     * Returns a copy in which the fields marked redacted are removed at every nesting level that
     * has its own adapter. The value passed in is left unchanged.
     */
    @Override
    public Payment redact(Payment value) {
      // Working on newBuilder's copy means every change below, including the in-place list
      // rewrites, lands on fresh lists and never on the input message.
      Builder builder = value.newBuilder();
      // Each nested message is replaced by its own adapter's redacted copy. A null field is
      // skipped, since there is nothing to redact and the adapter would be handed null.
      if (builder.amount_money != null) builder.amount_money = Money.ADAPTER.redact(builder.amount_money);
      if (builder.tip_money != null) builder.tip_money = Money.ADAPTER.redact(builder.tip_money);
      if (builder.tax_money != null) builder.tax_money = Money.ADAPTER.redact(builder.tax_money);
      if (builder.total_money != null) builder.total_money = Money.ADAPTER.redact(builder.total_money);
      if (builder.app_fee_money != null) builder.app_fee_money = Money.ADAPTER.redact(builder.app_fee_money);
      if (builder.approved_money != null) builder.approved_money = Money.ADAPTER.redact(builder.approved_money);
      if (builder.payment_fees_spec != null) builder.payment_fees_spec = PaymentFeesSpec.ADAPTER.redact(builder.payment_fees_spec);
      // redactElements rewrites the builder's list element by element with each fee's redacted
      // copy. It touches only the list copied by newBuilder.
      Internal.redactElements(builder.processing_fee, ProcessingFee.ADAPTER);
      Internal.redactElements(builder.app_processing_fee, AppProcessingFee.ADAPTER);
      if (builder.refunded_money != null) builder.refunded_money = Money.ADAPTER.redact(builder.refunded_money);
      if (builder.card_details != null) builder.card_details = CardPaymentDetails.ADAPTER.redact(builder.card_details);
      if (builder.balance_details != null) builder.balance_details = BalancePaymentDetails.ADAPTER.redact(builder.balance_details);
      if (builder.cash_details != null) builder.cash_details = CashPaymentDetails.ADAPTER.redact(builder.cash_details);
      if (builder.external_details != null) builder.external_details = ExternalPaymentDetails.ADAPTER.redact(builder.external_details);
      if (builder.risk_evaluation != null) builder.risk_evaluation = RiskEvaluation.ADAPTER.redact(builder.risk_evaluation);
      // The three fields annotated redacted are dropped outright. id, note, receipt_url and the
      // other plain strings are kept as they were.
      builder.buyer_email_address = null;
      builder.billing_address = null;
      builder.shipping_address = null;
      // Unknown bytes are discarded as well, because their content cannot be inspected. Nothing
      // that was unrecognised at decode time is carried into the redacted copy.
      builder.clearUnknownFields();
      // Building again freezes the lists, so the redacted payment is immutable like any other.
      return builder.build();
    }
  }
}

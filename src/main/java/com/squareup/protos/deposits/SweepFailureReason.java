/*
 * Holds a protobuf message that records at most one of five failure codes, each an enum from a
 * different response type, tagged 1 to 5. The full constructor throws if more than one is
 * non-null, and each Builder setter clears the other four, so a builder filled only through its
 * setters always builds. The nested adapter writes whichever field is set followed by the
 * preserved unknown bytes; when decoding, each recognised tag goes through the matching setter, so
 * the last one read wins. An enum number this code does not recognise is kept as an unknown varint
 * field instead of failing the decode. Equality and hashing cover all five fields and the unknown
 * bytes.
 */
package com.squareup.protos.deposits;

import com.squareup.protos.bookkeeper.ReverseSweepBizbankMoneyResponse;
import com.squareup.protos.bookkeeper.SweepBizbankMoneyResponse;
import com.squareup.protos.connect.v2.resources.Error;
import com.squareup.protos.connect.v2.resources.Error.Code;
import com.squareup.protos.payments.common.PushMoneyError;
import com.squareup.protos.teller.FailureReason;

import java.io.IOException;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

/**
 * The reason a sweep failed, as reported by one of the involved systems.
 * At most one of the failure fields may be set.
 */
public final class SweepFailureReason extends Message<SweepFailureReason, SweepFailureReason.Builder> {
  /**
   * Shared codec instance; every message passes it to the superclass so the base Message can
   * encode itself.
   */
  public static final ProtoAdapter<SweepFailureReason> ADAPTER = new ProtoAdapter_SweepFailureReason();

  private static final long serialVersionUID = 0L;

  public static final PushMoneyError DEFAULT_ESPERANTO_FAILURE = PushMoneyError.DEFAULT_PUSH_MONEY_ERROR_ENUM_DO_NOT_USE;

  public static final FailureReason DEFAULT_TELLER_FAILURE = FailureReason.INVALID_BANK_ACCOUNT;

  public static final SweepBizbankMoneyResponse.Error DEFAULT_BOOKKEEPER_PULL_FAILURE = SweepBizbankMoneyResponse.Error.SWEEP_ERROR_UNKNOWN_DO_NOT_USE;

  public static final ReverseSweepBizbankMoneyResponse.Error DEFAULT_BOOKKEEPER_PUSH_FAILURE = ReverseSweepBizbankMoneyResponse.Error.REVERSE_SWEEP_ERROR_UNKNOWN_DO_NOT_USE;

  public static final Code DEFAULT_WALLET_PULL_FAILURE = Code.INTERNAL_SERVER_ERROR;

  /**
   * An error response from Esperanto.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.protos.payments.common.PushMoneyError#ADAPTER"
  )
  public final PushMoneyError esperanto_failure;

  /**
   * An error response from Teller.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.protos.teller.FailureReason#ADAPTER"
  )
  public final FailureReason teller_failure;

  /**
   * An error response from a Bookkeeper pull.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.protos.bookkeeper.SweepBizbankMoneyResponse$Error#ADAPTER"
  )
  public final SweepBizbankMoneyResponse.Error bookkeeper_pull_failure;

  /**
   * An error response from a Bookkeeper push.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.protos.bookkeeper.ReverseSweepBizbankMoneyResponse$Error#ADAPTER"
  )
  public final ReverseSweepBizbankMoneyResponse.Error bookkeeper_push_failure;

  /**
   * An error response from a Wallet pull.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.protos.connect.v2.resources.Error$Code#ADAPTER"
  )
  public final Code wallet_pull_failure;

  /**
   * Builds a message with no preserved wire data; the same one-field rule applies and is checked
   * in the constructor it delegates to.
   */
  public SweepFailureReason(PushMoneyError esperanto_failure, FailureReason teller_failure,
      SweepBizbankMoneyResponse.Error bookkeeper_pull_failure,
      ReverseSweepBizbankMoneyResponse.Error bookkeeper_push_failure, Code wallet_pull_failure) {
    this(esperanto_failure, teller_failure, bookkeeper_pull_failure, bookkeeper_push_failure, wallet_pull_failure, ByteString.EMPTY);
  }

  public SweepFailureReason(PushMoneyError esperanto_failure, FailureReason teller_failure,
      SweepBizbankMoneyResponse.Error bookkeeper_pull_failure,
      ReverseSweepBizbankMoneyResponse.Error bookkeeper_push_failure, Code wallet_pull_failure,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Enforces the one-field rule: for example, passing both esperanto_failure and teller_failure
    // gives a count of 2 and throws IllegalArgumentException, while passing all nulls is accepted.
    if (Internal.countNonNull(esperanto_failure, teller_failure, bookkeeper_pull_failure, bookkeeper_push_failure, wallet_pull_failure) > 1) {
      throw new IllegalArgumentException("at most one of esperanto_failure, teller_failure, bookkeeper_pull_failure, bookkeeper_push_failure, wallet_pull_failure may be non-null");
    }
    this.esperanto_failure = esperanto_failure;
    this.teller_failure = teller_failure;
    this.bookkeeper_pull_failure = bookkeeper_pull_failure;
    this.bookkeeper_push_failure = bookkeeper_push_failure;
    this.wallet_pull_failure = wallet_pull_failure;
  }

  /**
   * Copies the fields straight into the builder's public fields without going through the setters,
   * which is fine because this instance already holds at most one.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.esperanto_failure = esperanto_failure;
    builder.teller_failure = teller_failure;
    builder.bookkeeper_pull_failure = bookkeeper_pull_failure;
    builder.bookkeeper_push_failure = bookkeeper_push_failure;
    builder.wallet_pull_failure = wallet_pull_failure;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SweepFailureReason)) return false;
    SweepFailureReason o = (SweepFailureReason) other;
    // Unknown bytes are compared first; two messages with the same failure code but different
    // preserved wire data are unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(esperanto_failure, o.esperanto_failure)
        && Internal.equals(teller_failure, o.teller_failure)
        && Internal.equals(bookkeeper_pull_failure, o.bookkeeper_pull_failure)
        && Internal.equals(bookkeeper_push_failure, o.bookkeeper_push_failure)
        && Internal.equals(wallet_pull_failure, o.wallet_pull_failure);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field with 0 meaning not yet computed, so a true hash of 0
    // is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (esperanto_failure != null ? esperanto_failure.hashCode() : 0);
      result = result * 37 + (teller_failure != null ? teller_failure.hashCode() : 0);
      result = result * 37 + (bookkeeper_pull_failure != null ? bookkeeper_pull_failure.hashCode() : 0);
      result = result * 37 + (bookkeeper_push_failure != null ? bookkeeper_push_failure.hashCode() : 0);
      result = result * 37 + (wallet_pull_failure != null ? wallet_pull_failure.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (esperanto_failure != null) builder.append(", esperanto_failure=").append(esperanto_failure);
    if (teller_failure != null) builder.append(", teller_failure=").append(teller_failure);
    if (bookkeeper_pull_failure != null) builder.append(", bookkeeper_pull_failure=").append(bookkeeper_pull_failure);
    if (bookkeeper_push_failure != null) builder.append(", bookkeeper_push_failure=").append(bookkeeper_push_failure);
    if (wallet_pull_failure != null) builder.append(", wallet_pull_failure=").append(wallet_pull_failure);
    // Each present field adds a leading ", " that the replace turns into the prefix;
    // teller_failure alone gives "SweepFailureReason{teller_failure=...}", none gives
    // "SweepFailureReason{}".
    return builder.replace(0, 2, "SweepFailureReason{").append('}').toString();
  }

  /**
   * The fields are public and can be assigned directly; doing so can leave more than one non-null,
   * and build() will then throw.
   */
  public static final class Builder extends Message.Builder<SweepFailureReason, Builder> {
    public PushMoneyError esperanto_failure;

    public FailureReason teller_failure;

    public SweepBizbankMoneyResponse.Error bookkeeper_pull_failure;

    public ReverseSweepBizbankMoneyResponse.Error bookkeeper_push_failure;

    public Code wallet_pull_failure;

    public Builder() {
    }

    /**
     * An error response from Esperanto.
     */
    public Builder esperanto_failure(PushMoneyError esperanto_failure) {
      // Setting one member clears the others, so the last setter called decides which failure is
      // held; passing null clears all five.
      this.esperanto_failure = esperanto_failure;
      this.teller_failure = null;
      this.bookkeeper_pull_failure = null;
      this.bookkeeper_push_failure = null;
      this.wallet_pull_failure = null;
      return this;
    }

    /**
     * An error response from Teller.
     */
    public Builder teller_failure(FailureReason teller_failure) {
      this.teller_failure = teller_failure;
      this.esperanto_failure = null;
      this.bookkeeper_pull_failure = null;
      this.bookkeeper_push_failure = null;
      this.wallet_pull_failure = null;
      return this;
    }

    /**
     * An error response from a Bookkeeper pull.
     */
    public Builder bookkeeper_pull_failure(
        SweepBizbankMoneyResponse.Error bookkeeper_pull_failure) {
      this.bookkeeper_pull_failure = bookkeeper_pull_failure;
      this.esperanto_failure = null;
      this.teller_failure = null;
      this.bookkeeper_push_failure = null;
      this.wallet_pull_failure = null;
      return this;
    }

    /**
     * An error response from a Bookkeeper push.
     */
    public Builder bookkeeper_push_failure(
        ReverseSweepBizbankMoneyResponse.Error bookkeeper_push_failure) {
      this.bookkeeper_push_failure = bookkeeper_push_failure;
      this.esperanto_failure = null;
      this.teller_failure = null;
      this.bookkeeper_pull_failure = null;
      this.wallet_pull_failure = null;
      return this;
    }

    /**
     * An error response from a Wallet pull.
     */
    public Builder wallet_pull_failure(Code wallet_pull_failure) {
      this.wallet_pull_failure = wallet_pull_failure;
      this.esperanto_failure = null;
      this.teller_failure = null;
      this.bookkeeper_pull_failure = null;
      this.bookkeeper_push_failure = null;
      return this;
    }

    @Override
    public SweepFailureReason build() {
      // Any field left unset stays null rather than taking a DEFAULT_ constant; the constructor
      // repeats the one-field check.
      return new SweepFailureReason(esperanto_failure, teller_failure, bookkeeper_pull_failure, bookkeeper_push_failure, wallet_pull_failure, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SweepFailureReason extends ProtoAdapter<SweepFailureReason> {
    public ProtoAdapter_SweepFailureReason() {
      super(FieldEncoding.LENGTH_DELIMITED, SweepFailureReason.class);
    }

    @Override
    public int encodedSize(SweepFailureReason value) {
      // Must match the bytes written by encode: the tagged size of each of the five fields plus
      // the raw length of the unknown bytes.
      return PushMoneyError.ADAPTER.encodedSizeWithTag(1, value.esperanto_failure)
          + FailureReason.ADAPTER.encodedSizeWithTag(2, value.teller_failure)
          + SweepBizbankMoneyResponse.Error.ADAPTER.encodedSizeWithTag(3, value.bookkeeper_pull_failure)
          + ReverseSweepBizbankMoneyResponse.Error.ADAPTER.encodedSizeWithTag(4, value.bookkeeper_push_failure)
          + Error.Code.ADAPTER.encodedSizeWithTag(5, value.wallet_pull_failure)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SweepFailureReason value) throws IOException {
      // Fields are written in tag order, so any field left null adds no bytes.
      PushMoneyError.ADAPTER.encodeWithTag(writer, 1, value.esperanto_failure);
      FailureReason.ADAPTER.encodeWithTag(writer, 2, value.teller_failure);
      SweepBizbankMoneyResponse.Error.ADAPTER.encodeWithTag(writer, 3, value.bookkeeper_pull_failure);
      ReverseSweepBizbankMoneyResponse.Error.ADAPTER.encodeWithTag(writer, 4, value.bookkeeper_push_failure);
      Error.Code.ADAPTER.encodeWithTag(writer, 5, value.wallet_pull_failure);
      // Preserved unknown bytes come last, after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SweepFailureReason decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 when this message's bytes are used up; several recognised tags in one
      // input leave only the last one set.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        // Each enum adapter throws EnumConstantNotFoundException for a number it does not know;
        // the catch keeps that number instead of ending the decode.
        try {
          switch (tag) {
            case 1: builder.esperanto_failure(PushMoneyError.ADAPTER.decode(reader)); break;
            case 2: builder.teller_failure(FailureReason.ADAPTER.decode(reader)); break;
            case 3: builder.bookkeeper_pull_failure(SweepBizbankMoneyResponse.Error.ADAPTER.decode(reader)); break;
            case 4: builder.bookkeeper_push_failure(ReverseSweepBizbankMoneyResponse.Error.ADAPTER.decode(reader)); break;
            case 5: builder.wallet_pull_failure(Error.Code.ADAPTER.decode(reader)); break;
            // Unrecognised tags are buffered by the reader and collected after the loop.
            default: reader.readUnknownField(tag); break;
          }
        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
          // Unknown enum values are kept as unknown varint fields.
          builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
        }
      }
      // The token from beginMessage must be returned here to close this message and fetch the
      // buffered unknown fields, including any unknown enum numbers added above.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public SweepFailureReason redact(SweepFailureReason value) {
      // Only the unknown bytes are dropped; whichever failure code is set is kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}

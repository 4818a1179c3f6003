/*
 * Immutable protocol-buffer message that carries bank account details, a password and an
 * idempotence key, together with the Wire adapter that sizes, writes, reads and redacts it.
 * Instances come from the constructors, from Builder.build(), or from the adapter's decode(),
 * which fills a Builder tag by tag. newBuilder() copies an instance back into a Builder so it can
 * be edited. Tags 1 to 3 appear in the WireField annotations and again in encodedSize(), encode()
 * and decode(), so a change to one tag must be made in all four places. Bytes for tags the adapter
 * does not recognise are kept as unknown fields and written back on encode.
 */
package com.squareup.protos.client.bankaccount;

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
 * Request to link a bank account.
 */
public final class LinkBankAccountRequest extends Message<LinkBankAccountRequest, LinkBankAccountRequest.Builder> {
  /**
   * Each constructor passes this single adapter to the superclass, so every instance encodes
   * through it.
   */
  public static final ProtoAdapter<LinkBankAccountRequest> ADAPTER = new ProtoAdapter_LinkBankAccountRequest();

  private static final long serialVersionUID = 0L;

  /**
   * Neither build() nor the constructors apply this or DEFAULT_IDEMPOTENCE_KEY, so a field that is
   * never set stays null.
   */
  public static final String DEFAULT_PASSWORD = "";

  public static final String DEFAULT_IDEMPOTENCE_KEY = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.protos.client.bankaccount.BankAccountDetails#ADAPTER"
  )
  public final BankAccountDetails bank_account_details;

  /**
   * Redacted in toString() and by the adapter's redact().
   */
  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  public final String password;

  @WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String idempotence_key;

  public LinkBankAccountRequest(BankAccountDetails bank_account_details, String password, String idempotence_key) {
    // This form has no unknown fields, so instances created here re-encode only the three known
    // tags.
    this(bank_account_details, password, idempotence_key, ByteString.EMPTY);
  }

  public LinkBankAccountRequest(BankAccountDetails bank_account_details, String password, String idempotence_key, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.bank_account_details = bank_account_details;
    this.password = password;
    this.idempotence_key = idempotence_key;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.bank_account_details = bank_account_details;
    builder.password = password;
    builder.idempotence_key = idempotence_key;
    // Copying the unknown fields keeps bytes for unrecognised tags through a decode, newBuilder,
    // build round trip.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LinkBankAccountRequest)) return false;
    LinkBankAccountRequest o = (LinkBankAccountRequest) other;
    // Unknown fields count toward equality, so two requests with identical known fields but
    // different unrecognised bytes are unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(bank_account_details, o.bank_account_details)
        && Internal.equals(password, o.password)
        && Internal.equals(idempotence_key, o.idempotence_key);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // hash that really is 0 is recomputed on every call. A null field contributes 0 before the
    // multiply by 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (bank_account_details != null ? bank_account_details.hashCode() : 0);
      result = result * 37 + (password != null ? password.hashCode() : 0);
      result = result * 37 + (idempotence_key != null ? idempotence_key.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (bank_account_details != null) builder.append(", bank_account_details=").append(bank_account_details);
    // Only the fact that a password is present is printed, never its text.
    if (password != null) builder.append(", password=██");
    if (idempotence_key != null) builder.append(", idempotence_key=").append(idempotence_key);
    // Each part is appended with a leading ", ", and replacing the first two characters turns that
    // separator into the class prefix. If every field is null the buffer is empty, replace clamps
    // to the length, and the result is "LinkBankAccountRequest{}".
    return builder.replace(0, 2, "LinkBankAccountRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LinkBankAccountRequest, Builder> {
    public BankAccountDetails bank_account_details;

    public String password;

    public String idempotence_key;

    public Builder() {
    }

    public Builder bank_account_details(BankAccountDetails bank_account_details) {
      this.bank_account_details = bank_account_details;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
      return this;
    }

    public Builder idempotence_key(String idempotence_key) {
      this.idempotence_key = idempotence_key;
      return this;
    }

    @Override
    public LinkBankAccountRequest build() {
      // buildUnknownFields() returns whatever addUnknownFields() collected, for example in
      // newBuilder() or decode().
      return new LinkBankAccountRequest(bank_account_details, password, idempotence_key, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_LinkBankAccountRequest extends ProtoAdapter<LinkBankAccountRequest> {
    public ProtoAdapter_LinkBankAccountRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, LinkBankAccountRequest.class);
    }

    @Override
    public int encodedSize(LinkBankAccountRequest value) {
      // This size must agree exactly with what encode() writes: the same three tags plus the raw
      // byte count of the unknown fields.
      return BankAccountDetails.ADAPTER.encodedSizeWithTag(1, value.bank_account_details)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.password)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.idempotence_key)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LinkBankAccountRequest value) throws IOException {
      BankAccountDetails.ADAPTER.encodeWithTag(writer, 1, value.bank_account_details);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.password);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.idempotence_key);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LinkBankAccountRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessageAndGetUnknownFields after the
      // loop, and nextTag returns -1 once the message's bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value, so the last occurrence wins. A second tag
          // 1 replaces the account details rather than merging them.
          case 1: builder.bank_account_details(BankAccountDetails.ADAPTER.decode(reader)); break;
          case 2: builder.password(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.idempotence_key(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The reader records the skipped bytes and returns them as unknown fields once the
            // loop ends.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public LinkBankAccountRequest redact(LinkBankAccountRequest value) {
      Builder builder = value.newBuilder();
      // Nested details go through their own adapter's redact, while the idempotence key is kept
      // unchanged.
      if (builder.bank_account_details != null) builder.bank_account_details = BankAccountDetails.ADAPTER.redact(builder.bank_account_details);
      builder.password = null;
      // Unknown bytes are dropped as well, so a redacted copy keeps none of the unparsed data from
      // the input.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}

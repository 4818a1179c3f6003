/*
 * Immutable protocol-buffer message that reports whether linking succeeded and gives an optional
 * error text, together with the Wire adapter that encodes, decodes and redacts it. The adapter's
 * decode() fills a Builder from tags 1 and 2 and keeps any other tags as unknown fields, which
 * encode() writes back after the known fields. newBuilder() and build() move values between the
 * immutable message and its mutable Builder. The success flag is a boxed Boolean, so null, meaning
 * absent, stays distinct from false.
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

public final class LinkBankAccountResponse extends Message<LinkBankAccountResponse, LinkBankAccountResponse.Builder> {
  public static final ProtoAdapter<LinkBankAccountResponse> ADAPTER = new ProtoAdapter_LinkBankAccountResponse();

  private static final long serialVersionUID = 0L;

  /**
   * build() and the constructors never apply this default, so an absent success stays null rather
   * than becoming false, and readers of the field must handle null.
   */
  public static final Boolean DEFAULT_SUCCESS = false;

  public static final String DEFAULT_ERROR_MESSAGE = "";

  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean success;

  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_message;

  public LinkBankAccountResponse(Boolean success, String error_message) {
    this(success, error_message, ByteString.EMPTY);
  }

  public LinkBankAccountResponse(Boolean success, String error_message, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.success = success;
    this.error_message = error_message;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.success = success;
    builder.error_message = error_message;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LinkBankAccountResponse)) return false;
    LinkBankAccountResponse o = (LinkBankAccountResponse) other;
    // Unknown fields take part in the comparison, so responses that differ only in unrecognised
    // bytes are unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(success, o.success)
        && Internal.equals(error_message, o.error_message);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with 0 meaning not yet computed. A null success
    // or error_message contributes 0 before the multiply by 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (success != null ? success.hashCode() : 0);
      result = result * 37 + (error_message != null ? error_message.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (success != null) builder.append(", success=").append(success);
    if (error_message != null) builder.append(", error_message=").append(error_message);
    // With success=true and no error text, the output is "LinkBankAccountResponse{success=true}",
    // because the leading ", " of the first part is replaced by the prefix.
    return builder.replace(0, 2, "LinkBankAccountResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LinkBankAccountResponse, Builder> {
    public Boolean success;

    public String error_message;

    public Builder() {
    }

    public Builder success(Boolean success) {
      this.success = success;
      return this;
    }

    public Builder error_message(String error_message) {
      this.error_message = error_message;
      return this;
    }

    @Override
    public LinkBankAccountResponse build() {
      // Any unknown fields gathered through newBuilder() or decode() are attached to the new
      // message here.
      return new LinkBankAccountResponse(success, error_message, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_LinkBankAccountResponse extends ProtoAdapter<LinkBankAccountResponse> {
    public ProtoAdapter_LinkBankAccountResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, LinkBankAccountResponse.class);
    }

    @Override
    public int encodedSize(LinkBankAccountResponse value) {
      // This total must match the bytes encode() writes: tag 1, tag 2, then the raw unknown-field
      // bytes.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.error_message)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LinkBankAccountResponse value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.error_message);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LinkBankAccountResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop ends when nextTag returns -1, and the token from beginMessage is then used to
      // close the message and collect the unknown fields.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A later duplicate of either tag replaces the earlier value.
          case 1: builder.success(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.error_message(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are skipped here but kept by the reader, so re-encoding preserves
            // them.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public LinkBankAccountResponse redact(LinkBankAccountResponse value) {
      Builder builder = value.newBuilder();
      // No field is marked redacted, so redaction only drops the unknown fields, and success and
      // error_message pass through unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}

/*
 * Immutable protobuf message with three optional fields (tag 1 unsigned 32-bit, tag 2 unsigned
 * 64-bit, tag 3 bytes), plus any fields it does not recognize, kept as raw bytes. Builder gathers
 * values and build() makes the message; newBuilder() copies a message back into a builder. The
 * nested adapter reads and writes the wire form: encode writes tags 1 to 3 and then the unknown
 * bytes, and decode fills a Builder. equals and hashCode count the unknown bytes too, so two
 * messages with the same fields but different unknown bytes are not equal.
 */
package com.squareup.crypto.merchantsecret;

import java.io.IOException;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

public final class MerchantAuthCode extends Message<MerchantAuthCode, MerchantAuthCode.Builder> {
  public static final ProtoAdapter<MerchantAuthCode> ADAPTER = new ProtoAdapter_MerchantAuthCode();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_MASTER_KEY_ID = 0;

  public static final Long DEFAULT_KEYGEN_TIMESTAMP = 0L;

  public static final ByteString DEFAULT_PAYLOAD_MAC = ByteString.EMPTY;

  /**
   * Absent fields stay null: neither constructor nor build() puts the DEFAULT_ constants in their
   * place.
   */
  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer master_key_id;

  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long keygen_timestamp;

  @WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString payload_mac;

  public MerchantAuthCode(Integer master_key_id, Long keygen_timestamp, ByteString payload_mac) {
    // A message made this way has no unknown fields.
    this(master_key_id, keygen_timestamp, payload_mac, ByteString.EMPTY);
  }

  public MerchantAuthCode(Integer master_key_id, Long keygen_timestamp, ByteString payload_mac,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.master_key_id = master_key_id;
    this.keygen_timestamp = keygen_timestamp;
    this.payload_mac = payload_mac;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.master_key_id = master_key_id;
    builder.keygen_timestamp = keygen_timestamp;
    builder.payload_mac = payload_mac;
    // Copies the unknown fields as well, so a message rebuilt from its builder is still equal to
    // the original.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MerchantAuthCode)) return false;
    MerchantAuthCode o = (MerchantAuthCode) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(master_key_id, o.master_key_id)
        && Internal.equals(keygen_timestamp, o.keygen_timestamp)
        && Internal.equals(payload_mac, o.payload_mac);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means not yet computed, so a
    // message whose hash really is 0 computes it again on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (master_key_id != null ? master_key_id.hashCode() : 0);
      result = result * 37 + (keygen_timestamp != null ? keygen_timestamp.hashCode() : 0);
      result = result * 37 + (payload_mac != null ? payload_mac.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (master_key_id != null) builder.append(", master_key_id=").append(master_key_id);
    if (keygen_timestamp != null) builder.append(", keygen_timestamp=").append(keygen_timestamp);
    if (payload_mac != null) builder.append(", payload_mac=").append(payload_mac);
    // Each field appends a leading ", ", and replace swaps the first two characters for the
    // prefix; with every field null the builder is empty and the result is "MerchantAuthCode{}".
    return builder.replace(0, 2, "MerchantAuthCode{").append('}').toString();
  }

  private static final class ProtoAdapter_MerchantAuthCode extends ProtoAdapter<MerchantAuthCode> {
    public ProtoAdapter_MerchantAuthCode() {
      super(FieldEncoding.LENGTH_DELIMITED, MerchantAuthCode.class);
    }

    @Override
    public int encodedSize(MerchantAuthCode value) {
      // Must match exactly what encode writes, unknown bytes included, because the size is used
      // when the message is length-delimited.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.master_key_id)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.keygen_timestamp)
          + ProtoAdapter.BYTES.encodedSizeWithTag(3, value.payload_mac)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MerchantAuthCode value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.master_key_id);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.keygen_timestamp);
      ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload_mac);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MerchantAuthCode decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessageAndGetUnknownFields once all
      // tags are read.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.master_key_id(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.keygen_timestamp(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.payload_mac(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // Unrecognized tags are recorded by the reader rather than dropped, so encoding the
            // decoded message writes them out again.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public MerchantAuthCode redact(MerchantAuthCode value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are removed; all three declared fields, payload_mac included, are
      // kept as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<MerchantAuthCode, Builder> {
    public Integer master_key_id;

    public Long keygen_timestamp;

    public ByteString payload_mac;

    public Builder() {
    }

    public Builder master_key_id(Integer master_key_id) {
      this.master_key_id = master_key_id;
      return this;
    }

    public Builder keygen_timestamp(Long keygen_timestamp) {
      this.keygen_timestamp = keygen_timestamp;
      return this;
    }

    public Builder payload_mac(ByteString payload_mac) {
      this.payload_mac = payload_mac;
      return this;
    }

    @Override
    public MerchantAuthCode build() {
      // buildUnknownFields returns whatever addUnknownFields gathered on this builder.
      return new MerchantAuthCode(master_key_id, keygen_timestamp, payload_mac, super.buildUnknownFields());
    }
  }
}

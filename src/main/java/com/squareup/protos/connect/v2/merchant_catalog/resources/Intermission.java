/*
 * Holds a pair of optional unsigned 32-bit offsets as an immutable protobuf message. A Builder
 * assembles a message, and the nested ADAPTER reads and writes its binary form. Decoding fills a
 * fresh Builder tag by tag and then calls build(), while newBuilder() goes the other way so a
 * message can be copied and altered. Tags the adapter does not know are kept as raw bytes through
 * decode, equals, hashCode and encode, so they survive a round trip.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import java.io.IOException;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

public final class Intermission extends Message<Intermission, Intermission.Builder> {
  public static final ProtoAdapter<Intermission> ADAPTER = new ProtoAdapter_Intermission();

  private static final long serialVersionUID = 0L;

  /**
   * Neither default is applied by this class: an offset missing from the input stays null in the
   * message.
   */
  public static final Integer DEFAULT_START_OFFSET = 0;

  public static final Integer DEFAULT_END_OFFSET = 0;

  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer start_offset;

  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer end_offset;

  public Intermission(Integer start_offset, Integer end_offset) {
    this(start_offset, end_offset, ByteString.EMPTY);
  }

  public Intermission(Integer start_offset, Integer end_offset, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.start_offset = start_offset;
    this.end_offset = end_offset;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.start_offset = start_offset;
    builder.end_offset = end_offset;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Intermission)) return false;
    Intermission o = (Intermission) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(start_offset, o.start_offset)
        && Internal.equals(end_offset, o.end_offset);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field with 0 meaning not yet computed, so a
    // message whose hash really is 0 recomputes it on every call; the fields are final, so the
    // cached value never goes stale.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (start_offset != null ? start_offset.hashCode() : 0);
      result = result * 37 + (end_offset != null ? end_offset.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (start_offset != null) builder.append(", start_offset=").append(start_offset);
    if (end_offset != null) builder.append(", end_offset=").append(end_offset);
    // Each present field adds a leading ", name=value" and replace(0, 2, ...) swaps the first ", "
    // for the class prefix: start_offset=5 with end_offset null gives ", start_offset=5" and then
    // Intermission{start_offset=5}, and with both null the empty buffer becomes Intermission{}.
    return builder.replace(0, 2, "Intermission{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Intermission, Builder> {
    public Integer start_offset;

    public Integer end_offset;

    public Builder() {
    }

    public Builder start_offset(Integer start_offset) {
      this.start_offset = start_offset;
      return this;
    }

    public Builder end_offset(Integer end_offset) {
      this.end_offset = end_offset;
      return this;
    }

    @Override
    public Intermission build() {
      return new Intermission(start_offset, end_offset, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Intermission extends ProtoAdapter<Intermission> {
    public ProtoAdapter_Intermission() {
      super(FieldEncoding.LENGTH_DELIMITED, Intermission.class);
    }

    @Override
    public int encodedSize(Intermission value) {
      // Must sum the same fields and tags that encode writes; a null offset adds nothing, and the
      // unknown bytes count at their raw length.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.start_offset)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.end_offset)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Intermission value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.start_offset);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.end_offset);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Intermission decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag returns -1 at the end of this message; a repeated tag replaces the
      // earlier value, and unrecognised tags are captured for endMessageAndGetUnknownFields below.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.start_offset(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.end_offset(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public Intermission redact(Intermission value) {
      // Redaction here only removes the unknown fields; both offsets are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}

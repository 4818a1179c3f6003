/*
 * Immutable protobuf message holding a modifier id string under tag 1 and an on-by-default flag
 * under tag 2, plus any unknown fields read from the wire. Instances come from the constructors or
 * from the mutable Builder, and newBuilder copies a message back into a Builder so it can be
 * changed and rebuilt. The nested adapter sizes, writes and reads the fields in tag order.
 * Decoding goes through a Builder, so unrecognised tags are kept and written out again on
 * re-encode.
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

public final class CatalogModifierOverride extends Message<CatalogModifierOverride, CatalogModifierOverride.Builder> {
  /**
   * The constructors do not apply these default constants, so a field that was never set stays
   * null.
   */
  public static final String DEFAULT_MODIFIER_ID = "";

  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CatalogModifierOverride> ADAPTER = new ProtoAdapter_CatalogModifierOverride();

  public static final Boolean DEFAULT_ON_BY_DEFAULT = false;

  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String modifier_id;

  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean on_by_default;

  public CatalogModifierOverride(String modifier_id, Boolean on_by_default) {
    this(modifier_id, on_by_default, ByteString.EMPTY);
  }

  /**
   * Both fields may be null, meaning absent; unknownFields holds the raw bytes of tags this class
   * does not know.
   */
  public CatalogModifierOverride(String modifier_id, Boolean on_by_default, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.modifier_id = modifier_id;
    this.on_by_default = on_by_default;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.modifier_id = modifier_id;
    builder.on_by_default = on_by_default;
    // The unknown bytes are copied too, so a rebuilt message re-encodes them unchanged.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CatalogModifierOverride)) return false;
    CatalogModifierOverride o = (CatalogModifierOverride) other;
    // Two messages are equal only if both fields and the unknown bytes match, with two nulls
    // counting as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(modifier_id, o.modifier_id)
        && Internal.equals(on_by_default, o.on_by_default);
  }

  @Override
  public int hashCode() {
    // The hash is computed once and cached in the inherited field, where 0 means not yet computed.
    // A message whose real hash is 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (modifier_id != null ? modifier_id.hashCode() : 0);
      result = result * 37 + (on_by_default != null ? on_by_default.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (modifier_id != null) builder.append(", modifier_id=").append(modifier_id);
    if (on_by_default != null) builder.append(", on_by_default=").append(on_by_default);
    // Each part starts with ", ", and the first two characters are replaced by the class name.
    // With id "m1" and true this gives CatalogModifierOverride{modifier_id=m1,
    // on_by_default=true}. With both fields null it gives CatalogModifierOverride{}.
    return builder.replace(0, 2, "CatalogModifierOverride{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CatalogModifierOverride, Builder> {
    public String modifier_id;

    public Boolean on_by_default;

    public Builder modifier_id(String modifier_id) {
      this.modifier_id = modifier_id;
      return this;
    }

    public Builder on_by_default(Boolean on_by_default) {
      this.on_by_default = on_by_default;
      return this;
    }

    @Override
    public CatalogModifierOverride build() {
      return new CatalogModifierOverride(modifier_id, on_by_default, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CatalogModifierOverride extends ProtoAdapter<CatalogModifierOverride> {
    public ProtoAdapter_CatalogModifierOverride() {
      super(FieldEncoding.LENGTH_DELIMITED, CatalogModifierOverride.class);
    }

    @Override
    public int encodedSize(CatalogModifierOverride value) {
      // This must equal the byte count that encode writes. A null field adds 0 here and writes
      // nothing in encode.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.modifier_id)
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.on_by_default)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CatalogModifierOverride value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.modifier_id);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.on_by_default);
      // Unknown fields are appended after the known tags, exactly as they were read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CatalogModifierOverride decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes. Tags may arrive in any order or
      // repeat, and a later value replaces an earlier one.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.modifier_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.on_by_default(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // The unrecognised field is read and buffered under the token from beginMessage, so
            // decoding can continue.
            reader.readUnknownField(tag);
          }
        }
      }
      // Closing the message hands back the buffered unknown bytes for the built result to keep.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public CatalogModifierOverride redact(CatalogModifierOverride value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are dropped; neither declared field is marked redacted, so both
      // are kept.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
